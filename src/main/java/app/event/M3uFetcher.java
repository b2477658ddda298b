/*
 * Opens the URL as UTF-8 text and parses it one line at a time. Each #EXTINF line starts a pending
 * channel with a running number and its attributes. The next line that is neither blank nor a #
 * directive gives that channel its stream URL and adds it to the result.
 */
package app.event;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an M3U playlist (http or file URL) and parses its #EXTINF entries into channels:
 * tvg-id, tvg-name, tvg-logo, group-title and the title after the comma; the next line is the
 * stream URL (kept as directSource).
 */
public class M3uFetcher {
    /**
     * Matches key="value" pairs whose keys are word characters and hyphens and whose values hold
     * no double quote; tvg-id="abc" gives group 1 tvg-id and group 2 abc.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public List<Channel> fetch(String url) throws IOException {
        // The try-with-resources closes the reader and the URL stream even when parsing throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            return parse(reader);
        }
    }

    public static List<Channel> parse(BufferedReader reader) throws IOException {
        List<Channel> channels = new ArrayList<>();
        Channel pending = null;
        long num = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                pending = new Channel();
                // Counts #EXTINF lines from 1, so an entry without a URL still uses up a number:
                // #EXTINF, #EXTINF, url saves one channel with num 2.
                pending.num = ++num;
                // The last comma starts the title, so a title that contains a comma is cut:
                // ",News, Sport" gives the name "Sport".
                int comma = line.lastIndexOf(',');
                if (comma >= 0) {
                    pending.name = line.substring(comma + 1).trim();
                }
                Matcher m = ATTRIBUTE.matcher(comma >= 0 ? line.substring(0, comma) : line);
                while (m.find()) {
                    switch (m.group(1)) {
                        case "tvg-id":
                            pending.epgChannelId = m.group(2);
                            break;
                        case "tvg-name":
                            // tvg-name is used only when nothing followed the comma.
                            if (pending.name == null || pending.name.isEmpty()) pending.name = m.group(2);
                            break;
                        case "tvg-logo":
                            pending.streamIcon = m.group(2);
                            break;
                        case "group-title":
                            pending.categoryName = m.group(2);
                            break;
                    }
                }
            } else if (!line.isEmpty() && !line.startsWith("#") && pending != null) {
                // This line is taken only while an entry is pending, so URLs before any #EXTINF
                // are skipped, and clearing pending below means one #EXTINF yields at most one
                // channel. Every entry is typed live.
                pending.directSource = line;
                pending.streamType = "live";
                channels.add(pending);
                pending = null;
            }
        }
        return channels;
    }
}
