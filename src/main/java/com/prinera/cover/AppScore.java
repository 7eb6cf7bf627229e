/*
 * Holds one ranked result: a package name, a mutable float score, a launch count, a result type,
 * an optional display name and a list of debug strings. compareTo orders higher scores first,
 * while sortScores picks a direction through separate comparator classes. equals and hashCode use
 * the same four fields, so instances can serve as map keys or set entries.
 */
package com.prinera.cover;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.AscendingScoreComparator;
import app.core.DescendingScoreComparator;
import app.core.ListFactory;

/**
 * represents the score of an individual app
 */
public class AppScore implements Serializable, Comparable<AppScore>{

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * APP is the default, both for the field and for the three-argument constructor.
	 */
	public static enum ResultType{
		APP,
		MUSIC_APP,
		PERSON
		
	}
	
	private ResultType resultType = ResultType.APP;
	public final String pkgName;
	public float score;
	public int launchCount;

	private String appName;
	public final List<String> debugInfo;
	
	/**
	 * Copy constructor.
	 * 
	 * @param score
	 */
    public AppScore(AppScore score) {
	pkgName = score.pkgName;
	this.score = score.score;
	this.launchCount = score.launchCount;
	this.appName = score.getAppName();
	// The copy shares the same debugInfo list as the source, so entries added through either
	// object are seen by both.
	this.debugInfo = score.debugInfo;
	this.resultType = score.resultType;
    }    
	
    public AppScore(String pkgName, float score, int launchCount, ResultType resultType){
		this.pkgName = pkgName;
		this.score = score;
		this.launchCount = launchCount;
		// Each instance built this way starts with its own new list from ListFactory.
		this.debugInfo = ListFactory.<String>newList();
		this.resultType = resultType;
	}
	
    public AppScore(String pkgName, float score, int launchCount){
		this(pkgName, score, launchCount, ResultType.APP);
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getAppName() {
		return this.appName;
	}
	
	public void setResultType(ResultType resultType) {
		this.resultType = resultType;
	}
	
	public ResultType getResultType() {
		return this.resultType;
	}

	@Override
	public int compareTo(AppScore app2) {
		// The result is reversed: a lower score compares as greater, so Collections.sort without a
		// comparator puts the highest score first, e.g. scores 2.0 and 5.0 end up as 5.0, 2.0.
		if(this.score < app2.score) {
			return 1;
		}
		else if(this.score == app2.score) {
			return 0;
		}
		return -1;
	}	
	
	@Override
	public String toString(){
		return String.format("%s score=%.2f launchCount=%d", pkgName, score, launchCount);
	}
	
	/**
	 * Two scores are equal when package, score, launch count and result type match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		
		if(!(obj instanceof AppScore))
			return false;

		AppScore other = (AppScore) obj;
		
		// appName and debugInfo are not compared, so results differing only in display name or
		// debug text are equal; pkgName must be non-null or this throws NullPointerException.
		return pkgName.equals(other.pkgName) && this.score == other.score && this.launchCount == other.launchCount && this.resultType == other.resultType;
		
	}
	
	@Override
	public int hashCode()
	{
		
		int result = 17;
		result = 31 * result + pkgName.hashCode();
		result = 31 * result + Float.floatToIntBits(score);
		result = 31 * result + launchCount;
		result = 31 * result + this.resultType.hashCode();
		
		return result;
	}

	/**
	 * Convenience method to sort a list of AppScores
	 * in ascending order
	 * 
	 * @param scores
	 */
	public static void sortScores(List<AppScore> scores) {
		// Passes descending=false; the direction comes from AscendingScoreComparator, not from
		// compareTo, which orders highest first.
		sortScores(scores, false);
	}

	/**
	 * Convenience method to sort a list of AppScores
	 *  
	 * @param scores
	 * @param descending
	 * 		If true the list will be sorted descending
	 */
	public static void sortScores(List<AppScore> scores, boolean descending) {
		Comparator<AppScore> appScoreComparator; 
		
		if(descending) {
			appScoreComparator = new DescendingScoreComparator();
		}
		else {
			appScoreComparator = new AscendingScoreComparator();
		}
		// Sorts in place; Collections.sort is stable, so equal scores keep their prior relative
		// order.
		Collections.sort(scores, appScoreComparator);
	}
	
}
