/*
 * Fills a caller-supplied list, synchronously on the calling thread, with folders on external
 * storage that hold png, jpg or jpeg files. execute picks the storage root and calls listf. listf
 * first adds the camera folder if it holds images, then scans the root's entries, and listfAll
 * repeats that scan recursively below each kept subfolder. All levels share the one list, and the
 * walk stops once the list holds more than 60 entries.
 */
package memory;

import android.os.Environment;

import java.io.File;
import java.util.LinkedList;

public class NoParallelSearchPhotoFolders {
    private LinkedList<File> folders;

    public NoParallelSearchPhotoFolders(LinkedList<File> folders) {
        this.folders = folders;
    }

    public void execute() {
        String root = null;
        // When storage is not mounted, root stays null, new File(null) in listf throws, and the
        // catch below leaves the list unchanged.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().toString();
        }
        try {
            listf(root, folders);
        } catch (Exception e) {
        }
    }

    // collects the folders that contain images, starting with the camera
    // folder and then searching below the top directory you specify
    public void listf(String directoryName, LinkedList<File> files) {
        File directory = new File(directoryName);
        File[] fList = directory.listFiles();
        try {
            // The camera folder is DCIM/Camera, or, when that does not exist, the first DCIM entry
            // in listFiles order whose path contains "100". A missing DCIM or camera folder
            // throws, and the exception is swallowed, which skips this step.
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
                // Matching is a case-sensitive substring test on the whole path, so ".JPG" is
                // missed, and any file under a path that contains "png" counts.
                if (file.toString().contains("png")
                        | file.toString().contains("jpg")
                        | file.toString().contains("jpeg")) {
                    files.add(folder);
                    break;
                }
            }
        } catch (Exception e) {

        }
        // found limits each directory to one entry: after the first image file, later files fall
        // into the else branch and are skipped because they are not directories.
        boolean found = false;
        for (File file : fList) {
            // Because this check runs before each entry and after each add, the list can reach 61
            // entries.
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
                        // The tests run on the full path. "Camera" and "100" also exclude the
                        // camera folder handled above, so it is not listed twice.
                        is_relevant &= !file.toString().contains("thumbnails");
                        is_relevant &= !file.toString().contains("cache");
                        is_relevant &= !file.toString().contains("temp");
                        is_relevant &= !file.toString().contains("CAMERA");
                        is_relevant &= !file.toString().contains("Camera");
                        is_relevant &= !file.toString().contains("100");


                        // This drops folders whose last path segment is all digits, such as
                        // .../Download/12345.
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
     * Recursive scan with the same per-directory rules as listf but without the camera step. If
     * directoryName cannot be listed, fList is null and the loop throws; the caller's per-entry
     * catch absorbs that, and the walk moves on.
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
