/*
 * Scanner screen that hands a scanned string back to whichever activity started it. A successful
 * scan is parsed into a URI and returned as RESULT_OK data. Back and the toolbar arrow both end
 * the screen with RESULT_CANCELED. The ZXingView is started in onStart, stopped in onStop and
 * released in onDestroy, and the activity registers itself as the view's delegate by implementing
 * the callbacks of QRCodeView.Delegate. A flash button, shown only when the device reports a
 * camera flash, toggles a local flag.
 */
package com.ralrorix.qrcode.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ralrorix.common.R;

public class QRCodeActivity extends AppCompatActivity implements QRCodeView.Delegate {

  public static final String TAG = "QRCodeActivity";
  private QRCodeView scanView;
  private Toolbar toolbar;
  private Button flashButton;

  /**
   * Replaces the default back behaviour so back returns RESULT_CANCELED, the same as the toolbar
   * arrow.
   */
  @Override
  public void onBackPressed() {
    cancelScan();
  }

  /**
   * Starts false and is only changed by the button listener, so it follows the button's toggles
   * rather than reading the camera's state.
   */
  private boolean flashOn = false;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 加载布局文件
    setContentView(R.layout.activity_qrcode);
    toolbar = findViewById(R.id.toolbar);
    String title = "";
    Intent intent = this.getIntent();
    if (intent != null) {
      // getStringExtra returns null when the extra is absent. The null check below therefore
      // covers both a missing intent and a missing title, while an empty title is kept as given.
      title = intent.getStringExtra("title");
    }
    if (title == null) {
      title = "扫一扫";
    }
    toolbar.setTitle(title);
    setSupportActionBar(toolbar);
    scanView = findViewById(R.id.mZXingView);
    flashButton = findViewById(R.id.mBtnFlashLight);
    scanView.setDelegate(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        cancelScan();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    updateFlashButton();
    bindFlashButton();
  }

  private void bindFlashButton() {
    flashButton.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        // The flag chooses which scanView method runs, and it is flipped only after that call.
        if (flashOn) {
          scanView.closeFlashlight();
        } else {
          scanView.openFlashlight();
        }

        flashOn = !flashOn;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
  }

  private void updateFlashButton() {
    boolean canToggle = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    if (canToggle) {
      flashButton.setVisibility(View.VISIBLE);
    } else {
      flashButton.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    scanView.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // These three calls run in this order on every start and are paired with stopCamera() in
    // onStop.
    scanView.startCamera();
    scanView.showScanRect();
    scanView.startSpot();
  }

  @Override
  protected void onStop() {
    scanView.stopCamera();
    super.onStop();
  }

  public void cancelScan() {
    // setResult must come before finish so the caller receives RESULT_CANCELED (0).
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public void onScanQRCodeSuccess(String result) {
    vibrate();
    Intent intent = new Intent();
    intent.setData(Uri.parse(result));
    setResult(RESULT_OK,intent);
    finish();
  }

  private void vibrate() {
    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    // Vibrates for 200 ms, which requires the VIBRATE permission.
    vibrator.vibrate(200);
  }

  @Override
  public void onScanQRCodeOpenCameraError() {

  }

  @Override
  public void onCameraAmbientBrightnessChanged(boolean isDark) {
    // Only a dark report while the flash is off clicks the button. The click runs the listener,
    // which flips flashOn, so repeated dark reports do not toggle the flash back off.
    if (isDark && !flashOn) {
      flashButton.performClick();
    }
  }
}
