package app.core;

interface ItemFilter {
  /**
   * Called once per KeyValuePair; true means the item is accepted.
   */
  boolean accept(KeyValuePair item);
}
