/*
 * Builds and stores a process-wide user-agent string. initUserAgent must run before getUserAgent
 * is useful, since the stored value starts empty; it combines the product name, screen type, app
 * version name and OS release. normalizeHeader is a separate helper that reduces a header to
 * ASCII-safe text.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class UserAgent {

    public static final Companion Companion = new Companion(null);
    private static String userAgent;

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getUserAgent() {
            return UserAgent.getUserAgent();
        }

        /**
         * Produces the form "name Android Mobile/1.2 (Android 14)" for version 1.2 on Android 14.
         */
        public final void initUserAgent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // Yields an empty version when the package lookup fails.
            String versionName = readVersionName(context);

            // Android "Mobile"/"Tablet" 구분
            String screenTypeString = DeviceConfig.INSTANCE.isWideLayout() ? " Tablet" : " Mobile";

            // Android 문자열 조합
            UserAgent.setUserAgent(ProductInfo.Companion.getProductName() + " Android" + screenTypeString
                    + "/" + versionName + " (Android " + Build.VERSION.RELEASE + ")");
        }

        private String readVersionName(Context context) {
            String versionName = "";

            // A null context is skipped and the empty version is returned.
            if (context != null) {
                try {
                    String pn = context.getPackageName();
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(pn, 0);

                    // extract the version name from the retrieved package info
                    if (packageInfo != null) {
                        // String.valueOf turns a null versionName into the text "null".
                        versionName = String.valueOf(packageInfo.versionName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // version name stays empty
                }
            }

            return versionName;
        }

        public final String normalizeHeader(String header) {
            Intrinsics.checkNotNullParameter(header, "header");

            Charset bytesPreservingFormat = StandardCharsets.US_ASCII;
            Intrinsics.checkNotNullExpressionValue(bytesPreservingFormat, "US_ASCII");
            // Characters outside ASCII are replaced by '?' during encoding, so decoding the bytes
            // as UTF-8 turns "café" into "caf?".
            byte[] headerBytes = header.getBytes(bytesPreservingFormat);
            Intrinsics.checkNotNullExpressionValue(headerBytes, "getBytes(...)");
            return new String(headerBytes, Charsets.UTF_8);
        }
    }

    static {
        // Set once when the class loads, before any user agent is stored.
        System.setProperty("http.keepAlive", "true");
        userAgent = "";
    }

    public static final String getUserAgent() {
        return userAgent;
    }

    public static final void setUserAgent(String str) {
        // Replaces the stored value with no null check.
        userAgent = str;
    }
}
