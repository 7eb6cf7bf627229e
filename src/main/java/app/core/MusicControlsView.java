package app.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinera.cover.R;

public class MusicControlsView extends RelativeLayout
{
    private static final long FADE_DURATION_MS = 300;
    private static final long SCALE_DURATION_MS = 300;
    private static final String TAG = MusicControlsView.class.getName();
    private ImageView nextButton;
    private ImageView playPauseButton;
    private ImageView previousButton;
    private ImageView albumArt;
    private int playbackState;

    private TextView artistText, trackText;
    private int textPaddingRight;
    private int artWidth;

    private String currentTrackKey = null;

    public MusicControlsView(Context context)
    {
        super(context);
    }

    public MusicControlsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    void initViews()
    {
        Drawable bg = getResources().getDrawable(R.drawable.music_controls_bg);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            this.setBackgroundDrawable(bg);
        }
        else
        {
            setBackground(bg);
        }
        
        nextButton = (ImageView)this.findViewById(R.id.music_next);
        playPauseButton = (ImageView)this.findViewById(R.id.music_playpause);
        previousButton = (ImageView)this.findViewById(R.id.music_previous);
        albumArt = (ImageView)this.findViewById(R.id.music_albumArt);

        nextButton.setOnClickListener(new NextClickListener(this));
        previousButton.setOnClickListener(new RewindClickListener(this));
        playPauseButton.setOnClickListener(new ScreenClickListener(this));
        nextButton.setTag(R.id.interaction_type_key, "clickable");
        previousButton.setTag(R.id.interaction_type_key, "clickable");
        playPauseButton.setTag(R.id.interaction_type_key, "clickable");
        nextButton.setOnTouchListener(new ScaleTouchListener(0.8f, 1.0f, 150));
        previousButton.setOnTouchListener(new ScaleTouchListener(0.8f, 1.0f, 150));
        playPauseButton.setOnTouchListener(new ScaleTouchListener(0.8f, 1.0f, 150));

        artistText = (TextView)this.findViewById(R.id.music_artist);
        trackText = (TextView)this.findViewById(R.id.music_track);
        artistText.setTypeface(FontLoader.loadTypefaceFromResource(getContext(), R.string.regular_font_name));
        artistText.setPaintFlags(artistText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        trackText.setTypeface(FontLoader.loadTypefaceFromResource(getContext(), R.string.thin_font_name));
        trackText.setPaintFlags(trackText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        artWidth = albumArt.getLayoutParams().width;
        this.textPaddingRight = getResources().getDimensionPixelOffset(R.dimen.music_controls_text_min_padding_right);
    }

    public MusicViewState getDisplayState()
    {
        if (this.getVisibility() != View.VISIBLE)
        {
            return MusicViewState.NOT_DISPLAYED;
        }
        
        return PlaybackStateMapper.toVisibleState(this.playbackState);
    }

    public View viewAt(Point point)
    {
        View result = null;
        if (this.getVisibility() == View.VISIBLE)
        {
            if (ViewHitTester.isPointInView(playPauseButton, point, RotationOwner.APP_TOUCH_PADDING))
                result = playPauseButton;
            else if (ViewHitTester.isPointInView(nextButton, point, RotationOwner.APP_TOUCH_PADDING))
                result = nextButton;
            else if (ViewHitTester.isPointInView(previousButton, point, RotationOwner.APP_TOUCH_PADDING))
                result = previousButton;
            else if (ViewHitTester.isPointInView(this, point, new Point(0,0)))
                result = this;
        }
        return result;
    }

    void enableHardwareLayer()
    {
        DeviceUtils.setLayerTypeSafe(this, View.LAYER_TYPE_HARDWARE, null);
    }

    void disableHardwareLayer()
    {
        DeviceUtils.setLayerTypeSafe(this, View.LAYER_TYPE_NONE, null);
    }

    public void fadeIn()
    {
        AnimatorSet set = new AnimatorSet();
        DecelerateInterpolator interpolator = new DecelerateInterpolator(4f);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        alphaAnimation.setInterpolator(interpolator);
        ObjectAnimator scaleAnimation = ObjectAnimator.ofFloat(this, "scaleY", 0.9f, 1.0f);
        scaleAnimation.setInterpolator(interpolator);
        set.playTogether(alphaAnimation.setDuration(FADE_DURATION_MS),
                scaleAnimation.setDuration(SCALE_DURATION_MS));
        AnimationTracker.register(this, set);
    }

    public void fadeOut(Handler handler)
    {
        AnimatorSet set = new AnimatorSet();
        DecelerateInterpolator interpolator = new DecelerateInterpolator(4f);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alphaAnimation.setInterpolator(interpolator);
        ObjectAnimator scaleAnimation = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.8f);
        scaleAnimation.setInterpolator(interpolator);
        alphaAnimation.addListener(PendingTasks.postOnHandler(handler, new HideViewRunnable(this)));
        set.playTogether(alphaAnimation.setDuration(FADE_DURATION_MS),
                scaleAnimation.setDuration(SCALE_DURATION_MS));
        AnimationTracker.register(this, set);
    }

