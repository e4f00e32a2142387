package adcache.listener;

/**
 * The parts of a Digits scribe event name; each value is the lower-case name, EMPTY is "".
 */
public final class ScribeEnums {
    private ScribeEnums() {
    }

    public enum ScribeComponent {
        EMPTY(""), AUTH("auth"), INVITE("invite");

        public final String value;

        ScribeComponent(String value) {
            this.value = value;
        }
    }

    public enum ScribeElement {
        EMPTY(""), SUBMIT("submit");

        public final String value;

        ScribeElement(String value) {
            this.value = value;
        }
    }

    public enum ScribeAction {
        SUCCESS("success"), ERROR("error"), FAILURE("failure"), CLICK("click"), IMPRESSION("impression"), JOIN("join");

        public final String value;

        ScribeAction(String value) {
            this.value = value;
        }
    }
}
