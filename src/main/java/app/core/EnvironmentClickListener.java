/*
 * On a click, closes the owner's environment panel, then posts a ForwardRunnable built from this
 * listener to the owner's UI handler, delayed by the owner's quickTapDuration.
 */
package app.core;

import android.view.View;

import com.prinera.cover.monitor.EnvironmentSupplier;

class EnvironmentClickListener implements View.OnClickListener {
    final RotationOwner owner;
    final EnvironmentSupplier.Environment environment;

    EnvironmentClickListener(RotationOwner activity, EnvironmentSupplier.Environment environment) {
        this.owner = activity;
        this.environment = environment;
    }

    @Override
    public void onClick(View v) {
        this.owner.closeEnvironmentPanel();
        this.owner.uiHandler.postDelayed(new ForwardRunnable(this), this.owner.quickTapDuration);
    }
}
