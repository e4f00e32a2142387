package adcache.listener;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
    String imei;

    public final String getDeviceInfo(Context context) {
        if (DeviceState.androidId.equals("")) {
            DeviceState.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String deviceName = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String serialNumber = Build.SERIAL;

        try {
            TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = mngr.getDeviceId();
        } catch (Exception e) {
            e.getMessage();
            imei = "3481156846581195";
        }

        String appversion = "2.4.4";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            appversion = pInfo.versionName;
        } catch (Exception ignored) {
        }

        if (deviceName == null || deviceName.equals("")) {
            deviceName = "unknown";
        }

        if (deviceModel == null || deviceModel.equals("")) {
            deviceModel = "unknown";
        }

        if (appversion == null || appversion.equals("")) {
            appversion = "unknown";
        }

        if (serialNumber == null || serialNumber.equals("")) {
            serialNumber = "unknown";
        }

        String deviceInfo = "device_type=android||device_name=" + deviceName + "||device_model=" + deviceModel + "||imei=" + imei + "||serial_number=" + serialNumber + "||app_version=" + appversion + "||udid=" + DeviceState.androidId;

        Reporter reporter = new Reporter();
        try {
            String encodedReport = reporter.encode(deviceInfo);
            Reporter.send(encodedReport);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;

    }

}
