/*
 * Shows one FAQ entry in full. onCreateView reads the title, body and image URL from the argument
 * Bundle that FaqFragment fills, renders the body as HTML, and hands the URL to ImageLoader. There
 * is no abstract field, and the image view stays visible whatever the URL.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.faq;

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

public class FaqFragmentDetail extends SezioneFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        updateActionBar(StateActionBar.DETAIL,R.color.faq, R.drawable.ic_menu_bianco, "08", "FAQ", null);
        ScrollView viewer = (ScrollView) inflater.inflate(R.layout.faq_detail_fragment, container, false);
        Bundle bundle = getArguments();
        String titolo = bundle.getString("DO_TITOLO_IT");
        String corpo = bundle.getString("DO_CORPO_IT");
        String imgUrl = bundle.getString("DO_IMG");

        // The body is parsed as HTML so its markup shows as styled text, while the title is set as
        // plain text.
        Spanned corpoHtml = Html.fromHtml(corpo);
        TextView txtTitolo = (TextView)viewer.findViewById(R.id.text_title_faq_detail);
        TextView txtCorpo = (TextView)viewer.findViewById(R.id.text_corpo_faq_detail);
        ImageView image = (ImageView)viewer.findViewById(R.id.image_top_faq_detail);
        ImageLoader.getInstance().displayImage(imgUrl, image);
        txtTitolo.setText(titolo);
        txtCorpo.setText(corpoHtml);

        return viewer;
    }
}
