/*
 * Builds QR code bitmaps with ZXing and shows one in a dialog that can save it to storage.
 * encodeQr turns a string into a black-on-white ARGB bitmap, sized either from its arguments or
 * from the screen. showQrDlg displays such a bitmap under a title. It recycles the bitmap when the
 * dialog is cancelled, and when the download text is tapped it saves the bitmap and announces the
 * file to the media scanner.
 */
package com.fendazo.base.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.base.R;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.util.Hashtable;

/**
 * 二维码
 */
public class QrHelper {
	private static final String LOG_TAG = QrHelper.class.getName();

    public static void showQrDlg(final Context context, final String title, final Bitmap bitmap) {
        //显示二维码
        View qrView = View.inflate(context, R.layout.view_pop_qr, null);
        ImageView ivContent = (ImageView) qrView.findViewById(R.id.iv_qr_content);
        TextView tvTitle = (TextView) qrView.findViewById(R.id.tv_qr_title);
        TextView tvDownload = (TextView) qrView.findViewById(R.id.tv_qr_download);
        tvTitle.setText(title);
        ivContent.setImageBitmap(bitmap);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        // Cancelling with the back key or an outside touch recycles the bitmap. Exceptions from
        // recycle are ignored.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                }
            }
        });
        final AlertDialog dialog = builder.create();
        // The view is set on the created dialog so that the click handler below can dismiss this
        // instance.
        dialog.setView(qrView);
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveNetImage returns the saved path, or null. On null the dialog stays open and
                // no message is shown.
                String downFilePath = FileUtils.saveNetImage(bitmap, title);
                if (null != downFilePath) {
                    MyToast.show("下载完成，" + downFilePath);
                    Uri uri = Uri.fromFile(new File(downFilePath));
                    // Asks the media scanner to index the new file so that it shows up in gallery
                    // apps.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }
	public static Bitmap encodeQr(Context context, String str, String qrtag) {
        Point point = AppUtils.getWindowSize(context);
        // Uses the smaller screen side as the height and 3/4 of it as the width. A 1080x1920
        // screen gives w=810 and h=1080.
        int size = Math.min(point.x, point.y);
        int h = size;
        int w = size*3/4;
		return encodeQr(w, h, str, qrtag);
	}
    public static Bitmap encodeQr(int w, int h, String str, String qrTag) {
        Bitmap image = null;
        // An empty input returns null without encoding.
        if (StringUtils.isEmpty(str)) {
            image = null;
        } else {
            Hashtable hst = new Hashtable();
            // Tells ZXing to encode the characters as UTF-8, so non-ASCII text is kept.
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            try {
                BitMatrix matrix = new MultiFormatWriter().encode(str,
                        BarcodeFormat.QR_CODE, w, h, hst);
                // Row-major ARGB buffer: the module at (x, y) goes to index y*w + x, so with w=810
                // the point (2, 1) lands at index 812. Set modules become opaque black and the
                // rest opaque white.
                int[] pixels = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * w + x] = 0xff000000;
                        } else {
                            pixels[y * w + x] = 0xffffffff;
                        }
                    }
                }
                image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                image.setPixels(pixels, 0, w, 0, 0, w, h);
            } catch (Exception e) {
                Logger.e(LOG_TAG, "创建失败。", e);
                image = null;
            }
        }
		return image;
    }

    public static void decodeQr(String qrFileUrl) {

    }

}
