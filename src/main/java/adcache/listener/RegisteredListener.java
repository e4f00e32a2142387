package adcache.listener;

/**
 * A listener registration kept by a connected client, under its ListenerHolder.ListenerKey.
 */
public final class RegisteredListener {
    public final Notifier notifier;

    public RegisteredListener(ListenerHolder<?> holder) {
        this.notifier = new Notifier(holder);
    }

    /** Notifies the listener in its holder. */
    public static final class Notifier {
        public final ListenerHolder<?> holder;

        Notifier(ListenerHolder<?> holder) {
            this.holder = holder;
        }
    }
}
