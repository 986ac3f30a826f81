package memory;

import java.io.File;

/**
 * A file with its modification time, for sorting a folder's photos newest first; files of the
 * same time go by name.
 */
public class Pair implements Comparable<Pair> {
    public long t;
    public File f;

    public Pair(File file) {
        f = file;
        t = file.lastModified();
    }

    @Override
    public int compareTo(Pair other) {
        if (t != other.t) return t > other.t ? -1 : 1;
        return f.getName().compareTo(other.f.getName());
    }
}
