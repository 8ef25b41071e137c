/*
 * Holds one named section of a newsletter and its item maps, in fetched order.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.newsletter;

import java.util.ArrayList;
import java.util.Hashtable;

public class Rubrica {
	String RU_NOME="";
	public ArrayList<Hashtable<String,String>> dettagli=new ArrayList<Hashtable<String,String>>();
}
