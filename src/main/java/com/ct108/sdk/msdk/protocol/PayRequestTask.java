/*
 * Declares an inner AsyncTask type taking string arguments and yielding an Integer.
 */
package com.ct108.sdk.msdk.protocol;

import android.os.AsyncTask;

public class PayRequestTask {

	public class sendResultTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {
			return null;
		}
	}
}
