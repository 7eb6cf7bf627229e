package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One page of the wallpaper chooser's pager: a wallpaper preview as wide as its height times the
 * screen's aspect ratio.
 */
public class PreviewPage extends ImageView {

    /**
     * Width divided by height; 0 keeps the size the layout gives.
     */
    private float aspectRatio = 0f;

    public PreviewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0f) {
            int height = getMeasuredHeight();
            setMeasuredDimension(Math.round(height * aspectRatio), height);
        }
    }
}
