package app.core;

import android.view.View;

/**
 * Static access to the animatable properties of a view (alpha, translation, scale, pivot,
 * rotation).
 */
public final class ViewProps {

    private ViewProps() {
    }

    public static float getAlpha(View view) {
        return view.getAlpha();
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    /**
     * Same as {@link #setTranslationX(View, float)}.
     */
    public static void resetTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    public static float getScaleX(View view) {
        return view.getScaleX();
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static float getScaleY(View view) {
        return view.getScaleY();
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static float getPivotX(View view) {
        return view.getPivotX();
    }

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static float getPivotY(View view) {
        return view.getPivotY();
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static float getRotation(View view) {
        return view.getRotation();
    }

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }
}
