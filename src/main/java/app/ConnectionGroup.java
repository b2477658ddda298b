package app;

import java.util.ArrayList;

/**
 * One group of the portal list: its name, then its items, an AddEntry first and the stored
 * PortalInfo rows after it.
 */
public class ConnectionGroup {
    public String name;
    /**
     * Raw list that mixes AddEntry and PortalInfo; the adapter tells them apart by type.
     */
    public ArrayList items = new ArrayList<>();

    /** The "add" row of a group; url holds the group's portal type. */
    public static class AddEntry {
        public String label;
        public String url;
    }
}
