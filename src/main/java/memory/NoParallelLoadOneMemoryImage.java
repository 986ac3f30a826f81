/*
 * Performs the same bounded-size decode of one local file as LoadOneMemoryImage, but synchronously
 * inside execute on the caller's thread. It opens the file through the activity's ContentResolver,
 * decodes bounds only, derives inSampleSize from max_width and max_height, and decodes again. It
 * then delivers the Bitmap, or null on failure, to the one target the constructor filled.
 */
package memory;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solvanor.app.facetrick.MainActivity;

import java.io.File;

import menu.center.face.MenuSelectPhotoFace;
import menu.center.mosaic.MenuSelectPhotoMosaic;

import misc.MemoryImage;

public class NoParallelLoadOneMemoryImage {
    private MemoryImage memoryImage;
    private MenuSelectPhotoMosaic menuSelectMosaic;
    private MenuSelectPhotoFace menuSelectFace;
    private MainActivity ma;
    private short max_width, max_height;

    public NoParallelLoadOneMemoryImage(MemoryImage memoryImage, MainActivity ma, short max_width, short max_height) {
        this.memoryImage = memoryImage;
        menuSelectMosaic = null;
        menuSelectFace = null;
        this.ma = ma;
        this.max_width = max_width;
        this.max_height = max_height;
    }

    public NoParallelLoadOneMemoryImage(MenuSelectPhotoMosaic menuSelect, MainActivity ma, short max_width, short max_height) {
        memoryImage = null;
        menuSelectMosaic = menuSelect;
        menuSelectFace = null;
        this.ma = ma;
        this.max_width = max_width;
        this.max_height = max_height;
    }

    public NoParallelLoadOneMemoryImage(MenuSelectPhotoFace menuSelect, MainActivity ma, short max_width, short max_height) {
        memoryImage = null;
        menuSelectMosaic = null;
        menuSelectFace = menuSelect;
        this.ma = ma;
        this.max_width = max_width;
        this.max_height = max_height;
    }

    public void execute(File... param) {
        // This runs before the try, so an empty argument array throws out of execute instead of
        // delivering null.
        Uri image_uri = Uri.fromFile(param[0]);
        Bitmap return_bitmap;
        try {
            AssetFileDescriptor fileDescriptor = ma.getContentResolver().
                    openAssetFileDescriptor(image_uri, "r");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass sets outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            return_bitmap = BitmapFactory.decodeFileDescriptor(
                    fileDescriptor.getFileDescriptor(), null, options);
            int width_im, height_im;
            width_im = options.outWidth;
            height_im = options.outHeight;
            short scaled_height, scaled_width;
            // Only an image taller than max_height is reduced: its width is scaled to keep the
            // aspect ratio and then clamped to max_width.
            if (height_im > max_height) {
                scaled_width = (short) (((float) width_im / height_im) * max_height);
                width_im = scaled_width;
                height_im = max_height;
                if (width_im > max_width) {
                    scaled_height = (short) (((float) height_im / width_im) * max_width);
                    width_im = max_width;
                }
            }
            // Example: a 1200x1600 image with limits 400x800 scales to width 600 at height 800, is
            // clamped to 400, and gets inSampleSize (int)(1200/400) = 3.
            options.inSampleSize = (int) (1.0f * options.outWidth / width_im);
            options.inJustDecodeBounds = false;
            return_bitmap = BitmapFactory.decodeFileDescriptor(
                    fileDescriptor.getFileDescriptor(), null, options);
            fileDescriptor.close();
        } catch (Exception e) {
            // As in LoadOneMemoryImage, a failure is delivered as null.
            return_bitmap = null;
        }
        // Delivery sits outside the try above, so it happens once. Calls on null fields throw,
        // which passes the bitmap to memoryImage, else menuSelectMosaic, else menuSelectFace.
        try {
            memoryImage.setTumb(return_bitmap);
        } catch (Exception e) {
            try {
                menuSelectMosaic.setFullBitmap(return_bitmap);
            } catch (Exception e2) {
                menuSelectFace.setFullBitmap(return_bitmap);
            }
        }
    }
}
