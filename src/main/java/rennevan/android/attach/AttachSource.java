/*
 * Contract for attachment sources: start launches an activity, and handleResult fills the
 * attachment from its result.
 */
package rennevan.android.attach;

import android.app.Activity;
import android.content.Intent;

import rennevan.core.forms.NameValuePair;

/** An object that attaches files. 
 */
public interface AttachSource {
	
	void start(Activity context);
	
	boolean handleResult(int requestCode, Intent data, NameValuePair attachment);
	
}
