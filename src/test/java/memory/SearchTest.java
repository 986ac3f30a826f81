/*
 * Tests the two photo searches over a fresh storage root: one lists the folders that hold
 * pictures, the other lists the pictures in one folder. Each search is first driven directly
 * through listf, then again through its NoParallel form's execute, and both results must be equal,
 * which keeps the two paths in step. The file helper sets modification times, which fix the order
 * of the picture list.
 */
package memory;

import static org.junit.Assert.assertEquals;

import com.solvanor.app.facetrick.AppHost;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Creates any missing parent folders and an empty file, then stamps it with the given time in
     * milliseconds.
     */
    private static File file(File root, String path, long modified) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void foldersWithPicturesComeCameraFirstAndSkippedOnesStayOut() throws Exception {
        // A fresh root per test keeps files from the other test out of the search.
        File root = AppHost.freshStorage().toFile();
        file(root, "Pictures/Trip/b.png", 1000);
        file(root, "Pictures/Trip/notes.txt", 1000);
        file(root, "DCIM/Camera/a.jpg", 1000);
        file(root, "Android/data/cache/c.png", 1000);
        file(root, "Pictures/.thumbnails/t.jpg", 1000);
        file(root, "Pictures/2019/d.png", 1000);
        file(root, "Music/song.mp3", 1000);
        LinkedList<File> folders = new LinkedList<>();
        // The same list is passed to the constructor and to listf, and it is filled in place.
        new SearchPhotoFolders(folders).listf(root.getPath(), folders);
        // Camera comes first; Android/data, .thumbnails and Pictures/2019 stay out even though
        // they hold pictures, Music holds none, and notes.txt neither counts nor keeps Trip out.
        assertEquals(Arrays.asList(new File(root, "DCIM/Camera"), new File(root, "Pictures/Trip")), folders);
        LinkedList<File> again = new LinkedList<>();
        // execute is given no root, yet it must reach the same storage and find the same two
        // folders.
        new NoParallelSearchPhotoFolders(again).execute();
        assertEquals(folders, again);
    }

    @Test
    public void aFoldersPicturesComeNewestFirstWithoutOtherFiles() throws Exception {
        File root = AppHost.freshStorage().toFile();
        // Times in ms: b 3,000,000 is newest, c and e tie at 2,000,000, and a 1,000,000 is oldest,
        // so the expected order is b, c, e, a, with the tie pinned as c before e.
        File a = file(root, "Trip/a.png", 1000_000);
        File b = file(root, "Trip/b.jpg", 3000_000);
        File c = file(root, "Trip/c.jpeg", 2000_000);
        File e = file(root, "Trip/e.png", 2000_000);
        file(root, "Trip/notes.txt", 4000_000);
        // A folder named like a picture must not be listed, and notes.txt, though newest, is no
        // picture.
        new File(root, "Trip/sub.png").mkdirs();
        LinkedList<File> photos = new LinkedList<>();
        new SearchPhotos(photos, root + "/Trip").listf(root + "/Trip", photos);
        assertEquals(Arrays.asList(b, c, e, a), photos);
        LinkedList<File> again = new LinkedList<>();
        new NoParallelSearchPhotos(again, root + "/Trip").execute();
        assertEquals(photos, again);
    }
}
