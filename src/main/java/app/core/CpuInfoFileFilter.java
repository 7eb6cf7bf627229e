package app.core;

import java.io.File;
import java.io.FilenameFilter;

final class CpuInfoFileFilter implements FilenameFilter {
    private CpuInfoFileFilter() {
    }

    // Lets other classes in the package create the filter.
    CpuInfoFileFilter(byte unused) {
        this();
    }

    @Override
    public final boolean accept(File dir, String name) {
        // Accepts names that match the crash file pattern and are not rejected by the exclude
        // filter.
        return !CrashHandler.excludeFilter.accept(dir, name) && CrashHandler.fileNamePattern.matcher(name).matches();
    }
}
