/*
 * Shows one deputy's detail screen from the fragment's arguments: name, surname, an HTML
 * biography, a photo URL and up to four contact links. onCreateView reads the arguments, fills the
 * text views, loads the photo through the shared ImageLoader, and turns each non-blank link into a
 * visible button. Buttons are filled in order from the first slot. Each button carries its link in
 * its tag, and the click listeners read it back from there: the email slot opens a send chooser,
 * and the other links open a viewer app.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.gruppo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;

public class DeputatoDetailFragment extends SezioneFragment {

	String urlJson;
	boolean online;
	int id;
	/**
	 * Indexed in the same order as idImmaginiLink: 0 email, 1 website, 2 Facebook, 3 Twitter;
	 * filled from the arguments in onCreateView.
	 */
	String[] links = new String[4];
	/**
	 * Icons are matched to links by link index, not by button position.
	 */
	int[] idImmaginiLink = new int[] {R.drawable.ic_email, R.drawable.ic_gruppo_www, R.drawable.ic_facebook, R.drawable.ic_twitter};
	
	public DeputatoDetailFragment () {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        ScrollView viewer = (ScrollView)inflater.inflate(R.layout.deputato_detail_fragment, container, false);

        Bundle bundle= this.getArguments();

        String actionBarTitle = bundle.getString("ActionBar.titolo");
        updateActionBar(StateActionBar.SUB_DETAIL, R.color.gruppo, R.drawable.ic_menu_bianco, "01", "GRUPPO", actionBarTitle);

        id = bundle.getInt("id");
        String nome = bundle.getString("DE_NOME");
        String cognome = bundle.getString("DE_COGNOME");
        String biografia = bundle.getString("DE_BIO");
        String imgUrl = bundle.getString("DE_IMG");
        links[0] = bundle.getString("DE_EMAIL");
        links[1] = bundle.getString("DE_WEB");
        links[2] = bundle.getString("DE_FACEBOOK");
        links[3] = bundle.getString("DE_TWITTER");

        // Converts the biography markup into styled text for the TextView, so tags in DE_BIO
        // render instead of showing literally.
        Spanned corpoHtml = Html.fromHtml(biografia);

        TextView txtTitolo =(TextView)viewer.findViewById(R.id.text_nome_pd_detail);
        txtTitolo.setTypeface(MainActivity.OpenSansBold);

        TextView txtSubTitle =(TextView)viewer.findViewById(R.id.text_cognome_pd_detail);
        txtSubTitle.setTypeface(MainActivity.OpenSansBold);

        TextView txtCorpo =(TextView)viewer.findViewById(R.id.text_biografia_pd_detail);
        txtCorpo.setTypeface(MainActivity.OpenSansLight);

        ImageView image = (ImageView) viewer.findViewById(R.id.image_top_pd_detail);

        ImageButton[] buttons = new ImageButton[] {(ImageButton)viewer.findViewById(R.id.btn_link1),
                                                   (ImageButton)viewer.findViewById(R.id.btn_link2),
                                                   (ImageButton)viewer.findViewById(R.id.btn_link3),
                                                   (ImageButton)viewer.findViewById(R.id.btn_link4)};
        // All four buttons start hidden, so slots with no link stay out of the layout.
        for(int i=0; i<buttons.length; i++) {
            buttons[i].setVisibility(View.GONE);
        }

        // b counts the buttons shown so far, so links are packed to the front. For example, with
        // email blank and website and Twitter set, btn_link1 gets the website, btn_link2 gets
        // Twitter, and btn_link3 and btn_link4 stay gone.
        int b=0;
        for(int i=0; i<links.length; i++) {
            if(!links[i].trim().equalsIgnoreCase("")) {
                buttons[b].setVisibility(View.VISIBLE);
                buttons[b].setTag(links[i]);
                buttons[b].setImageResource(idImmaginiLink[i]);
                // The listener is chosen by link index i, not button slot b, so the email link
                // gets the mail handler whichever button it lands on.
                if(i==0)
                    buttons[b].setOnClickListener(onClickListenerBtnLinkMail);
                else
                    buttons[b].setOnClickListener(onClickListenerBtnLinks);
            b++;
            }
        }

        // The ImageLoader singleton fetches the picture and sets it on the ImageView without
        // holding up the return of the view.
        ImageLoader.getInstance().displayImage(imgUrl, image);

        txtTitolo.setText(nome);
        txtSubTitle.setText(cognome);
        txtCorpo.setText(corpoHtml);

        return viewer;
    }

    /**
     * Reads the address from the tag set in onCreateView and offers it as the recipient of an
     * ACTION_SEND through a chooser.
     */
    private View.OnClickListener onClickListenerBtnLinkMail  = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String mail = (String)v.getTag();

            if(mail!=null&&mail!="") {
                final Intent i = new Intent(android.content.Intent.ACTION_SEND);
                // The plain-text type limits the chooser to apps that accept text sends.
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mail });
                try  {
                        startActivity(Intent.createChooser(i, "Invia email..."));
                }
                catch (android.content.ActivityNotFoundException ex) {
                        // If no app can handle the send, a short toast appears instead of the
                        // exception propagating.
                        Toast.makeText(getActivity(),"Nessun client di posta configurato.",Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * Opens the tagged link in whatever app handles ACTION_VIEW for it.
     */
    private View.OnClickListener onClickListenerBtnLinks  = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String link = (String)v.getTag();

            if(link!=null&&link!="") {
                if (!link.startsWith("https://") && !link.startsWith("http://")){
                    link = "http://" + link;
                }
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(openUrlIntent);
            }
        }

    };
}
