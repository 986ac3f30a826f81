/*
 * Loads one local image file as a Bitmap on an AsyncTask worker thread and shrinks it when it is
 * taller than max_height, then delivers it on the UI thread to one of three targets. The file is
 * opened through the activity's ContentResolver and measured with a bounds-only decode. It is then
 * decoded again with a sample size derived from the limits. Each constructor fills one target and
 * nulls the other two, and onPostExecute reaches the filled one by falling through the exceptions
 * thrown by calls on the null ones.
 */
package memory;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.solvanor.app.facetrick.MainActivity;

import java.io.File;

import menu.center.face.MenuSelectPhotoFace;
import menu.center.mosaic.MenuSelectPhotoMosaic;

import misc.MemoryImage;

public class LoadOneMemoryImage extends AsyncTask<File, Void, Bitmap> {
    private MemoryImage memoryImage;
    private MenuSelectPhotoMosaic menuSelectMosaic;
    private MenuSelectPhotoFace menuSelectFace;
    private MainActivity ma;
    private short max_width, max_height;

    public LoadOneMemoryImage(MemoryImage memoryImage, MainActivity ma, short max_width, short max_height) {
        this.memoryImage = memoryImage;
        menuSelectMosaic = null;
        menuSelectFace = null;
        this.ma = ma;
        this.max_width = max_width;
        this.max_height = max_height;
    }

    public LoadOneMemoryImage(MenuSelectPhotoMosaic menuSelect, MainActivity ma, short max_width, short max_height) {
        memoryImage = null;
        menuSelectMosaic = menuSelect;
        menuSelectFace = null;
        this.ma = ma;
        this.max_width = max_width;
        this.max_height = max_height;
    }

    public LoadOneMemoryImage(MenuSelectPhotoFace menuSelect, MainActivity ma, short max_width, short max_height) {
        memoryImage = null;
        menuSelectMosaic = null;
        menuSelectFace = menuSelect;
        this.ma = ma;
        this.max_width = max_width;
        this.max_height = max_height;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Bitmap doInBackground(File... param) {
        Bitmap bitmap = null;
        try {
            Uri image_uri = Uri.fromFile(param[0]);
            AssetFileDescriptor fileDescriptor = ma.getContentResolver().
                    openAssetFileDescriptor(image_uri, "r");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and decodes no pixels.
            options.inJustDecodeBounds = true;
            Bitmap return_bitmap = BitmapFactory.decodeFileDescriptor(
                    fileDescriptor.getFileDescriptor(), null, options);
            int width_im, height_im;
            width_im = options.outWidth;
            height_im = options.outHeight;
            short scaled_height, scaled_width;
            // Width is checked only when the height is over its limit, so an image no taller than
            // max_height keeps width_im equal to outWidth and gets inSampleSize 1.
            if (height_im > max_height) {
                scaled_width = (short) (((float) width_im / height_im) * max_height);
                width_im = scaled_width;
                height_im = max_height;
                if (width_im > max_width) {
                    scaled_height = (short) (((float) height_im / width_im) * max_width);
                    width_im = max_width;
                }
            }
            // Example: a 2000x1000 image with limits 600x500 scales to width 1000 at height 500,
            // is clamped to width_im 600, and gets inSampleSize (int)(2000/600) = 3.
            options.inSampleSize = (int) (1.0f * options.outWidth / width_im);
            options.inJustDecodeBounds = false;
            return_bitmap = BitmapFactory.decodeFileDescriptor(
                    fileDescriptor.getFileDescriptor(), null, options);
            fileDescriptor.close();
            bitmap = return_bitmap;
        } catch (Exception e) {
        }
        // Any exception in the try, including failure to open the file, leaves bitmap null.
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        try {
            // Calls on null fields throw, so the result goes to memoryImage, else
            // menuSelectMosaic, else menuSelectFace.
            memoryImage.setTumb(result);
        } catch (Exception e) {
            try {
                menuSelectMosaic.setFullBitmap(result);
            } catch (Exception e2) {
                menuSelectFace.setFullBitmap(result);
            }
        }
    }
}
