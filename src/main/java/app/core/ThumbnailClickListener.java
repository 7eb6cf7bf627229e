package app.core;

import android.content.Intent;
import android.view.View;

/**
 * Opens the image picker for the upload button; the picture comes back in
 * WallpaperChooserActivity.onActivityResult.
 */
class ThumbnailClickListener implements View.OnClickListener {

    final WallpaperChooserActivity owner;

    ThumbnailClickListener(WallpaperChooserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        owner.startActivityForResult(intent, WallpaperChooserActivity.REQUEST_PICK_IMAGE);
    }
}
