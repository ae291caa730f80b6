/*
 * Runs a four-step flow that records a workout from a photo: the user picks a machine type, takes
 * a camera photo, confirms the submission, and then sees whether the upload worked. The activity
 * swaps three static nested fragments into one container, and each fragment reaches back through
 * getActivity() to call the activity's own methods. The machine choice is kept in the shared
 * CreateXCaptureWorkout object. The photo travels through a file in the app's internal files
 * directory, which CameraFragment writes and submitPhoto reads. Each fragment's onStart updates
 * the breadcrumb row, so the highlighted step follows whichever fragment is showing.
 */
package com.syterel.com.android.migym.galaxy.recordworkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Utility.BitmapScaler;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.models.CreateXCaptureWorkout;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.android.migym.galaxy.workout.WorkoutServices;
import com.syterel.com.migym.tilton.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class XCaptureActivity extends GalaxyActivity {
	/**
	 * The nested fragments' background write also logs under this tag.
	 */
	static final String TAG = XCaptureActivity.class.getSimpleName();

	/**
	 * saveImage writes this file name under getFilesDir() and submitPhoto reads it from there, so
	 * both build the same path from this one constant.
	 */
	public static final String IMAGE_NAME = "xcapture.jpeg";

	private FragmentManager fm;

	private LinearLayout crumbLayout;
	/**
	 * These crumbs are static so the static nested fragments can pass them to setCrumbAsPosition.
	 * They hold views from the most recently created activity.
	 */
	private static TextView crumbSelect;
	private static TextView crumbCapture;
	private static TextView crumbSubmit;
	private static TextView crumbFinish;
	/**
	 * Holds the four crumbs in step order so setCrumbAsPosition can reset all of them before
	 * highlighting one; it is filled in setupViews.
	 */
	private ArrayList<TextView> crumbs;

	/**
	 * Created fresh in onCreate. Only machineType is set here, by selectMachineAndContinue, and
	 * submitPhoto reads it for the upload.
	 */
	private CreateXCaptureWorkout workout;

	/**
	 * Created once in onCreate and reused by every switchToMachineSelect, including when the user
	 * declines submission; the other two fragments are created anew each time they are shown.
	 */
	private Fragment selectMachineFragment;
	private Fragment takePhotoFragment;
	private Fragment finishPhotoFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the user is not logged in, the login screen is started and this activity finishes
		// without being set up.
		if (!NetpulseAccount.getInstance().isLoggedIn()) {
			Log.e(TAG, "User is not logged-in");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			secondTitle = getResources().getString(R.string.title_activity_record);
			super.init(this);
			GymManager.getInstance(this).setRunningActivity(this);

			// The layout is inflated without being attached and is then inserted at index 0,
			// making it the drawer layout's first child, which DrawerLayout treats as the main
			// content.
			View view = getLayoutInflater().inflate(R.layout.galaxy_record_xcapture, mDrawerLayout, false);
			mDrawerLayout.addView(view, 0);
			addBackButton();
			fm = getSupportFragmentManager();
			selectMachineFragment = new SelectMachineFragment();
			workout = new CreateXCaptureWorkout();
			// Crumbs must exist before any fragment's onStart runs, because each one calls
			// setCrumbAsPosition, which loops over the crumbs list.
			setupViews();
			switchToMachineSelect();
		}
	}

	private void addBackButton() {
		// Replaces the inherited drawer toggle with one that uses the back-button drawable; the
		// home item it drives is handled in onOptionsItemSelected as a back action.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, Utilities.backButton(), R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu();
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home button behaves like the hardware back key: it leaves for the landing
		// screen instead of stepping back one fragment.
		case android.R.id.home:
			onBackKeyPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void setupViews() {
		crumbLayout = (LinearLayout) findViewById(R.id.g_capture_breadcrumb);
		crumbSelect = (TextView) findViewById(R.id.g_capture_crumb_select);
		crumbCapture = (TextView) findViewById(R.id.g_capture_crumb_capture);
		crumbSubmit = (TextView) findViewById(R.id.g_capture_crumb_submit);
		crumbFinish = (TextView) findViewById(R.id.g_capture_crumb_finish);
		crumbs = new ArrayList<TextView>();
		crumbs.add(crumbSelect);
		crumbs.add(crumbCapture);
		crumbs.add(crumbSubmit);
		crumbs.add(crumbFinish);
	}

	private void switchToMachineSelect() {
		FragmentTransaction ft = fm.beginTransaction();
		// Every forward step uses the same slide-left animations; onBackKeyPressed uses
		// slide-right for leaving.
		ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		ft.replace(R.id.g_capture_fragcontainer, selectMachineFragment);
		ft.commit();
	}

	protected enum Machine {
		TREADMILL, ELLIPTICAL, BIKE, STEPPER
	}

	/**
	 * Stores the machine label sent with the upload, for example BIKE becomes "Bike", then moves
	 * on to a new CameraFragment. The machine tiles call it.
	 */
	final void selectMachineAndContinue(Machine machine) {
		switch (machine) {
		case TREADMILL:
			workout.machineType = "Treadmill";
			break;
		case ELLIPTICAL:
			workout.machineType = "Elliptical";
			break;
		case BIKE:
			workout.machineType = "Bike";
			break;
		case STEPPER:
			workout.machineType = "Stepper";
			break;
		}
		takePhotoFragment = new CameraFragment();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		ft.replace(R.id.g_capture_fragcontainer, takePhotoFragment);
		ft.commit();
	}

	private void showSubmitDialog() {
		// The first listener uploads the saved file. The second shows the machine list again,
		// where the next pick builds a fresh CameraFragment.
		createAndShowTwoButtonDialog(R.string.g_record_xcapture, R.string.g_record_xcapture_step3, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				submitPhoto();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switchToMachineSelect();
			}
		});

	}

	/**
	 * First step of the flow: each of its four tiles passes one Machine value to
	 * selectMachineAndContinue.
	 */
	public static class SelectMachineFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.galaxy_record_xcapture_machine, container, false);
			setupListeners(rootView);
			return rootView;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retaining keeps this fragment object across activity recreation; getActivity() then
			// returns the new activity.
			setRetainInstance(true);
		}

		@Override
		public void onStart() {
			super.onStart();
			((XCaptureActivity) getActivity()).setCrumbAsPosition(crumbSelect);
		}

		public void setupListeners(View rootView) {
			RelativeLayout treadmill = (RelativeLayout) rootView.findViewById(R.id.g_capture_treadmill);
			treadmill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((XCaptureActivity) getActivity()).selectMachineAndContinue(Machine.TREADMILL);
				}
			});
			RelativeLayout elliptical = (RelativeLayout) rootView.findViewById(R.id.g_capture_elliptical);
			elliptical.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((XCaptureActivity) getActivity()).selectMachineAndContinue(Machine.ELLIPTICAL);
				}
			});
			RelativeLayout bike = (RelativeLayout) rootView.findViewById(R.id.g_capture_bike);
			bike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((XCaptureActivity) getActivity()).selectMachineAndContinue(Machine.BIKE);
				}
			});
			RelativeLayout stepper = (RelativeLayout) rootView.findViewById(R.id.g_capture_stepper);
			stepper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((XCaptureActivity) getActivity()).selectMachineAndContinue(Machine.STEPPER);
				}
			});
		}

	}

	public static class CameraFragment extends Fragment {

		/**
		 * Matched in onActivityResult so that only results for this camera intent are handled.
		 */
		int CAMERA_REQUEST_CODE = 12;

		/**
		 * Static, so the flag is shared by every CameraFragment instance in the process; it is set
		 * once a photo result is accepted.
		 */
		private static boolean photoTaken = false;

		private GalaxyButton capture;
		private ImageView preview;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.galaxy_record_xcapture_preview_photo, container, false);

			preview = (ImageView) rootView.findViewById(R.id.g_photo_view);
			capture = (GalaxyButton) rootView.findViewById(R.id.g_xcapture_button_capture);
			capture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PackageManager pm = getActivity().getPackageManager();
					// Without a camera feature the tap does nothing. Because the fragment starts
					// the intent itself, the result comes back to its own onActivityResult.
					if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
					}
				}
			});
			return rootView;
		}

		@Override
		public void onStart() {
			super.onStart();
			((XCaptureActivity) getActivity()).setCrumbAsPosition(crumbCapture);
		}

		@Override
		public void onResume() {
			// Android delivers onActivityResult before onResume when returning from the camera, so
			// after a photo the crumb moves from Capture, set in onStart, to Submit.
			if (photoTaken) {
				((XCaptureActivity) getActivity()).setCrumbAsPosition(crumbSubmit);
			}
			super.onResume();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled capture, another request code or a missing intent is ignored, and the
			// capture button stays visible for another try.
			if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
				// An invisible view takes no clicks, so no second capture can start while the file
				// is being written.
				capture.setVisibility(View.INVISIBLE);
				// With no output URI given, the camera app returns a small bitmap in the "data"
				// extra. It is re-encoded as JPEG at the highest quality, 100, and those bytes
				// feed both the scaler and the preview.
				Bitmap bmp = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				BitmapScaler scaler = new BitmapScaler(byteArray, 100);
				// The file is written on a background thread, and the submit dialog is shown once
				// the write is done, so submitPhoto reads the whole new file.
				saveImage(scaler.getScaled());
				// The preview decodes the unscaled bytes; only the scaled bitmap goes into the
				// file.
				preview.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
				photoTaken = true;
			}
		}

		private void saveImage(final Bitmap bitmap) {
			// This runs off the main thread. The activity is taken before it starts, so a fragment
			// detached meanwhile does not matter.
			final XCaptureActivity activity = (XCaptureActivity) getActivity();
			// The task reports whether the file was written; onPostExecute runs back on the main
			// thread.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {

					try {
						// Any earlier photo with the same name is overwritten.
						File f = new File(activity.getFilesDir(), IMAGE_NAME);
						FileOutputStream out = new FileOutputStream(f);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] byteArray = stream.toByteArray();
						out.write(byteArray);
						out.flush();
						out.close();
					} catch (IOException e) {
						// A failed write is logged, and no upload of it is offered.
						Log.e(TAG, "error writing to file", e);
						return false;
					}
					return true;
				}

				@Override
				protected void onPostExecute(Boolean written) {
					// If the activity is finishing, for example because back was pressed during
					// the write, no dialog appears.
					if (written && !activity.isFinishing()) {
						activity.showSubmitDialog();
					}
				}
			}.execute();
		}
	}

	private void submitPhoto() {
		// The progress indicator stays until either callback reaches submittedPhotoAndFinish,
		// which hides it.
		showProgress();
		// The Finish crumb is highlighted as the upload starts, and FinishedFragment highlights it
		// again when it starts.
		setCrumbAsPosition(crumbFinish);
		File photoFile = new File(getFilesDir(), IMAGE_NAME);
		// Sends the file, the machine label and the account uuid. Both the error and the
		// completion callbacks lead to the finished screen, differing only in the flag.
		WorkoutServices.postXCaptureWorkout(photoFile, workout.machineType, NetpulseAccount.getInstance().uuid, new AsyncCallback() {
			@Override
			public void onError(Integer statusCode, Object errors) {
				submittedPhotoAndFinish(false);
			}

			@Override
			public void onCompletion(Object result) {
				submittedPhotoAndFinish(true);
			}
		});
	}

	private void submittedPhotoAndFinish(boolean success) {
		hideProgress();
		// The outcome is passed through the fragment's arguments so that FinishedFragment can read
		// it in onStart.
		finishPhotoFragment = new FinishedFragment();
		Bundle args = new Bundle();
		args.putBoolean(FinishedFragment.SUCCESS_KEY, success);
		finishPhotoFragment.setArguments(args);
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		ft.replace(R.id.g_capture_fragcontainer, finishPhotoFragment);
		ft.commit();
	}

	public static class FinishedFragment extends Fragment {
		/**
		 * Private, but the outer class can still read it because the class is nested inside it.
		 */
		private static String SUCCESS_KEY = "success";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.galaxy_record_xcapture_finished, container, false);
		}

		@Override
		public void onStart() {
			super.onStart();
			((XCaptureActivity) getActivity()).setCrumbAsPosition(crumbFinish);
			// If the argument is missing, the default of true shows the success message.
			boolean success = getArguments().getBoolean(SUCCESS_KEY, true);
			if (success) {
				((XCaptureActivity) getActivity()).createAndShowDialog(R.string.g_record_xcapture, R.string.g_record_xcapture_upload_success, new UploadListener());
			} else {
				((XCaptureActivity) getActivity()).createAndShowDialog(R.string.g_record_xcapture, R.string.g_record_xcapture_upload_failed, new UploadListener());
			}
		}

		/**
		 * Being an inner class, its getActivity() is the enclosing fragment's. After either
		 * outcome's dialog it sends the user to the dashboard and closes this activity.
		 */
		private class UploadListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((XCaptureActivity) getActivity()).toDashboard();
				((XCaptureActivity) getActivity()).finish();
			}
		}
	}

	private void setCrumbAsPosition(TextView crumb) {
		// A null crumb fades out the whole breadcrumb row instead of highlighting a step.
		if (crumb != null) {
			for (TextView crumbItem : crumbs) {
				// Every crumb is reset first so exactly one stays highlighted; moving from Capture
				// to Submit, for example, returns Capture to light grey.
				crumbItem.setBackgroundColor(getResources().getColor(R.color.lightGrey));
				crumbItem.setTextColor(getResources().getColor(R.color.darkGrey));
			}
			// highlight the selected crumb with inverted colors
			crumb.setBackgroundColor(getResources().getColor(R.color.darkGrey));
			crumb.setTextColor(getResources().getColor(R.color.lightGrey));
		} else {
			fadeOut(crumbLayout);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so for every key the inherited handling is skipped and
		// false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKeyPressed();
		}
		return false;
	}

	private void onBackKeyPressed() {
		// Back starts the landing activity again and finishes this one; the slide-right animation
		// reverses the slide-left used for forward steps.
		startActivity(new Intent(this, RecordWorkoutLandingActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
