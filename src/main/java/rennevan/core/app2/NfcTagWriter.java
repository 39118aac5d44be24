/*
 * Reads and writes NFC tags. startWrite posts BeginWriteTask to the UI thread, which calls
 * beginWrite. beginWrite checks the adapter, stores the payload, sets writing and enables
 * foreground dispatch of tag-discovered intents to MainActivity. onNewIntent then takes the
 * delivered intent. In write mode, the next tag receives the payload as a single MIME record.
 * Otherwise the first record of the first NDEF message is read as text and, if it contains a dot,
 * opened as a page. Every write outcome is reported through an alert dialog.
 */
package rennevan.core.app2;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;

import Evsavan.main.MainActivity;
import rennevan.android.ui.util.AlertHelper;

@SuppressLint("NewApi") public class NfcTagWriter {
	
	// Setup
	public static String mimeType = "application/rennevan";
	
	private NfcAdapter adapter;
	
	// Session State
	private boolean writing;
	/**
	 * Set by beginWrite and cleared after the write attempt in onNewIntent. writeTag requires it
	 * to be non-null.
	 */
	private String pendingPayload;
	
	public NfcTagWriter(Context context) {
		super();
		// Below Honeycomb the adapter stays null, which startWrite, beginWrite and onNewIntent all
		// treat as no NFC.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			adapter = null;
		} else {
			adapter = NfcAdapter.getDefaultAdapter(context);
			
			writing = false;
		}
	}
	
	/**
	 * Decodes only the first record of the first message, using the platform default charset.
	 * Returns null when there is no message, record or payload.
	 */
	private String readPayload(Intent intent) {					
		// parse to string data
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs != null && rawMsgs.length > 0) {
			NdefMessage msg = (NdefMessage) rawMsgs[0];
			NdefRecord[] records = msg.getRecords();
			if (records.length > 0) {
		    	NdefRecord record0 = records[0];
		    	byte[] payload = record0.getPayload();
		    	if (payload != null) {
		    		return new String(payload);
		    	}
			}
		}
		return null;
	}
	
	/**
	 * Tries an NDEF-formatted tag first, checking writability and capacity. Otherwise it formats
	 * an NDEF-formatable tag with the message. Every outcome shows an alert; the returned flag is
	 * not used by onNewIntent.
	 */
	private boolean writeTag(Tag tag) {
		
		boolean success = false;

		// Data
		NdefRecord record0 = NdefRecord.createMime(mimeType, pendingPayload.getBytes());				
		NdefMessage msg = new NdefMessage(new NdefRecord[]{ record0 });
		Ndef ndef = null;
		NdefFormatable format = null;
		
		try {
			ndef = Ndef.get(tag);
			if (ndef != null) {
				ndef.connect();
				if (!ndef.isWritable()) {
					showMessage("Read-only tag.");
				} else {
					// Write the data to the tag
			    int size = msg.toByteArray().length;
			    // Capacity is compared with the whole serialized message, including record
			    // headers, not just the payload bytes.
			    if (ndef.getMaxSize() < size) {
			    	showMessage("Tag doesn't have enough free space.");
			    } else {
						ndef.writeNdefMessage(msg);
						showMessage("Tag written successfully.");
						success = true;
			    }
				}
			} else {
				format = NdefFormatable.get(tag);
				if (format != null) {
					try {
						format.connect();
						format.format(msg);
						showMessage("Tag written successfully!");
						success = true;
					} catch (IOException e) {
						showMessage("Unable to format tag to NDEF.");
					}
				} else {
					showMessage("Tag doesn't appear to support NDEF format.");
				}
			}
		} catch (Exception e) {
			showMessage("Failed to write tag");
		} finally {
			// release the tag's connection whatever the outcome
			try {
				if (ndef != null) ndef.close();
				if (format != null) format.close();
			} catch (IOException e) {
			}
		}
		
		return success;
	}
	
  /**
   * Needs an enabled adapter; otherwise it only alerts and leaves writing false. It assumes the
   * controller context is a MainActivity.
   */
  final void beginWrite(String pendingPayload) {
  	if (adapter == null)
  		showMessage("This device has no NFC Support!");
  	else if (! adapter.isEnabled())
  		showMessage("Please enable NFC in the Android Settings!");
  	else {
	  	// sub-state
	  	showMessage("Hold the back of your device over the tag to write");
	  	
    	// State data
    	writing = true;
    	this.pendingPayload = pendingPayload;
    	
    	MainActivity activity = (MainActivity)AppController.getInstance().getContext();
    	
    	Intent intent = MainActivity.createFuncIntent(activity, null);
  	  intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	// enableForegroundDispatch must run on the main thread while the activity is in front.
    	// That is why startWrite posts through BeginWriteTask; the single-top intent brings the
    	// tag back to this activity.
    	PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
    	// set the filters
    	IntentFilter[] filters = new IntentFilter[1];
    	filters[0] = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
    	adapter.enableForegroundDispatch(activity, pendingIntent, filters, null);
  	}
  }
  
  /**
   * Text before the first dot is the app name, so "orders.list" opens app "orders" with page
   * "orders.list". Text with no dot is ignored.
   */
  private void openTagPage(String text) {
		int pos = text.indexOf(".");
	  	if (pos > -1) {
	  		String app = text.substring(0, pos);
	    	AppController.getInstance().openPage(app, text);
	  	}
  }
	
  
  private void showMessage(String message) {
	    MainActivity ctx = (MainActivity)AppController.getInstance().getContext();
	    AlertHelper.showAlert(ctx, "Write NFC Tag", message);
  }
  
  // Begin Write mode
	public void startWrite(String payload) {
		if (adapter != null) {		
    	MainActivity activity = (MainActivity)AppController.getInstance().getContext();
	    if (activity != null) {
	    	activity.runOnUiThread(new BeginWriteTask(this, activity, payload));
	    }
		}
	}
	
	public boolean onNewIntent(Intent intent, Context context) {
		if (adapter == null)
			return false;
		
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		
		if (tag == null)
			return false;
		
		else if (writing) {
			writing = false;
			writeTag(tag);
			pendingPayload = null;
			return true;
		} else {
			// read the tag
			// try and auto-navigate
			String text = readPayload(intent);
			if (text != null) {
				Log.d("NFC", text);
				openTagPage(text);
			}
			return true;
		}
	}

}
