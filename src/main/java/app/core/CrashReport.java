/*
 * Holds a crash report file with a private copy of its string attributes, adding default
 * attributes when the file is empty. It also derives names from the file and deletes the file,
 * logging the path through the CrashReporting logger first.
 */
package app.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class CrashReport {
    private final File file;
    private final Map<String, String> customAttributes;

    public CrashReport(File reportFile) {
        this(reportFile, Collections.<String, String>emptyMap());
    }

    public CrashReport(File reportFile, Map<String, String> customAttributes) {
        this.file = reportFile;
        // The map is copied, so later changes to the caller's map do not reach this report, and
        // defaults can be added without touching it.
        this.customAttributes = new HashMap<>(customAttributes);
        // A missing file also has length 0, so it gets the defaults too; putAll overwrites any
        // caller value under the same key.
        if (this.file.length() == 0L) {
            this.customAttributes.putAll(DefaultAttributes.DEFAULTS);
        }
    }

    public File getFile() {
        return this.file;
    }

    public String getFileName() {
        return getFile().getName();
    }

    public String getNameWithoutExtension() {
        String fileName = getFileName();
        // 46 is the code of '.', so "a.b.txt" gives "a.b"; a name with no period makes lastIndexOf
        // return -1, and substring then throws.
        return fileName.substring(0, fileName.lastIndexOf(46));
    }

    public Map<String, String> getCustomAttributes() {
        return Collections.unmodifiableMap(this.customAttributes);
    }

    public boolean remove() {
        CrashReporting.getInstance().getLogger().log("Crashlytics", "Removing report at " + this.file.getPath());
        return this.file.delete();
    }
}
