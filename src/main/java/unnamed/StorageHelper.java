/*
 * Resolves app storage locations, builds paths under them for an analytics file, a logs directory
 * and a config directory, creates directories as needed, and clears the cache directories.
 * initialize must run first: it stores the context and the external files directory in static
 * fields, and the path methods return null without them. External paths also require the storage
 * state to be "mounted", while the config path uses internal storage only.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class StorageHelper implements ConfigProvider {
    public static final StorageHelper INSTANCE = new StorageHelper();

    private static final String TAG = StorageHelper.class.getSimpleName();
    private static Context appContext;
    private static final String logDirName = "logs";
    private static File externalDir;
    private static File cacheDir;

    private StorageHelper() {}

    public static final String getAnalyticsFilePath() {
        StorageHelper helper = INSTANCE;
        boolean isMounted = Intrinsics.areEqual("mounted", helper.getStorageState());
        if (!isMounted) return null;

        StringBuilder pathBuilder = helper.getExternalPathBuilder();
        if (pathBuilder == null) return null;

        pathBuilder.append("/").append("channelsAnalytics.dat");
        return pathBuilder.toString();
    }

    public final boolean isMounted() {
        return Intrinsics.areEqual("mounted", getStorageState());
    }

    public final boolean initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        appContext = context;
        // Later calls only refresh the context; the directories resolved on the first successful
        // call are kept.
        if (externalDir != null) return true;

        externalDir = context.getExternalFilesDir(null);
        cacheDir = context.getCacheDir();
        if (externalDir == null) {
            if (!isMounted()) Log.e(TAG, "Initialize: sdcard_not_mounted");
            else Log.e(TAG, "Unable to access external storage.");
        }

        if (!isMounted()) Log.e(TAG, "Initialize: sdcard_not_mounted");

        // True only when an external files directory was found.
        return externalDir != null;
    }

    public final boolean ensureDirectory(StringBuilder pathBuilder, String dirName) {
        if (dirName == null || pathBuilder == null) return false;

        // The builder must be non-empty. It is extended in place so the caller keeps the new path;
        // for example, "/a/files" with "logs" becomes "/a/files/logs".
        if (pathBuilder.charAt(pathBuilder.length() - 1) != '/') {
            pathBuilder.append("/");
        }
        pathBuilder.append(dirName);

        File dir = new File(pathBuilder.toString());
        if (dir.exists()) {
            if (dir.isDirectory()) return true;
            // A plain file in the way is removed so the directory can take its name.
            if (!dir.delete()) return false;
        }
        if (dir.mkdir()) return true;

        // Makes one more attempt after deleting the path.
        dir.delete();
        return dir.mkdir();
    }

    public final void clearCache() {
        Context context = appContext;
        if (context == null) return;
        try {
            StorageHelper helper = INSTANCE;
            // Both cache directories are deleted along with their contents, and any failure is
            // printed and swallowed.
            helper.deleteRecursively(context.getCacheDir());
            File externalCacheDir = context.getExternalCacheDir();
            helper.deleteRecursively(externalCacheDir);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void deleteRecursively(File file) {
        // Children go first because File.delete removes a directory only when it is empty; delete
        // results are ignored.
        if (file != null && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (file != null) file.delete();
    }

    public final String getStorageState() {
        try {
            return Environment.getExternalStorageState();
        } catch (RuntimeException e) {
            // Null never equals "mounted", so callers treat a failed query as unmounted.
            return null;
        }
    }

    public final StringBuilder getExternalPathBuilder() {
        if (appContext == null) return null;
        return new StringBuilder(String.valueOf(externalDir));
    }

    public final StringBuilder getLogDirPath() {
        boolean mounted = Intrinsics.areEqual("mounted", getStorageState());
        if (!mounted) return null;

        StringBuilder pathBuilder = getExternalPathBuilder();
        if (!ensureDirectory(pathBuilder, logDirName)) return null;

        // Adds the trailing separator, giving for example "<external>/logs/", to which file names
        // can be appended.
        if (pathBuilder != null) pathBuilder.append("/");
        return pathBuilder;
    }

    public final StringBuilder getConfigDirPath() {
        if (appContext == null) return null;

        StringBuilder pathBuilder = new StringBuilder();
        StringBuilder sb = pathBuilder;

        Context context = appContext;
        File filesDir = context != null ? context.getFilesDir() : null;
        sb.append(filesDir != null ? filesDir.getAbsolutePath() : null);
        sb.append('/');

        // Create base directory if absent
        File baseDir = new File(pathBuilder.toString());
        if (!baseDir.exists() && !baseDir.mkdir()) return null;
        if (!baseDir.isDirectory()) return null;

        // The builder already ends in '/', so ensureDirectory adds none and the result is
        // "<filesDir>/config/".
        if (!ensureDirectory(pathBuilder, "config")) return null;

        return pathBuilder.append("/");
    }

    /**
     * The config directory as text; null when getConfigDirPath gives none.
     */
    @Override
    public String getPath() {
        StringBuilder path = getConfigDirPath();
        return path == null ? null : path.toString();
    }

}
