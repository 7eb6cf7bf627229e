package com.prinera.cover.scoring;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.LSApplication;
import com.prinera.cover.util.Counter2Map;
import com.prinera.cover.util.CounterMap;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.AppScoreBuilder;
import app.core.AppScoreRanker;
import app.core.ContextTags;
import app.core.JsonFileStore;
import app.core.Logger;
import app.core.MapFactory;
import app.core.StringSets;

/**
 * For each app, compute the probability the user will run it in the given environment.
 * 
 * Implementation of a modified Naive Bayes classifier. Calculates the probability of each app
 * being in each environment feature, then the probability of seeing that feature given the app,
 * then returns the app with the highest probability of being in each of those features:
 * 
 * P(app | W) = P(W | app) * P(app) / P(W)
 * 
 * Can be trained online by feeding in recent app runs one by one rather than reprocessing the entire
 * history every time.
 * 
 */
public class NaiveBayes implements AppScoreRanker {
	private static final boolean RANKING_NOT_COMPUTING_PROBABILITIES = false;
	
	private static final String TAG = NaiveBayes.class.getName();
	public static final int MIN_COUNT_TO_BE_CONSIDERED = 1;		/* min number of times each app must be run to be considered */
	
	private static final float SMOOTHING = 0.000001f;								/* additive smoothing */
	/**
	 * Equals log10(0.000001) = -6. This is the per-feature term used for an app never seen with a
	 * feature.
	 */
	private static final float LOGSMOOTHING = flog(SMOOTHING);
	
	private final String 		name;										/* identifier */
	private Set<String> 		featuresToExclude = StringSets.create();	/* contexts not to train on */
	private int 				numDocs; 									/* total number of context's */
	private CounterMap 			apps; 										/* number of times each app appeared */
	private CounterMap 			features; 									/* number of times each feature appeared */
	private Counter2Map 	featuresApps; 								/* count of apps within each environment */


	/**
	 * Instantiate a Naive Bayes predictor.
	 * 
	 * @param name		The predictor's name.
	 */
	public NaiveBayes(String name) {
		this.name = name;
		// Every instance starts with empty counters and numDocs 0.
		startTraining();
	}
	
	/**
	 * Load the saved Bayes object from teh disk or instantiate one otherwise.
	 * 
	 * @param name				The Bayes object's name.
	 * @return					The Bayes object.
	 */
	public static AppScoreRanker loadFromDiskOrCreate(String name) {
		// Never returns null: a missing file or an empty load both produce a new untrained
		// instance.
		NaiveBayes bayes;
		
		try {
			Logger.info(TAG, "Loading from disk: " + name);
   			bayes = JsonFileStore.load(name, NaiveBayes.class); // instantiate only if object could be deserialized
	   		
   			// instantiate if nothing could be loaded
			if (bayes == null) {
				bayes = new NaiveBayes(name);
			}
			
			// post-deserialization initialization
			bayes.finalizeAfterDeserialization();
   		} catch (FileNotFoundException fnfe) {
   			// BayesClassifier file not found, creating from scratch
			Logger.error(TAG, "FileNotFoundException: " + name);
   			bayes = new NaiveBayes(name);	// file hasn't been written yet, instantiate default object
		}
		
		return bayes;
	}
	
	/* Initialization & Configuration ____________________________ */
	/**
	 * Add a feature (context) to be ignored.
	 * @param feature	The feature to exclude.
	 */
	public void addFeatureToExclude(String feature) {
		// Affects only later training and ranking; counts already recorded for the feature are
		// kept.
		this.featuresToExclude.add(feature);
	}
		
	/**
	 * Start training a new model (possibly removing previously trained data in the process).
	 */
	private void startTraining() {
		this.numDocs = 0;
		this.apps = new CounterMap();
		this.features = new CounterMap();
		this.featuresApps = new Counter2Map();
	}
	
	/**
	 * Obtain the percent trained, between [0, 1], with data from the environment of the given context.
	 * Unknown environments and environments with a zero weight count as fully trained;
	 * for excluded contexts the total number of runs is used.
	 * 
	 * @param info		The run context.
	 * @return			The percent trained, from [0. 1].
	 */
	public float trainedPercent(AppRunContextInfo info) {
		return trainedPercent(ContextTags.getEnvironmentTag(info));
	}
	private float trainedPercent(String env) {
		// Example: weight 50 and 20 counted runs give 0.4; 80 runs are capped at 1.
		if (!AppScoreBuilder.ENV_WEIGHTS.containsKey(env)) {
			Logger.error(TAG, "Unknown environment, just say we're fully trained because Coldstart lacks info");
			return 1f;
		}
		
		// if cold-start weight, we are automatically not going to weight this scoring source; don't return 0
		int weight = AppScoreBuilder.ENV_WEIGHTS.get(env);
		if (weight == 0) {
			return 1f;	
		} else {
			// Excluded features are never counted in features, so for them numDocs, the total run
			// count, is used instead.
			float count = (featuresToExclude.contains(env)) ? numDocs : features.get(env);
			return (count == 0) ? 0f : (float) Math.min(1, (float) count / weight);
		}
	}
	
