package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ad server's answer: the parcel that an AdLoadListener carries (AdLoadListenerCreator, field id 2)
 * holds its body; an ad web view sends its script to the page when it is ready.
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
    public String script;

    public AdResponse() {
        this(null);
    }

    public AdResponse(String body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
    }
    /** Set when the response is shown through a native ad template. */
    public boolean template;

    public boolean isTemplate() {
        return template;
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
