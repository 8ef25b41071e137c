/*
 * Loads the committee-head list in the background and shows it. PrefetchData fetches the
 * commission list, fetches each commission's head deputy, and fills listCapiCommissioni.
 * onActivityCreated starts the task; onStop cancels a running load and onStart restarts a
 * cancelled one. The adapter fades rows that have no named deputy, and clicks on those rows do
 * nothing. Other clicks pass the deputy's fields to DeputatoDetailFragment.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.capicommissioni;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import it.calvolia.gruppoparlamentarepdan.C;
import it.calvolia.gruppoparlamentarepdan.Configurazione;
import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.DeputatoDetailFragment;

import java.util.ArrayList;
import java.util.Hashtable;

public class CapiCommissioniFragment extends SezioneFragment {

	/**
	 * Shared between the background task, which clears and fills it, and the adapter and click
	 * handler on the main thread, which read it by position.
	 */
	ArrayList<CapiCommissioni> listCapiCommissioni = new ArrayList<CapiCommissioni>();
	ListView listViewCapiCommissioni;
	ProgressBar progressBar;
	PrefetchData prefetchData;

	boolean online;
    CustomAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so progressBar and listViewCapiCommissioni already exist when
		// onPreExecute uses them.
		prefetchData = new PrefetchData();
		prefetchData.execute();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.capigruppo_commssioni_fragment, container, false);

        updateActionBar(StateActionBar.SUB_DETAIL, R.color.gruppo, R.drawable.ic_menu_bianco, "01", "GRUPPO", "CAPIGRUPPO COMMISSIONI");

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        
        listViewCapiCommissioni = (ListView) rootView.findViewById(R.id.list_capicommissioni);
        // A transparent selector removes the press highlight on rows.
        listViewCapiCommissioni.setSelector(new ColorDrawable(Color.TRANSPARENT));

		listViewCapiCommissioni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Fragment gruppoDetailPDFragment = new DeputatoDetailFragment();

                Hashtable<String, String> deputato = listCapiCommissioni.get(position).deputato;

                // Uses the same emptiness test as the adapter's fading. Placeholder deputies hold
                // "" in every field, so clicks on faded rows stop here.
                if (deputato.get("DE_NOME").trim().equals("")||deputato.get("DE_COGNOME").trim().equals(""))
                    return;

                Bundle mBundle = new Bundle();

                // Copies each field named in C.FieldsDeputato under the same key.
                // DeputatoDetailFragment reads its values by key, so these names must match the
                // ones it asks for.
                for(String field : C.FieldsDeputato)
                    mBundle.putString(field, deputato.get(field));

                // Becomes the action bar title on the detail screen.
                mBundle.putString("ActionBar.titolo", "COMMISSIONI");

                gruppoDetailPDFragment.setArguments(mBundle);

				switchFragment(gruppoDetailPDFragment);
			}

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

	
	public void showData() {
				
	}

	@Override
	public void onStart() {
		super.onStart();

		// A load that onStop cancelled starts again when the screen comes back.
		if(prefetchData!=null && prefetchData.isCancelled()) {
			prefetchData = new PrefetchData();
			prefetchData.execute();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cancelled on stop so the loop stops fetching details; onPostExecute does not run after a
		// cancel, and onStart loads again.
		if(prefetchData!=null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)) prefetchData.cancel(true);
	}

    public class CustomAdapter extends ArrayAdapter<CapiCommissioni> {

        private LayoutInflater inflater;
        private int resource;

        public CustomAdapter(Context ctx, int resourceId, ArrayList<CapiCommissioni> listCapiCommissioni) {
            super(ctx, resourceId, listCapiCommissioni);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(resource, null);
            TextView textTitolo = (TextView)view.findViewById(R.id.gruppo_title);
            // The row label is the commission's CM_NOME.
            textTitolo.setText(getItem(position).attributi.get("CM_NOME"));

            textTitolo.setTypeface(MainActivity.OpenSansBold);

            Hashtable<String, String> deputato = listCapiCommissioni.get(position).deputato;

            // Commissions without a named deputy are shown faded
            if (deputato.get("DE_NOME").trim().equals("")||deputato.get("DE_COGNOME").trim().equals(""))
                view.setAlpha(0.3f);
             else
                view.setAlpha(1.0f);

            return view;
        }
    }

    private class PrefetchData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show the progress bar while loading

			progressBar.setVisibility(View.VISIBLE);
			listViewCapiCommissioni.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Any exception, including a null activity or missing configuration, is logged, and
			// the task ends with whatever rows were already added.
			try {		

				// Cleared first so a restarted load does not append to rows from a cancelled run.
				listCapiCommissioni.clear();

				Context context = getActivity().getApplicationContext();
				
				Hashtable<String, String> confCapiGruppoCommissioni = Configurazione.getItem(context, C.CAPIGRUPPO_COMMISSIONI);

				// Joins FILEJSON and CA_TIMESTAMP with an underscore, so a changed timestamp gives
				// getData a different file name.
				String filenamets = confCapiGruppoCommissioni.get("FILEJSON") + "_" + confCapiGruppoCommissioni.get("CA_TIMESTAMP");
				String webservice = confCapiGruppoCommissioni.get("CA_SRC");

				
				ArrayList<Hashtable<String, String>> dati = Configurazione.baseJsonParser.getData(context,
						                                                                filenamets,
						                                                                webservice, 
																						C.FieldsCapiGruppiCommissioni);
				
				// isCancelled is checked on each pass, so a cancel from onStop stops the loop
				// after the current request finishes.
				for(int i=0; i<dati.size()&&!isCancelled(); i++) {
					Hashtable<String, String> attributi = dati.get(i);
					
					Hashtable<String, String> confCapiGruppoComDep = Configurazione.configs.get(C.CAPIGRUPPO_COMMISSIONI_DEPUTATO);
					
					// Adds the commission id to the list's timestamp. For example, FILEJSON "dep",
					// timestamp "5" and CM_ID "12" give "dep_5_12", and the request URL ends in
					// "?id=12".
					String detailFilenamets = confCapiGruppoComDep.get("FILEJSON") + "_" + confCapiGruppoCommissioni.get("CA_TIMESTAMP") + "_" + attributi.get("CM_ID");
					String detailWebservice  = confCapiGruppoComDep.get("CA_SRC") + "?id=" + attributi.get("CM_ID");

					ArrayList<Hashtable<String, String>> deputato = Configurazione.baseJsonParser.getData(context,
                            detailFilenamets,
                            detailWebservice,
                            C.FieldsDeputato);

					CapiCommissioni capiCommissioni = new CapiCommissioni();
					capiCommissioni.attributi = attributi;

					// Only the first returned record is used as the commission's head.
					if(deputato.size()>0)
						capiCommissioni.deputato  = deputato.get(0);
					else  {
						// The placeholder has "" for every field, so the trim calls in getView and
						// the click handler always find a value.
						Hashtable<String, String> empty = new Hashtable<String, String>();
						for(String field : C.FieldsDeputato)
							empty.put(field, "");
                        capiCommissioni.deputato  = empty;
                    }

					listCapiCommissioni.add(capiCommissioni);
				}

			} catch (Exception e) {
				Log.e("CapiCommissioniFragment", "Error " + e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread, and only when the task was not cancelled.
			progressBar.setVisibility(View.GONE);
			// After completing background task Show the listview
			adapter = new CustomAdapter(getActivity().getApplicationContext(), R.layout.gruppo_item_list_view, listCapiCommissioni);
			listViewCapiCommissioni.setAdapter(adapter);
            listViewCapiCommissioni.setVisibility(View.VISIBLE);
		}

	}
}
