/** Stand-in for the ThinkAndroid framework's TACommand (not served by any registry): a unit of work run by TAApplication.doCommand. */
package com.ta.mvc.command;

import android.util.Log;

import com.ta.mvc.common.TARequest;

public abstract class TACommand {
	private static final int NONE = 0;
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;

	private TARequest request;
	private int state = NONE;
	private Object resultData;

	protected abstract void executeCommand();

	public TARequest getRequest() {
		return request;
	}

	protected void sendSuccessMessage(Object data) {
		send(SUCCESS, data);
	}

	protected void sendFailureMessage(Object data) {
		send(FAILURE, data);
	}

	// Only the first send of a command counts
	private synchronized void send(int outcome, Object data) {
		if (state == NONE) {
			state = outcome;
			resultData = data;
		}
	}

	/**
	 * Sets the request and runs executeCommand on the calling thread. Returns true when the
	 * command reported success; a throw or no report counts as failure with null data.
	 */
	public final boolean execute(TARequest request) {
		this.request = request;
		try {
			executeCommand();
		} catch (Throwable e) {
			Log.e(getClass().getSimpleName(), "command failed", e);
		}
		synchronized (this) {
			return state == SUCCESS;
		}
	}

	/** The data of the first send, or null when nothing was sent. */
	public final synchronized Object getResultData() {
		return resultData;
	}
}
