/*
 * Does the same URL download and hand-off as DownloadImage, but runs synchronously inside execute
 * on the calling thread, with no AsyncTask. onPostExecute delivers the result to the single target
 * the constructor filled and finds it through the exceptions thrown by calls on the null fields.
 */
package memory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.NetworkOnMainThreadException;

import java.io.InputStream;
import java.net.URL;

import menu.center.face.MenuSelectPhotoFace;
import menu.center.mosaic.MenuSelectPhotoMosaic;

import misc.MemoryImage;

public class NoParallelDownloadImage {
    MemoryImage memoryImage;
    MenuSelectPhotoMosaic menuMosaic;
    MenuSelectPhotoFace menuFace;

    public NoParallelDownloadImage(MemoryImage memoryImage) {
        this.memoryImage = memoryImage;
        menuMosaic = null;
        menuFace = null;
    }

    public NoParallelDownloadImage(MenuSelectPhotoMosaic menuMosaic) {
        memoryImage = null;
        this.menuMosaic = menuMosaic;
        menuFace = null;
    }

    public NoParallelDownloadImage(MenuSelectPhotoFace menuFace) {
        memoryImage = null;
        menuMosaic = null;
        this.menuFace = menuFace;
    }

    public void execute(String... URL) throws NetworkOnMainThreadException {
        String imageURL;
        // Only the first URL is used, and an empty argument list throws before the try.
        imageURL = URL[0];

        try {
            // Download Image from URL
            InputStream input = (InputStream) new URL(imageURL).getContent();
            // Decode Bitmap
            Bitmap temp = BitmapFactory.decodeStream(input);
            input.close();
            onPostExecute(temp);
        } catch (Exception e) {
            // Every failure lands here, including network use on the main thread. Delivery at
            // onPostExecute(temp) is inside the try, so an exception thrown by the target is also
            // caught, and the target is then called a second time with null.
            onPostExecute(null);
        }
    }

    protected void onPostExecute(Bitmap result) {
        // Hand the bitmap to whichever target this loader was created for
        try {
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
