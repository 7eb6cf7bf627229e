/*
 * Pairs a package name with a mutable float score. Ordering is by score, highest first, while
 * equality and hash use only the package name, so list lookups and removals find an entry whatever
 * its current score. getOffset turns the score into whole steps of 143 units, truncated toward
 * zero.
 */
package com.prinera.cover.scoring;

public class AppBoost implements Comparable<AppBoost> {
    private static final String TAG = AppBoost.class.getName();
    private static final int OFFSET_PER_INCREMENT = 6;

    public final String packageName;
    private float score;

    public AppBoost(String packageName, float score) {
        this.packageName = packageName;
        this.score = score;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getOffset() {
        // Score units per offset step.
        final int step = (int) Math.ceil(142.85714285714286);
        int offset = 0;
        if (score > 0) {
            offset = (int) (score - 0.001f) / step;
        } else if (score < 0) {
            offset = (int) (score + 0.001f) / step;
        }
        return offset;
    }

    @Override
    public int compareTo(AppBoost another) {
        // The comparison is negated, so Collections.sort puts higher scores first. In a list of
        // negative scores, -1000 sorts before -3000.
        return -Float.compare(this.score, another.score);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppBoost)) {
            return false;
        }
        // Two boosts with the same package and different scores count as equal. A null or
        // non-AppBoost argument gives false.
        return this.packageName.equals(((AppBoost) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode() + 17 * 31;
    }

    @Override
    public String toString() {
        return packageName + " (" + score + ")";
    }
}
