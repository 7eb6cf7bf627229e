package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import com.prinera.cover.AppScore;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

import java.util.List;
import java.util.Map;

// Builds the lockscreen content objects and posts them to the handler
public class ContentPreloader implements Runnable
{
    public static final int RESULT_TYPE_LOW = 0;
    public static final int RESULT_TYPE_MEDIUM = 1;
    public static final int RESULT_TYPE_HIGH = 2;
    public static final int MAX_CONTENT_ITEMS = 24;
    private static final String TAG = ContentPreloader.class.getName();
    private static BadgeFactory.BadgeStyle sharedStyle = null;
    private Context context;
    private Handler handler;
    private ScoreSnapshot snapshot;
    private int preloadId;

    public ContentPreloader(Context context, Handler handler, ScoreSnapshot scoreSnapshot, int preloadId)
    {
        this.context = context;
        this.handler = handler;
        this.snapshot = scoreSnapshot;
        Typeface font = FontLoader.loadTypeface(context, context.getString(R.string.thin_font_name));
        // Shared style
        if (sharedStyle == null)
            sharedStyle = new BadgeFactory.BadgeStyle
            (
                DeviceUtils.dpToPx(LSApplication.context, 14),
                font,
                Color.argb(255, 250, 250, 250),
                Color.argb(255, 5, 5, 5),
                4,
                6,
                3,
                3,
                Bitmap.Config.ARGB_4444 // 4 bits per channel
            );
        this.preloadId = preloadId;
    }

    @Override
    public void run()
    {
        Logger.warn(TAG, "Beginning async content preload");
        Message msg = buildContentMessage();
        msg.arg1 = preloadId;
        handler.sendMessage(msg);
        Logger.debug(TAG, "Sent content ready message");
    }

    public Message buildContentMessage()
    {
        List<LaunchIcon> icons = ListFactory.create();
        Map<String, Integer> iconIndex = MapFactory.create();
        Map<String, List<Addressable>> Addressables = MapFactory.create();

        // Generate all content relative to lockscreen records
        Logger.debug(TAG, "Generating lockscreen content objects");
        List<AppScore> cachedScores = snapshot.scores;
        List<AppScore> singleScores = ListFactory.create();

        // Take at most MAX_CONTENT_ITEMS scores
        int cursor = 0;
        int maxCount = MAX_CONTENT_ITEMS;
        for (AppScore cachedScore : cachedScores)
        {
            if (cursor < maxCount)
            {
                cursor++;
                singleScores.add(cachedScore);
            }
            else
                break;
        }

        addContentObjects(icons, iconIndex, singleScores, LaunchIcon.LaunchReason.RELEVANT);
        Logger.debug(TAG, "Finished creating content objects");

        ContentResult result = new ContentResult();
        result.icons = icons;
        result.positions = iconIndex;
        result.addressables = Addressables;
        result.snapshot = snapshot;

        Message msg = new Message();
        msg.obj = result;
        return msg;
    }

    private void addContentObjects(List<LaunchIcon> icons, Map<String, Integer> iconIndex, List<AppScore> scores, LaunchIcon.LaunchReason reason)
    {
        int iconCursor = 0;
        for (AppScore score : scores)
        {
            String pkgName = score.pkgName;
            AppInfo appInfo = PackageUtils.getAppEntry(context.getPackageManager(), pkgName);
            if (appInfo == null)
                continue;
            LaunchIcon icon = new LaunchIcon(pkgName, reason, appInfo.getIcon(), iconCursor, score.getResultType(), score.score);

            icons.add(icon);
            iconIndex.put(pkgName, iconCursor);
            int unreadCount = snapshot.source.getCount(icon.packageName);
            if (unreadCount > 0)
            {
                icon.setBadgeCount(unreadCount);
                icon.setBitmap(BadgeFactory.createBadge(unreadCount, sharedStyle, LSApplication.context));
            }
            iconCursor++;
        }
    }
}
