/*
 * Lists folders for picking a location: the storage volumes directly under /storage, then the
 * sub-folders of any chosen path, each as a name and an absolute path.
 */
package app.event;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/** The record dialog's folder browser: storage roots under /storage, then sub-folders. */
public class StorageBrowser {

    public static final String STORAGE_ROOT = "/storage";

    /** One folder row. */
    public static class FolderItem {
        public final String name;
        public final String path;

        public FolderItem(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    public final Context context;

    public StorageBrowser(Context context) {
        this.context = context;
    }

    /** The readable volumes under /storage; the shared one ("self") is listed as /storage/emulated/0. */
    public ArrayList<FolderItem> listRoots() {
        ArrayList<FolderItem> roots = new ArrayList<>();
        // listFiles gives null when /storage can't be read, which leaves only the shared entry
        // added below.
        File[] volumes = new File(STORAGE_ROOT).listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                // Both names are skipped here because the shared volume is added once, by hand, as
                // emulated/0.
                if (volume.getName().equals("self") || volume.getName().equals("emulated")) {
                    continue;
                }
                if (volume.isDirectory() && volume.canRead()) {
                    roots.add(new FolderItem(volume.getName(), volume.getAbsolutePath()));
                }
            }
        }
        // This entry is always added first, without the readable check that the other volumes must
        // pass.
        roots.add(0, new FolderItem("emulated/0", STORAGE_ROOT + "/emulated/0"));
        return roots;
    }

    /** The sub-folders of a folder, by name. */
    public ArrayList<FolderItem> listFolders(String path) {
        ArrayList<FolderItem> folders = new ArrayList<>();
        // listFiles gives null for a path that isn't a readable folder, which yields an empty
        // list.
        File[] children = new File(path).listFiles(File::isDirectory);
        if (children != null) {
            // Sorted case-insensitively, so "alpha" comes before "Beta"; names starting with a dot
            // are dropped afterwards.
            Arrays.sort(children, Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
            for (File child : children) {
                if (!child.getName().startsWith(".")) {
                    folders.add(new FolderItem(child.getName(), child.getAbsolutePath()));
                }
            }
        }
        return folders;
    }
}
