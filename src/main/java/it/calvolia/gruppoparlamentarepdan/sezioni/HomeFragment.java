/*
 * Shows the home list: popolaHome builds one card per section on a background thread from that
 * section's first item, and CustomAdapter draws the cards. Each onResume starts a new
 * PrefetchData, and onStop cancels it while it is running. A click maps the row's SEZIONE value to
 * a section fragment and hands it to MainActivity.switchContent. INAULA and STAMPA also receive a
 * "URL" argument, read from the CA_SRC value of their entry in Configurazione.configs.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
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
import it.calvolia.gruppoparlamentarepdan.sezioni.dossier.DossierFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.faq.FaqFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.newsletter.NewsletterDetailFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.newsletter.NewsletterFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.newsletter.Rubrica;

import java.util.ArrayList;
import java.util.Hashtable;

public class HomeFragment extends SezioneFragment{
	CustomAdapter adapter;
	ListView listViewHome;
	/**
	 * Holds the task started by the latest onResume; onStop checks only this one.
	 */
	PrefetchData prefetchData;
    /**
     * Empty until the first doInBackground finishes; it is then replaced by a new list each time.
     */
    ArrayList<Hashtable<String,String>> dati=new ArrayList<Hashtable<String,String>>();    
    ProgressBar progressBar;
    
    boolean online;
	public HomeFragment(){}
	
    @Override
    public void onResume() {
        super.onResume();
        // An AsyncTask can be executed only once, so a new one is built on each resume, and the
        // list is rebuilt every time the fragment returns to the foreground.
        prefetchData = new PrefetchData();
        prefetchData.execute();        
      }	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);	
		
        updateActionBar(StateActionBar.HOME,R.color.white,R.drawable.ic_menu_grigio,"","","");        
        listViewHome = (ListView) rootView.findViewById(R.id.home_list);
                
        
        listViewHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment fragment=null;
				
				// popolaHome sets SEZIONE on every entry, so get never returns null here. An
				// unmatched section leaves fragment null when it is passed to switchContent. The
				// entry comes from the adapter, the list on screen, not from dati.
				Hashtable<String,String> dato=adapter.getItem(position);
				if(dato.get("SEZIONE").equalsIgnoreCase("DOSSIER"))
					fragment=new DossierFragment();
				else if(dato.get("SEZIONE").equalsIgnoreCase("INAULA")){
					Bundle b=new Bundle();
					fragment=new InAulaFragment();
				    // StampaFragment below gets its URL in the same way; the value is read at
				    // click time, not when the list is built.
				    b.putString("URL", Configurazione.configs.get(C.INAULA).get("CA_SRC"));
				    fragment.setArguments(b);  					
				}
				else if(dato.get("SEZIONE").equalsIgnoreCase("NEWSLETTER"))
					fragment=new NewsletterFragment();
				else if(dato.get("SEZIONE").equalsIgnoreCase("FAQ"))
					fragment=new FaqFragment();
				else if(dato.get("SEZIONE").equalsIgnoreCase("STAMPA")){
					Bundle b=new Bundle();
					fragment=new StampaFragment();
				    b.putString("URL", Configurazione.configs.get(C.STAMPA).get("CA_SRC"));
				    fragment.setArguments(b);  					
				}
				((MainActivity)getActivity()).switchContent(fragment);				
			}
		});	
		
		return rootView;		
	}
	
	private void updateGUI(){
	}
	/**
	 * Runs on PrefetchData's worker thread and keeps a fixed order: DOSSIER, INAULA, NEWSLETTER,
	 * FAQ, STAMPA. INAULA and STAMPA are always added; the other three are added only when their
	 * source has data. Example: empty dossier and FAQ lists, plus a newsletter whose first section
	 * has a detail, give INAULA, NEWSLETTER, STAMPA.
	 */
	public static ArrayList<Hashtable<String,String>> popolaHome(Context context){		
		ArrayList<Hashtable<String, String>> ret=new ArrayList<Hashtable<String, String>>();
		//dossier
		ArrayList<Hashtable<String, String>> dossiers=DossierFragment.popolaDossier(context);
		if(dossiers.size()>0){
			Hashtable<String, String> dato=new Hashtable<String, String>();
			dato.put("SEZIONE", "DOSSIER");
			// SEZIONE is put first and the dossier fields after it, so a dossier field named
			// SEZIONE would replace the section tag.
			dato.putAll(dossiers.get(0));
			ret.add(dato);
		}		
		
		//in aula
		Hashtable<String, String> dato=new Hashtable<String, String>();
		dato.put("SEZIONE", "INAULA");
		ret.add(dato);		
		
		//newsletter
		ArrayList<Hashtable<String, String>> newsletters=NewsletterFragment.popolaNewsletter(context);
		if(newsletters.size()>0){
			// A newsletter card needs three non-empty levels: the first newsletter, found by its
			// NE_ID, the first Rubrica in it, and that Rubrica's first detail.
			ArrayList<Rubrica> rubriche=NewsletterDetailFragment.popolaNewsletterDettaglio(context,newsletters.get(0).get("NE_ID"));
			if(rubriche.size()>0){
				Rubrica rubrica=rubriche.get(0);
				if(rubrica.dettagli.size()>0){
					Hashtable<String, String> dato1=new Hashtable<String, String>();
					dato1.put("SEZIONE", "NEWSLETTER");
					ret.add(dato1);
					// Adding before putAll still gives a full entry, because the list holds the
					// same Hashtable object.
					dato1.putAll(rubrica.dettagli.get(0));					
				}
			}
		}
		
		//faq
		ArrayList<Hashtable<String, String>> faqs=FaqFragment.popolaFaq(context);
		if(faqs.size()>0){
			Hashtable<String, String> dato1=new Hashtable<String, String>();
			dato1.put("SEZIONE", "FAQ");
			ret.add(dato1);
			dato1.putAll(faqs.get(0));
		}

		//stampa
		Hashtable<String, String> dato1=new Hashtable<String, String>();
		dato1.put("SEZIONE", "STAMPA");
		ret.add(dato1);
		
	return ret;
	}
	
	/**
	 * Uses the application context of the attached activity, so it must be called while the
	 * fragment is attached.
	 */
	protected void showMyToast(String testo){
        Toast.makeText(this.getActivity().getApplicationContext(), testo, Toast.LENGTH_LONG).show();
	}

	public void showData(){
		
	}
	
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so only the first two touch views.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
 
        @Override
        protected void onPreExecute() {
    		super.onPreExecute();
    		// The progress bar is found in the activity's layout, not in this fragment's view, and
    		// is shared with it.
    		progressBar=(ProgressBar) getActivity().findViewById(R.id.progressBar);
    		progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params){
        	Context context=getActivity().getApplicationContext();
        	    	
           	// The new list replaces dati. The adapter is built from it in onPostExecute; clicks and
           	// rows read the adapter, so they keep indexing the shown list meanwhile.
           	dati=popolaHome(context);
           	
           	return null;
        }	    
 
        @Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
        	
        	progressBar.setVisibility(View.GONE);
        	
        	// A new adapter is built over the new list on every completed load; it replaces the
        	// old one.
        	adapter = new CustomAdapter(getActivity(), R.layout.home_item, dati);
    		listViewHome.setAdapter(adapter);
        }
     }	
    
    @Override
    public void onStop() {
        super.onStop();
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no adapter is set
        // on a stopped fragment; the activity's progress bar is hidden here instead.
        if (prefetchData != null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)) {
        	prefetchData.cancel(true);         
        	// execute marks the task RUNNING before calling onPreExecute on the UI thread, and
        	// onStop also runs there, so progressBar is already assigned here.
        	progressBar.setVisibility(View.GONE);
        }
    }	
	
	//CUSTOM ADAPTER
	public class CustomAdapter extends ArrayAdapter<Hashtable<String,String>>{
		private int resource;
		private LayoutInflater inflater;
		
		public CustomAdapter(Context ctx, int resourceId, ArrayList<Hashtable<String, String>> objects) {
			super(ctx, resourceId, objects);
			resource=resourceId;
			inflater = LayoutInflater.from( ctx );
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			
			// Lookups and typefaces are set once per inflated row, and recycled rows reuse them
			// through the tag.
			if ( convertView == null ) {
				convertView = inflater.inflate(resource, null);
				
				viewholder= new ViewHolder();
				viewholder.section = (TextView)convertView.findViewById(R.id.home_sezione);
				viewholder.section.setTypeface(MainActivity.OpenSansBold);
				viewholder.title = (TextView)convertView.findViewById(R.id.home_titolo);
				viewholder.title.setTypeface(MainActivity.OpenSansBold);
				viewholder.subTitle = (TextView)convertView.findViewById(R.id.home_des);
				viewholder.subTitle.setTypeface(MainActivity.OpenSansRegular);
				viewholder.image = (ImageView)convertView.findViewById(R.id.home_img);				
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder)convertView.getTag();
			}	
			
			Hashtable<String,String> dato = getItem(position);
			// Each branch sets every visibility explicitly, because a recycled row may last have
			// shown a different section: INAULA and STAMPA hide the texts and show only a fixed
			// image, while the others show them again.
			if(dato.get("SEZIONE").equalsIgnoreCase("INAULA")){
				viewholder.section.setVisibility(View.GONE);				
				viewholder.title.setVisibility(View.GONE);
				viewholder.subTitle.setVisibility(View.GONE);
				viewholder.image.setImageResource(R.drawable.home_sfondo_inaula);
			}
			else if(dato.get("SEZIONE").equalsIgnoreCase("STAMPA")){
				viewholder.section.setVisibility(View.GONE);				
				viewholder.title.setVisibility(View.GONE);
				viewholder.subTitle.setVisibility(View.GONE);
				viewholder.image.setImageResource(R.drawable.home_sfondo_stampa);
			}
			else if(dato.get("SEZIONE").equalsIgnoreCase("DOSSIER")){
				viewholder.section.setVisibility(View.VISIBLE);				
				viewholder.section.setText(dato.get("SEZIONE"));
				viewholder.section.setBackgroundResource(R.color.dossier);
				viewholder.title.setVisibility(View.VISIBLE);
				viewholder.title.setText(dato.get("DO_TITOLO_IT"));
				viewholder.subTitle.setVisibility(View.VISIBLE);
				Spanned spanned = Html.fromHtml(dato.get("DO_ABSTRACT_IT"));
				viewholder.subTitle.setText(spanned);				
				String image_url =dato.get("DO_IMG");
				// An empty DO_IMG value shows the section's own drawable instead of a loaded
				// image.
				if(!image_url.equalsIgnoreCase(""))
				    ImageLoader.getInstance().displayImage(image_url, viewholder.image);
				else
					viewholder.image.setImageResource(R.drawable.home_sfondo_dossier);
				
			}
			else if(dato.get("SEZIONE").equalsIgnoreCase("FAQ")){
				viewholder.section.setVisibility(View.VISIBLE);				
				viewholder.section.setText(dato.get("SEZIONE"));
				viewholder.section.setBackgroundResource(R.color.faq);
				viewholder.title.setVisibility(View.VISIBLE);
				viewholder.title.setText(dato.get("DO_TITOLO_IT"));
				viewholder.subTitle.setVisibility(View.VISIBLE);
				Spanned spanned = Html.fromHtml(dato.get("DO_ABSTRACT_IT"));
				viewholder.subTitle.setText(spanned);				
				String image_url =dato.get("DO_IMG");
				if(!image_url.equalsIgnoreCase(""))
				    ImageLoader.getInstance().displayImage(image_url, viewholder.image);
				else
					viewholder.image.setImageResource(R.drawable.home_sfondo_faq);
				
			}			
			else if(dato.get("SEZIONE").equalsIgnoreCase("NEWSLETTER")){
				viewholder.section.setVisibility(View.VISIBLE);				
				viewholder.section.setBackgroundResource(R.color.newsletter);
				viewholder.section.setText(dato.get("SEZIONE"));				
				viewholder.title.setVisibility(View.VISIBLE);
				// Newsletter cards read ND_ keys, which come from the Rubrica detail that
				// popolaHome copied into the entry.
				viewholder.title.setText(dato.get("ND_TITOLO_IT"));
				viewholder.subTitle.setVisibility(View.VISIBLE);
				Spanned spanned = Html.fromHtml(dato.get("ND_ABSTRACT_IT"));
				viewholder.subTitle.setText(spanned);				
				String image_url =dato.get("ND_IMG");
				if(!image_url.equalsIgnoreCase(""))
				    ImageLoader.getInstance().displayImage(image_url, viewholder.image);
				else
					viewholder.image.setImageResource(R.drawable.home_sfondo_newsletter);
				
			}				
			
			return convertView;
		}
	}

	/**
	 * Static, so each holder carries only the four row views and no reference to the fragment.
	 */
	private static class ViewHolder
	{
		public ImageView image;	    	  
		public TextView section;
		public TextView title;
		public TextView subTitle;
	}
}
