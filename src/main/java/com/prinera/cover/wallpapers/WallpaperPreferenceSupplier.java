/*
 * Stores and restores the chosen wallpaper for each scene as a JSON string in the default shared
 * preferences, keyed by a string resource per scene. Reads fall back to the first registered
 * wallpaper of the scene when nothing is stored or when the stored wallpaper is missing or
 * invalid. Gson handles the JSON, with a type adapter for the abstract wallpaper field. The class
 * also picks the scene for a given environment and hour.
 */
package com.prinera.cover.wallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;

import app.core.Logger;
import app.core.WallpaperRegistry;
import app.core.WallpaperTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class WallpaperPreferenceSupplier {

    public static final int DAY_START_HOUR = 6;
    public static final int DAY_END_HOUR = 19;
    public static final int TYPE_PRESET = 0;
    public static final int TYPE_CUSTOM = 1;
    private static final String TAG = WallpaperPreferenceSupplier.class.getName();


    public static Preference getPreference(WallpaperRegistry.Scene slot) {

        Context context = LSApplication.context;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);


        // The key is the string value of the scene's resource, read the same way savePreference
        // writes it.
        String prefValue = settings.getString(context.getString(getSlotNameResourceId(slot)), null);

        if (prefValue == null) {
            return new Preference(TYPE_PRESET, WallpaperRegistry.getInstance().slotsByScene.get(slot).get(0));
        }

        Preference preference = createGson().fromJson(prefValue, Preference.class);

        // A null wallpaper, or one whose isValid check fails (such as a preset whose resource name
        // no longer resolves), leads to the same default as an absent value.
        if (preference.wallpaper != null && preference.wallpaper.isValid()) {
            return preference;
        }
        else {
            return new Preference(TYPE_PRESET, WallpaperRegistry.getInstance().slotsByScene.get(slot).get(0));
        }
    }


    public static void savePreference(WallpaperRegistry.Scene slot, WallpaperBase wallpaper) {

        Context context = LSApplication.context;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        Gson gson = createGson();
        // The type comes from the runtime class: only WallpaperCustom is stored as custom, and
        // everything else, null included, is stored as preset.
        int wp = (wallpaper instanceof WallpaperCustom) ? TYPE_CUSTOM : TYPE_PRESET;
        String prefValue = gson.toJson(new Preference(wp, wallpaper));
        Logger.error(TAG, "Saving JSON Pref as " + prefValue);

        // commit writes synchronously and returns only after the value is stored.
        editor
            .putString(context.getString(getSlotNameResourceId(slot)), prefValue)
            .commit();
    }


    public static WallpaperRegistry.Scene getSlotForEnvironment(EnvironmentSupplier.Environment environment, int hour) {

        WallpaperRegistry.Scene slot;

        switch (environment) {
            case Work:
                slot = WallpaperRegistry.Scene.WORK;
                break;

            case Driving:
                slot = WallpaperRegistry.Scene.CAR;
                break;

            case Other:
                slot = WallpaperRegistry.Scene.OUT;
                break;

            default:
                // Home and any other environment choose by hour, with both bounds counted as
                // night: hours 6 and 19 give HOME_NIGHT, and hours 7 through 18 give HOME_DAY.
                slot = (hour <= DAY_START_HOUR || hour >= DAY_END_HOUR) ? WallpaperRegistry.Scene.HOME_NIGHT : WallpaperRegistry.Scene.HOME_DAY;
                break;
        }

        return slot;
    }


    // The abstract WallpaperBase field needs a custom type adapter to be (de)serialized.
    private static Gson createGson() {

        return new GsonBuilder()
            .registerTypeAdapter(WallpaperBase.class, new WallpaperTypeAdapter())
            .create();
    }


    private static int getSlotNameResourceId(WallpaperRegistry.Scene slot) {

        int prefName;

        switch (slot) {
            case HOME_NIGHT:
                prefName = R.string.home_night_wallpaper;
                break;

            case HOME_DAY:
                prefName = R.string.home_day_wallpaper;
                break;

            case WORK:
                prefName = R.string.work_wallpaper;
                break;

            case CAR:
                prefName = R.string.car_wallpaper;
                break;

            case OUT:
                prefName = R.string.out_wallpaper;
                break;

            // Any scene not listed above shares the home day key.
            default:
                prefName = R.string.home_day_wallpaper;
                break;
        }

        return prefName;
    }


    /**
     * Pairs a type code, TYPE_PRESET or TYPE_CUSTOM, with the wallpaper; this is the object
     * written to and read from JSON.
     */
    public static class Preference {

        public final int type;
        public final WallpaperBase wallpaper;


        public Preference(int type, WallpaperBase wallpaper) {

            this.type = type;
            this.wallpaper = wallpaper;
        }


        @Override
        public boolean equals(Object other) {

            if (other == this) {
                return true;
            }

            if (!(other instanceof Preference)) {
                return false;
            }

            Preference rhs = (Preference) other;

            // Returns false when exactly one side has a wallpaper, so the null check below only
            // passes when both sides are null.
            if (((rhs.wallpaper == null) && (wallpaper != null)) || ((rhs.wallpaper != null) && (wallpaper == null))) {
                return false;
            }

            // Two preferences with the same type and no wallpaper count as equal.
            return ((rhs.type == type) && (rhs.wallpaper == null || rhs.wallpaper.equals(wallpaper)));
        }


        @Override
        public int hashCode() {

            int hash = 17;
            // With type 1 and no wallpaper, the hash becomes 17 + 31 * 17 + 1 = 545.
            hash += 31 * hash + type;

            if (wallpaper != null) {
                hash += 31 * hash + wallpaper.hashCode();
            }

            return hash;
        }
    }
}
