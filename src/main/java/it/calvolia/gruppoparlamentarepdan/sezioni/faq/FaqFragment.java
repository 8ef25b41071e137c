/*
 * Shows the FAQ section as a list that is reloaded on every resume. A background task reads the
 * JSON data named by the FAQ configuration item, and its UI-thread callback installs a new
 * CustomAdapter. Tapping a row copies that entry's fields into a Bundle and opens a
 * FaqFragmentDetail through MainActivity. The entry list, the adapter and the progress bar are
 * shared between the lifecycle methods and the task, and onStop cancels a task still running and
 * hides the bar.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.faq;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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

import java.util.ArrayList;
import java.util.Hashtable;

public class FaqFragment extends SezioneFragment {

    CustomAdapter adapter;
    ArrayList<Hashtable<String,String>> listFaq;
    ListView listViewFaq;
    boolean online;
    PrefetchData prefetchData;
    ProgressBar progressBar;

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task is created on each resume because an AsyncTask can be executed only once;
        // returning from a FAQ detail reloads the list.
        prefetchData = new PrefetchData();
        prefetchData.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.faq_fragment, container, false);
        updateActionBar(StateActionBar.SECTION,R.color.faq, R.drawable.ic_menu_bianco, "08", "FAQ", null);
        listViewFaq = (ListView) rootView.findViewById(R.id.list_faq);
        listViewFaq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap builds a new detail fragment. The keys copied are those of
                // C.FieldsDossier, the same list popolaFaq parses with. FaqFragmentDetail
                // therefore finds DO_TITOLO_IT, DO_CORPO_IT and DO_IMG only if that list contains
                // them.
                Fragment detailFragment = new FaqFragmentDetail();
                Bundle mBundle = new Bundle();

                for (String field : C.FieldsDossier) {
                    mBundle.putString(field, adapter.getItem(position).get(field));
                }
                detailFragment.setArguments(mBundle);
                switchFragment(detailFragment);
            }

            // Does nothing when the fragment is detached or when the host is not a MainActivity;
            // otherwise it passes the fragment to switchContentWithBack.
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

    public static ArrayList<Hashtable<String,String>> popolaFaq(Context context){
        Hashtable<String,String> confItem = Configurazione.getItem(context, C.FAQ);
        // The file name is FILEJSON plus "_" plus CA_TIMESTAMP, so a new timestamp in the
        // configuration points the parser at a different file.
        String filenamets = confItem.get("FILEJSON")+"_"+confItem.get("CA_TIMESTAMP");
        return Configurazione.baseJsonParser.getData(context, filenamets, confItem.get("CA_SRC"), C.FieldsDossier);
    }

    protected void showMyToast(String testo){
        Toast.makeText(getActivity().getApplicationContext(),testo,Toast.LENGTH_LONG).show();
    }

    public void showData(){ }

    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The activity-level bar, looked up by the same id DossierFragment uses.
            progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on the worker thread and requires the fragment to still be attached, since it
            // goes through getActivity().
            Context context = getActivity().getApplicationContext();
            listFaq = popolaFaq(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // Replaces the adapter instead of refreshing the old one, so each load rebinds every
            // visible row.
            adapter = new CustomAdapter(getActivity(), R.layout.faq_item_list_view, listFaq);
            listViewFaq.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled task never reaches onPostExecute, so the bar it showed has to be hidden
        // here.
        if (prefetchData != null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)){
            prefetchData.cancel(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    public class CustomAdapter extends ArrayAdapter<Hashtable<String,String>> {

        private int resource;
        private LayoutInflater inflater;

        public CustomAdapter(Context ctx, int resourceId, ArrayList<Hashtable<String,String>> objects) {
            super(ctx, resourceId, objects);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View detailListViewItem;
            ViewHolder viewHolder;
            Hashtable<String,String> faq = getItem(position);
            // Inflates and caches the row's views only when no recycled row is offered; reused
            // rows get their holder back from the tag.
            if (convertView == null){
                detailListViewItem = inflater.inflate(resource, null);
                viewHolder = new ViewHolder();

                viewHolder.textTitle = (TextView) detailListViewItem.findViewById(R.id.title_list_faq);
                viewHolder.subTitle = (TextView) detailListViewItem.findViewById(R.id.subtitle_list_faq);
                viewHolder.image = (ImageView) detailListViewItem.findViewById(R.id.img_list_faq);

                detailListViewItem.setTag(viewHolder);
            }
            else{
                detailListViewItem = convertView;
                viewHolder = (ViewHolder)detailListViewItem.getTag();
            }

            // No alpha is set here, so every FAQ row is drawn at full opacity whether or not it
            // has a link.
            viewHolder.textTitle.setText(faq.get("DO_TITOLO_IT"));
            // The abstract is parsed as HTML, so its markup is shown as styled text.
            viewHolder.subTitle.setText(Html.fromHtml(faq.get("DO_ABSTRACT_IT")));
            String image_url = faq.get("DO_IMG");
            ImageLoader.getInstance().displayImage(image_url, viewHolder.image);

            return detailListViewItem;
        }

    }

    /**
     * A static nested class that holds one row's three views without keeping a reference to the
     * fragment.
     */
    private static class ViewHolder{
        public TextView textTitle, subTitle;
        public ImageView image;
    }


}
