/*
 * Shows the newsletter list and opens a detail screen for the row the user taps. Each time the
 * fragment resumes, a background task fetches the list through popolaNewsletter, which drops
 * entries whose two dates fail to parse. The task then binds a NewsletterAdapter on the UI thread.
 * A tap copies the fields named in C.FieldsNewsletter from that row into the arguments of a new
 * NewsletterDetailFragment and hands it to MainActivity with back navigation. onStop cancels a
 * fetch that is still running.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.newsletter;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class NewsletterFragment extends SezioneFragment {

	/**
	 * Used only to check that the date strings parse; the parsed dates are thrown away and the
	 * original strings are what gets displayed.
	 */
	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat fmt=new SimpleDateFormat("dd/MM/yyyy");

	ProgressBar progressBar;
	NewsletterAdapter adapter;
	PrefetchData prefetchData;
	ArrayList<Hashtable<String,String>> listNewsletter=new ArrayList<Hashtable<String,String>>();
	ListView listViewNewsletter;
	boolean online;

	@Override
	public void onResume() {
		super.onResume();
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
				inflate(R.layout.newsletter_fragment, container, false);


		updateActionBar(StateActionBar.SECTION,R.color.newsletter,R.drawable.ic_menu_bianco,
				"06", "NEWSLETTER", "");

		listViewNewsletter=(ListView) rootView.findViewById(R.id.list_newsletter);
		listViewNewsletter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				NewsletterDetailFragment newsletterDetailFragment=new NewsletterDetailFragment();
				Bundle mBundle=new Bundle();
				// Each field named in C.FieldsNewsletter is copied as a string; the detail
				// fragment reads its id from these arguments. Taps can only reach rows after
				// onPostExecute has set the adapter.
				for (String field:C.FieldsNewsletter) {
					mBundle.putString(field, adapter.getItem(position).get(field));	
				}
				newsletterDetailFragment.setArguments(mBundle);
				switchFragment(newsletterDetailFragment);

			}

		});		

		return rootView;
	}

	/**
	 * Does nothing if the fragment is detached or the host is not a MainActivity.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity=(MainActivity)getActivity();
			mainActivity.switchContentWithBack(fragment);
		} 
	}

	public class NewsletterAdapter extends ArrayAdapter<Hashtable<String,String>>{

		private int resource;
		private LayoutInflater inflater;

		public NewsletterAdapter(Context ctx, int resourceId,
				ArrayList<Hashtable<String,String>> list) {
			super(ctx, resourceId, list);
			resource = resourceId;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Hashtable<String,String> newsletter= getItem(position);

			NewsletterViewHolder viewHolder;
			// check if the view already exists
			// if so, no need to inflate and findViewById again!
			if (convertView == null) {
				// Inflate the custom row layout from your XML.
				convertView = inflater.inflate(resource, null);

				// create a new "Holder" with subviews
				viewHolder = new NewsletterViewHolder();

				viewHolder.textTitle = (TextView) convertView.findViewById(R.id.newsletter_titolo);
				viewHolder.textTitle.setTypeface(MainActivity.OpenSansBold);

				// hang onto this holder for future recyclage
				convertView.setTag(viewHolder);
			} else {

				// skip all the expensive inflation/findViewById
				// and just get the holder you already made
				viewHolder = (NewsletterViewHolder) convertView.getTag();

			}
			
			// Joins the title with the two raw date strings, giving for example "Title dal D1 al
			// D2"; a missing value shows as "null".
			String titolo=newsletter.get("NE_TITOLO")+
					" dal "+newsletter.get("NE_DATA_DA")+
					" al "+newsletter.get("NE_DATA_A");
			viewHolder.textTitle.setText(titolo);
			return convertView;
		}
	}


	private static class NewsletterViewHolder {
		public TextView textTitle;
	}


	public static ArrayList<Hashtable<String,String>> popolaNewsletter(Context context) {

		ArrayList<Hashtable<String,String>> ret=new ArrayList<Hashtable<String,String>>();
		// The cache file name carries CA_TIMESTAMP, so a new timestamp makes the parser use a new
		// file.
		Hashtable<String,String> confItem=Configurazione.getItem(context, C.NEWSLETTER);
		String filenamets=confItem.get("FILEJSON")+
				"_"+confItem.get("CA_TIMESTAMP");
		String webservice=confItem.get("CA_SRC");
		ArrayList<Hashtable<String,String>> newsletters=
				Configurazione.baseJsonParser.getData(context,filenamets,webservice,C.FieldsNewsletter);
		for (Hashtable<String,String> newsletter:newsletters) {
			try {
				// Both dates must parse as dd/MM/yyyy. SimpleDateFormat is lenient by default and
				// ignores trailing text, so some malformed dates still pass. A null or unreadable
				// value throws, and the entry is logged and left out.
				fmt.parse(newsletter.get("NE_DATA_DA"));
				fmt.parse(newsletter.get("NE_DATA_A"));
				
				ret.add(newsletter);
			} catch (Exception e) {
				Log.e("NewsletterFragment", "Error "+e.toString());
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
		// Cancels only a running task and hides the shared progress bar, since a cancelled task
		// never reaches onPostExecute.
		if (prefetchData!=null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			prefetchData.cancel(true);
			progressBar.setVisibility(View.GONE);
		}
	}


	private class PrefetchData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Looks up the progress bar in the activity's layout, shared with other sections.
			progressBar=(ProgressBar) getActivity().findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			Context context =getActivity().getApplicationContext();
			// Runs off the UI thread and replaces the list whole; the adapter is created only
			// after this returns.
			listNewsletter=popolaNewsletter(context);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			adapter=new NewsletterAdapter(
					getActivity(), R.layout.newsletter_item, listNewsletter);
			listViewNewsletter.setAdapter(adapter);
		}
	}
}
