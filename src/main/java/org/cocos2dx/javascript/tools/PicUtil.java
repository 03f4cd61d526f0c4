/*
 * Encodes a Bitmap to bytes, either as lossless PNG or as JPEG at falling quality to get under a
 * byte limit.
 */
package org.cocos2dx.javascript.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/*图片工具类*/

public class PicUtil {
    //压缩图片
    public static byte[] BmpToByteArray(final Bitmap bitmap,boolean recycle){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,output);
        if(recycle){
            // Recycled only after compress has read the pixels, so callers must not use the bitmap
            // afterwards.
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    //第二种方式 Bitmap压缩为最大空间
    public static byte[] Bitmap2Bytes(final Bitmap bitmap,int maxsize){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
        int quality =100;
        // While over maxsize, tries JPEG at 100, 90 and so on down to 20. After 20, quality hits
        // 10 and the loop stops, so the result can still exceed maxsize.
        while(baos.toByteArray().length>maxsize && quality!=10){
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG,quality,baos);
            quality-=10;
        }
        return baos.toByteArray();
    }
}
