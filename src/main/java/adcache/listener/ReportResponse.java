package adcache.listener;

import com.google.gson.annotations.SerializedName;

public final class ReportResponse {
    @SerializedName("msg")
    public String msg;
    @SerializedName("status")
    public String status;

    @Override
    public final String toString() {
        return "PojoReport{msg = '" + msg + "',status = '" + status + "'}";
    }
}
