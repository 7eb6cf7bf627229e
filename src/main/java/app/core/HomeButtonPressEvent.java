package app.core;

/**
 * Posted on the bus when the home button is pressed (see {@link HomeKeyReceiver}).
 */
public class HomeButtonPressEvent extends ContextEvent {
}
