/*
 * Bundles one list of app scores with the context change event, the environment and the manager
 * that produced them, plus a forced flag. All fields are final and assigned once.
 */
package app.core;

import com.prinera.cover.AppScore;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.google.common.collect.ImmutableList;

/**
 * App scores together with the context event and environment they belong to.
 */
public class ScoreSnapshot {

  public final BadgeCountManager source;
  public final ImmutableList<AppScore> scores;
  public final ContextChangedEvent changeEvent;
  public final EnvironmentSupplier.Environment environment;
  public final boolean forced;

  public ScoreSnapshot(final BadgeCountManager source, final ImmutableList<AppScore> scores,
      final ContextChangedEvent event, final EnvironmentSupplier.Environment environment) {
    // The four-argument form delegates with forced set to false.
    this(source, scores, event, environment, false);
  }

  public ScoreSnapshot(final BadgeCountManager source, final ImmutableList<AppScore> scores,
      final ContextChangedEvent event, final EnvironmentSupplier.Environment environment,
      final boolean forced) {
    this.source = source;
    this.scores = scores;
    this.changeEvent = event;
    this.environment = environment;
    this.forced = forced;
  }

  /**
   * This returns the same value as the public environment field.
   */
  public EnvironmentSupplier.Environment getEnvironment() {
    return environment;
  }
}
