package memory;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap as PNG to "<external storage><folder>/<file_name>" off the main thread, making
 * the folder, then hands the PNGImage the file's Uri, or null when it could not be written.
 */
public class SavePNGImage extends AsyncTask<Bitmap, Void, Uri> {
    private PNGImage image;
    private String folder;
    private String file_name;

    public SavePNGImage(PNGImage image, String folder, String file_name) {
        this.image = image;
        this.folder = folder;
        this.file_name = file_name;
    }

    @Override
    protected Uri doInBackground(Bitmap... bitmap) {
        File directory = new File(Environment.getExternalStorageDirectory() + folder);
        File file = new File(directory, file_name);
        try {
            directory.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, out)) return null;
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri result) {
        image.setUri(result);
    }
}
