// Stand-in for the in-app billing helper's result: a Play billing response code and a message.
// Codes as Play billing's: 0 ok, 1 cancelled by the user, 7 item already owned, 8 item not owned.
package com.android.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
