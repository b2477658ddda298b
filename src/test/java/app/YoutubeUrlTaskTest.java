/*
 * Checks YoutubeUrlTask.streamFromWatchPage against a tiny watch page: it must read the player
 * response object out of the script text and return a stream URL, or null when there are no
 * streaming formats.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** How a stream is picked from a watch page's player response. */
public class YoutubeUrlTaskTest {
    /**
     * Four formats: the 1080 entry has only signatureCipher and no url, so it is skipped; mp4 at
     * 360 and 720, webm at 1440. The best mp4 is 720 and the best overall is 1440.
     */
    private static final String PAGE = "<script>var ytInitialPlayerResponse = {\"streamingData\":{\"formats\":["
            + "{\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"height\":1080,\"signatureCipher\":\"s=x\"},"
            + "{\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"height\":360,\"url\":\"https://v/360.mp4\"},"
            + "{\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"height\":720,\"url\":\"https://v/720.mp4\"},"
            + "{\"mimeType\":\"video/webm; codecs=\\\"vp9\\\"\",\"height\":1440,\"url\":\"https://v/1440.webm\"}"
            + "]}};var meta = {};</script>";

    @Test
    public void picksHighestPlainMp4UnlessWebmIsAccepted() {
        assertEquals("https://v/720.mp4", YoutubeUrlTask.streamFromWatchPage(PAGE, false));
        assertEquals("https://v/1440.webm", YoutubeUrlTask.streamFromWatchPage(PAGE, true));
    }

    @Test
    public void pageWithoutStreamsGivesNone() {
        assertNull(YoutubeUrlTask.streamFromWatchPage("<html>no player</html>", false));
        assertNull(YoutubeUrlTask.streamFromWatchPage("ytInitialPlayerResponse = {\"playabilityStatus\":{}};", false));
    }
}
