/*
 * Downloads a file from a URL into the root of external storage on a background thread, then asks
 * the system to open it as application/pdf. downloadAndOpenPDF replaces the activity's content
 * with a centred bold TextView and must be called on the UI thread. The worker thread updates that
 * view only through setText and setTextError, which post to the UI thread. downloadedSize, per and
 * totalsize carry the progress from one read to the next.
 */
package it.calvolia.gruppoparlamentarepdan.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PDFHelperProgress {
	/**
	 * Provides the UI thread for text updates, the content view for the progress TextView and the
	 * context that starts the viewer.
	 */
	Activity activity;
	int downloadedSize = 0;
	String dest_file_path = "";
	String download_file_url = "";
	float per = 0;
	TextView tv_loading;
	View rootView;
	Fragment origin;
	int totalsize;
	public PDFHelperProgress(Activity activity, String url) {
		this.activity = activity;
		this.download_file_url = url;
	}

	public void downloadAndOpenPDF() {
		// tv_loading must be assigned before the worker starts, because setText and setTextError
		// dereference it from the posted runnables.
		tv_loading = new TextView(activity);
		activity.setContentView(tv_loading);
		tv_loading.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tv_loading.setTypeface(null, Typeface.BOLD);
		new Thread(new Runnable() {
			public void run() {

				// The network and disk work run here on the worker thread, not on the UI thread.
				File pdf_file = downloadFile(download_file_url);
				// download failed: the error message is already shown
				if (pdf_file == null) {
					return;
				}
				Uri path = Uri.fromFile(pdf_file);
				try {
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(path, "application/pdf");
					pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// startActivity throws ActivityNotFoundException when no installed app handles
					// application/pdf; that case is caught below and shown in red.
					activity.startActivity(pdfIntent);

				} catch (ActivityNotFoundException e) {
					setTextError("Nessun visualizzatore PDF installato.", Color.RED);
				}
			}
		}).start();
	}

	File downloadFile(String file_url) {
		File file = null;
		try {

			HttpURLConnection urlConnection = null;
			
			URL url = new URL(file_url);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");

			urlConnection.connect();

			File sdCardRoot = Environment.getExternalStorageDirectory();

			String names[] = download_file_url.split("/");
			dest_file_path = names[names.length - 1];

			file = new File(sdCardRoot, dest_file_path);

			FileOutputStream fileOutput = new FileOutputStream(file);

			InputStream inputStream = urlConnection.getInputStream();

			totalsize = urlConnection.getContentLength();
			setText("Attentdere prego...");
			byte[] buffer = new byte[1024 * 1024];
			
			int bufferLength = 0;

			// read returns -1 at end of stream, which ends the loop; each chunk is at most 1 MB
			// because of the buffer size.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				
				downloadedSize += bufferLength;

				// Worked example: after 524288 bytes of a 2097152-byte file, per is 25.0 and the
				// text shows 2048 KB and 25% complete.
				per = ((float) downloadedSize / totalsize) * 100;
				String infoText = "Total PDF File size: "  + (totalsize / 1024) + " KB" + "\n\n" +"Downloading PDF "
						+ (int) per + "% complete";
				setText(infoText);
			}
	        fileOutput.close();
	        setText("Download completato.");				
		}
		catch (MalformedURLException e) {
			setTextError("Si è verificato un errore. Premere il tasto back e riprovare.", Color.RED);
			}
		catch (IOException e) {
			file = null;
			setTextError("Si è verificato un errore. Premere il tasto back e riprovare.", Color.RED);
		}
		catch (Exception e) {
			file = null;
			setTextError("Impossibile scaricare il file. Controllare la connessione ad Internet.", Color.RED);	
		}
		// Null after an IOException or another caught exception; the File otherwise.
		return file;
	}

	void setTextError(final String message,final int color) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				
				tv_loading.setTextColor(color);
				tv_loading.setText(message);
			}
		});
	}

	void setText(final String txt) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				tv_loading.setText(txt);
			}
		});
	}


}
