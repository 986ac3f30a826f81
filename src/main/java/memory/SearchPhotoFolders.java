/*
 * Searches external storage for folders holding png, jpg or jpeg files and fills the caller's list
 * on an AsyncTask worker thread. onPostExecute does nothing, so this class gives no completion
 * signal. listf adds the camera folder first if it has image files, then scans the storage root's
 * entries and recurses through listfAll into kept subfolders. Every level appends to the same list
 * and stops once it holds more than 60 entries.
 */
package memory;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.LinkedList;

public class SearchPhotoFolders extends AsyncTask<Void, Void, Void> {
    private LinkedList<File> folders;

    public SearchPhotoFolders(LinkedList<File> folders) {
        this.folders = folders;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        String root = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // If storage is not mounted, root stays null, listf throws when building a File from
            // it, and the catch below returns with the list untouched.
            root = Environment.getExternalStorageDirectory().toString();
        }
        try {
            listf(root, folders);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }

    // collects the folders that contain images, starting with the camera
    // folder and then searching below the top directory you specify
    public void listf(String directoryName, LinkedList<File> files) {
        File directory = new File(directoryName);
        File[] fList = directory.listFiles();
        try {
            // The camera step tries DCIM/Camera, else the first DCIM entry whose path contains
            // "100". When DCIM or the chosen folder cannot be listed, the exception is caught and
            // only this step is skipped.
            File folder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "DCIM/Camera");
            if (!folder.exists()) {
                File[] myFiles = new File(
                        Environment.getExternalStorageDirectory()
                                + File.separator + "DCIM").listFiles();
                for (File file : myFiles) {
                    if (file.getAbsolutePath().contains("100")) {
                        folder = file;
                        break;
                    }
                }
            }
            File[] camera_photos = folder.listFiles();
            for (File file : camera_photos) {
                // These are case-sensitive substring checks on the whole path, not extension
                // checks: ".PNG" fails, and a folder path containing "jpg" makes every file match.
                if (file.toString().contains("png")
                        | file.toString().contains("jpg")
                        | file.toString().contains("jpeg")) {
                    files.add(folder);
                    break;
                }
            }
        } catch (Exception e) {

        }
        // Once one image file has been seen in this directory, found routes later files to the
        // else branch, where they are ignored because they are not directories.
        boolean found = false;
        for (File file : fList) {
            // The size test runs before each entry and again right after an add, so up to 61
            // folders can be collected.
            if (files.size() > 60) return;
            try {
                if (!found & file.isFile()) {
                    if (file.toString().contains("png")
                            | file.toString().contains("jpg")
                            | file.toString().contains("jpeg")) {
                        files.add(directory);
                        found = true;
                        // Returns from this level; each caller's loop returns at its next entry.
                        if (files.size() > 60) {
                            // Stop after adding a lot of folders
                            return;
                        }
                    }
                } else {
                    if (file.isDirectory()) {
                        boolean is_relevant = true;
                        // Substring tests run on the whole path. "Camera" and "100" keep the
                        // recursion out of the camera folder chosen above, so that folder is not
                        // added again.
                        is_relevant &= !file.toString().contains("thumbnails");
                        is_relevant &= !file.toString().contains("cache");
                        is_relevant &= !file.toString().contains("temp");
                        is_relevant &= !file.toString().contains("CAMERA");
                        is_relevant &= !file.toString().contains("Camera");
                        is_relevant &= !file.toString().contains("100");


                        // This rejects a folder whose final path segment is only digits, for
                        // example .../Music/98765.
                        is_relevant &= !file.toString().split("/")[file.toString().split("/").length - 1]
                                .matches("[0-9]+");
                        if (is_relevant) {
                            listfAll(file.getAbsolutePath(), files);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Recursive step with listf's per-directory rules but no camera step. An unlistable directory
     * gives a null fList, so the loop throws, and the per-entry catch of the calling level absorbs
     * it.
     */
    public void listfAll(String directoryName, LinkedList<File> files) {
        File directory = new File(directoryName);
        File[] fList = directory.listFiles();
        boolean found = false;
        for (File file : fList) {
            if (files.size() > 60) return;
            try {
                if (!found & file.isFile()) {
                    if (file.toString().contains("png")
                            | file.toString().contains("jpg")
                            | file.toString().contains("jpeg")) {
                        files.add(directory);
                        found = true;
                        if (files.size() > 60) {
                            // Stop after adding a lot of folders
                            return;
                        }
                    }
                } else {
                    if (file.isDirectory()) {
                        boolean is_relevant = true;
                        is_relevant &= !file.toString().contains("thumbnails");
                        is_relevant &= !file.toString().contains("cache");
                        is_relevant &= !file.toString().contains("temp");
                        is_relevant &= !file.toString().contains("CAMERA");
                        is_relevant &= !file.toString().contains("Camera");
                        is_relevant &= !file.toString().contains("100");


                        is_relevant &= !file.toString().split("/")[file.toString().split("/").length - 1]
                                .matches("[0-9]+");
                        if (is_relevant) {
                            listfAll(file.getAbsolutePath(), files);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
