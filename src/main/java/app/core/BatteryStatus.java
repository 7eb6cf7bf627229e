/*
 * Immutable pair of a battery's charge state and charge level, both set once in the constructor.
 */
package app.core;

public class BatteryStatus {
    public enum ChargeState {
        CHARGING,
        NOT_CHARGING
    }

    public final ChargeState chargeState;
    public final float level;

    public BatteryStatus(ChargeState chargeState, float level) {
        super();
        this.chargeState = chargeState;
        this.level = level;
    }
}
