/*
 * Compares Android bitmaps by their raw pixel bytes. Both methods copy each bitmap into a heap
 * ByteBuffer and count bytes, either bytes equal at the same offset or bytes equal to zero, then
 * divide by the buffer length.
 */
package utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtils {
    /**
     * Returns the fraction of raw pixel bytes, not whole pixels, that match at the same offset,
     * from 0 to 1. A null bitmap, differing dimensions or differing pixel configs give 0, and a
     * zero-sized bitmap gives NaN from 0/0.
     */
    public static float compareEquivalance(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null || bitmap2 == null) {
            return 0;
        } else if (bitmap1.getWidth() != bitmap2.getWidth() || bitmap1.getHeight() != bitmap2.getHeight()
                || bitmap1.getConfig() != bitmap2.getConfig()) {
            return 0;
        } else {
            // The buffer is sized height times row bytes, so any padding at the end of each row is
            // copied and counted along with the pixel data.
            ByteBuffer byteBuffer1 = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
            bitmap1.copyPixelsToBuffer(byteBuffer1);
            ByteBuffer byteBuffer2 = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
            bitmap2.copyPixelsToBuffer(byteBuffer2);
            byte[] array1 = byteBuffer1.array();
            byte[] array2 = byteBuffer2.array();
            int count = 0;
            for (int i = 0; i < array1.length; i++) {
                if (array1[i] == array2[i]) {
                    count++;
                }
            }
            return ((float) count) / array1.length;
        }
    }

    /**
     * Returns the fraction of zero bytes, not of pixels with zero alpha, so opaque black channels
     * also count. For example, a pixel in a four-byte format with three zero bytes adds 3 to the
     * count. A null bitmap gives 0, and a zero-sized one gives NaN.
     */
    public static float getTransparentPixelPercent(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        } else {
            ByteBuffer byteBuffer1 = ByteBuffer.allocate(bitmap.getHeight() * bitmap.getRowBytes());
            bitmap.copyPixelsToBuffer(byteBuffer1);
            byte[] array1 = byteBuffer1.array();
            int count = 0;
            for (int i = 0; i < array1.length; i++) {
                if (array1[i] == 0) {
                    count++;
                }
            }
            return ((float) count) / array1.length;
        }
    }
}
