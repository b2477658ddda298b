/*
 * Holds a session manager, a trigger and a replay flag. When run, it reports a SESSION_START event
 * for that trigger to SessionManager.onSessionEvent, passing the stored replay flag.
 */
package app.event;

public final class SessionStartTask extends BaseTask {
    public final boolean replay;
    public final SessionManager sessionManager;
    public final SessionTrigger trigger;

    public SessionStartTask(SessionManager sessionManager, SessionTrigger sessionTrigger, boolean replay) {
        this.sessionManager = sessionManager;
        this.trigger = sessionTrigger;
        this.replay = replay;
    }

    @Override
    public final void run() {
        this.trigger.name();
        boolean replay = this.replay;
        SessionManager.onSessionEvent(this.sessionManager, this.trigger, SessionEvent.SESSION_START, replay);
    }
}
