package com.syterel.com.android.migym.View.tiles;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.View.Views.HomeActivity;
import com.syterel.com.migym.tilton.R;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for home-screen tiles: wraps a content view, adds a back view for flips, animates padding
 * on press and turns a release inside the bounds into a click.
 */
public abstract class AbstractTile extends RelativeLayout {

	// Constants
	private static final int BUTTON_PADDING = 12;
	/**
	 * Hold time before the long-click runnable fires: 7000 ms, so a hold of 7 seconds.
	 */
	private static final int LONG_CLICK_MILLIS = 7000;
	
	// Animation helper classes
	private class DownAnimation extends Animation {
		private ViewGroup container;
		public DownAnimation(ViewGroup content) {
			this.container = content;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Padding grows from 0 to 12 as the animation runs, e.g. 6 at the halfway point, so
			// the content looks pressed in.
			int padding = (int)(BUTTON_PADDING * interpolatedTime);
			container.setPadding(padding, padding, padding, padding);
		}
	}
	
	private class UpAnimation extends Animation {
		private ViewGroup container;
		public UpAnimation(ViewGroup content) {
			this.container = content;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float timeDifference = 1 - interpolatedTime;
			int currentPadding = container.getPaddingLeft();
			int proposedPadding = (int)(BUTTON_PADDING * timeDifference);
			if (proposedPadding < 0) {
				proposedPadding = 0;
			}
			// Taking the smaller of current and proposed padding keeps the release from growing
			// the inset when it starts before the press finished.
			int padding = currentPadding < proposedPadding ? currentPadding : proposedPadding;
			container.setPadding(padding, padding, padding, padding);
		}
	}

	// Static Enum
	public enum TileType {
		DayPass(0),
		Logo(1),
		Promo(2),
		Schedule(3),
		Motivation(4),
		WebLink(5),
		Youtube(6),
		FitFriends(7),
		MemberCard(8),
		CheckIn(9),
		QRScanner(10),
		Notification(11),
		Facebook(12),
		Twitter(13),
		BookIt(14),
		ReciprocalPass(15),
		ChangeLocation(16),
		ContactUs(17),
		FreeTrial(18),
		Feedback(19),
        MySchedule(20),
		Reward(21),
        MyYogaWorks(22),
		GiveReward(23),
		HomeScreenImage(24),
		Blank(25);
		
	    private final int number;   
	    TileType(int number) { 
	    	this.number = number; 
	    }   

	    public int getInt() { 
	    	return number; 
	    }

		/**
		 * Filled once from values(); numbers not listed here make valueOf(int) return null.
		 */
		private static Map<Integer, TileType> map = new HashMap<Integer, TileType>();
	    static {   
	    	for (TileType tile : TileType.values()) {
	    		map.put(tile.getInt(), tile);   
	    	}
	    }   

	    /**
	     * Get TileType enum for corresponsing int value:
	     * @param number 
	     * @return TileType
	     */
	    public static TileType valueOf(int number) {   
	        return map.get(number);   
	    }
	}
	
	public interface DataRequestListener {
		/**
		 * Called by a tile when it wants its data refreshed.
		 * @param tile - {@link com.syterel.com.android.migym.View.tiles.AbstractTile} the requesting tile
		 */
		public void tileRequestsUpdate(AbstractTile tile);
		
		/**
		 * Returns the primary text for a tile of the given type and dimension.
		 * @param tileType - {@link TileType} type of the requesting tile
		 * @param tileDimension - int dimension of the requesting tile
		 * @return String
		 * @throws ParseException
		 */
		public String primaryStringForTile(TileType tileType, int tileDimension) throws ParseException;
	}
	
	/**
	 * {@link android.view.ViewGroup} Object that represents the tile's canvas.  This 
	 * is the inflated layout passed to the child/concrete Tile constructor.
	 */
	protected ViewGroup contentView;
	protected DataRequestListener dataListener;
	protected int textColor = 0;
	protected Timer updateTimer = null;
	
	// Flags for touch events
	private boolean isPressed;
	
	// Back view properties
	private View backView;
	
	// Animations
	private DownAnimation down;
	private UpAnimation up;
	private AnimatorSet flipToBackAnimation;
	private AnimatorSet flipToFrontAnimation;
	
	private Runnable longClickRunnable = new Runnable() {
		@Override
		public void run() {
			// Acts only when the first child of the content is a ViewFlipper, on the home screen
			// that shows the tile.
			if(contentView.getChildAt(0) instanceof ViewFlipper && getContext() instanceof HomeActivity) {
				HomeActivity homeActivity = (HomeActivity) getContext();
				homeActivity.setUpViewWithoutHomeImage();
			}
		}
	};
	private Handler longClickHandler = new Handler();

	/**
	 * Main constructor used to setup Tile.
	 * <ul>
	 * <li>Sets generic properties for tile</li>
	 * <li>Inflates the back of tile</li>
	 * <li>Applies click/long click listeners from the context</li>
	 * <li>Applies data listener from the context</li>
	 * </ul>
	 * @param context - {@link android.content.Context} the context of the calling activity
	 * @param childResourceId - int the resource id of the layout for the tile
	 */
	public AbstractTile(Context context, int childResourceId) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this returns this view itself, so the next step takes its first child as
		// the tile content.
		View inflated = inflater.inflate(childResourceId, this);
		contentView = (ViewGroup) inflated;

		// After this, contentView is the root of the inflated layout, not this tile.
		contentView = (ViewGroup) contentView.getChildAt(0);
		
