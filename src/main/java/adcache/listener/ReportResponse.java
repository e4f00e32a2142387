package adcache.listener;

import adcache.listener.bmh;

public final class ReportResponse {
    @bmh("msg")
    public String msg;
    @bmh("status")
    public String status;

    @Override
    public final String toString() {
        return "PojoReport{msg = '" + msg + "',status = '" + status + "'}";
    }
}
