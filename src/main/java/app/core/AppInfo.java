package app.core;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class AppInfo {
    private final Drawable icon;
    private final String label;
    private final String packageName;

    public AppInfo(Drawable icon, String label, String packageName) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Raw Comparator; passing anything but AppInfo throws ClassCastException.
     */
    public static class AppLabelComparator implements Comparator {
        @Override
        public int compare(Object handler1, Object handler2) {
            return compareLabels((AppInfo)handler1, (AppInfo)handler2);
        }

        /** Compares apps by their labels */
        public int compareLabels(AppInfo handler1, AppInfo handler2) {
            String label1 = handler1.getLabel().toString();
            String label2 = handler2.getLabel().toString();
            // Case-sensitive, so "Zoo" sorts before "apple". A null label throws
            // NullPointerException.
            return label1.compareTo(label2);
        }
    }
}
