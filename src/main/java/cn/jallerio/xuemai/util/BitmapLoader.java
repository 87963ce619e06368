/*
 * Loads an image file downsampled so each side ends up around 1000 pixels or less, then turns it
 * upright according to its EXIF orientation. loadScaledBitmap reads the rotation first. It then
 * decodes only the bounds to choose a power-of-two sample size, decodes again from a new stream,
 * and passes the result to rotateBitmap. Because rotateBitmap recycles its input when it makes a
 * new bitmap, callers must use only the returned one.
 */
package cn.jallerio.xuemai.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
    /**
     * Returns a rotated copy and recycles the source; if createBitmap runs out of memory, the
     * original is returned unrotated. For a rotation of 0, createBitmap can return the source
     * itself, and the identity check keeps it from being recycled.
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
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; every other value, including
     * mirrored orientations, and an unreadable file give 0.
     */
    private static int readExifRotation(String filePath) {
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
        File imageFile = new File(filePath);
        String absolutePath = imageFile.getAbsolutePath();
        int degree = readExifRotation(absolutePath);
        int m = 1000;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This pass only fills outWidth/outHeight without allocating pixels; the stream is
        // consumed, so it is closed and reopened for the real decode.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, opt);
        bis.close();
        int c = 0;
        while (true) {
            // Finds the smallest shift c that brings both sides within m; e.g. 4000x3000 needs c=2
            // (1000x750), so inSampleSize becomes 4.
            if ((opt.outWidth >> c) <= m && (opt.outHeight >> c) <= m) {
                break;
            }
            c += 1;
        }
        bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
        opt.inSampleSize = (int) Math.pow(2, c);
        opt.inJustDecodeBounds = false;
        Bitmap parBitmap = BitmapFactory.decodeStream(bis, null, opt);
        bis.close();
        // A null decode (corrupt or unsupported file) returns null instead of going through
        // rotation.
        return parBitmap == null ? null : rotateBitmap(parBitmap, degree);
    }
}
