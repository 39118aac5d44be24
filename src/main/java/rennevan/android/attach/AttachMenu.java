/*
 * Offers the user a popup of attachment sources, or starts a given default source at once, and
 * keeps the started AttachSource so that a later activity result reaches it. open saves the title
 * and subtitle, onItemSelected turns the picked item into a source, and handleResult hands the
 * result on with a NameValuePair built from the saved title and subtitle.
 */
package rennevan.android.attach;

import Evsavan.sony.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import rennevan.android.ui.list.ItemActionListener;
import rennevan.android.ui.picker.ChoiceDialog;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;
import rennevan.core.forms.NameValuePair;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.icons.IconRegistry;

/** A menu that lets users add attachments. First, the user is presented with 
 * a menu to choose the source of the attachment, then, the source is launched. */ 
public class AttachMenu implements ItemActionListener {

	private Context context;
	/**
	 * The source started last; handleResult forwards to it and returns false while it is null.
	 */
	private AttachSource source;
	private String title, subtitle;
	
	public AttachMenu(Activity context) {
		this.context = context;
	}
	
	/**
	 * Maps a value string to a new source, with scan as a CameraSource in scan mode; an unknown or
	 * null value gives null, since equals is called on the literals.
	 */
	private AttachSource createSource(String value) {
		return "camera".equals(value) ? new CameraSource(false) :
			"scan".equals(value) ? new CameraSource(true) :
			"gallery".equals(value) ? new GallerySource() :
			"googledrive".equals(value) ? new DriveSource() :
			"dropbox".equals(value) ? new DropboxSource() :
			null;
	}
	
	@Override public void onClear() { }
	
	/** Opens the attachment menu or launches the default attachment source. */
	public void open(String title, String subtitle, String defaultSource) {
		this.title = title; this.subtitle = subtitle;
		
		// default source
		source = createSource(defaultSource);
		if (source != null) {
			source.start((Activity) context);
			return;
		}

		// menu
		ItemList attachChoices = new ItemList();
		attachChoices.viewType = ScreenConfig.SCREEN_POPUP;
		attachChoices.addItem(FormField.createOfType((short) 0, 
				IconRegistry.getString(R.string.TakePhoto), 
				"camera", "", "img:googlecamera"));
		attachChoices.addItem(FormField.createOfType((short) 0, 
				IconRegistry.getString(R.string.ScanDocument), 
				"scan", "", "img:scan"));
		// Drive is left out when either DeviceInfo check holds; Dropbox appears only when
		// DropboxSource.isAvailable finds a handler.
		if (!DeviceInfo.isBlackBerry() && !DeviceInfo.isKindle()) {
			attachChoices.addItem(FormField.createOfType((short) 0, 
					"Google Drive", 
					"googledrive", "", "img:googledrive"));
		}
		if (DropboxSource.isAvailable(context)) {
			attachChoices.addItem(FormField.createOfType((short) 0, 
					"Dropbox", 
					"dropbox", "", "img:dropbox"));
		}
		attachChoices.addItem(FormField.createOfType((short) 0, 
				IconRegistry.getString(R.string.AttachPhoto), 
				"gallery", "", "img:gallery"));
		
		final ChoiceDialog attachDialog = new ChoiceDialog(context, this);
		attachDialog.setItems(attachChoices, ""); 
		attachDialog.show();
	}

	/** Callback that handles the attachment source selected by the user. */
	@Override public void onItemSelected(FormField result) {
		// Expects rawValue to be one of the value strings added in open; anything else starts
		// nothing.
		source = createSource(result.rawValue);
		if (source != null) {
			source.start((Activity) context);
		}
	}
	
	/** Handles the addition of an attachment. */
	public boolean handleResult(int requestCode, Intent data) {
		if (source != null) {
			NameValuePair attachment = new NameValuePair(title, subtitle);
			return source.handleResult(requestCode, data, attachment);
		}
		return false;
	}
	
}
