/*
 * Fetches the device advertising ID off the main thread and hands it to the subclass's
 * onIdResolved on the main thread, since AsyncTask runs onPostExecute there. If the lookup throws,
 * adInfo stays null and onIdResolved receives null, so implementations must accept a null ID.
 */
package com.fenrivel.base.advertising;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

abstract public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

	private Context context;
	public AdvertisingIdTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... unused) {
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String result = null;
		try{
			result = adInfo.getId();
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		this.onIdResolved(result);
	}

	public abstract void onIdResolved(String result);
};
