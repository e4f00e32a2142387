package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ad response parcel that an AdLoadListener carries (AdLoadListenerCreator, field id 2): the
 * body the ad server answered with.
 */
public final class AdResponse implements Parcelable {
    public static final Parcelable.Creator<AdResponse> CREATOR = new Parcelable.Creator<AdResponse>() {
        @Override
        public AdResponse createFromParcel(Parcel source) {
            return new AdResponse(source.readString());
        }

        @Override
        public AdResponse[] newArray(int size) {
            return new AdResponse[size];
        }
    };

    public final String body;
    /** Set when the response is shown through a native ad template. */
    public boolean template;

    public AdResponse(String body) {
        this.body = body;
    }

    public boolean isTemplate() {
        return template;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
    }

    /**
     * An ad built from a response, with the task that reports its clicks to the template.
     */
    public static class AdResult {
        NativeAdRequestTask requestTask;

        public final void setRequestTask(NativeAdRequestTask requestTask) {
            this.requestTask = requestTask;
        }
    }
}
