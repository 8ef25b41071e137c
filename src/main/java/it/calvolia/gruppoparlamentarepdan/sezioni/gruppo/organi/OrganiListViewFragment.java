/*
 * Shows the deputies belonging to one governing body, chosen by the OR_ID and OR_NOME arguments
 * that OrganiFragment sets. Each onResume starts PrefetchData, which reads those arguments on a
 * worker thread and loads that body's members from a service address with the id appended.
 * onPostExecute then writes the body's name above the list, hides the progress bar and binds a new
 * adapter. Tapping a member passes that record's fields to DeputatoDetailFragment through
 * MainActivity. onStop cancels a load still running.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import java.util.Hashtable;

public class OrganiListViewFragment extends SezioneFragment {
    /**
     * Members of the current body. Each load replaces this list, and onPostExecute wraps it in a
     * new adapter.
     */
    ArrayList<Hashtable<String, String>> listPD = new ArrayList<Hashtable<String, String>>();
	ListView listViewDeputati;
    String urlJson;
    String orId;
    /**
     * Filled from OR_NOME during the load and shown only in onPostExecute.
     */
    String categoria = "";
    CustomAdapter adapter;
    PrefetchData prefetchData;
    TextView txtCategoria;
    ProgressBar progressBar;
 	boolean online;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
                // An AsyncTask runs only once, so every resume creates a new task and fetches the
                // members again.
                prefetchData = new PrefetchData();
                prefetchData.execute();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.organi_detail_of_category_fragment, container, false);
	
		updateActionBar(StateActionBar.SUB_DETAIL, R.color.gruppo, R.drawable.ic_menu_bianco, "01", "GRUPPO", "ORGANI DIRETTIVI");
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		txtCategoria = (TextView) rootView.findViewById(R.id.organi_text_categoria);
			
		listViewDeputati = (ListView) rootView.findViewById(R.id.list_detail_catogory_of_organi);
	
		// The list has no adapter and no rows until onPostExecute runs, so adapter is always set
		// when a tap arrives.
		listViewDeputati.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				Fragment gruppoDetailPDFragment = new DeputatoDetailFragment();
				   
				Bundle mBundle = new Bundle();
				for (String field : C.FieldsDeputato) {
					// position indexes the current adapter's list, the one on screen.
					mBundle.putString(field, adapter.getItem(position).get(field));
				}
				mBundle.putString("ActionBar.titolo", "ORGANI DIRETTIVI");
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
		// A cancelled task skips onPostExecute, so neither the category text nor the adapter is
		// set by that load.
		if (prefetchData != null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)){
			prefetchData.cancel(true);
		}	
	}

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
            // A fresh row has its child views looked up once. A recycled row reuses them through
            // its tag, so only text and image are rebound.
            if (convertView == null) {
                convertView = inflater.inflate(resource, null);
                viewHolder = new ViewHolder();
                viewHolder.txtNome = (TextView) convertView.findViewById(R.id.gruppo_nome_listview);
                viewHolder.txtCognome = (TextView) convertView.findViewById(R.id.gruppo_cognome_listview);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.gruppo_img_listview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtNome.setText(pd.get("DE_NOME"));
           	viewHolder.txtCognome.setText(pd.get("DE_COGNOME"));
            
            String image_url = pd.get("DE_IMG");
            // The image is requested on every bind, so a recycled ImageView follows the current
            // record's DE_IMG.
            ImageLoader.getInstance().displayImage(image_url, viewHolder.image);
            
            return convertView;
        }
    }

	private static class ViewHolder {
       public TextView txtNome; 
       public TextView txtCognome; 
       public ImageView image;
   	}

	/**
	 * Async Task to load the deputati of the selected organo in background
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
				
			Context context = getActivity().getApplicationContext(); 
			// Requires arguments holding OR_ID and OR_NOME, as OrganiFragment supplies. Both are
			// read here on the worker thread and used later in the load and in onPostExecute.
			Bundle bundle = getArguments();
			orId = bundle.getString("OR_ID");
			categoria = bundle.getString("OR_NOME");
		
			Hashtable<String, String> confOrgani = Configurazione.getItem(context, C.ORGANI_DIRETTIVI);
			// The timestamp comes from the ORGANI_DIRETTIVI entry, while FILEJSON and CA_SRC come
			// from the ORGANI_DIRETTIVI_DEPUTATI entry, read directly from Configurazione.configs.
			Hashtable<String, String> confOrganiDeputati = Configurazione.configs.get(C.ORGANI_DIRETTIVI_DEPUTATI);	
			
			// FILEJSON "membri", timestamp "42" and id "7" give "membri_42_7". Each body gets its
			// own name, and a new timestamp renames all of them.
			String filenamets = confOrganiDeputati.get("FILEJSON")  + "_" +confOrgani.get("CA_TIMESTAMP") + "_" + orId;

			// The id is appended as a query parameter, so id "7" gives CA_SRC followed by "?id=7".
			String webservice = confOrganiDeputati.get("CA_SRC") + "?id=" + orId;
			listPD = Configurazione.baseJsonParser.getData(context, filenamets, webservice, C.FieldsDeputato);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
				
				// sets Category name in Organi detail listView
				txtCategoria.setText(categoria);
				txtCategoria.setTypeface(MainActivity.OpenSansBold);
				progressBar.setVisibility(View.GONE);
				// echos listPD to ListView
				adapter = new CustomAdapter(getActivity().getApplicationContext(), 
						R.layout.gruppo_detail_of_category_item_list_view, listPD);
				listViewDeputati.setAdapter(adapter);
		}
	}

}
