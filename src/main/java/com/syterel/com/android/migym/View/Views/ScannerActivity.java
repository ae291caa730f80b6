/*
 * Turns the camera into a barcode reader. setupCamera opens the camera, builds a ZBar scanner and
 * attaches a preview. previewCb scans each frame, and the first frame with a decoded symbol stops
 * the preview and passes each symbol to handleBarcodeForType, which opens a URL, composes an
 * email, or shows a toast and restarts the camera. The camera is opened in onCreate, released in
 * onPause and reopened in onResume. The previewing flag is shared by the frame callback,
 * releaseCamera and the one-second auto-focus loop, and that loop ends once the flag is false.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syterel.com.android.migym.Config.BarcodeUtility;
import com.syterel.com.android.migym.Config.BarcodeUtility.BarcodeType;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Email;
import com.syterel.com.android.migym.View.CameraPreview;
import com.syterel.com.migym.tilton.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScannerActivity extends BaseSherlockActivity {

    /**
     * Null while the camera is released or when Camera.open failed.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    private ImageScanner scanner;
    private DrawerLayout mDrawerLayout;
    private FrameLayout preview;


    /**
     * Gates the auto-focus loop: releaseCamera and a successful scan set it false, and setupCamera
     * sets it true again.
     */
    private boolean previewing = true;

    static {
        // Loads the native iconv library once, when the class is initialized, so it is in place
        // before setupCamera creates the ZBar scanner.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.init(this);
        // The full gym name becomes the second title, but only when a short name is also present.
        if (selectedGym != null && selectedGym.getShortName() != null) {
            secondTitle = selectedGym.getName();
        }
        setTitle();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        View v = getLayoutInflater().inflate(R.layout.activity_scanner, null, false);
        // Inserted at index 0 because DrawerLayout treats its first child as the main content;
        // setupCamera looks up the preview frame inside this layout, so this must run first.
        mDrawerLayout.addView(v, 0);
        setupCamera();
    }

    @Override
    public void onPause() {
        // The camera is released before its preview view is removed, and onResume later adds a new
        // preview through setupCamera.
        releaseCamera();
        preview.removeView(mPreview);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The first onResume after onCreate finds the camera already open; after onPause, mCamera
        // is null, so the camera is reopened.
        if (mCamera == null) {
            setupCamera();
        }
        super.onResume();
    }

    /**
     * Used after an unrecognised code, so that scanning starts again on a fresh camera and
     * preview.
     */
    private void resetCamera() {
        releaseCamera();
        preview.removeView(mPreview);
        setupCamera();

    }



    /**
     * Opens the camera, configures the barcode scanner and attaches the camera preview.
     */
    private void setupCamera() {
        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();
        previewing = true;

        scanner = new ImageScanner();
        // A density of 3 scans every third column (X) and every third row (Y) of the frame,
        // trading detail for speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);

    }
    
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Stops the focus loop once a code is read or the camera is released; setupCamera
            // sets previewing back to true for the new camera.
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    /**
     * With the default NV21 preview format, the first width*height bytes are the luminance plane,
     * so "Y800" reads them as a grey image; a 640x480 frame gives 307200 grey bytes.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Parameters parameters = camera.getParameters();
            Size size = parameters.getPreviewSize();

            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // Returns the number of symbols found; 0 means this frame held no readable code.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                // Clearing the callback and stopping the preview keeps later frames from
                // triggering a second action, and setting the flag false ends the focus loop.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();
                // Each decoded symbol is handled, so a frame holding two codes triggers two
                // actions.
                for (Symbol sym : syms) {
                    String qrData = sym.getData();
                    BarcodeType type = BarcodeUtility.typeOfBarcodeForData(qrData);
                    handleBarcodeForType(type, sym.getData());
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Schedules the next focus attempt one second later, whether or not this one
            // succeeded.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
    
    @Override
    public void refreshScreen() {

    }

    @Override
    public void activityInitialization() {

    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The flag is cleared before mCamera becomes null, so a pending doAutoFocus never
            // reaches autoFocus.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return true;
    }

    private void handleBarcodeForType(BarcodeType type, String qrData) {
        // Only UNKNOWN restarts the camera; after a URL or email, the preview stays stopped until
        // the activity resumes.
        switch (type) {
            case MATMSG:
                Email email = BarcodeUtility.emailForScannedData(qrData);
                handleEmail(email);
                break;
            case URL:
                handleURL(qrData);
                break;
            case UNKNOWN:
                Toast.makeText(getCurrentContext(), getString(R.string.toast_scanner_unknowncode), Toast.LENGTH_LONG).show();
                resetCamera();
                break;
        }
    }

    private void handleURL(String url) {
        String trimmedString = url.trim();
        // A blank or whitespace-only payload opens nothing.
        if (!trimmedString.equalsIgnoreCase("")) {

        String url_string = Utilities.sanitizeUrl(url);

        Utilities.startIntent(getCurrentContext(), url_string, android.content.Intent.ACTION_VIEW);
        }
    }

    private void handleEmail(Email message) {
        // Only the first recipient of the scanned message is used.
        Utilities.sendMail(getCurrentContext(), message.getSubject(), message.getTo()[0], message.getBody(), "", GymConstants.EMAIL_REQ_CODE);
    }
}
