/*
 * Used to count CPU cores by listing a sysfs directory; Pattern.matches needs the whole name to
 * match, so cpufreq, cpuidle and a bare "cpu" are rejected.
 */
package vshow.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

// Accepts the per-core entries cpu0, cpu1, ... of /sys/devices/system/cpu/
final class CpuFileFilter implements FileFilter {
    public final boolean accept(File pathname) {
        return Pattern.matches("cpu[0-9]+", pathname.getName());
    }
}
