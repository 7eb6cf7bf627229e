package app.core;

import android.util.Property;
import android.view.View;

/**
 * A float property of a view (alpha, translationX/Y, scaleX/Y, pivotX/Y, rotation) by name, so that
 * property animations can drive it without reflection.
 */
class ViewFloatProperty extends Property<View, Float> {

    ViewFloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(View view) {
        String name = getName();
        if ("alpha".equals(name)) return ViewProps.getAlpha(view);
        if ("translationX".equals(name)) return ViewProps.getTranslationX(view);
        if ("translationY".equals(name)) return ViewProps.getTranslationY(view);
        if ("scaleX".equals(name)) return ViewProps.getScaleX(view);
        if ("scaleY".equals(name)) return ViewProps.getScaleY(view);
        if ("pivotX".equals(name)) return ViewProps.getPivotX(view);
        if ("pivotY".equals(name)) return ViewProps.getPivotY(view);
        if ("rotation".equals(name)) return ViewProps.getRotation(view);
        throw new UnsupportedOperationException("Unknown view property: " + name);
    }

    @Override
    public void set(View view, Float value) {
        String name = getName();
        float v = value.floatValue();
        if ("alpha".equals(name)) ViewProps.setAlpha(view, v);
        else if ("translationX".equals(name)) ViewProps.setTranslationX(view, v);
        else if ("translationY".equals(name)) ViewProps.setTranslationY(view, v);
        else if ("scaleX".equals(name)) ViewProps.setScaleX(view, v);
        else if ("scaleY".equals(name)) ViewProps.setScaleY(view, v);
        else if ("pivotX".equals(name)) ViewProps.setPivotX(view, v);
        else if ("pivotY".equals(name)) ViewProps.setPivotY(view, v);
        else if ("rotation".equals(name)) ViewProps.setRotation(view, v);
        else throw new UnsupportedOperationException("Unknown view property: " + name);
    }
}
