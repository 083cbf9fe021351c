// Stand-in for bingoogolapple's ZXingView (not served by any registry here): decodes camera preview frames with zxing core.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingView extends QRCodeView {
    /** Mean luma (0..255) under which the scene counts as dark. */
    private static final int DARK_THRESHOLD = 60;
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!spotting || data == null || cam == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return;
        }
        long sum = 0;
        for (int i = 0; i < width * height; i++) {
            sum += data[i] & 0xFF;
        }
        if (delegate != null) {
            delegate.onCameraAmbientBrightnessChanged(sum / (width * height) < DARK_THRESHOLD);
        }
        String text;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        spotting = false;
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(text);
        }
    }
}
