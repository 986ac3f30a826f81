/*
 * Downloads one image from a URL on an AsyncTask worker thread, decodes it to a Bitmap, and on the
 * UI thread hands it to whichever of three targets the constructor stored. Each constructor fills
 * one target field and nulls the other two, and onPostExecute reaches the filled one because calls
 * on the null fields throw.
 */
package memory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;

import java.io.InputStream;
import java.net.URL;

import menu.center.face.MenuSelectPhotoFace;
import menu.center.mosaic.MenuSelectPhotoMosaic;

import misc.MemoryImage;

public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
    MemoryImage memoryImage;
    MenuSelectPhotoMosaic menuMosaic;
    MenuSelectPhotoFace menuFace;

    public DownloadImage(MemoryImage memoryImage) {
        this.memoryImage = memoryImage;
        menuMosaic = null;
        menuFace = null;
    }

    public DownloadImage(MenuSelectPhotoMosaic menuMosaic) {
        memoryImage = null;
        this.menuMosaic = menuMosaic;
        menuFace = null;
    }

    public DownloadImage(MenuSelectPhotoFace menuFace) {
        memoryImage = null;
        menuMosaic = null;
        this.menuFace = menuFace;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Bitmap doInBackground(String... URL) throws NetworkOnMainThreadException {
        String imageURL;
        Bitmap bitmap = null;
        // Only the first URL is read, and any failure in the try (bad URL, I/O, content that is
        // not a stream) is swallowed, so null is returned.
        imageURL = URL[0];

        try {
            // Download Image from URL
            InputStream input = (InputStream) new URL(imageURL).getContent();
            // Decode Bitmap
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Hand the bitmap to whichever target this task was created for
        try {
            // A null memoryImage throws here, passing control to menuMosaic and then to menuFace;
            // the target gets null when the download failed.
            memoryImage.setTumb(result);
        } catch (Exception e) {
            try {
                menuMosaic.setFullBitmap(result);
            } catch (Exception e2) {
                menuFace.setFullBitmap(result);
            }
        }
    }
}
