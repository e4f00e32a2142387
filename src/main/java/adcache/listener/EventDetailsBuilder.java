package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The details that travel with an auth flow from screen to screen and back to the caller.
 */
public class EventDetailsBuilder implements Parcelable {

    public EventDetailsBuilder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<EventDetailsBuilder> CREATOR = new Creator<EventDetailsBuilder>() {
        @Override
        public EventDetailsBuilder createFromParcel(Parcel source) {
            return new EventDetailsBuilder();
        }

        @Override
        public EventDetailsBuilder[] newArray(int size) {
            return new EventDetailsBuilder[size];
        }
    };
}