	/* Training & Prediction _____________________________________ */
	/**
	 * Feed in a new app run for training. Updates counts of features, apps, and featuresApps.
	 * Hidden apps are skipped.
	 * 
	 * @param pkgName			The app to add as a training example.
	 * @param info				The context the app was run in.
	 */
	public void addAppRun(String pkgName, AppRunContextInfo info) {
		// Checked before numDocs is incremented, so hidden apps add nothing to any count.
		if (PackageFilter.getInstance().isHidden(pkgName)) {
			return;
		}
		
		// increment counts
		this.numDocs++;
		this.apps.add(pkgName);
		for (String ftr : ContextTags.getTags(info)) {	
			/* train features except those we want to ignore */
			if (!featuresToExclude.contains(ftr)) {
				this.features.add(ftr);
				this.featuresApps.add(ftr, pkgName);
			}
		}
	}
	
	@Override
	public Map<String, AppScore> rank(AppRunContextInfo info) {
		// Insertion-ordered, so apps come out in the order of apps.keySet().
		Map<String, AppScore> pkgNameToAppScores = MapFactory.createOrdered();
		
		/* compute member portion of P(app | W) = P(W | app) * P(app) / P(W) */
		for (String feature : ContextTags.getTags(info)) {
			if (featuresToExclude.contains(feature)) {
				continue;
			}
			/* compute constant portion of formula */
			float logP_Wf = flog(SMOOTHING + this.features.get(feature));	// front section of P(W), make log
			
			Map<String, Float> featureApps = this.featuresApps.get(feature); // get the app counts for this feature
			// Every known app gets a term for every feature. An app never seen with the feature
			// receives -6 minus log10 of the feature count.
			for (String pkgName : this.apps.keySet()) {
				float logP_WGivena;
				
				if (!pkgNameToAppScores.containsKey(pkgName)) {
					pkgNameToAppScores.put(pkgName, new AppScore(pkgName, 0f, (int) apps.get(pkgName)));
				}
				
				/* update P(app|W) with val */
				/* compute P(W|app), defaulting on the log of smoothing if we haven't seen anything */
				if (featureApps.get(pkgName) != null && featureApps.get(pkgName) >= 1) {
					logP_WGivena = flog(featureApps.get(pkgName));
				} else {
					// A count below 1 would give a log of zero or below zero, so the fixed -6 is
					// used instead.
					logP_WGivena = LOGSMOOTHING;
				}
				
				float logP_PkgNameGivena_W = logP_WGivena - logP_Wf;
				pkgNameToAppScores.get(pkgName).score += logP_PkgNameGivena_W;
			}
		}

		/* compute portion of P(app | W) outside features sum: P(app) / P(W) */
		for (String pkgName : this.apps.keySet()) {
			AppScore appScore;
			
			if (!pkgNameToAppScores.containsKey(pkgName)) {
				// Covers apps left out above, e.g. when every feature of the context is excluded
				// or there are none.
				pkgNameToAppScores.put(pkgName, new AppScore(pkgName, 0f, (int) apps.get(pkgName)));
			}
			appScore = pkgNameToAppScores.get(pkgName);
			
			/* add smoothing, use logs instead for precision and quicker math (multiplication is addition in log space) */
			float logPa = flog(SMOOTHING + this.apps.get(pkgName));	// P(Ap), make log
			float logPW = flog(SMOOTHING + this.numDocs);			// P(W), make log
			// Example: an app run 10 times out of 100 runs gives log10(10) - log10(100) = -1.
			float logP_PkgNameGivenW = logPa - logPW;

			appScore.score += logP_PkgNameGivenW;
		}
		
		// Convert log probabilities to proper scale
		for (AppScore appScore : pkgNameToAppScores.values()) {
			// After remapping, a lower score means the app is more probable in this context.
			remapAppScore(appScore);
		}
			
		
		return pkgNameToAppScores;
	}

