/*
 * Failure callback for a token refresh task: on a NetworkFailureException it grows the refresher's
 * delay, records the next refresh time and posts the refresh runnable after that delay; other
 * exceptions are ignored.
 */
package app.event;

public final class TokenRefreshFailureListener implements FailureCallback {
    public final RefreshTask task;

    public TokenRefreshFailureListener(RefreshTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Exception exc) {
        if (exc instanceof NetworkFailureException) {
            TokenRefresher.logger.debug("Failure to refresh token; scheduling refresh after failure");
            TokenRefresher refresher = this.task.refresher;
            int i = (int) refresher.refreshDelaySeconds;
            // Doubles the delay up to 960 seconds; unexpected values fall back to 30 seconds.
            refresher.refreshDelaySeconds = (i == 30 || i == 60 || i == 120 || i == 240 || i == 480) ? refresher.refreshDelaySeconds + refresher.refreshDelaySeconds : i != 960 ? 30L : 960L;
            // For example, a delay of 240 becomes 480 seconds, so nextRefreshTime is now plus
            // 480000 ms and the runnable is posted 480000 ms later.
            long delayMillis = refresher.refreshDelaySeconds * 1000;
            long currentTimeMillis = System.currentTimeMillis();
            refresher.nextRefreshTime = delayMillis + currentTimeMillis;
            TaggedLogger logger = TokenRefresher.logger;
            long j = refresher.nextRefreshTime;
            logger.debug(new StringBuilder(43).append("Scheduling refresh for ").append(j).toString());
            refresher.handler.postDelayed(refresher.refreshRunnable, refresher.refreshDelaySeconds * 1000);
        }
    }
}
