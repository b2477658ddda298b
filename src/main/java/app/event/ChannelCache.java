package app.event;

import java.util.HashMap;
import java.util.List;

/** The loaded portal's channels by category name, shared by the live screens. */
public class ChannelCache {
    /**
     * Static, so entries outlive the screens until they are replaced or cleared; keys are category
     * names.
     */
    public static HashMap<String, List<ChannelEpg>> channelsByCategory = new HashMap<>();
}
