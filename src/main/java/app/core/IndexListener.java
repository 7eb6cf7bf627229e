package app.core;

/**
 * Callback that receives a position
 */
public interface IndexListener {
  /**
   * Receives only a position; its meaning and range are set by the caller.
   */
  public void onIndexSelected(int index);
}