    void onControlsCleared(final MusicControlsClearedEvent event)
    {
        updateTrackKey(event.packageName);
    }

    private void updateTrackKey(String newKey)
    {
        boolean isTrackChanged = newKey == null ? this.currentTrackKey != null : !newKey.equals(this.currentTrackKey);
        if (isTrackChanged)
        {
            clearText();
            this.currentTrackKey = newKey;
        }
    }

    private void clearText()
    {
        this.artistText.setText("");
        this.trackText.setText("");
        fitText(this.artistText);
        fitText(this.trackText);
        this.albumArt.setImageBitmap(null);
    }

    void setPlaybackState(MusicPlaybackStateEvent playbackInfo)
    {
        updateTrackKey(playbackInfo.packageName);
        this.playbackState = playbackInfo.playbackState;
        if (playbackInfo.isPlaying())
        {
            playPauseButton.setImageResource(R.drawable.icn_music_pause);
        }
        else
        {
            playPauseButton.setImageResource(R.drawable.icn_music_play);
        }
    }

    public boolean isActiveState()
    {
        switch (this.playbackState)
        {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    void setTrack(MusicTrackChangedEvent trackState)
    {
        Logger.debug(TAG, "Got music change event: " + trackState.trackInfo.title + ": " + trackState.trackInfo.artist);
        if (trackState.trackInfo.isValid())
        {
            artistText.setText(trackState.trackInfo.title);
            trackText.setText(trackState.trackInfo.artist);
            fitText(artistText);
            fitText(trackText);
        }
        if (trackState.trackInfo.albumArt != null)
        {
            albumArt.setImageBitmap(trackState.trackInfo.albumArt);
        }
        if (trackState.controls.previous)
            previousButton.setVisibility(View.VISIBLE);
        else
            previousButton.setVisibility(View.INVISIBLE);
        if (trackState.controls.next)
            nextButton.setVisibility(View.VISIBLE);
        else
            nextButton.setVisibility(View.INVISIBLE);
        if (trackState.controls.playPause)
            playPauseButton.setVisibility(View.VISIBLE);
        else
            playPauseButton.setVisibility(View.INVISIBLE);
    }

    private void fitText(TextView view)
    {
        int viewportWidth = DeviceUtils.getDisplayWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int maxWidth = viewportWidth - artWidth; // available horizontal drawing space
        int minPadding = 0;
        // reset the padding to calculate text width without padding
        view.setPadding(0, 0, 0, 0);
        // force a measure to get the text width
        view.measure(0, 0);
        int unpaddedWidth = view.getMeasuredWidth();
        int padding = computePadding(unpaddedWidth, maxWidth);
        // apply the computed right padding
        view.setPadding(minPadding, 0, padding, 0);
        if (!DeviceUtils.isReleaseBuild())
        {
            // log the padding values
            int viewId = view.getId();
            String viewName = this.getResources().getResourceEntryName(viewId);
            Logger.debug(TAG, "TextView " + viewName + ": text width = " + unpaddedWidth + ", padding = " + padding);
        }
    }

    private int computePadding(int requiredWidth, int maxPadding)
    {
        // maxPadding is what's available
        int padding = maxPadding - requiredWidth; // how much we want
        return MathUtils.clampInt(padding, this.textPaddingRight, maxPadding);
    }


    public enum MusicViewState
    {
        NOT_DISPLAYED, // view is not visible
        VISIBLE_PAUSED, // visible and playback is paused
        VISIBLE_PLAYING_OR_BUSY // visible and playback is playing or busy
    }
}
