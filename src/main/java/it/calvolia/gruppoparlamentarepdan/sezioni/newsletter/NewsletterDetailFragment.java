/*
 * Shows one newsletter's items, grouped by section, in an expandable list. Each time the fragment
 * resumes, a background task reads the "NE_ID" argument and calls popolaNewsletterDettaglio to
 * fetch the active items and group them. The task then builds a RubricheAdapter on the UI thread.
 * The adapter draws group 0 as a highlighted block showing that group's first item, with no child
 * rows. Every other group gets a coloured header and is expanded each time it is drawn. onStop
 * cancels a fetch that is still running and hides the progress bar it shares with the activity.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.newsletter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.calvolia.gruppoparlamentarepdan.C;
import it.calvolia.gruppoparlamentarepdan.Configurazione;
import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NewsletterDetailFragment extends SezioneFragment {


	ProgressBar progressBar;
	PrefetchData prefetchData;
	/**
	 * Replaced whole by doInBackground and read by onPostExecute, so it holds the groups of the
	 * latest fetch.
	 */
	ArrayList<Rubrica> listRubriche=new ArrayList<Rubrica>();
	RubricheAdapter adapter;
	ExpandableListView listViewRubriche;
	Rubrica inevidenza;
	boolean online;
	String NE_ID;

	@Override
	public void onResume() {

		super.onResume();
		// A fresh task is made on every resume because an AsyncTask instance can be executed only
		// once; returning to the fragment therefore refetches and rebuilds the adapter.
		prefetchData=new PrefetchData();
		prefetchData.execute();	
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView=inflater.
				inflate(R.layout.newsletter_detail_fragment, container, false);

		updateActionBar(StateActionBar.DETAIL,R.color.newsletter,R.drawable.ic_menu_bianco,
				"06", "NEWSLETTER", "");

		listViewRubriche=(ExpandableListView) rootView.findViewById(R.id.newsletter_rubriche_list);

		return rootView;
	}
	
	/**
	 * Flattens the Rubrica list into parallel structures: header names in order, plus a
	 * name-to-items table. If two groups share a name, both headers stay but the table keeps only
	 * the later group's items, so both groups show those items.
	 */
	class RubricheAdapter extends BaseExpandableListAdapter {
		 
		private Context _context;
		private List<String> _listDataHeader; // header titles
		// child data in format of header title, child title
		private Hashtable<String, ArrayList<Hashtable<String,String>>> _listDataChild;
	 
		public RubricheAdapter(Context context, ArrayList<Rubrica> listRubriche) {
			this._context = context;
			this._listDataHeader = new ArrayList<String>();
			this._listDataChild = new Hashtable<String, ArrayList<Hashtable<String,String>>>();
			for (Rubrica rubrica:listRubriche) {
				this._listDataHeader.add(rubrica.RU_NOME);
				this._listDataChild.put(rubrica.RU_NOME, rubrica.dettagli);
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Children are found by header name rather than by index into listRubriche, so this
			// depends on the table built in the constructor.
			return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			@SuppressWarnings("unchecked")
			Hashtable<String, String> rubricaDetail = (Hashtable<String,String>) getChild(groupPosition, childPosition);
			String headerTitle = (String) getGroup(groupPosition);

	        // Recycled rows are reused as they are, which is why every field below is set on every
	        // call, including image visibility.
	        if (convertView == null) {
	            LayoutInflater inflater =
	                (LayoutInflater) _context.getSystemService(
	                    Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.newsletter_rubrica_item, null);
        	}
	        
	        
    		ImageView image = (ImageView) convertView.findViewById(R.id.newsletter_rubrica_detail_img);
	    	// An empty ND_IMG hides the image with GONE so it takes no space; the VISIBLE branch
	    	// is needed because a recycled row may have hidden it before.
	    	if (!rubricaDetail.get("ND_IMG").equalsIgnoreCase("")) {
	    		image.setVisibility(View.VISIBLE);
	    		ImageLoader.getInstance().displayImage(rubricaDetail.get("ND_IMG"), image);
	    	} else {
	    		image.setVisibility(View.GONE);
	    	}
			RelativeLayout layout=(RelativeLayout)convertView.findViewById(R.id.rubrica_item_sfondo);
			if (headerTitle.equalsIgnoreCase("AGENDA"))
		    	layout.setBackgroundResource(R.color.agenda_body);
			else
				layout.setBackgroundResource(R.color.white);

			TextView txtTitolo=(TextView) convertView.findViewById(R.id.newsletter_rubrica_detail_titolo);
		    txtTitolo.setText(rubricaDetail.get("ND_TITOLO_IT") );
		    txtTitolo.setTypeface(MainActivity.OpenSansBold);
		    
			TextView txtAbstract=(TextView) convertView.findViewById(R.id.newsletter_rubrica_detail_sottotitolo);
			Spanned spanned=Html.fromHtml(rubricaDetail.get("ND_ABSTRACT_IT") );
		    txtAbstract.setText(spanned);
		    txtAbstract.setTypeface(MainActivity.OpenSansBold);

		    TextView txtCorpo=(TextView) convertView.findViewById(R.id.newletter_rubrica_detail_des);
		    // Lets the links inside the HTML body be tapped; without it the spans from
		    // Html.fromHtml show but do nothing.
		    txtCorpo.setMovementMethod(LinkMovementMethod.getInstance());
		    txtCorpo.setText(Html.fromHtml(rubricaDetail.get("ND_CORPO_IT") ));
		    txtCorpo.setTypeface(MainActivity.OpenSansLight);

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 reports no children because its first item is already drawn inside its group
			// view by popolaInEvidenza. For sections A with 3 items and B with 2, the counts are 0
			// for A and 2 for B.
			if (groupPosition==0) return 0; else
			return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this._listDataHeader.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this._listDataHeader.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Inflates a new header on every call and ignores convertView, then expands the group so
		 * its items show without a tap.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			String headerTitle = (String) getGroup(groupPosition);
			
			
			View view=null;
			// Group 0 uses the highlight layout filled from its first item. Any other items in
			// that group are never shown, since its child count is 0.
			if (groupPosition==0) {
				LayoutInflater inflater =
						(LayoutInflater) _context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.newsletter_rubrica_inevidenza, null);
				@SuppressWarnings("unchecked")
				Hashtable<String, String> rubricaDetail = (Hashtable<String, String>) getChild(groupPosition,0);	
				popolaInEvidenza(view,rubricaDetail);
			} else {
				LayoutInflater inflater =
						(LayoutInflater) _context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				@SuppressWarnings("unchecked")
				Hashtable<String, String> rubricaDetail = (Hashtable<String, String>) getChild(groupPosition,0);	
				view = inflater.inflate(R.layout.newsletter_rubrica, null);
				TextView txt=(TextView) view.findViewById(R.id.newsletter_rubrica_titolo);
				LinearLayout layout=(LinearLayout)view.findViewById(R.id.rubrica_head); 
				if (headerTitle.equalsIgnoreCase("AGENDA"))
					layout.setBackgroundResource(R.color.agenda_head);
				else {
					// A non-empty RU_ESA goes through Color.parseColor, which takes forms such as
					// "#RRGGBB" and throws IllegalArgumentException for text it doesn't recognise.
					// AGENDA headers ignore this value and use their fixed colour.
					String ruesa=rubricaDetail.get("RU_ESA");
					if (ruesa!=null && !ruesa.equalsIgnoreCase("")) 
						layout.setBackgroundColor(Color.parseColor(ruesa));
					else 
						layout.setBackgroundResource(R.color.rubrica_head);						
				}
				txt.setTypeface(null, Typeface.BOLD);
				txt.setText(headerTitle);
			}
			
			((ExpandableListView) parent).expandGroup(groupPosition);
			
			return view;
		}	

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}		
	}

	 
	/**
	 * Fills the highlight layout with image, title, abstract and linked HTML body; a null map
	 * leaves the inflated layout as it is.
	 */
	void popolaInEvidenza(View view,Hashtable<String,String> rubricaDetail) {
		if (rubricaDetail!=null) {
	    	ImageView image=(ImageView) view.findViewById(R.id.newsletter_inevidenza_img);
	    	if (!rubricaDetail.get("ND_IMG").equalsIgnoreCase("")) {
	    		image.setVisibility(View.VISIBLE);
	    		ImageLoader.getInstance().displayImage(rubricaDetail.get("ND_IMG"), image);
	    	} else {
	    		image.setVisibility(View.GONE);
	    	}
	    	TextView txtTitolo=(TextView) view.findViewById(R.id.newsletter_inevidenza_titolo);
	    	txtTitolo.setText(rubricaDetail.get("ND_TITOLO_IT") );	
	    	txtTitolo.setTypeface(MainActivity.OpenSansBold);
	    	TextView txtAbstract=(TextView) view.findViewById(R.id.newsletter_inevidenza_abstract);
	    	Spanned spanned=Html.fromHtml(rubricaDetail.get("ND_ABSTRACT_IT") );
	    	txtAbstract.setText(spanned);
	    	txtAbstract.setTypeface(MainActivity.OpenSansBold);
	    	TextView txtCorpo=(TextView) view.findViewById(R.id.newletter_inevidenza_corpo);
	    	txtCorpo.setMovementMethod(LinkMovementMethod.getInstance());
	    	txtCorpo.setText(Html.fromHtml(rubricaDetail.get("ND_CORPO_IT") ));	
	    	txtCorpo.setTypeface(MainActivity.OpenSansLight);
		}
	}
	
	/**
	 * Builds the cache name from FILEJSON, the newsletter list's CA_TIMESTAMP and the id, so a new
	 * timestamp or a different id points to a different file. The service URL gets "?id=" plus the
	 * id. Active items are then grouped by runs of equal RU_NOME.
	 */
	public static ArrayList<Rubrica> popolaNewsletterDettaglio(Context context,String id) {

		ArrayList<Rubrica> ret=new ArrayList<Rubrica>();
		Hashtable<String,String> confNewsletter=Configurazione.getItem(context, C.NEWSLETTER);
		Hashtable<String,String> confNewsletterDettaglio=Configurazione.configs.get(C.NEWSLETTER_DETTAGLIO);
		String filenamets=confNewsletterDettaglio.get("FILEJSON")+
				"_"+confNewsletter.get("CA_TIMESTAMP")+"_"+id;
		String webservice=confNewsletterDettaglio.get("CA_SRC")+
				"?id="+id;

		ArrayList<Hashtable<String,String>> newsletterDettagli=
				Configurazione.baseJsonParser.getData(context,filenamets,webservice,C.FieldsNewsletterDettaglio);

		String RU_NOME="";
		Rubrica rubrica=null;
		for (Hashtable<String,String> newsletterDettaglio:newsletterDettagli) {
			// Only items whose ND_ATTIVO equals "true", ignoring case, are kept; all others are
			// skipped and never open a group.
			if (newsletterDettaglio.get("ND_ATTIVO").equalsIgnoreCase("true")) {
				String curr_RU_NOME=newsletterDettaglio.get("RU_NOME");

				// Grouping follows consecutive runs, not distinct names: names A, A, B, A give
				// three groups A, B, A. The check ignores case, so "Agenda" then "AGENDA" stay in
				// one group named with the first spelling.
				if (!curr_RU_NOME.equalsIgnoreCase(RU_NOME)) {
					RU_NOME=curr_RU_NOME;
					rubrica=new Rubrica();
					rubrica.RU_NOME=RU_NOME;
					ret.add(rubrica);			
				}
				rubrica.dettagli.add(newsletterDettaglio);
			}
		}
		return ret;
	}

	protected void showMyToast(String testo) {
		Toast.makeText(getActivity().getApplicationContext(),testo, Toast.LENGTH_LONG).show();
	}

	public void showData() {


	}

	@Override
	public void onStop() {
		super.onStop();
		// Only a running task is cancelled. A cancelled task skips onPostExecute, so the progress
		// bar is hidden here instead.
		if (prefetchData!=null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			prefetchData.cancel(true);
			progressBar.setVisibility(View.GONE);
		}
	}


	private class PrefetchData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar belongs to the activity layout, not to this fragment's view, so it
			// is shared with other sections that use the same id.
			progressBar=(ProgressBar) getActivity().findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			Context context =getActivity().getApplicationContext();
			Bundle bundle = getArguments();
			// Runs on the background thread and reads the argument set by whoever created the
			// fragment; the value is kept in NE_ID.
			NE_ID=bundle.getString("NE_ID");
			listRubriche=popolaNewsletterDettaglio(context,NE_ID);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// Built on the UI thread once the data is ready, because the list view may only be
			// touched there.
			adapter=new RubricheAdapter(
					getActivity(),listRubriche);
			listViewRubriche.setAdapter(adapter);
		}
	}
}