		setup(context);
	}
	
	/**
	 * Main constructor used to setup Tile.
	 * <ul>
	 * <li>Sets generic properties for tile</li>
	 * <li>Inflates the back of tile</li>
	 * <li>Applies click/long click listeners from the context</li>
	 * <li>Applies data listener from the context</li>
	 * </ul>
	 * @param context - {@link android.content.Context} the context of the calling activity
	 * @param childsViewGroup - {@link android.view.ViewGroup} the content view of the tile
	 */
	public AbstractTile(Context context, ViewGroup childsViewGroup) {
		super(context);
		contentView = childsViewGroup;
		// The given group becomes the first child, ahead of the back view that setup adds.
		this.addView(contentView);	
		setup(context);
	}
	
	@Override
	public void setBackgroundColor(int bg) {
		// Colours the content view instead of this container, so the back view is not tinted.
		contentView.setBackgroundColor(bg);
	}
	
	public abstract void startTimer();
	
	public abstract TileType getType();
	
	/**
	 * Handle tap animation for tile, then on tap, click logic.
	 * Adds long click functionality after several second hold.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		// A cancel is handled like an up for the animation and timer, but only an up can lead to a
		// click.
		boolean releaseButton = ev.getAction() == MotionEvent.ACTION_UP||ev.getAction() == MotionEvent.ACTION_CANCEL;
		boolean pressButton = ev.getAction() == MotionEvent.ACTION_DOWN;
       
		if (releaseButton) {
			releaseTile();	
			stopLongClickHandler();
			determineIfClickedForEvent(ev);
		}else if (pressButton){
			pressTileDown();
			startLongClickHandler();
		}else {
			// Move events fall through to the parent handling; down and up are always reported as
			// consumed.
			result = super.onTouchEvent(ev);
		}

		return result;
	}
	
	public void flipInView() {
		flipToFrontAnimation.start();
	}
	
	public void flipOutView() {
		flipToBackAnimation.start();
	}
	
	/**
	 * Stops and clears the update timer, if any.
	 */
	public void cancelTimer() {
		if(updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}
	
	/**
	 * Only the first call schedules; later calls are ignored until cancelTimer clears the timer.
	 * The first tick comes after 500 ms.
	 */
	protected void setUpdateTimer(TimerTask updatingTask, int tickMillis) {
		if(updateTimer == null) {
			updateTimer = new Timer();
			updateTimer.scheduleAtFixedRate(updatingTask, 500, tickMillis);
		}
	}
	
	protected void inflateNewLayout(int newLayout) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The index is read before removal so the new content takes the same place and keeps its
		// order relative to the back view.
		int currentViewIndex = this.indexOfChild(contentView);
		this.removeView(contentView);
		// Inflated without attaching so it can be put at the saved index.
		View newChild = inflater.inflate(newLayout, this, false);
		contentView = (ViewGroup)newChild;
		this.addView(contentView, currentViewIndex);
		contentView.setBackgroundColor(Utilities.getBackgroundColor());
	}
	
	private void setup(Context context) {
		// Set padding and focus
		setPadding(0, 0, 0, 0);
		setFocusable(true);
		
		// Set listeners
		setOnClickListener((OnClickListener) context);
		setOnLongClickListener((OnLongClickListener) context);
		setDataRequestListener((DataRequestListener) context);
		contentView.setBackgroundColor(Utilities.getBackgroundColor());
		
		// Setup text colors
        textColor = GymConfig.getInstance().getTheme_text_color();
        
        // Inflate back view
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tempBackViewContainer = inflater.inflate(R.layout.tile_back_view, this);
		// Index 1 assumes the content is already child 0, so setup must run after the content view
		// is added.
		this.backView = ((ViewGroup)tempBackViewContainer).getChildAt(1);
		
		isPressed = false;
		
		// Setup press animations
		down = new DownAnimation(this);
		// The press takes 100 ms and the release 50 ms.
		down.setDuration(100);
		up = new UpAnimation(this);
		up.setDuration(50);

		AnimatorSet flipOutBack = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.tile_flip_down_out);
		flipOutBack.setTarget(backView);
		AnimatorSet flipInContent = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.tile_flip_up_in);
		flipInContent.setTarget(contentView);
		flipToFrontAnimation = new AnimatorSet();
		// Flip to front runs the back view out and the content in at the same time.
		flipToFrontAnimation.playTogether(flipOutBack, flipInContent);
		
		AnimatorSet flipInBack= (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.tile_flip_down_in);
		flipInBack.setTarget(backView);
		AnimatorSet flipOutContent = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.tile_flip_up_out);
		flipOutContent.setTarget(contentView);
		flipToBackAnimation = new AnimatorSet();
		flipToBackAnimation.playTogether(flipInBack, flipOutContent);
	}

	private void pressTileDown() {
		// Repeated down events do not restart the press animation.
		if (! isPressed) {
			isPressed = true;
			contentView.startAnimation(down);
		}
	}
	
	private void releaseTile() {
		down.cancel();
		contentView.startAnimation(up);
		isPressed = false;
	}
	
	private void determineIfClickedForEvent(MotionEvent ev) {
		float height = this.getHeight();
		float width = this.getWidth();
		float eventX = ev.getX();
		float eventY = ev.getY();
		// Bounds are strict, so a release exactly on an edge or at 0 is not a click.
		if (eventX > 0 && eventY > 0 && eventY < height && eventX < width) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
               performClick();
			}
		}
	}
	
	private void startLongClickHandler() {
		longClickHandler.postDelayed(longClickRunnable, LONG_CLICK_MILLIS);
	}
	
	private void stopLongClickHandler() {
		longClickHandler.removeCallbacks(longClickRunnable);
	}
	
	private void setDataRequestListener(DataRequestListener listener) {
		dataListener = listener;
	}
}
