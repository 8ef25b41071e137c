/*
 * Pairs one commission's attributes with its head deputy's fields.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.capicommissioni;

import java.util.Hashtable;

public class CapiCommissioni {

	public Hashtable<String, String> attributi;
	public Hashtable<String, String> deputato;

}
