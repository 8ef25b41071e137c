/*
 * Holds the string constants shared across the app: the configuration endpoint, the section names
 * used as keys in Configurazione.configs, and the field names for each record type grouped into
 * arrays. Configurazione.Refresh fetches URL_CONFIGURAZIONE with FieldsConf and files each record
 * under one of the section names. MenuListFragment later reads a section's CA_SRC back out of that
 * table.
 */
package it.calvolia.gruppoparlamentarepdan;

public class C {
	
	/**
	 * Address of the configuration feed, which Refresh passes to the parser together with
	 * FieldsConf.
	 */
	static String URL_CONFIGURAZIONE = "https://app.example/pd/app/JS-genera.asp";

	/**
	 * Key that Refresh adds to each recognised configuration record; it holds the section name the
	 * record was filed under, for example "InAula".
	 */
	public static final String FILEJSON = "FILEJSON";
	/**
	 * Section names: Refresh maps each record's CA_NOME to one of these and uses it as the key in
	 * Configurazione.configs, and MenuListFragment looks entries up by the same strings, so
	 * changing a value changes that key on both sides.
	 */
	public static String DEPUTATI = "Deputati";
	public static String CAPIGRUPPO_COMMISSIONI = "CapiGruppoCommissioni";
	public static String CAPO_GRUPPO_COMMISSIONE = "CapoGruppoCommissione";
	public static String CAPIGRUPPO_COMMISSIONI_DEPUTATO = "CapiGruppoCommissioniDeputato";
	public static String ORGANI_DIRETTIVI = "OrganiDirettivi";
	public static String ORGANI_DIRETTIVI_DEPUTATI = "OrganiDirettiviDeputati";
	public static String NEWSLETTER = "Newsletter";
	public static String NEWSLETTER_DETTAGLIO = "NewsletterDettaglio";
	public static String DOSSIER = "Dossier";
	public static String FAQ = "Faq";
	public static String CAMPAGNE = "Campagne";
	public static String VIDEO = "Video";
	public static String INAULA = "InAula";
	public static String COMMISSIONI = "Commissioni";
	public static String STAMPA = "Stampa";
	public static String COMUNICATI = "Comunicati";
    /**
     * Field names of a configuration record: Refresh reads CA_NOME to classify the record, and
     * MenuListFragment reads CA_SRC as the section's source URL.
     */
    final public static String CA_ID = "CA_ID";
    final public static String CA_NOME = "CA_NOME";
    final public static String CA_SRC = "CA_SRC";
    final public static String CA_TIMESTAMP = "CA_TIMESTAMP";
    final public static String CA_PRINCIPALE = "CA_PRINCIPALE";
	/**
	 * Passed to the parser as the field list for configuration records; the returned records are
	 * read back by these same names.
	 */
	final public static String[] FieldsConf = { 
		CA_ID, CA_NOME, CA_SRC, CA_TIMESTAMP, CA_PRINCIPALE
	}; 
	/**
	 * The field sets for the other record types follow the same pattern, with one constant per
	 * field and an array collecting them.
	 */
	final public static String DO_ID = "DO_ID";
	final public static String DO_TITOLO_IT = "DO_TITOLO_IT";
	final public static String DO_ABSTRACT_IT = "DO_ABSTRACT_IT";
	final public static String DO_CORPO_IT = "DO_CORPO_IT";
	final public static String DO_IMG = "DO_IMG";
	final public static String DO_IMG_DIM = "DO_IMG_DIM";
	final public static String DO_LINK = "DO_LINK";
	final public static String[] FieldsDossier = { 
		DO_ID, DO_TITOLO_IT,DO_ABSTRACT_IT, DO_CORPO_IT, DO_IMG, DO_IMG_DIM, DO_LINK
	}; 
    final public static String DE_ID = "DE_ID";
    final public static String DE_NOME = "DE_NOME";
    final public static String DE_COGNOME = "DE_COGNOME";
    final public static String DE_BIO = "DE_BIO";
    final public static String DE_EMAIL = "DE_EMAIL";
    final public static String DE_WEB = "DE_WEB";
    final public static String DE_FACEBOOK = "DE_FACEBOOK";
    final public static String DE_TWITTER = "DE_TWITTER";
    final public static String DE_LINK = "DE_LINK";
    final public static String DE_IMG = "DE_IMG";
    final public static String DE_IMG_DIM = "DE_IMG_DIM";
    final public static String[] FieldsDeputato = { 
		DE_ID, DE_NOME, DE_COGNOME, DE_BIO, DE_EMAIL, DE_WEB, DE_FACEBOOK, DE_TWITTER, DE_LINK, DE_IMG, DE_IMG_DIM
	}; 
    final public static String CM_ID = "CM_ID";
    final public static String CM_NOME = "CM_NOME";
    final public static String[] FieldsCapiGruppiCommissioni = { 
		CM_ID, CM_NOME
	}; 
    final public static String OR_ID = "OR_ID";
    final public static String OR_NOME = "OR_NOME";
    final public static String[] FieldsOrgani = { 
		OR_ID, OR_NOME
	}; 
    
    final public static String VI_ID = "VI_ID";
    final public static String VI_URL = "VI_URL";
    final public static String VI_IMG = "VI_IMG";
    final public static String[] FieldsCampagne = { 
    	VI_ID, VI_URL, VI_IMG
	}; 
    
    final public static String NE_ID = "NE_ID";
    final public static String NE_TITOLO = "NE_TITOLO";
    final public static String NE_DATA_DA = "NE_DATA_DA";
    final public static String NE_DATA_A = "NE_DATA_A";
    final public static String[] FieldsNewsletter = { 
		NE_ID, NE_TITOLO, NE_DATA_DA, NE_DATA_A
	}; 

    final public static String ND_TITOLO_IT = "ND_TITOLO_IT";
    final public static String ND_ABSTRACT_IT = "ND_ABSTRACT_IT";
    final public static String ND_CORPO_IT = "ND_CORPO_IT";
    final public static String ND_IMG = "ND_IMG";
    final public static String ND_IMG_DIM = "ND_IMG_DIM";
    final public static String ND_ATTIVO = "ND_ATTIVO";
    final public static String RU_NOME = "RU_NOME";
    final public static String RU_ESA = "RU_ESA";
    
    /**
     * Unlike the other groups, this array combines the ND_ fields with RU_NOME and RU_ESA.
     */
    final public static String[] FieldsNewsletterDettaglio = { 
    	ND_TITOLO_IT, ND_ABSTRACT_IT, ND_CORPO_IT, ND_IMG, ND_IMG_DIM, ND_ATTIVO, RU_NOME, RU_ESA
	}; 

}
