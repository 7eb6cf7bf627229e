/*
 * Callback that receives a response code and its ResultData.
 */
package app.core;

public interface ResultDataCallback {
	void onGetResult(int responseCode, ResultData response);
}
