package app.core;

/**
 * Posted by ScreenOffTimer whenever its state changes: when the five-second rule starts and when
 * it ends.
 */
public class FiveSecondRuleEvent {
    public final ScreenOffTimer.State state;

    public FiveSecondRuleEvent(ScreenOffTimer.State state) {
        this.state = state;
    }
}
