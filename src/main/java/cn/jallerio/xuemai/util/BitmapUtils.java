/*
 * Bitmap helpers: decoding a raw resource as RGB_565, rotating, reading EXIF rotation, and loading
 * a file downsampled to roughly 1000 pixels a side and turned upright. loadScaledBitmap reads the
 * orientation, sizes the image from a bounds-only decode, decodes again with a power-of-two sample
 * size, then rotates. The class also exposes public static fields that any caller can read or
 * change without synchronization: an enabled flag, three lists and an index.
 */
package cn.jallerio.xuemai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

    public static boolean enabled = true;
    /**
     * Raw untyped lists, so element types are not checked at compile time and readers must cast.
     */
    public static List pendingList = new ArrayList();
    public static List cacheList = new ArrayList();
    public static List selectedList = new ArrayList();
    public static int currentIndex = 0;

    public static Bitmap decodeRawResource(Context context, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and drops alpha; any exception while opening or
        // decoding is printed and null is returned.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        try {
            InputStream stream = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(stream, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * On success the source is recycled and only the returned bitmap stays usable; on
     * OutOfMemoryError, or when createBitmap hands back the source unchanged, the input itself is
     * returned.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (bmp == null) {
            bmp = bitmap;
        }
        if (bitmap != bmp) {
            bitmap.recycle();
        }
        return bmp;
    }


    /**
     * Only the three plain rotation tags give a non-zero angle; a missing tag, a mirrored
     * orientation or an IOException all give 0.
     */
    private static int readExifRotation(String filePath){

        int rotationAngle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationAngle;
    }

    public static Bitmap loadScaledBitmap(String filePath) throws IOException {
        /**不同手机型号照片旋转角度修正**/
        int degree = readExifRotation(filePath);
        Log.i("debug", "degree=" + degree);
        int m = 1000;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The bounds-only decode needs no pixel memory; the consumed stream is then closed, and a
        // new one is opened below.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, opt);
        bis.close();
        // 获得缩放的幂次
        int c = 0;
        // Each shift halves both sides until they fit; e.g. 2500x1200 needs c=2 (625x300), giving
        // inSampleSize 4.
        while (true) {
            if ((opt.outWidth >> c) <= m && (opt.outHeight >> c) <= m) {
                break;
            }
            c += 1;
        }
        bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
        opt.inSampleSize = (int) Math.pow(2, c);
        opt.inJustDecodeBounds = false;
        Bitmap parBitmap = BitmapFactory.decodeStream(bis, null, opt);
        // A null decode returns null; otherwise the result goes through rotateBitmap, which
        // recycles the unrotated copy.
        return parBitmap == null ? null : rotateBitmap(parBitmap, degree);
    }

}
