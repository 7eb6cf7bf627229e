package app.core;

/**
 * The limits of one CTR ranker: runs are clamped to [minRuns, maxRuns], and mergeGlobal says
 * whether the ranker's scores are merged with the global ranker's.
 */
public class RankerConfig {
    public final int minRuns;
    public final int maxRuns;
    public final boolean mergeGlobal;

    public RankerConfig(int minRuns, int maxRuns, boolean mergeGlobal) {
        this.minRuns = minRuns;
        this.maxRuns = maxRuns;
        this.mergeGlobal = mergeGlobal;
    }
}
