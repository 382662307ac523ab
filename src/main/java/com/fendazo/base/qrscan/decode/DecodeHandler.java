/*
 * Decodes camera preview frames into barcodes on DecodeThread's looper. Each decode message
 * carries a frame plus its width and height. The frame is rotated 90 degrees into a reused buffer
 * and run through zxing's MultiFormatReader with hints fixed in the constructor. The outcome goes
 * back to CaptureActivityHandler as decode_succeeded with the Result, or as decode_failed, and a
 * quit message ends the loop.
 */
package com.fendazo.base.qrscan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fendazo.base.R;
import com.fendazo.base.util.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivityHandler qrscanHandler;
    private final MultiFormatReader mMultiFormatReader;
    private final Map<DecodeHintType, Object> mHints;
    /**
     * Luminance buffer for the rotated frame; it is kept across calls and replaced only when a
     * larger frame arrives.
     */
    private byte[] mRotatedData;

    DecodeHandler(CaptureActivityHandler qrscanHandler) {
        this.qrscanHandler = qrscanHandler;
        mMultiFormatReader = new MultiFormatReader();
        mHints = new Hashtable<>();

        // 设置默认字符集。
        mHints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        // 以更耗时的方式尽力解码。
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        // 设置解析类型。
        Collection<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.RSS_14);
        decodeFormats.add(BarcodeFormat.ITF);
        // Only these formats are tried, and their count is logged after each decode.
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // Quitting this thread's looper makes Looper.loop in DecodeThread.run return, so no
            // further frames are decoded.
            final Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    /**
     * Rotate the preview frame by 90 degrees, decode it and time how long each step took.
     * The same reader and rotation buffer are reused from one decode to the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();

        if (mRotatedData == null) {
            mRotatedData = new byte[width * height];
        } else if (mRotatedData.length < width * height) {
            mRotatedData = new byte[width * height];
        }

        // Clearing drops the previous frame's bytes wherever the copy below writes nothing, such
        // as when data is shorter than width*height.
        Arrays.fill(mRotatedData, (byte) 0);
        // Only the first width*height bytes, the luminance plane, are copied, with a clockwise
        // rotation: source (x, y) lands in row x, column height-1-y of an image that is height
        // pixels wide. For width 4 and height 3, pixel (0,0) goes to index 2.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (y * width + x < data.length) {
                    mRotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
        }

        Log.d(TAG, String.format("【数据转置】数据长度：%s，用时：%s，循环：%s", data.length, (System.currentTimeMillis() - start) + " ms", width * height));

        start = System.currentTimeMillis();
        Result result = null;
        try {
            // Width and height are swapped because the rotated buffer is height pixels wide and
            // width rows tall; the crop covers the whole buffer.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(mRotatedData, height, width, 0, 0, height, width, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            // A frame with no barcode throws from decode; the catch turns that into a null result
            // and so into decode_failed.
            result = mMultiFormatReader.decode(bitmap, mHints);
        } catch (Exception e) {
            Logger.i(TAG, "解析异常。", e);
        } finally {
            // Resetting in finally keeps this frame's state out of the next decode with the shared
            // reader.
            mMultiFormatReader.reset();
        }

        Log.d(TAG, String.format("【数据解码】数据长度：%s，用时：%s，解码种类：%s", mRotatedData.length, (System.currentTimeMillis() - start) + " ms", ((Collection<BarcodeFormat>) mHints.get(DecodeHintType.POSSIBLE_FORMATS)).size()));

        if (result != null) {
            Log.d(TAG, "解码成功： (" + (System.currentTimeMillis() - start) + " ms)\n=================================");
            Message message = Message.obtain(qrscanHandler, R.id.decode_succeeded, result);
            message.sendToTarget();
        } else {
            Log.d(TAG, "解码失败： (" + (System.currentTimeMillis() - start) + " ms)\n=================================");
            Message message = Message.obtain(qrscanHandler, R.id.decode_failed);
            message.sendToTarget();
        }
    }
}
