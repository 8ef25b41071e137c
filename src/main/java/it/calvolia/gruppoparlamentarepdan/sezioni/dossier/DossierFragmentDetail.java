/*
 * Shows one dossier in full. onCreateView reads the title, abstract, body and image URL from the
 * argument Bundle, renders the abstract and body as HTML, and loads the top image. DO_IMG is
 * compared with equals, so the arguments must contain it before the view is created.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.dossier;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;

public class DossierFragmentDetail extends SezioneFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        updateActionBar(StateActionBar.DETAIL,R.color.dossier, R.drawable.ic_menu_bianco, "07", "DOSSIER", null);
        ScrollView viewer = (ScrollView) inflater.inflate(R.layout.dossier_detail_fragment, container, false);
        Bundle bundle = getArguments();
        String titolo = bundle.getString("DO_TITOLO_IT");
        String subTitle = bundle.getString("DO_ABSTRACT_IT");
        String corpo = bundle.getString("DO_CORPO_IT");
        String imgUrl = bundle.getString("DO_IMG");

        Spanned corpoHtml = Html.fromHtml(corpo);
        TextView txtTitolo = (TextView)viewer.findViewById(R.id.text_title_dossier_detail);
        TextView txtSubTitle = (TextView)viewer.findViewById(R.id.text_subtitle_dossier_detail);
        TextView txtCorpo = (TextView)viewer.findViewById(R.id.text_corpo_dossier_detail);
        ImageView image = (ImageView)viewer.findViewById(R.id.image_top_dossier_detail);
        // An empty URL sets the image view to GONE, so it takes no space above the title. Any
        // other value is loaded asynchronously by ImageLoader.
        if (!imgUrl.equals(""))
            ImageLoader.getInstance().displayImage(imgUrl, image);
        else
            image.setVisibility(View.GONE);
        txtTitolo.setText(titolo);
        Spanned s = Html.fromHtml(subTitle);
        txtSubTitle.setText(s);
        txtCorpo.setText(corpoHtml);

        return viewer;
    }
}
