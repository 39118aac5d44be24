/*
 * Runs the password change off the caller's thread: it posts the prepared batch to the settings
 * URL over forced HTTPS and shows progress through the owner's presenter. Success needs HTTP 200
 * and no "error" anywhere in the body, after which all data is cleared. Otherwise it shows the
 * body, or "Error" if the body is empty, and reloads the current view.
 */
package rennevan.core.app2;

import java.net.HttpURLConnection;

import rennevan.core.forms.MessageType;
import rennevan.core.net.HttpConnection;

class PasswordChangeTask implements Runnable {
	final AuthManager owner;
	private final String request;

	PasswordChangeTask(AuthManager owner, String request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		owner.presenter.showStatus("Changing Password...", MessageType.PROGRESS);
		
		HttpConnection http = new HttpConnection();
		http.forceHttps = true;
		int result = http.post(ServerUrls.getSettingsUrl(), request);	
		
		String response = http.getResponseText();
	
		owner.presenter.showStatus(null, MessageType.PROGRESS);
		if (result == HttpURLConnection.HTTP_OK && response.indexOf("error") == -1) {
			owner.presenter.showStatus("Password Changed", MessageType.INFO);
			AppController.getInstance().clearAll();
		} else {
			String message = response.length() == 0 ? "Error" : response;
			owner.presenter.showStatus(message, MessageType.ERROR);
			AppController.getInstance().reloadCurrent();
		}	
	}
}
