package it.calvolia.gruppoparlamentarepdan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import it.calvolia.gruppoparlamentarepdan.provider.NetworkState;
import it.calvolia.gruppoparlamentarepdan.sezioni.HomeFragment;

import java.io.Serializable;

/**
 * Activity partenza
 * 
 */
public class SplashScreen extends Activity implements  Serializable{	

	private static final long serialVersionUID = 1L;
	long startTime;

	ProgressBar progressBar;
	PrefetchData prefetchData;
	boolean online = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Started on the first resume only, so a pause and resume while it runs does not start
		// MainActivity twice.
		if (prefetchData == null) {
			prefetchData = new PrefetchData();
			prefetchData.execute();
		}
	}

	/*
	 * Async Task that prefetches the home data
	 */
	private class PrefetchData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);
			// The start time is recorded but not read.
			startTime = System.currentTimeMillis();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Context context = getApplicationContext();
			// Runs off the main thread, so popolaHome must not touch views.
			HomeFragment.popolaHome(context);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			Context context = getApplicationContext();
			// Checked after the prefetch; MainActivity is launched even when offline, with only a
			// toast warning.
			boolean online = NetworkState.getInstance(context).isOnline(context);
				
			if (!online){
				showMyToast("Connessione a internet non disponibile");
			}
			// After prefetching
			// will close this activity and launch main activity
			Intent i = new Intent(SplashScreen.this, MainActivity.class);
			startActivity(i);

			// close this activity
			finish();
		}
	}

	protected void showMyToast(String testo){
		Toast.makeText(getApplicationContext(), testo,
				Toast.LENGTH_LONG).show();
	}

}
