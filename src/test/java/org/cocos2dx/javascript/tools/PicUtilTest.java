/*
 * Tests PicUtil's bitmap-to-bytes conversions on a 200×200 bitmap of random colours, using
 * Robolectric's native graphics so the encoders are real. The output format is checked by each
 * file's leading signature bytes, along with recycling and the size limit.
 */
package org.cocos2dx.javascript.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicUtilTest {
    /**
     * The first four bytes of the PNG file signature.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    private static Bitmap noise() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The fixed seed makes the same noise on every run. Random pixels compress poorly, which
        // keeps the PNG large enough for the size tests.
        Random random = new Random(7);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
        }
        return bitmap;
    }

    @Test
    public void bitmapToPngBytesRecyclesOnlyWhenAsked() {
        Bitmap bitmap = noise();
        assertArrayEquals(PNG, Arrays.copyOf(PicUtil.BmpToByteArray(bitmap, false), 4));
        assertFalse(bitmap.isRecycled());
        PicUtil.BmpToByteArray(bitmap, true);
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void bitmapToBytesUnderASizeFallsBackToJpegAndStopsAtQuality20() {
        Bitmap bitmap = noise();
        byte[] png = PicUtil.Bitmap2Bytes(bitmap, Integer.MAX_VALUE);
        assertArrayEquals(PNG, Arrays.copyOf(png, 4));

        // A limit of a quarter of the PNG size cannot be met as PNG. The result must then start
        // with the JPEG start-of-image marker FF D8.
        byte[] underSize = PicUtil.Bitmap2Bytes(bitmap, png.length / 4);
        assertTrue(underSize.length <= png.length / 4);
        assertEquals((byte) 0xFF, underSize[0]);
        assertEquals((byte) 0xD8, underSize[1]);

        java.io.ByteArrayOutputStream q20 = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, q20);
        // No quality can reach 1 byte, so the result equals a quality-20 JPEG. This shows the
        // method stops lowering quality there and returns that output even though it is over the
        // limit.
        assertArrayEquals(q20.toByteArray(), PicUtil.Bitmap2Bytes(bitmap, 1));
    }
}
