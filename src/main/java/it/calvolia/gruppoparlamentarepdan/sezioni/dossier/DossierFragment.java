/*
 * Shows the dossier section as a list that is reloaded every time the fragment resumes. A
 * background task reads the JSON data named by the DOSSIER configuration item, and its UI-thread
 * callback puts a new CustomAdapter on the ListView. Tapping a row downloads and opens the PDF at
 * that row's DO_LINK, and rows without a link are drawn faded. The entry list, the adapter and the
 * progress bar are shared between the lifecycle methods and the task, and onStop cancels a task
 * that is still running.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.dossier;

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
import it.calvolia.gruppoparlamentarepdan.provider.PDFHelperProgress;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lists the dossier entries loaded through Configurazione; tapping an entry hands its DO_LINK to
 * PDFHelperProgress instead of opening a detail fragment.
 */
public class DossierFragment extends SezioneFragment {

    /**
     * A new adapter is created by each completed load, and the click listener reads rows from it,
     * so a tapped position always maps to the list currently on screen.
     */
    CustomAdapter adapter;
    /**
     * Filled on the worker thread in doInBackground, and handed to the UI only in onPostExecute.
     */
    ArrayList<Hashtable<String,String>> listDossier;
    ListView listViewDossier;
    boolean online;
    /**
     * Holds the most recent load; onStop checks its status to decide whether to cancel it.
     */
    PrefetchData prefetchData;
    /**
     * Looked up in the activity's layout rather than the fragment's view, in onPreExecute. onStop
     * touches it only while a task is running, and by then onPreExecute has set it.
     */
    ProgressBar progressBar;

    @Override
    public void onResume() {
        super.onResume();
        // A new task is needed on each resume because an AsyncTask instance can be executed only
        // once. Coming back to this screen therefore always reloads the list.
        prefetchData = new PrefetchData();
        prefetchData.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dossier_fragment, container, false);
        updateActionBar(StateActionBar.SECTION,R.color.dossier, R.drawable.ic_menu_bianco, "07", "DOSSIER", null);
        listViewDossier = (ListView) rootView.findViewById(R.id.list_dossier);
        listViewDossier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter, the list on screen; a reload replaces listDossier on the
                // background task.
                String url = adapter.getItem(position).get("DO_LINK");

                new PDFHelperProgress(getActivity(), url).downloadAndOpenPDF();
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

    /**
     * The cache file name is FILEJSON, an underscore and CA_TIMESTAMP; for example, "dossier" and
     * "123" give "dossier_123". A changed timestamp in the configuration therefore yields a
     * different file name. The method is static and runs on the worker thread when PrefetchData
     * calls it.
     */
    public static ArrayList<Hashtable<String,String>> popolaDossier(Context context){
        Hashtable<String,String> confDossier = Configurazione.getItem(context, C.DOSSIER);
        String filenamets = confDossier.get("FILEJSON")+"_"+confDossier.get("CA_TIMESTAMP");
        return Configurazione.baseJsonParser.getData(context, filenamets, confDossier.get("CA_SRC"), C.FieldsDossier);
    }

    /**
     * Reads the application context through getActivity(), so it works only while the fragment is
     * attached.
     */
    protected void showMyToast(String testo){
        Toast.makeText(getActivity().getApplicationContext(),testo,Toast.LENGTH_LONG).show();
    }

    public void showData(){ }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread between them. All three steps call getActivity() or use views, so the task depends on
     * the fragment staying attached while it runs.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress bar is the same one FaqFragment shows, found by the same id in the
            // activity.
            progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Context context = getActivity().getApplicationContext();
            listDossier = popolaDossier(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // Each load builds a fresh adapter over the new list instead of updating the old one.
            // The row layout id is kept so getView can inflate rows itself.
            adapter = new CustomAdapter(getActivity(), R.layout.dossier_item_list_view, listDossier);
            listViewDossier.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) only interrupts the background work. onPostExecute is then skipped and
        // onCancelled runs instead, so the activity's progress bar is hidden here.
        if (prefetchData != null && prefetchData.getStatus().equals(AsyncTask.Status.RUNNING)){
            prefetchData.cancel(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each entry's title, HTML abstract and image into a row, and reuses recycled rows
     * through the ViewHolder stored as the row's tag.
     */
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
            Hashtable<String,String> dossier = getItem(position);
            // convertView is null when the ListView has no recycled row to offer. The views found
            // once here are kept in the tag, so reused rows skip the findViewById lookups.
            if (convertView == null){
                // With a null parent, the layout parameters on the row's root element in XML are
                // not applied.
                detailListViewItem = inflater.inflate(resource, null);
                viewHolder = new ViewHolder();

                viewHolder.textTitle = (TextView) detailListViewItem.findViewById(R.id.title_list_dossier);
                viewHolder.subTitle = (TextView) detailListViewItem.findViewById(R.id.subtitle_list_dossier);
                viewHolder.image = (ImageView) detailListViewItem.findViewById(R.id.img_list_dossier);

                detailListViewItem.setTag(viewHolder);
            }
            else{
                detailListViewItem = convertView;
                viewHolder = (ViewHolder)detailListViewItem.getTag();
            }

            viewHolder.textTitle.setText(dossier.get("DO_TITOLO_IT"));
            // DO_ABSTRACT_IT holds HTML, so its tags are rendered as styled text.
            viewHolder.subTitle.setText(Html.fromHtml(dossier.get("DO_ABSTRACT_IT")));
            String image_url = dossier.get("DO_IMG");
            // The image is requested again on every bind, including for recycled rows, so the
            // ImageView is reassigned to this row's URL.
            ImageLoader.getInstance().displayImage(image_url, viewHolder.image);

            String url = dossier.get("DO_LINK");
            // Both branches set alpha because a recycled row may still carry the other state. The
            // alpha is 1.0 for a non-empty link, and 0.3 when DO_LINK is missing or empty.
            if(url != null && !url.equalsIgnoreCase("")){
                detailListViewItem.setAlpha(1.0f);
            } else {
                detailListViewItem.setAlpha(0.3f);
            }

            return detailListViewItem;
        }

    }

    /**
     * A static nested class, so holders keep no reference to the fragment; it holds the three
     * views of one row.
     */
    private static class ViewHolder{
        public TextView textTitle, subTitle;
        public ImageView image;
    }


}
