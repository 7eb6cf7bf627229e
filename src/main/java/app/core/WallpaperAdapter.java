package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinera.cover.R;
import com.prinera.cover.wallpapers.WallpaperBase;
import com.prinera.cover.wallpapers.WallpaperCustom;
import com.prinera.cover.wallpapers.WallpaperPreferenceSupplier.Preference;
import com.prinera.cover.wallpapers.WallpaperPreset;

/**
 * The wallpaper chooser's thumbnails for one scene: a button per preset wallpaper of the scene,
 * then the upload button. The scene's current wallpaper is shown selected.
 */
public class WallpaperAdapter extends LinearLayout {

    /** Told when a preset thumbnail is clicked. */
    OnSelectThumbnailListener listener;

    private OnClickListener uploadClickListener;
    private LayoutInflater inflater;
    private int thumbnailSize;
    private ImageView selectedThumbnail;

    public WallpaperAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectThumbnailListener(OnSelectThumbnailListener listener) {
        this.listener = listener;
    }

    public void initialize() {
        inflater = LayoutInflater.from(getContext());
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.wallpaper_thumbnail_thumb);
    }

    /**
     * Replaces the thumbnails with those of the scene and selects the preference's wallpaper.
     */
    public void bindScene(WallpaperRegistry.Scene scene, Preference preference) {
        removeAllViews();
        selectedThumbnail = null;

        for (WallpaperBase wallpaper : WallpaperRegistry.getInstance().slotsByScene.get(scene)) {
            View button = inflater.inflate(R.layout.wallpaper_preset_button, this, false);
            ImageView thumbnail = (ImageView) button.findViewById(R.id.previewThumbnail);
            ((TextView) button.findViewById(R.id.buttonLabel)).setText(wallpaper.getSetNameResourceId());
            wallpaper.loadPreviewThumbnailBitmapInto(thumbnail, thumbnailSize, thumbnailSize);
            button.setOnClickListener(new WallpaperClickListener(this, wallpaper));
            addView(button);

            if (wallpaper.equals(preference.wallpaper)) {
                select(button, thumbnail);
            }
        }

        View uploadButton = inflater.inflate(R.layout.wallpaper_upload_button, this, false);
        uploadButton.setTag(Integer.valueOf(R.id.wallpaper_upload_button_tag));
        uploadButton.setOnClickListener(uploadClickListener);
        addView(uploadButton);

        if (preference.wallpaper instanceof WallpaperCustom) {
            ImageView thumbnail = (ImageView) uploadButton.findViewById(R.id.previewUserThumbnail);
            preference.wallpaper.loadPreviewThumbnailBitmapInto(thumbnail, thumbnailSize, thumbnailSize);
            select(uploadButton, thumbnail);
        }
    }

    public void setUploadClickListener(OnClickListener listener) {
        uploadClickListener = listener;
        View uploadButton = findViewWithTag(Integer.valueOf(R.id.wallpaper_upload_button_tag));
        if (uploadButton != null) {
            uploadButton.setOnClickListener(listener);
        }
    }

    /**
     * Selects the upload button, whose thumbnail then receives the uploaded picture.
     */
    public void setUploadButton(View uploadButton) {
        if (uploadButton == null) {
            return;
        }
        clearSelection();
        select(uploadButton, (ImageView) uploadButton.findViewById(R.id.previewUserThumbnail));
    }

    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View selectionMark = getChildAt(i).findViewById(R.id.previewSelected);
            if (selectionMark != null) {
                selectionMark.setVisibility(View.INVISIBLE);
            }
        }
        selectedThumbnail = null;
    }

    /**
     * Redraws the thumbnails after their selection changed.
     */
    public void refresh() {
        invalidate();
    }

    public ImageView getSelectedThumbnail() {
        return selectedThumbnail;
    }

    /**
     * Selects the clicked preset button.
     */
    void onViewClicked(View button) {
        clearSelection();
        select(button, (ImageView) button.findViewById(R.id.previewThumbnail));
    }

    private void select(View button, ImageView thumbnail) {
        View selectionMark = button.findViewById(R.id.previewSelected);
        if (selectionMark != null) {
            selectionMark.setVisibility(View.VISIBLE);
        }
        selectedThumbnail = thumbnail;
    }

    public interface OnSelectThumbnailListener {
        void onWallpaperSelected(WallpaperPreset wallpaper);
    }
}
