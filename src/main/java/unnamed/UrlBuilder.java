/*
 * Builds request URLs and a user agent string from app, device and request data. buildUrl joins a
 * fixed base, the action path and a query made from buildParams, adding a unique id when
 * forceCacheAvoid is set. buildParams merges maps in a set order, so later sources overwrite
 * earlier keys.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class UrlBuilder {
    public final DeviceInfoCollector settings;
    public final ParamStore idProvider;

    public UrlBuilder(DeviceInfoCollector settings, ParamStore idProvider) {
        this.settings = settings;
        this.idProvider = idProvider;
    }

    public final String buildUserAgent(Context context) {
        String appName = settings.versionName;
        StringBuilder userAgent = new StringBuilder();
        // An empty configured version name falls back to the package name, giving the form "<name>
        // Android Mobile/<version> (Android <release>)".
        userAgent.append(TextUtils.isEmpty(appName) ? context.getPackageName() : appName);
        userAgent.append(" Android");
        userAgent.append(DeviceUtils.isLargeScreen(context) ? " Tablet" : " Mobile");
        userAgent.append("/");
        // Stays "0" if the package manager cannot find this package.
        String versionName = "0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        userAgent.append(versionName);
        userAgent.append(" (Android ");
        userAgent.append(Build.VERSION.RELEASE);
        userAgent.append(")");
        return userAgent.toString();
    }

    public final String buildUrl(RequestAction action, boolean forceCacheAvoid) {
        StringBuilder prefix = new StringBuilder("https://cdn.example/");
        prefix.append(action.getPath());
        String core = prefix.toString();
        Uri.Builder builder = new Uri.Builder();
        HashMap<String, String> params = buildParams(action);
        if (forceCacheAvoid) {
            params.put("fz_uniq", idProvider.getUniqueId());
        }
        // HashMap order is unspecified, so the order of query parameters can differ between calls.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // The built Uri holds only a query, so appending it to the prefix gives the base, the
        // path, then "?" and the parameters.
        StringBuilder url = new StringBuilder(core);
        url.append(builder.build());
        return url.toString();
    }

    public final HashMap<String, String> buildParams(RequestAction action) {
        HashMap<String, String> params = new HashMap<>();
        // The order sets precedence: action params, then extra params, then device data, then
        // settings.deviceInfo, each overwriting equal keys.
        params.putAll(action.params);
        params.putAll(action.extraParams);
        if (action.needsDeviceInfo()) {
            DeviceInfoCollector context = settings;
            Objects.requireNonNull(context);
            HashMap<String, String> deviceParams = new HashMap<>();
            deviceParams.putAll(context.cache);
            int ordinal = context.state.ordinal();
            // State ordinals 1 and 2 map to "1" and "2"; any other ordinal adds no gender key.
            if (ordinal == 1) {
                deviceParams.put("gender", "1");
            } else if (ordinal == 2) {
                deviceParams.put("gender", "2");
            }
            int age = context.sessionCount;
            // Only a positive sessionCount is sent, under "age".
            if (age > 0) {
                deviceParams.put("age", String.valueOf(age));
            }
            if (!TextUtils.isEmpty(null)) {
                deviceParams.put("app_lc", null);
            }
            params.putAll(deviceParams);
        }
        params.putAll(settings.deviceInfo);
        return params;
    }
}
