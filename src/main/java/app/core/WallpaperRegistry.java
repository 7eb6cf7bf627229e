/*
 * Builds, once per process, a fixed table of preset wallpapers for each usage scene and exposes it
 * as a read-only map. The private constructor fills one list of four WallpaperPreset entries per
 * Scene, each pairing a drawable with the label of its wallpaper set, then wraps the map. Scene
 * constants resolve their display labels through a caller-supplied Context.
 */
package app.core;

import android.content.Context;

import com.prinera.cover.R;
import com.prinera.cover.wallpapers.WallpaperBase;
import com.prinera.cover.wallpapers.WallpaperPreset;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WallpaperRegistry {

    //局面
    public enum Scene {
        /**
         * Each constant stores the string resource id of its chooser label.
         */
        HOME_DAY(R.string.wallpaper_chooser_home_day),
        HOME_NIGHT(R.string.wallpaper_chooser_home_night),
        WORK(R.string.wallpaper_chooser_work),
        CAR(R.string.wallpaper_chooser_car),
        OUT(R.string.wallpaper_chooser_out);
        private int labelRes;

        private Scene(int labelRes) {
            this.labelRes = labelRes;
        }

        /**
         * Resolves through the given Context, so the label follows that context's current
         * resources and locale.
         */
        public String getLabel(Context ctx) {
            return ctx.getResources().getString(labelRes);
        }
    }

    /**
     * Created eagerly when the class loads, so the preset lists below are built only once.
     */
    private static final WallpaperRegistry instance = new WallpaperRegistry();

    public static WallpaperRegistry getInstance() {
        return instance;
    }

    /**
     * One entry per Scene constant, each holding four presets; the map rejects changes through
     * this reference.
     */
    public final Map<Scene, List<WallpaperBase>> slotsByScene;

    /**
     * Every scene uses the same four sets (jordi, cr_lit, outdoors, cr_abs), each with a
     * scene-specific drawable.
     */
    private WallpaperRegistry() {
        //为场景构造壁纸列表

        Map<Scene, List<WallpaperBase>> wallpaperChoices = MapFactory.newMap();

        //主场景 - 白天 / 晚上
        List<WallpaperBase> homeDayWallpapers = ListFactory.newList();
        List<WallpaperBase> homeNightWallpapers = ListFactory.newList();

        // 工作场景
        List<WallpaperBase> workWallpapers = ListFactory.newList();

        // 汽车场景。
        List<WallpaperBase> carWallpapers = ListFactory.newList();

        // 外面的场景。
        List<WallpaperBase> outWallpapers = ListFactory.newList();


        // 添加 4 个白天墙纸选择
        homeDayWallpapers.add(new WallpaperPreset(R.drawable.bg_jordi_home_day, R.string.wallpaper_set_jordi));
        homeDayWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_lit_home_day, R.string.wallpaper_set_cr_lit));
        homeDayWallpapers.add(new WallpaperPreset(R.drawable.bg_outdoors_home_day, R.string.wallpaper_set_outdoors));
        homeDayWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_abs_home_day, R.string.wallpaper_set_cr_abs));

        //添加四个选项为晚上
        homeNightWallpapers.add(new WallpaperPreset(R.drawable.bg_jordi_home_night, R.string.wallpaper_set_jordi));
        homeNightWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_lit_home_night, R.string.wallpaper_set_cr_lit));
        homeNightWallpapers.add(new WallpaperPreset(R.drawable.bg_outdoors_home_night, R.string.wallpaper_set_outdoors));
        homeNightWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_abs_home_night, R.string.wallpaper_set_cr_abs));

        //添加 4 个去工作的选项
        workWallpapers.add(new WallpaperPreset(R.drawable.bg_jordi_work, R.string.wallpaper_set_jordi));
        workWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_lit_work, R.string.wallpaper_set_cr_lit));
        workWallpapers.add(new WallpaperPreset(R.drawable.bg_outdoors_work, R.string.wallpaper_set_outdoors));
        workWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_abs_work, R.string.wallpaper_set_cr_abs));

        // 添加 4 张墙纸，访问汽车
        carWallpapers.add(new WallpaperPreset(R.drawable.bg_outdoors_driving, R.string.wallpaper_set_outdoors));
        // The car list starts with outdoors, so positions do not line up across scenes: index 0 is
        // jordi in HOME_DAY but outdoors in CAR.
        carWallpapers.add(new WallpaperPreset(R.drawable.bg_jordi_driving, R.string.wallpaper_set_jordi));
        carWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_lit_driving, R.string.wallpaper_set_cr_lit));
        carWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_abs_driving, R.string.wallpaper_set_cr_abs));

        //添加 4 张外面场景的墙纸
        outWallpapers.add(new WallpaperPreset(R.drawable.bg_jordi_out, R.string.wallpaper_set_jordi));
        outWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_lit_out, R.string.wallpaper_set_cr_lit));
        outWallpapers.add(new WallpaperPreset(R.drawable.bg_outdoors_out, R.string.wallpaper_set_outdoors));
        outWallpapers.add(new WallpaperPreset(R.drawable.bg_cr_abs_out, R.string.wallpaper_set_cr_abs));

        // All five Scene constants are keyed here, so a lookup by any Scene returns a list.
        wallpaperChoices.put(Scene.HOME_DAY, homeDayWallpapers);
        wallpaperChoices.put(Scene.HOME_NIGHT, homeNightWallpapers);
        wallpaperChoices.put(Scene.WORK, workWallpapers);
        wallpaperChoices.put(Scene.CAR, carWallpapers);
        wallpaperChoices.put(Scene.OUT, outWallpapers);

        // Wrapping makes put or remove on slotsByScene throw UnsupportedOperationException.
        slotsByScene = Collections.unmodifiableMap(wallpaperChoices);
    }
}
