/*
 * Last step of the welcome tour. It shows the completion layout and, on Next, reports the step,
 * posts a completion event, starts the overlay and closes, instead of opening a next activity.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.WelcomeTourStepCompleted;
import com.prinera.cover.ui.o.LSOS;

/**
 * The final screen of the welcome tour.
 */
public class WelcomeCompleteActivity extends WelcomeStepActivity {

  private static final String STEP_ID = "wel7-complete";
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The window feature must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.welcometour_complete);
  }

  @Override
  public String getStepId() {
    return STEP_ID;
  }

  @Override
  public Class<?> getNextActivity() {
    // No next step; the onNext override below never reads this.
    return null;
  }

  @Override
  public void onNext(View v) {
    AnalyticsReporter.sendEvent(getStepId());

    EventBusHelper.getBus().post(new WelcomeTourStepCompleted(this.getClass().getName()));
    
    LSOS.startOverlay(3);
    finish();
  }
}
