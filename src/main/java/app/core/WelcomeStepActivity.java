package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prinera.cover.l.event.serializable.WelcomeTourStepCompleted;

/**
 * 
 * Base class that implements the common behavior of most {@link Activity}s in the first run tour.
 * 
 */
public abstract class WelcomeStepActivity extends Activity {

  /**
   * Implements the common logic for when a user clicks a Next button on a welcome step
   * 
   * @param v The button that was clicked
   */
  public void onNext(View v) {
    // Posts completion, starts the next step, advances the tour, then finishes. A step whose
    // getNextActivity returns null needs its own onNext, because the Intent needs a class.
    EventBusHelper.getBus().post(new WelcomeTourStepCompleted(this.getClass().getName()));
    this.startActivity(new Intent(this, this.getNextActivity()));
    TourRunner.advance(this);
    finish();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Back also advances the tour, after the default handling.
    TourRunner.advance(this);
  }
  
  /** Retrieves the string that represents this step in the first run tour */
  public abstract String getStepId();

  /** The {@link Activity} (or whatever subclasses of it in practice) to go next */
  public abstract Class<?> getNextActivity();
}
