/*
 * A file filter that accepts the per-core entries of a directory listing such as
 * /sys/devices/system/cpu.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/** The cores in /sys/devices/system/cpu: cpu0, cpu1, ... */
public final class CpuFileFilter implements FileFilter {
    private static final Pattern CORE = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        // matches() needs the whole name to fit, so cpufreq or cpuidle are rejected while cpu12
        // passes.
        return CORE.matcher(file.getName()).matches();
    }
}
