/*
 * Campaigns section: a list of campaign images, each opening its page in another app when tapped.
 * Every onResume starts a PrefetchData task that shows the progress bar and reads the CAMPAGNE
 * configuration entry. The task parses that entry's JSON source into listCampagne on a background
 * thread, then builds a fresh CampagneAdapter on the UI thread. onStop cancels the task if it is
 * still running. List items are Hashtables read by key: VI_IMG for the image and VI_URL for the
 * link.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.campagne;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.calvolia.gruppoparlamentarepdan.C;
import it.calvolia.gruppoparlamentarepdan.Configurazione;
import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;

import java.util.ArrayList;
import java.util.Hashtable;

public class CampagneFragment extends SezioneFragment {

	ListView listViewCampagne;
	CampagneAdapter campagneAdapter;
	ProgressBar progressBar;

	/**
	 * Task started by the latest onResume. onStop checks its status before cancelling it.
	 */
	PrefetchData prefetchData;
	boolean online;

	/**
	 * Written on the background thread in doInBackground and handed to a new adapter in
	 * onPostExecute.
	 */
	ArrayList<Hashtable<String, String>> listCampagne;

	@Override
	public void onResume() {
		super.onResume();

	    prefetchData = new PrefetchData();
	    prefetchData.execute();

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.campagne_fragment, container, false);


		// Passes null as the third text, which the SECTION level does not show.
		updateActionBar(StateActionBar.SECTION, R.color.campagne, R.drawable.ic_menu_bianco, "10", "CAMPAGNE", null);

		listViewCampagne = (ListView) rootView
				.findViewById(R.id.list_campagne);

		listViewCampagne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {



				// Read from the adapter, the list on screen, since a reload replaces listCampagne
				// on the background thread.
				Hashtable<String, String> campagna = campagneAdapter.getItem(position);
                // The item's VI_URL is parsed into a Uri and opened by whichever app handles
                // ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(campagna.get("VI_URL")));
            	startActivity( browserIntent );

			}

			// Replaces the content through MainActivity.switchContentWithBack. It does nothing
			// when the fragment is detached or the host is another activity.
			private void switchFragment(Fragment fragment) {
				if (getActivity() == null)
					return;

				if (getActivity() instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) getActivity();
					mainActivity.switchContentWithBack(fragment);
				}
			}
		});


		return rootView;
	}

	protected void showMyToast(String testo) {
		Toast.makeText(getActivity().getApplicationContext(), testo, Toast.LENGTH_LONG).show();
	}


	 /**
	  * Adapter that shows one image per campaign. Rows are recycled through ViewHolder, so
	  * findViewById runs only when a new row is inflated.
	  */
	 public class CampagneAdapter extends ArrayAdapter<Hashtable<String, String>> {

		 	private int resource;
		    private LayoutInflater inflater;

		    public CampagneAdapter( Context ctx, int resourceId, ArrayList<Hashtable<String, String>> list ) {
		        super( ctx, resourceId, list );
		        resource = resourceId;
		        inflater = LayoutInflater.from( ctx );
		    }

		    @Override
			public View getView(int position, View convertView, ViewGroup parent) {
		    	ViewHolder viewHolder;
		        Hashtable<String, String> campagne = getItem(position);

		        if ( convertView == null ) {
		        	convertView = inflater.inflate( resource, null );

		            viewHolder = new ViewHolder();
		            viewHolder.image = (ImageView)convertView.findViewById( R.id.campagne_img );

		            convertView.setTag( viewHolder );

		        } else {
		        	viewHolder = (ViewHolder)convertView.getTag();
		        }

		        String image_url = campagne.get("VI_IMG");

		        // An empty VI_IMG shows the bundled play_video drawable. A non-empty one is
		        // fetched and displayed by the shared ImageLoader instance.
		        if ( !image_url.equalsIgnoreCase("") ) {
			        ImageLoader.getInstance().displayImage(image_url,  viewHolder.image);
		        }
		        else
		        	viewHolder.image.setImageResource(R.drawable.play_video);

		        return convertView;
		    }

	 }

	 private static class ViewHolder {
		 public ImageView image;
	 }

	private class PrefetchData extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // The progress bar is looked up in the activity's layout, not in this fragment's view,
	        // on the UI thread before the work starts.
	        progressBar = (ProgressBar)getActivity().findViewById(R.id.progressBar);
	        progressBar.setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected Void doInBackground(Void... arg0) {
	    	Context ctx = getActivity().getApplicationContext();
	    	Hashtable<String, String> confItem = Configurazione.getItem(ctx, C.CAMPAGNE  );

	    	// The cache file name joins FILEJSON and CA_TIMESTAMP with an underscore. For example,
	    	// "x" and "7" give "x_7", so a new timestamp in the configuration yields a new file
	    	// name.
	    	String filenamets = confItem.get("FILEJSON") + "_" + confItem.get("CA_TIMESTAMP");

	    	// Reads the fields listed in C.FieldsCampagne from the source at CA_SRC. The result
	    	// replaces the whole list instead of updating the current adapter.
	    	listCampagne = Configurazione.baseJsonParser.getData(ctx, filenamets, confItem.get("CA_SRC"), C.FieldsCampagne);


	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    	super.onPostExecute(result);

	    	progressBar.setVisibility(View.GONE);
	        // A new adapter is created on every completion, so each resume rebuilds the list from
	        // freshly parsed data.
	        campagneAdapter = new CampagneAdapter(getActivity(), R.layout.campagne_item_list_view, listCampagne);
	                listViewCampagne.setAdapter(campagneAdapter);
	    }
	}

	@Override
	public void onStop() {
		super.onStop();

		// Only a task in RUNNING state is cancelled. A cancelled AsyncTask skips onPostExecute, so
		// the progress bar has to be hidden here instead.
		if ( prefetchData != null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			prefetchData.cancel(true);
			progressBar.setVisibility(View.GONE);
	    }

	}
	    
	public void showData() {	
	}
}
