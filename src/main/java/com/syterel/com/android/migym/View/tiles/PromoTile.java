/*
 * Cycles promotional text on a timer. Each run asks the data listener for the promo at the current
 * iteration index, advances the index and posts to viewHandler on the constructor's thread, which
 * fades in the result. A null result shows the tile_promotion_none string, the literal text "null"
 * shows tile_promotion_maybe, and any other text is shown as returned. Polling starts from the
 * constructor.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.View.FadingTextView;
import com.syterel.com.migym.tilton.R;

import java.text.ParseException;
import java.util.TimerTask;

public class PromoTile extends AbstractTile {
    private int TIMER_PERIOD = 4000;
    protected TimerTask updatePromosTask;
    private int totalIterations = 0;
    private String promoText;
    /**
     * Compared with equals as text, not as a null reference, so a real null and the four-letter
     * string "null" lead to different fallback strings.
     */
    private String emptyText = "null";
    private Handler viewHandler;
    private TextView titleText;
    private FadingTextView promoTextView;


    public PromoTile(Context context) {
        super(context, R.layout.tile_promotion);
        titleText = (TextView) findViewById(R.id.tile_promo_title);
        titleText.setText(getResources().getString(R.string.tile_yogaworks_promotion));
        titleText.setTextColor(textColor);
        promoTextView = (FadingTextView) findViewById(R.id.tile_promo_text);
        promoTextView.setTextColor(textColor);
        TextView learnMore = (TextView) findViewById(R.id.tile_promo_text_learn_more);
        learnMore.setTextColor(Utilities.brandColor());

        viewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // No fade starts when the text is unchanged, or when a fallback message is showing
                // and the same fallback would replace it.
                if (!promoTextView.getText().equals(promoText) &&
                        !(promoText == null && promoTextView.getText().equals(getResources().getString(R.string.tile_promotion_none))) &&
                        !(emptyText.equals(promoText) && promoTextView.getText().equals(getResources().getString(R.string.tile_promotion_maybe)))) {
                    // Null is tested first because the equals call on the next branch would throw
                    // on a null promoText.
                    if (promoText == null) {
                        promoTextView.startFadeAnimation(getResources().getString(R.string.tile_promotion_none));
                    } else if (promoText.equals(emptyText)) {
                        promoTextView.startFadeAnimation(getResources().getString(R.string.tile_promotion_maybe));
                    } else {
                        promoTextView.startFadeAnimation(promoText);
                    }
                }
            }
        };
        startTimer();
    }

    private void createNewTask() {
        updatePromosTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    promoText = dataListener.primaryStringForTile(getType(), totalIterations);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Incremented even after a ParseException, so a failed index is skipped; runs one,
                // two and three ask for indexes 0, 1 and 2.
                totalIterations++;
                viewHandler.obtainMessage(1).sendToTarget();
            }
        };
    }

    @Override
    public void startTimer() {
        // A fresh task is needed each time, since a scheduled TimerTask cannot be scheduled a
        // second time.
        createNewTask();
        setUpdateTimer(updatePromosTask, TIMER_PERIOD);
    }

    @Override
    public TileType getType() {
        return TileType.Promo;
    }
}
