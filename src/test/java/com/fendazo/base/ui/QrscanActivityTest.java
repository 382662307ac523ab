/*
 * Robolectric test of the page's QR features. createQr shows a dialog whose image must decode back
 * to the card URL and whose download button saves it. scanQr then opens QrscanActivity, which the
 * test drives as a device would: camera permission granted, surface callbacks fired by hand, and
 * one preview frame carrying a drawn QR code. The scanned text must reach the page through onScan
 * and close the scanner.
 */
package com.fendazo.base.ui;

import static com.fendazo.base.webview.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.*;
import android.widget.ImageView;
import com.fendazo.base.R;
import com.fendazo.base.qrscan.camera1.CameraManager;
import com.fendazo.base.webview.*;
import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class QrscanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A camera preview frame (NV21) that shows the QR code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is drawn at 4/5 of the shorter side, centred in the luma plane; chroma bytes
        // stay 255. For example, 640x480 gives side 384, a buffer of 460800 bytes, and offsets 128
        // across and 48 down.
        int side = Math.min(width, height) * 4 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                yuv[(y + (height - side) / 2) * width + x + (width - side) / 2] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    /**
     * Copies the bitmap's ARGB pixels into a ZXing luminance source, binarizes it and decodes it;
     * ZXing throws if no code is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void createQrShowsTheCodeAndScanQrReturnsTheScannedText() throws Exception {
        WebTestSupport.start();
        SystemWebViewEngine engine = WebTestSupport.open(PoplayerActivity.class, "ad").getWebViewEngine();
        String card = page("register_chain");
        bridge(engine).createQr("{\"qrType\":\"QR_TYPE_MY\",\"title\":\"我的名片\",\"data\":{\"url\":\"" + card + "\",\"avatar\":\"\"}}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ImageView image = dialog.findViewById(R.id.iv_qr_content);
        assertEquals(card, decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
        dialog.findViewById(R.id.tv_qr_download).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载完成"));

        bridge(engine).scanQr("onScan");
        Intent scan = nextStarted();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Gives every media source a length of 200 and no preparation delay, so a MediaPlayer the
        // scanner creates can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        QrscanActivity scanner = Robolectric.buildActivity(QrscanActivity.class, scan).setup().get();
        SurfaceView surface = scanner.findViewById(R.id.sfv_surface_view);
        // The fake holder never creates a surface by itself, so each registered callback is called
        // by hand before the camera field is read.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        // The camera is a device: its next preview frame shows a QR code.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("fy-pay:order=1024", size.width, size.height));
        // The scanned text reaches the page quoted as the onScan argument.
        assertTrue(waitFor(() -> "javascript:onScan('fy-pay:order=1024')".equals(lastUrl(engine)), 10000));
        assertTrue(scanner.isFinishing());
    }
}
