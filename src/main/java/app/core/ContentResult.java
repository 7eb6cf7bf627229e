package app.core;

import java.util.List;
import java.util.Map;

/**
 * The lock-screen content that ContentPreloader builds off the main thread and ContentHandler
 * applies.
 */
public class ContentResult {

    /** The icons in display order. */
    public List<LaunchIcon> icons;

    /** Display position of each package name. */
    public Map<String, Integer> positions;

    /** Extra content per package name. */
    public Map<String, List<Addressable>> addressables;

    /** The snapshot the content was built from. */
    public ScoreSnapshot snapshot;
}
