/*
 * Keeps the app-wide configuration table and sets up the image loader. Refresh downloads the
 * configuration records and files each one whose name it recognises under a section key from C.
 * getItem refreshes before every lookup. Entries are never removed, so a lookup sees the latest
 * fetch together with anything filed by earlier ones.
 */
package it.calvolia.gruppoparlamentarepdan;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.calvolia.gruppoparlamentarepdan.provider.BaseJsonParser;
import it.calvolia.gruppoparlamentarepdan.provider.NetworkState;

import java.util.ArrayList;
import java.util.Hashtable;

public class Configurazione {
	/**
	 * Maps a section key, such as C.INAULA, to the configuration record for that section; Refresh
	 * only adds or replaces entries.
	 */
	public static Hashtable<String,Hashtable<String,String>> configs = new Hashtable<String,Hashtable<String,String>>();
	public static final BaseJsonParser baseJsonParser = new BaseJsonParser();
	public static DisplayImageOptions defaultOptions;
	public static ImageLoaderConfiguration config;
	
	/**
	 * Must run before ImageLoader.getInstance() is used to display images; it makes a transparent
	 * placeholder, memory caching and disk caching the defaults.
	 */
	public static final void initImageLoader(Context context) {
		defaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_transparent)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	
		config = new ImageLoaderConfiguration.Builder(context)
			.defaultDisplayImageOptions(defaultOptions)
			.build();			
		ImageLoader.getInstance().init(config);
	}	
	
	public static void Refresh(Context context,boolean go_online){		
		try{
			ArrayList<Hashtable<String,String>> allConfs =baseJsonParser.getDataIgnoreCache(context,"configurazione", C.URL_CONFIGURAZIONE, C.FieldsConf);
			for (Hashtable<String, String> hashtable : allConfs) {
				String nome = hashtable.get(C.CA_NOME);
				String filename = null;
				// Names are compared ignoring case, so "in aula" and "In Aula" both map to
				// C.INAULA; a name matching none of these leaves filename null, and the record is
				// skipped.
				if (nome.equalsIgnoreCase("Organi Direttivi"))
					filename = C.ORGANI_DIRETTIVI;
				else if (nome.equalsIgnoreCase("Organi Direttivi Deputati"))
					filename = C.ORGANI_DIRETTIVI_DEPUTATI;
				else if (nome.equalsIgnoreCase("Capigruppo Commissioni"))
					filename = C.CAPIGRUPPO_COMMISSIONI;
				else if (nome.equalsIgnoreCase("Capigruppo Commissioni Deputato"))
					filename = C.CAPIGRUPPO_COMMISSIONI_DEPUTATO;
				else if (nome.equalsIgnoreCase("Deputati"))
					filename = C.DEPUTATI;
				else if (nome.equalsIgnoreCase("In Aula"))
					filename = C.INAULA;
				else if (nome.equalsIgnoreCase("Commissioni"))
					filename = C.COMMISSIONI;
				else if (nome.equalsIgnoreCase("Stampa"))
					filename = C.STAMPA;
				else if (nome.equalsIgnoreCase("Comunicati"))
					filename = C.COMUNICATI;
				else if (nome.equalsIgnoreCase("Newsletter"))
					filename = C.NEWSLETTER;
				else if (nome.equalsIgnoreCase("Newsletter Dettaglio"))
					filename = C.NEWSLETTER_DETTAGLIO;
				else if (nome.equalsIgnoreCase("Dossier"))
					filename = C.DOSSIER;
				else if (nome.equalsIgnoreCase("Faq"))
					filename = C.FAQ;
				else if (nome.equalsIgnoreCase("Campagne"))
					filename = C.CAMPAGNE;
				else if (nome.equalsIgnoreCase("Video"))
					filename = C.VIDEO;
				if (filename!=null){
					hashtable.put(C.FILEJSON, filename);
					// A later record with the same name replaces the earlier one in configs.
					configs.put(filename, hashtable);
				}
			}
		}
		catch (Exception e){
			// Any failure, including a record without CA_NOME, ends the loop here; records filed
			// before it stay in configs.
			Log.e("Configurazione", "Errore "+e.toString());
		}
	}
	
	public static Hashtable<String,String> getItem(Context context,String nome){
		boolean online = NetworkState.getInstance(context).isOnline(context);
		// Refreshes on every lookup, so each call performs a fetch; returns null when no record
		// was ever filed under nome.
		Refresh(context, online);
		return configs.get(nome);
	}
}
