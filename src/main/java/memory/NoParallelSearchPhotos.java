/*
 * Lists a folder's photo files into a shared list on the calling thread, newest first. It stops
 * once the list reaches 500 entries, counting any the list already held.
 */
package memory;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Same as SearchPhotos, but it runs on the calling thread.
 */
public class NoParallelSearchPhotos {
    private LinkedList<File> photos;
    private String folder;

    public NoParallelSearchPhotos(LinkedList<File> photos, String folder) {
        this.photos = photos;
        this.folder = folder;
    }

    public void execute() {
        try {
            // A null list means nothing is searched. Any exception while listing, such as one from
            // a folder that cannot be listed, is dropped, and the files already added stay in the
            // list.
            if (photos != null) {
                listf(folder, photos);
            }
        } catch (Exception e) {
        }
    }

    public void listf(String directoryName, LinkedList<File> files) {
        File[] fList = new File(directoryName).listFiles();
        Pair[] pairs = new Pair[fList.length];
        for (int i = 0; i < fList.length; i++)
            pairs[i] = new Pair(fList[i]);
        // Pair orders by modification time, newest first, then by name.
        Arrays.sort(pairs);
        for (Pair pair : pairs) {
            File file = pair.f;
            if (file.isFile()
                    && (file.toString().contains("png")
                    | file.toString().contains("jpg") | file
                    .toString().contains("jpeg"))) {
                files.add(file);
                if (files.size() >= 500) {
                    return;
                }
            }
        }
    }
}
