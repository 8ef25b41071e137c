/*
 * Shows the group's governing bodies as a list of names and opens the members of the one tapped.
 * Each onResume starts PrefetchData, which loads the records into listOrgani on a worker thread.
 * On the UI thread it then hides the progress bar and binds a new CustomAdapter over them. Tapping
 * a row copies that record's C.FieldsOrgani values into the arguments of an
 * OrganiListViewFragment, which reads OR_ID and OR_NOME from them. onStop cancels a load still
 * running.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.organi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.calvolia.gruppoparlamentarepdan.C;
import it.calvolia.gruppoparlamentarepdan.Configurazione;
import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;

import java.util.ArrayList;
import java.util.Hashtable;

public class OrganiFragment extends SezioneFragment {
    /**
     * Null until the first load completes; each load then replaces it with a new list.
     */
    ArrayList<Hashtable<String, String>> listOrgani ;
    CustomAdapter adapter;
    ListView listViewOrgani;
    PrefetchData prefetchData;
    ProgressBar progressBar;
 	boolean online;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
                // An AsyncTask runs only once, so each resume creates a new task and reloads the
                // list.
                prefetchData = new PrefetchData();
                prefetchData.execute();
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.organi_fragment, container, false);

		updateActionBar(StateActionBar.SUB_DETAIL, R.color.gruppo, R.drawable.ic_menu_bianco, "01", "GRUPPO", "ORGANI DIRETTIVI");
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		listViewOrgani = (ListView) rootView.findViewById(R.id.list_organi);
	
		// Taps can only arrive after onPostExecute has set the adapter, since before that the list
		// has no adapter and no rows.
		listViewOrgani.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				Fragment organiListViewFragment = new OrganiListViewFragment();
				 
				Bundle mBundle = new Bundle();
     			for (String field : C.FieldsOrgani) {
					// position is an index into the adapter's list, the one on screen.
					mBundle.putString(field, adapter.getItem(position).get(field));
				}
				organiListViewFragment.setArguments(mBundle);
				
				switchFragment(organiListViewFragment);
			}

			private void switchFragment(Fragment fragment) {
				// When the host is not a MainActivity, the tap does nothing.
				if (getActivity() != null && getActivity() instanceof MainActivity) {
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
	
	public void showData() {
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// A cancelled task skips onPostExecute, so no adapter is set and the progress bar stays
		// visible until the next resume reloads.
		if (prefetchData != null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)){
			prefetchData.cancel(true);
		}	
	
	}

	//================== ListView Custom Adapter ================================
	public class CustomAdapter extends ArrayAdapter<Hashtable<String, String>> {
        private int resource;
        private LayoutInflater inflater;
        
        public CustomAdapter(Context ctx, int resourceId, ArrayList<Hashtable<String, String>> listOrgani) {
            super(ctx, resourceId, listOrgani);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            RelativeLayout itemView = (RelativeLayout) inflater.inflate(resource, null);	
            TextView textTitolo = (TextView) itemView.findViewById(R.id.gruppo_title);
            textTitolo.setText(getItem(position).get("OR_NOME"));
			textTitolo.setTypeface(MainActivity.OpenSansBold);
			return itemView;
        }   
    }

	/**
	 * Async Task to load the organi list in background
	 * */
	private class PrefetchData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress bar
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// This runs on a worker thread, so the fragment must still be attached for
			// getActivity() to return the activity.
			Context context = getActivity().getApplicationContext(); 
			Hashtable<String, String> confOrgani = Configurazione.getItem(context, C.ORGANI_DIRETTIVI);
			// The file name is FILEJSON, an underscore and CA_TIMESTAMP, so a new timestamp yields
			// a new name.
			String filenamets = confOrgani.get("FILEJSON") + "_" + confOrgani.get("CA_TIMESTAMP");
			listOrgani = Configurazione.baseJsonParser.getData(context, filenamets, confOrgani.get("CA_SRC"), C.FieldsOrgani);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);	
			progressBar.setVisibility(View.GONE);
			// echos listOrgani to ListView
			adapter = new CustomAdapter(getActivity(), R.layout.gruppo_item_list_view, listOrgani );
			listViewOrgani.setAdapter(adapter);
				
		}

	}

}
