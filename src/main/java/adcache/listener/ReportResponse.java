package adcache.listener;

import com.google.gson.annotations.SerializedName;

import retrofit2.Response;

public final class ReportResponse {
    /** Whether the server took the report: an HTTP success whose body has status "1". */
    public static boolean accepted(Response<ReportResponse> response) {
        return response.isSuccessful() && response.body() != null && "1".equals(response.body().status);
    }

    @SerializedName("msg")
    public String msg;
    @SerializedName("status")
    public String status;

    @Override
    public final String toString() {
        return "PojoReport{msg = '" + msg + "',status = '" + status + "'}";
    }
}
