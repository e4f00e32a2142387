package adcache.listener;

/**
 * Holds a registered listener until it is unregistered (then listener is null).
 */
public final class ListenerHolder<L> {
    public volatile L listener;

    public ListenerHolder(L listener) {
        this.listener = listener;
    }

    /** Identifies a registration: the listener and a tag. */
    public static final class ListenerKey<L> {
        private final L listener;
        private final String tag;

        public ListenerKey(L listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ListenerKey)) {
                return false;
            }
            ListenerKey<?> other = (ListenerKey<?>) o;
            return listener == other.listener && tag.equals(other.tag);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + tag.hashCode();
        }
    }
}
