/*
 * Passes the Bitmap, folder and file name to a SavePNGImage task on the UI thread, and keeps the
 * Uri later given to setUri.
 */
package memory;

import android.graphics.Bitmap;
import android.net.Uri;

import com.solvanor.app.facetrick.MainActivity;

public class PNGImage {
    private Uri final_uri;
    private boolean uri_set;

    public PNGImage(final MainActivity ma, final Bitmap bitmap, final String folder, final String file_name){
        uri_set = false;
        final PNGImage image = this;
        // runOnUiThread runs this at once when already on the UI thread and otherwise queues it,
        // so the task may start after the constructor returns.
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SavePNGImage save_image = new SavePNGImage(image, folder, file_name);
                save_image.execute(bitmap);
            }
        });
    }

    public void setUri(Uri new_uri) {
        final_uri = new_uri;
        uri_set = true;
    }

    public boolean isUriSet(){return uri_set;}

    public Uri getUri() { return final_uri; }

}