	@Override
	public void dump(BufferedWriter cache) throws IOException {
		cache.write("===============\n");
		cache.write(String.format("%s - Naive Bayes\n", this.name));
		cache.write(String.format("Total runs: %d\n", this.numDocs));
		cache.write("---------------\n");
		
		// trained percents
		for (String env : AppScoreBuilder.ENV_NAMES) {
			cache.write(String.format("Train percent %s: %.2f\n", env, trainedPercent(env)));
		}
		
		cache.write("---------------\n");
		
		// apps
		cache.write("App counts\n");
		for (Map.Entry<String, Float> entry : this.apps.getEntries()) {
			cache.write(String.format("* %.0f\t- %s\n", entry.getValue(), shortenPackageName(entry.getKey())));
		}
		cache.write("---------------\n");
		
		// features
		cache.write("Feature counts\n");
		for (Map.Entry<String, Float> entry : this.features.getEntries()) {
			cache.write(String.format("* %.0f\t- %s\n", entry.getValue(), entry.getKey()));
		}
		cache.write("---------------\n");
		
		// app/features
		cache.write("App/Feature counts\n");
		for (Map.Entry<List<String>, Float> entry : this.featuresApps.getEntries()) {
			if (entry.getValue() == SMOOTHING) {
				continue; // don't output smoothing-only counts
			}
			
			// Keys are expected as [feature, app] pairs.
			if (entry.getKey().size() != 2) {
				Logger.error(TAG, "Malformed featureAppCounts!");
				continue;
			}
			String context = entry.getKey().get(0);
			String shorterApppkgName = shortenPackageName(entry.getKey().get(1));

			cache.write(String.format("* %.0f\t- %s, %s\n", entry.getValue(), context, shorterApppkgName));
		}
	}


	@Override
	public void clear() {
		startTraining();
	}
	
	@Override
	public void deleteJson() {
		LSApplication.context.deleteFile(name);
	}
	@Override
	public void archiveJson() {
		JsonFileStore.save(this, name);
	}

	
	/* Helpers ___________________________________________________ */
	/**
	 * Returns the log-10 of a float value.
	 * @param val	The value to log.
	 * @return		log10(val)
	 */
	private static float flog(float val) {
		return (float) Math.log10(val);
	}	
	
	/**
	 * 10^val, used for inverting the log values.
	 * @param val	The value to compute 10^val for.
	 * @return		10^val
	 */
	private static float fpow(float val) {
		return (float) Math.pow(10, val);
	}
	
	/**
	 * Maps the Bayes log score, which is at most 0, onto a non-negative scale bounded by 100
	 * by negating it and passing it through squash().
	 * 
	 * @param appScore		The score to remap in place.
	 */
	private static void remapAppScore(AppScore appScore) {
		// Example: a log score of -1.6 becomes 100 * 1.6 / (1.6 + 99), about 1.59. A score of 0
		// gives 0, and very negative scores approach 100.
		appScore.score = squash(-appScore.score, 100f);
	}
	
	private static float squash(final float x, final float a) {
		// A positive log score maps to 0.
		if (x < 0) {
			return 0;
		}
		return (a * x) / (x + a - 1);
	}
	
	/**
	 * Shorten a package name of 25 or more characters: a leading "com." is dropped, and if the
	 * name is still too long, its first 5 characters and a tail are joined by an ellipsis.
	 * 
	 * @param pkgName		The package name to shorten.
	 * @return				The shortened name.
	 */
	public static String shortenPackageName(String pkgName) {
		if (pkgName.length() < 25) {
			return pkgName; // package name's not worth shortening
		}
		
		
		String shortName = pkgName;
		int origLength = pkgName.length();
		
		// remove unnecessary com. affix
		if (shortName.startsWith("com.")) {
			// Only names of 25 or more characters reach this point, so the cut is always in range.
			shortName = pkgName.substring(4, shortName.length());
		}
		if (shortName.length() < 25) {
			return shortName;
		}
		
		// return name shortened with ellipses if still too long
		return shortName.substring(0, 5) + "..." + shortName.substring(origLength - 17, shortName.length());
	}
    
	/* Serialization ____________________________________________ */
	/**
	 * Handle post-deserialization construction, such as filling fields that deserialization left empty.
	 */
	public void finalizeAfterDeserialization() {
		// fill any null fields left by deserialization
		if (this.featuresToExclude == null) {
			this.featuresToExclude = StringSets.create();
		}
		
		// call finalize on encapsulated counters
		this.apps.finalizeAfterDeserialization();
		this.features.finalizeAfterDeserialization();
		this.featuresApps.finalizeAfterDeserialization();	
	}

	/**
	 * Returns the number of active apps used in the Bayes model. Hidden apps are never
	 * added to the model.
	 * 
	 * @return	The number of active apps.
	 */
	public int getCountOfActiveApps() {
		// Counts distinct apps, not runs.
		return this.apps.getEntries().size();
	}
}
