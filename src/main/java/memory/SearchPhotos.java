/*
 * Collects up to 500 image files from a single folder, without recursion, into a caller-supplied
 * list on an AsyncTask worker thread, after sorting the folder's entries through Pair wrappers.
 * Nothing runs when the list is null, and onPostExecute does nothing.
 */
package memory;

import android.os.AsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

public class SearchPhotos extends AsyncTask<Void, Void, Void> {
    private LinkedList<File> photos;
    private String folder;

    public SearchPhotos(LinkedList<File> photos, String folder) {
        this.photos = photos;
        this.folder = folder;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (photos != null) {
                listf(folder, photos);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }

    public void listf(String directoryName, LinkedList<File> files) {
        File directory = new File(directoryName);
        // If folder cannot be listed, fList is null, sort throws, and the catch in doInBackground
        // leaves the list unchanged.
        File[] fList = directory.listFiles();

        sort(fList);
        for (File file : fList) {
            if (file.isFile()
                    && (file.toString().contains("png")
                    | file.toString().contains("jpg") | file
                    .toString().contains("jpeg"))) {
                files.add(file);
                if (files.size() >= 500) {
                    // Stop after adding a LOT of photos
                    return;
                }
            }
        }
    }

    private void sort(File[] fList) {
        // Sorts in place: it wraps each File, sorts with Pair's ordering, and writes the files
        // back into fList in that order.
        Pair[] pairs = new Pair[fList.length];
        for (int i = 0; i < fList.length; i++)
            pairs[i] = new Pair(fList[i]);
        Arrays.sort(pairs);
        for (int i = 0; i < fList.length; i++)
            fList[i] = pairs[i].f;
    }
}
