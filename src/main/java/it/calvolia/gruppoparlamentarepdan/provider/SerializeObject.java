/*
 * Stores and loads one Java-serialized object per file name in the app's private files directory.
 * All methods report failure by logging it and returning false or null, and none of them throws.
 * serialize and deserialize pair up through the same path, files dir plus "/" plus name, which
 * fileExists also checks.
 */
package it.calvolia.gruppoparlamentarepdan.provider;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeObject {
	public static boolean serialize(Object object,String filename,Context context){
		boolean esito=true;
		try {			
			// The name is joined to the path unchanged, so it must match exactly the name later
			// given to deserialize and fileExists.
			File file = new File(context.getFilesDir().getPath()+"/"+filename);
			writeObject(object, file);			
		} catch (IOException e) {
			Log.e("SerializeObject", e.getMessage());
			esito=false;
		}		
		return esito;		
	}
	
	public static boolean fileExists(String filename,Context context){
		boolean esito=false;
		try {			
			File file = new File(context.getFilesDir().getPath()+"/"+filename);
			esito=file.exists();
		} catch (Exception e) {
			Log.e("fileExists", e.getMessage());
			esito=false;
		}		
		return esito;		
	}	
	
	/**
	 * Returns false without reading or deleting any file.
	 */
	public static boolean purge(String basefilename,String namefiletopreserve,Context context){
		return false;		
	}
	
	/**
	 * Returns null when the file is missing, unreadable or holds a class that cannot be loaded, so
	 * callers must cast the result and handle null.
	 */
	public static Object deserialize(String filename,Context context){
		Object object=null;
		try {
			Log.d("MyApp", "Internal storage");
			File file = new File(context.getFilesDir().getPath()+"/"+filename);
			object=readObject(file);			
		} catch (IOException e) {
			Log.e("SerializeObject", e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.e("SerializeObject", e.getMessage());
		} catch (Exception e) {
			Log.e("SerializeObject", e.getMessage());			
		}		
		return object;
	}		
	
	private static Object readObject(File file) throws ClassNotFoundException, IOException {
	    FileInputStream fis = new FileInputStream(file);
	    ObjectInputStream ois = new ObjectInputStream(fis);
	    // Only the first object in the stream is read.
	    Object temp = ois.readObject();
	    // clean up
	    ois.close();
	    fis.close();
	    return temp;
	}
	
	private static void writeObject(Object object, File file) throws IOException {
	    FileOutputStream fos = new FileOutputStream(file);
	    ObjectOutputStream oos = new ObjectOutputStream(fos);
	    // An object that isn't Serializable makes this throw NotSerializableException, an
	    // IOException, so serialize logs it and returns false.
	    oos.writeObject(object);
	    Log.i("SerializeObject", "Oggetto serializzato");
	    // clean up
	    oos.close();
	}	
}
