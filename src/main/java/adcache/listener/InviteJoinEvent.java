package adcache.listener;

/**
 * Tells the observers how many invited contacts have joined.
 */
public class InviteJoinEvent {
    public final int count;

    public InviteJoinEvent(int count) {
        this.count = count;
    }
}
