package app.core;

import java.math.BigInteger;

/**
 * <p>Provides two {@link BigInteger} values.</p>
 *
 */
public interface BigNumberPair {
  /**
   * No ordering or relation between the two values is defined here.
   */
  public BigInteger getPrimary();
  public BigInteger getSecondary();
}
