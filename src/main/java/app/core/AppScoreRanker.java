/*
 * Contract for turning a run context into a map from package name to AppScore, with reset, a text
 * dump and the inherited JSON storage hooks.
 */
package app.core;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Map;

public interface AppScoreRanker extends JsonStorage {


    public Map<String, AppScore> rank(AppRunContextInfo appRunContextInfo);

    public void clear();

    public void dump(BufferedWriter out) throws IOException;

}
