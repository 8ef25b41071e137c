package it.calvolia.gruppoparlamentarepdan.provider;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON arrays from a web service into lists of string tables, keeping the raw response text
 * in internal storage as a cache.
 */
public class BaseJsonParser implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the response body with "\n" after every line, or "" if anything fails. If the
	 * request throws, is stays null, the read below throws too, and "" is returned.
	 */
	public String getJSONFromUrl(String url){

		String result = "";
		InputStream is = null;
		
        // create the http client
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);            
            HttpResponse httpResponse = httpclient.execute(httpGet);
            HttpEntity entity = httpResponse.getEntity();
                        
            is = entity.getContent();                       
        }
        catch(Exception e){
            Log.e("log_tag", "Error in http connection "+e.toString());
        }
                      
        // ISO-8859-1 maps every byte to one char, so decoding never fails whatever the body holds.
        try
        {
        	//convert response to string
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
            is.close();
            result=sb.toString();
        }
        catch(Exception e)
        {
            Log.e("log_tag", "Error converting result "+e.toString());
        }

        return result;		
	}	
	
	/**
	 * Cache-first: the web service is called only when no cache file exists. Once the file exists
	 * it is always read, online or not. Offline with no file returns an empty list without
	 * touching storage.
	 */
	public ArrayList<Hashtable<String,String>> getData(Context context,String filenamets,String webservice,String[] fields){
		//Controllo dell'accesso a internet
        boolean online=NetworkState.getInstance(context).isOnline(context);
        
        //se il file non esiste faccio parte dal webservice a scaricare i dati e faccio cosi' anche in caso di mancanza di accesso a Internet
        //perche' in questo caso ritorno un ArrayList vuoto
        boolean fileExists=SerializeObject.fileExists(filenamets,context);

        String jsonstring=null;
        
        ArrayList<Hashtable<String,String>> items;
        
        if(!fileExists){
            if(!online){            	
            	items=new ArrayList<Hashtable<String, String>>();
            	return items;
            }
            else{
            	jsonstring=getJSONFromUrl(webservice);
            	// Only a JSON array is cached; after a failed download the next call fetches again.
            	if(isJSONArray(jsonstring))
            		SerializeObject.serialize(jsonstring,filenamets,context);            	
            }
        }

       	items=new ArrayList<Hashtable<String, String>>();	        
       	JSONArray jArray;
		try {
			// jsonstring is non-null only when it was just downloaded; otherwise the cached copy
			// is used.
			if(jsonstring==null){
				jsonstring=(String)SerializeObject.deserialize(filenamets,context);				
			}
			jArray = new JSONArray(jsonstring);    
	        	        
	        if (jArray != null) { 
	           for (int i=0;i<jArray.length();i++){ 
	        	   Hashtable<String,String> dati=parseItem(jArray.getJSONObject(i),fields);
	        	   items.add(dati);
	           } 
	        }	        
		} catch (Exception e) {
			// A parse error stops the loop, but items added before it are still returned.
			Log.e("getData", "Error "+e.getMessage()+ " "+filenamets);
		} 
	    return items;		
	}
	
	/**
	 * Network-first: online a download that gives a JSON array overwrites the cache; offline, or
	 * when the download fails, the cached file is read, and with no file the parse fails and an
	 * empty list is returned.
	 */
	public ArrayList<Hashtable<String,String>> getDataIgnoreCache(Context context,String filenamets,String webservice,String[] fields){
		//Controllo dell'accesso a internet
        boolean online=NetworkState.getInstance(context).isOnline(context);
        
        //se online scarico sempre i dati dal webservice, altrimenti uso quelli salvati
        String jsonstring=null;
        
        ArrayList<Hashtable<String,String>> items;
                        
        if(online){            
            jsonstring=getJSONFromUrl(webservice);
            if(isJSONArray(jsonstring))
            	SerializeObject.serialize(jsonstring,filenamets,context);            	
            else
            	jsonstring=null;
        }

       	items=new ArrayList<Hashtable<String, String>>();	        
       	JSONArray jArray;
		try {
			if(jsonstring==null){
				jsonstring=(String)SerializeObject.deserialize(filenamets,context);				
			}
			jArray = new JSONArray(jsonstring);    
	        	        
	        if (jArray != null) { 
	           for (int i=0;i<jArray.length();i++){ 
	        	   Hashtable<String,String> dati=parseItem(jArray.getJSONObject(i),fields);
	        	   items.add(dati);
	           } 
	        }	        
		} catch (Exception e) {
			Log.e("getDataIgnoreCache", "Error "+e.getMessage()+ " "+filenamets);
		} 
	    return items;		
	}

	private boolean isJSONArray(String jsonstring){
		try {
			new JSONArray(jsonstring);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Yields exactly one entry per requested field, so callers can use values without null checks.
	 * Missing fields and the text "null" in any case become "". Example: {"A":null,"B":"x"} with
	 * fields [A,B,C] gives {A="", B="x", C=""}.
	 */
	public Hashtable<String,String> parseItem(JSONObject jObject,String[] fields) throws Exception{
		 Hashtable<String,String> res=new Hashtable<String,String>();
		 for (String field:fields) {
			   try {
				   	String value=jObject.getString(field);
				   	if(value!=null && !value.equalsIgnoreCase("null"))
				   		res.put(field, value);
				   	else
				   		res.put(field, "");
		       } catch (Exception e) {
		    	   Log.e("parseItem", "Error "+e.getMessage());
		    	   res.put(field, "");
		       }
		 }
		 return res;
	}

}
