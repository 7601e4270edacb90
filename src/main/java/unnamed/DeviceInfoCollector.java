/*
 * Gathers a snapshot of device and app properties into the deviceInfo string map, alongside fixed
 * connection settings such as the app id, API key and base URL. The constructor runs the
 * collection once, and only when both network permissions are held. collectDeviceInfo reads from
 * the package manager, display metrics, files under /sys and /proc, locale, network and telephony
 * services, and Build fields. Each read that can fail falls back to a fixed value, so the map
 * always receives every key. The method also sets uniqueId as its last step.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceInfoCollector {
    public static int SCHEMA_VERSION = 2;
    /**
     * Both permissions must be granted before the constructor collects anything.
     */
    public static final String[] REQUIRED_PERMISSIONS = {"android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET"};
    public final String appId;
    public final String apiKey;
    public final String baseUrl;
    public final HashMap cache = new HashMap();
    public HashMap deviceInfo = new HashMap();
    public final Context context;
    public boolean enabled;
    public long lastTime;
    public long startTime;
    public String versionName;
    public String uniqueId;
    public boolean permissionsGranted;
    public Tracker.State state = Tracker.State.NONE;
    public int sessionCount;
    public String sessionId;
    public String referrer;
    public long timeout = 5000L;

    public DeviceInfoCollector(Context context, String appId, String apiKey, String baseUrl) {
        this.context = context;
        this.appId = appId;
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
        this.enabled = true;
        // Without both permissions, permissionsGranted stays false and deviceInfo stays the empty
        // map from its initializer.
        if (DeviceUtils.hasPermissions(context, REQUIRED_PERMISSIONS)) {
            this.permissionsGranted = true;
            collectDeviceInfo(context);
        }
    }

    public final void collectDeviceInfo(Context context) {
        // A fresh map is built on every call, so a repeat call replaces the earlier snapshot
        // instead of merging into it.
        this.deviceInfo = new HashMap();
        this.deviceInfo.put("os", "Android");
        this.deviceInfo.put("os_version", Build.VERSION.RELEASE);
        this.deviceInfo.put("bundle_id", context.getPackageName());
        // Stays "0" if the package lookup throws NameNotFoundException.
        String appVersion = "0";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        this.deviceInfo.put("app_version", appVersion);
        this.deviceInfo.put("sdk_version", "1.7.9");
        this.deviceInfo.put("vendor_id", DeviceUtils.getAndroidIdHash(context));
        this.deviceInfo.put("model", DeviceUtils.isLargeScreen(context) ? "tablet" : "mobile");
        this.deviceInfo.put("model_device", Build.DEVICE);
        this.deviceInfo.put("model_vendor", Build.BRAND);
        float density = context.getResources().getDisplayMetrics().density;
        // The hdpi key is added only at density 1.5 or higher; lower densities leave it out of the
        // map.
        if (density >= 1.5F) {
            this.deviceInfo.put("hdpi", String.valueOf(density));
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Locale.ENGLISH keeps ASCII digits whatever the device locale, giving for example
        // "1080x2340".
        this.deviceInfo.put("scr_res", String.format(Locale.ENGLISH, "%1$dx%2$d",
                Integer.valueOf(displayMetrics.widthPixels), Integer.valueOf(displayMetrics.heightPixels)));
        String cpuCount;
        try {
            // Counts the directory entries accepted by CpuFileFilter; any exception, including a
            // null listing, falls back to 1.
            cpuCount = String.valueOf(new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter()).length);
        } catch (Exception e) {
            cpuCount = String.valueOf(1);
        }
        this.deviceInfo.put("cpu", cpuCount);
        String memory;
        try {
            RandomAccessFile file = new RandomAccessFile("/proc/meminfo", "r");
            String firstLine = file.readLine();
            // Keeps the last run of digits on the first line of /proc/meminfo; if there are none,
            // kilobytes stays empty and parseDouble throws NumberFormatException, which is caught
            // below.
            Matcher matcher = Pattern.compile("(\\d+)").matcher(firstLine);
            String kilobytes = "";
            while (matcher.find()) {
                kilobytes = matcher.group(1);
            }
            file.close();
            // Converts kB to MB and rounds up to a multiple of 256: 3,900,000 kB gives 3808 MB,
            // rounded is 14*256=3584, and since 3808 > 3584 the value stored is 4096.
            int megabytes = (int) (Double.parseDouble(kilobytes) / 1024.0 % 256000);
            int rounded = megabytes / 256 * 256;
            // Round up to the next multiple of 256
            memory = String.valueOf(megabytes > rounded ? rounded + 256 : rounded);
        } catch (IOException | NumberFormatException e) {
            memory = String.valueOf(0);
        }
        this.deviceInfo.put("memory", memory);
        this.deviceInfo.put("lc", Locale.getDefault().toString());
        this.deviceInfo.put("l", Locale.getDefault().getLanguage());
        this.deviceInfo.put("network", NetworkUtils.getNetworkType(context));
        // If the telephony service is unavailable, the carrier value is null rather than skipped.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        this.deviceInfo.put("carrier", telephonyManager == null ? null : telephonyManager.getSimOperatorName());
        // Count root indicators: detector result, test-keys build, Superuser app
        int rootIndicators = RootDetector.check() ? 1 : 0;
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            rootIndicators++;
        }
        if (new File("/system/app/Superuser.apk").exists()) {
            rootIndicators++;
        }
        // The root value is "1" if any of the three indicators hit, else "0".
        this.deviceInfo.put("root", rootIndicators > 0 ? "1" : "0");
        this.uniqueId = DeviceUtils.getDrmDeviceId(context);
    }
}
