/*
 * Exposes a "PermissionsManager" module to JavaScript whose single entry point, requestPermission,
 * resolves a promise with "granted", "denied" or "never_ask_again", or rejects it. Below Android
 * M, or on a fixed set of device brands, it skips the system dialog and probes the resource
 * directly: it opens the camera, starts a microphone recording or creates a storage directory.
 * Otherwise it checks the permission and, if needed, asks the current activity. In that case it
 * stores a callback under an increasing request code, and onRequestPermissionsResult later looks
 * the callback up by that code and removes it.
 */
package com.ralrorix.common.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.util.SparseArray;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.io.File;

/**
 * The module passes itself as the listener to the activity, so permission results come back
 * through onRequestPermissionsResult.
 */
public class PermissionsManagerModule extends ReactContextBaseJavaModule implements PermissionListener {
    private final String GRANTED = "granted";
    private final String DENIED = "denied";
    private final String NEVER_ASK_AGAIN = "never_ask_again";
    private static final String ERROR_INVALID_ACTIVITY = "E_INVALID_ACTIVITY";
    /**
     * Key for the next runtime request; it advances only after a request has been sent, so each
     * pending request has its own code.
     */
    private int mRequestCode = 0;

    /**
     * Pending result handlers keyed by request code; an entry lives from just before the request
     * until its result has been delivered.
     */
    private final SparseArray<Callback> mCallbacks;

    public PermissionsManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mCallbacks = new SparseArray<>();
    }

    @Override
    public String getName() {
        return "PermissionsManager";
    }

    /**
     * Tests write access by creating a new directory under the external storage root; any
     * exception counts as "denied", and the promise is never rejected.
     */
    private void checkStoragePermission(final Promise promise) {
        boolean isSucceed = false;
        try {
            ReactApplicationContext context = getReactApplicationContext();
            // The path has the form root/package/millis/; the timestamp makes the directory new,
            // because mkdirs returns false for one that already exists.
            String path = Environment.getExternalStorageDirectory().toString() + "/" + context.getPackageName() + "/" + System.currentTimeMillis() + "/";
            File dir = new File(path);
            if (dir.mkdirs() && dir.exists()) {
                isSucceed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (promise != null) {
            promise.resolve(isSucceed ? GRANTED : DENIED);
        }
    }

    /**
     * Before M, permissions are granted at install time, so a plain check answers. From M on, an
     * already granted permission resolves at once, and only a missing one leads to a dialog.
     */
    private void commonRequestPermission(final String permission, final Promise promise) {
        Context context = getReactApplicationContext().getBaseContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int result = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            promise.resolve(result == PackageManager.PERMISSION_GRANTED ? GRANTED : DENIED);
            return;
        }
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            promise.resolve(GRANTED);
            return;
        }
        try {
            PermissionAwareActivity activity = getPermissionAwareActivity();
            // The callback is stored before requestPermissions so that the result always finds it.
            // args[0] is the grant array and args[1] the activity, in the order
            // onRequestPermissionsResult passes them.
            mCallbacks.put(mRequestCode, new Callback() {
                @Override
                public void invoke(Object... args) {
                    int[] results = (int[]) args[0];
                    // An empty result array counts as not granted.
                    if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED)
                        promise.resolve(GRANTED);
                    else {
                        PermissionAwareActivity permissionAwareActivity = (PermissionAwareActivity) args[1];
                        // After a denial, a false rationale flag means the system will not show
                        // the dialog again, so the result is "never_ask_again"; a true flag gives
                        // a plain "denied".
                        boolean showRequestPermissionRationale = permissionAwareActivity.shouldShowRequestPermissionRationale(permission);
                        if (showRequestPermissionRationale)
                            promise.resolve(DENIED);
                        else
                            promise.resolve(NEVER_ASK_AGAIN);
                    }
                }
            });
            activity.requestPermissions(new String[]{permission}, mRequestCode, this);
            ++mRequestCode;
        } catch (IllegalStateException e) {
            // Reached when getPermissionAwareActivity throws; nothing has been stored and the
            // request code is unchanged.
            promise.reject(ERROR_INVALID_ACTIVITY, e);
        }
    }

    /**
     * Throws IllegalStateException when there is no current activity or when the activity cannot
     * take permission requests.
     */
    private PermissionAwareActivity getPermissionAwareActivity() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            throw new IllegalStateException("Tried to use permissions API while not attached to an Activity.");
        } else if (!(activity instanceof PermissionAwareActivity)) {
            throw new IllegalStateException("Tried to use permissions API but the host Activity doesn't" + " implement PermissionAwareActivity.");
        }
        return (PermissionAwareActivity) activity;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the grant results and the current activity to the stored callback, then drops the
        // entry; returning true once nothing is pending lets the host remove this listener.
        mCallbacks.get(requestCode).invoke(grantResults, getPermissionAwareActivity());
        mCallbacks.remove(requestCode);
        return mCallbacks.size() == 0;
    }

    /**
     * True below M, or when the brand, lowercased so case does not matter, is in the listed set.
     */
    private boolean isSpecial() {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            if ((Build.BRAND.toLowerCase().equals("smartisan")) ||
                (Build.BRAND.toLowerCase().equals("xiaomi")) ||
                (Build.BRAND.toLowerCase().equals("oppo")) ||
                (Build.BRAND.toLowerCase().equals("vivo")) ||
                (Build.BRAND.toLowerCase().equals("lenovo")) ||
                (Build.BRAND.toLowerCase().equals("meizu"))) {
                result = true;
            }
        }
        return result;
    }

    @ReactMethod
    public void requestPermission(final String permission, final Promise promise) {
        if (isSpecial()) {
            specialRequestPermission(permission, promise);
        } else {
            commonRequestPermission(permission, promise);
        }
    }

    /**
     * Only the camera, microphone and the two storage permissions have a probe; any other
     * permission rejects with a message that names the brand and the permission.
     */
    private void specialRequestPermission(final String permission, final Promise promise) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                requestCameraPermission(promise);
                break;
            case Manifest.permission.RECORD_AUDIO:
                requestAudioPermission(promise);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                checkStoragePermission(promise);
                break;
            default:
                promise.reject("request permission failed", "request permission at " + Build.BRAND + " phone need be in special way, " + permission + " have not be supported yet." + "If you want to request it, please add support codes at method\"specialRequestPermission\" at " + PermissionsManagerModule.class.getName() + ".");
                break;
        }
    }

    /**
     * "granted" requires that the camera opens, that its own parameters can be written back, and
     * that release does not throw; if any step fails, the result is "denied".
     */
    private void requestCameraPermission(Promise promise) {
        boolean isSucceed = false;
        boolean opened = false;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            opened = true;
        } catch (Exception e) {
            // failing to open or configure the camera means no access
        } finally {
            try {
                if (camera != null) {
                    camera.release();
                    isSucceed = opened;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (promise != null) {
            promise.resolve(isSucceed ? GRANTED : DENIED);
        }
    }

    private void requestAudioPermission(Promise promise) {
        boolean isSucceed = false;
        try {
            // Asks for the smallest buffer for 44100 Hz stereo 16-bit PCM and builds the recorder
            // with exactly that size.
            int readBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, readBufferSize);
            boolean recording = false;
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                // The recording state is read whether or not startRecording threw; a start that
                // fails without throwing still counts as "denied". The recorder is stopped only if
                // it is running, and it is always released.
                recording = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
                if (recording) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
            isSucceed = recording;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (promise != null) {
            promise.resolve(isSucceed ? GRANTED : DENIED);
        }
    }
}
