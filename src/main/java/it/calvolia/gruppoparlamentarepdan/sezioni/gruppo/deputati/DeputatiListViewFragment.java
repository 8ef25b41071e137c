/*
 * Shows the group's deputies as a list of name, surname and photo, narrowed by a surname initial
 * picked in a spinner. Every onResume starts PrefetchData, which hides the list, loads all records
 * on a worker thread into listPD, and then in onPostExecute rebuilds filteredListPD for the letter
 * shown in the spinner and shows the list again. The list adapter wraps filteredListPD itself, so
 * a new letter refills that list in place and notifies the adapter. Tapping a row copies the
 * record's fields into a Bundle and opens DeputatoDetailFragment through MainActivity with back
 * navigation. onStop cancels a load that is still running.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.deputati;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.calvolia.gruppoparlamentarepdan.C;
import it.calvolia.gruppoparlamentarepdan.Configurazione;
import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.DeputatoDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class DeputatiListViewFragment extends SezioneFragment {
        /**
         * Every record loaded for the section. Each PrefetchData run replaces the whole list, and
         * buildFilteredList only reads it.
         */
        ArrayList<Hashtable<String, String>> listPD = new ArrayList<Hashtable<String, String>>();
	/**
	 * The rows on screen. The list adapter is built over this very list object, so it must be
	 * cleared and refilled in place and never reassigned, or notifyDataSetChanged would redraw a
	 * list the adapter no longer sees.
	 */
	ArrayList<Hashtable<String, String>> filteredListPD = new ArrayList<Hashtable<String, String>>();

	CustomAdapter adapter;
	ListView listViewDeputati;
	PrefetchData prefetchData;
	ProgressBar progressBar;
	Spinner spinner;
	/**
	 * The 30 slots are replaced in onCreateView by the alfabeto_array resource, whose entries
	 * become the surname prefixes used as filters.
	 */
	String[] arraySpinner = new String[30];
        ArrayList<String> arrayListSpinner = new ArrayList<String>();
	HashMap <String , Integer> positionList = new HashMap <String , Integer>();
	boolean online;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public void onResume() {
		super.onResume();
                // An AsyncTask can execute only once, so each resume creates a new one. The list
                // therefore reloads on every resume, including the return from the detail screen.
                prefetchData = new PrefetchData();
                prefetchData.execute();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View rootView = inflater.inflate(R.layout.deputati_fragment, container, false);
	
		updateActionBar(StateActionBar.SUB_DETAIL, R.color.gruppo, R.drawable.ic_menu_bianco, "01", "GRUPPO", "DEPUTATI");
		
		spinner = (Spinner) rootView.findViewById(R.id.deputati_spinner);
		arraySpinner =  getResources().getStringArray(R.array.alfabeto_array);
		
		CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), 
				R.layout.custom_spinner_layout, arraySpinner);
		customSpinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_layout);
		
		spinner.setAdapter(customSpinnerAdapter);
		   // Choosing a letter refilters the records already loaded, without fetching them again.
		   spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                   
			// the first selection (set on layout) is skipped
			boolean status = false; 
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner reports its initial selection once it is laid out. The flag swallows
				// that first call, because onPostExecute already applies the selected letter after
				// loading.
				if (!status)  {
					status = true ;
                                } else {

				    String newFilter = spinner.getSelectedItem().toString();
				    buildFilteredList(newFilter);
				    adapter.notifyDataSetChanged();		
				}
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                   
                   });

		listViewDeputati = (ListView) rootView.findViewById(R.id.list_deputati);
		// Built over filteredListPD, which starts empty, so the list shows no rows until the first
		// load finishes.
		adapter = new CustomAdapter(getActivity().getApplicationContext(), 
				R.layout.gruppo_detail_of_category_item_list_view, filteredListPD);
		listViewDeputati.setAdapter(adapter);
		
		listViewDeputati.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				Fragment gruppoDetailPDFragment = new DeputatoDetailFragment();
				   
				Bundle mBundle = new Bundle();
				// position indexes filteredListPD, the list the adapter shows, not listPD. A field
				// missing from the record is stored as null.
				for (String field : C.FieldsDeputato) {
					mBundle.putString(field, filteredListPD.get(position).get(field));
				}
				mBundle.putString("ActionBar.titolo", "DEPUTATI");
				gruppoDetailPDFragment.setArguments(mBundle);
				switchFragment(gruppoDetailPDFragment);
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
		// Only a RUNNING task is cancelled, and by then onPreExecute has already set progressBar
		// on the UI thread. Cancelling with true may interrupt the worker and keeps onPostExecute
		// from running, so the list stays hidden until the next onResume starts a new load.
		if (prefetchData != null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)){
			prefetchData.cancel(true);
			progressBar.setVisibility(View.GONE);
		}	
	}

	/**
	    *
		* build the filteredListPD to show with only surnames starting with filter
		*
	*/
	public void buildFilteredList(String filter) {		
		// Matching is a case-sensitive prefix test on DE_COGNOME and keeps listPD order. With
		// filter "R", a surname starting with "R" stays, and one starting with "r" or "S" is
		// dropped. An empty filter keeps every record. Each record needs a DE_COGNOME value,
		// because startsWith is called on it directly.
		filteredListPD.clear();
		for(int i=0;i<listPD.size();i++){
			Hashtable<String, String> deputato = listPD.get(i);
			if(deputato.get("DE_COGNOME").startsWith(filter)) {
				filteredListPD.add(deputato);
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * Binds one record per row: DE_NOME, DE_COGNOME and the photo at DE_IMG. Row views are reused
	 * through ViewHolder tags.
	 */
	public class CustomAdapter extends ArrayAdapter<Hashtable<String, String>> {
	
        private int resource;
        private LayoutInflater inflater;
        
        public CustomAdapter(Context ctx, int resourceId, ArrayList<Hashtable<String, String>> list) {
            super(ctx, resourceId, list);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Hashtable<String, String> pd = getItem(position);
            ViewHolder viewHolder;
            // A fresh row has its child views looked up and its fonts set once. A recycled row
            // keeps both, so only its text and image are rebound below.
            if (convertView == null) {
                convertView = inflater.inflate(resource, null);
                viewHolder = new ViewHolder();
                viewHolder.txtNome = (TextView) convertView.findViewById(R.id.gruppo_nome_listview);
				viewHolder.txtNome.setTypeface(MainActivity.OpenSansBold);
                viewHolder.txtCognome = (TextView) convertView.findViewById(R.id.gruppo_cognome_listview);
				viewHolder.txtCognome.setTypeface(MainActivity.OpenSansBold);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.gruppo_img_listview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtNome.setText(pd.get("DE_NOME"));
            viewHolder.txtCognome.setText(pd.get("DE_COGNOME"));
            
            String image_url = pd.get("DE_IMG");
            // The image is requested on every bind, so a recycled ImageView is pointed at the
            // current record's DE_IMG rather than the one it showed before.
            ImageLoader.getInstance().displayImage(image_url, viewHolder.image);
            
            return convertView;
        }
        
        @Override
        public Filter getFilter() {
            return super.getFilter();
        }
        
    }
		
	/**
	 * Draws the spinner letters, both closed and in the drop-down, in the app's bold font. It
	 * inflates a new row on every call instead of reusing convertView.
	 */
	public class CustomSpinnerAdapter extends ArrayAdapter<String>{
	    Context mContext;
	    private String[] arrayString;
	
	    public CustomSpinnerAdapter(Context context, int txtViewResourceId, String[] arrayString) {
	        super(context, txtViewResourceId, arrayString);
	        mContext = context;
	        this.arrayString = arrayString;
	    }
	
	    @Override 
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        View row = View.inflate(mContext, R.layout.custom_spinner_dropdown_layout, null);
	        TextView label = (TextView) row.findViewById(R.id.spinner_text);
	        label.setText(arrayString[position]);
	        label.setTypeface(MainActivity.OpenSansBold);
	        return row;
	    }
	
	    @Override
	    public View getView(int pos, View convertView, ViewGroup parent) {
	        View row = View.inflate(mContext, R.layout.custom_spinner_layout, null);
	        TextView label = (TextView) row.findViewById(R.id.spinner_text);
	        label.setText(arrayString[pos]);
	        label.setTypeface(MainActivity.OpenSansBold);
	        return row;
	    }

		@Override public String getItem(int pos)
		{
			return super.getItem(pos);
		}
		
	}

	private static class ViewHolder {
       public TextView txtNome; 
       public TextView txtCognome; 
       public ImageView image;
   	}

	/**
	 * Async Task to load the deputati list in background
	 * */
	private class PrefetchData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The bar is looked up in the activity's layout, not in this fragment's view.
			progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
			// Showing progress bar
			progressBar.setVisibility(View.VISIBLE);
			// The list stays hidden while loading and is shown again in onPostExecute.
			listViewDeputati.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
					
			// This runs on a worker thread, so the fragment must still be attached for
			// getActivity() to return the activity.
			Context context = getActivity().getApplicationContext(); 
			Hashtable<String, String> confItem = Configurazione.getItem(context, C.DEPUTATI);	
			// The name joins FILEJSON and CA_TIMESTAMP with an underscore: "deputati" and "42"
			// give "deputati_42". The name therefore changes whenever the timestamp does.
			String filenamets = confItem.get("FILEJSON") + "_" + confItem.get("CA_TIMESTAMP");
			// Replaces listPD with a new list. What the adapter shows is unaffected until
			// buildFilteredList copies records into filteredListPD.
			listPD = Configurazione.baseJsonParser.getData(context, filenamets, confItem.get("CA_SRC"), C.FieldsDeputato);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);	
				progressBar.setVisibility(View.GONE);
			 	// Reapplies the letter currently shown in the spinner, so the rows match the
			 	// spinner after every reload.
			 	buildFilteredList(spinner.getSelectedItem().toString());
                        	adapter.notifyDataSetChanged();		
				listViewDeputati.setVisibility(View.VISIBLE);
		}
	}

}
