/*
 * Handles the account session: signIn and createAccount check the email and password, build a
 * form-encoded body and pass an AppInfo to start. doInBackground posts that AppInfo's body over
 * forced HTTPS and, on success, stores the reply's "accountInfo:token" pair in Settings. The token
 * field starts from the stored "token" setting and is what isLoggedIn tests; logout clears it and
 * the stored account, then posts a signout when a push registration id exists. PasswordChangeTask
 * sends password changes on a new thread. The passcode is kept Rc4-encrypted in Settings, and
 * failed checks are counted only in memory.
 */
package rennevan.core.app2;

import java.net.HttpURLConnection;

import Evsavan.receiver.GcmReceiver;
import Evsavan.sony.R;
import rennevan.core.feature.BackgroundTask;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.feature.DueUtil;
import rennevan.core.feature.KeyValue;
import rennevan.core.feature.Rc4;
import rennevan.core.feature.TextUtil;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.MessageType;
import rennevan.core.icons.IconRegistry;
import rennevan.core.net.HttpConnection;
import rennevan.core.net.HttpErrors;
import rennevan.core.outbox.OutboxInfo;

class AuthManager extends BackgroundTask {
	
	/**
	 * Package-private; PasswordChangeTask reaches it through its owner to show status.
	 */
	HostCallbacks presenter;
	/**
	 * Null means signed out; storeSession and saveToken set it and logout clears it.
	 */
	private String token ;
	/**
	 * Kept only in memory, so it starts at zero with each new AuthManager; a correct passcode
	 * resets it.
	 */
	private int failedAttempts;

	protected AuthManager(HostCallbacks presenter, Settings settings) {
		this.presenter = presenter;
		this.token = settings.get("token");
	}

	/**
	 * Parses a "accountInfo:token" response and stores the credentials.
	 * @return false if the response can't be parsed properly.
	 */
	private boolean storeSession(String responseData, String baseUrl) {
		// Empty replies and replies starting with "<", such as an HTML page, are rejected before
		// parsing.
		if (responseData == null || responseData.length() == 0 || responseData.startsWith("<")) {
			return false;
		}
		String[] parts = responseData.split(":");
		if (parts.length == 2) {
			String accountInfo = parts[0];
			String newToken = parts[1];
			if (newToken.length() != 0 && accountInfo.length() != 0) {
				String email = "";
				String company = "";
				String name = "";
				String flags = "";
				String dropbox = "";
				String paidIndex ="";
				
				String[] infoParts = accountInfo.split(",");
				// With fewer than six comma-separated fields the session is still saved, only with
				// every detail left blank; fields past the sixth are ignored.
				if (infoParts.length >= 6) {
					email = infoParts[0];
					company = infoParts[1];
					name = infoParts[2];
					flags = infoParts[3];
					dropbox = infoParts[4];
					paidIndex = infoParts[5];
				}
				//save credential
				token = newToken;
				AppController.getSettings().saveAccount(newToken, email, name, company, flags, dropbox, paidIndex);
				// Remembers the server base that answered the sign-in, cut back to its "/uws"
				// prefix.
				AppController.getSettings().put("baseurl", baseUrl);
				return true;
			}
		}
		return false;
	}
	
    private String stripUwsPath(String url) {
    	String uws = "/uws";
        int index = url.indexOf(uws);
        if (index != -1) {
        	url = url.substring(0, index+uws.length());
        }
        return url;
    }

	
	//// MESSAGE CALLBACKS
	
	@Override
	public void doInBackground(Object eventData) {
		String uri = ((AppInfo)eventData).url;
		String data = ((AppInfo)eventData).body;
		String requestErrorMessage = ((AppInfo)eventData).errorMessage;
		
		HttpConnection http = new HttpConnection();
		http.forceHttps = true;
		// Signout requests are matched by URL and sent without a token, and their result is
		// ignored with no status shown.
		if (ServerUrls.getSignoutUrl().equals(uri)) {
			//no auth needed
			http.authToken = null;
			http.post(uri, data);
		} else {
			presenter.showStatus(IconRegistry.getString(R.string.SigningIn), MessageType.PROGRESS);
			int result = http.post(uri, data);
			String response = http.getResponseText();
			String baseUrl = stripUwsPath(http.url);
			
			// Clears the progress status before the outcome status is shown.
			presenter.showStatus(null, MessageType.PROGRESS);
			switch (result) {
				case HttpURLConnection.HTTP_OK:
					// An HTTP 200 whose body can't be parsed still counts as failure and shows the
					// caller's errorMessage.
					boolean responseParsed = storeSession(response, baseUrl);
					if (responseParsed) {
						AppController.getInstance().flushData();
					} else {
						presenter.showStatus(requestErrorMessage, MessageType.ERROR);
					}
					break;
				// These server codes get their own messages; HttpErrors turns any other non-200
				// result into text.
				case 602:
					presenter.showStatus(IconRegistry.getString(R.string.ErrorSignIn), MessageType.ERROR);
					break;
				case 603:
					presenter.showStatus(IconRegistry.getString(R.string.ErrorEmailExists), MessageType.ERROR);
					break;
				case 605:
					presenter.showStatus("Account Locked", MessageType.ERROR);
					break;
				default: {
					presenter.showStatus(HttpErrors.getErrorMessage(result), MessageType.ERROR);
				}
			}
		}
	}
	
	
	/**
	 * Saves the given token as the current session.
	 */
	public void saveToken(String token) {
		this.token = token;
		// Account details are written blank with fixed flag and license values, then flushData
		// runs as it does after a sign-in.
		AppController.getSettings().saveAccount(token,null, null, null, "0", "", "2");
		AppController.getInstance().flushData();	
	}
	
	public void signIn(String email, String password){
		// Does nothing, and shows nothing, when a session token is already held.
		if(isLoggedIn())
			return;
		
		email = email.trim();
		if (email == null || !TextUtil.isEmail(email)) {
			presenter.showStatus(IconRegistry.getString(R.string.ErrorEmail), MessageType.ERROR);
			return;
		}
		if (password == null || password.length() == 0) {
			presenter.showStatus(IconRegistry.getString(R.string.ErrorPassword), MessageType.ERROR);
			return;
		}
		KeyValue[] params = new KeyValue[] {
			new KeyValue("email", email),
			new KeyValue("password", password),
			new KeyValue("device", DeviceInfo.getDeviceInfo()),
			new KeyValue("version", "5.5.9"),
			new KeyValue("gcmid", GcmReceiver.getRegistrationId())
		};
		String queryString = KeyValue.toQueryString(params);
		AppInfo info = new AppInfo();
		info.url = ServerUrls.getLogonUrl();
		info.body = queryString;
		// doInBackground shows this only when the server answers 200 with a body storeSession
		// can't parse.
		info.errorMessage = IconRegistry.getString(R.string.ErrorSignIn);
		
		start(info);
	}
	
	public void createAccount(String email, String password, String company) {
		if (isLoggedIn()) {
			return;
		}
		email = email.trim();
		company = company.trim();
		if (email == null || !TextUtil.isEmail(email)) {
			presenter.showStatus(IconRegistry.getString(R.string.ErrorEmail), MessageType.ERROR);
			return;
		}
		if (password == null || password.length() == 0) {
			presenter.showStatus(IconRegistry.getString(R.string.ErrorPassword), MessageType.ERROR);
			return;
		}
		// Unlike signIn, the body carries time zone, country, language and company, and no push
		// registration id.
		KeyValue[] params = new KeyValue[] {
			new KeyValue("email", email),
			new KeyValue("password", password),
			new KeyValue("device", DeviceInfo.getDeviceInfo()),
			new KeyValue("company", company),
			new KeyValue("timezone", DueUtil.getTimeZone()),
			new KeyValue("version", "5.5.9"),
			new KeyValue("country", DeviceInfo.getCountry()),
			new KeyValue("language", DeviceInfo.getLanguage())
		};
		String queryString = KeyValue.toQueryString(params);
		
		AppInfo info = new AppInfo();
		info.url = ServerUrls.getSignupUrl();
		info.body = queryString;
		info.errorMessage = IconRegistry.getString(R.string.ErrorAccountCreation);
		
		start(info);
	}


	/**
	 * @return true if a session token is set.
	 */
	public boolean isLoggedIn() {
		return token != null;
	}
	
	/**
	 * Returns the current session token or null if not logged in.
	 */
	public String getToken() {
		return token;
	}

	
	//////////////////     ACCOUNT      //////////////////////////

	public void setPasscode(String passcode) {
		Settings settings = AppController.getSettings();
		// A null passcode stores an empty string, which hasPasscode reads as no passcode.
		if (passcode != null) {
			String encrypted = Rc4.encrypt(passcode);
			settings.put("passcode", encrypted);
		} else {
			settings.put("passcode", "");
		}
	}

	
	public void changePassword(String oldPassword, String newPassword) {
		// Both passwords are URL-encoded into one query string, which becomes the params attribute
		// of a single changepassword query inside a batch carrying the current token.
		oldPassword = TextUtil.urlEncode(oldPassword);
		String params = "curpassword=" + oldPassword +"&";
		params += "password=" + TextUtil.urlEncode(newPassword);
						
		StringBuilder sb = new StringBuilder();
		sb.append("<batch");
		OutboxInfo.appendAttribute(sb, "auth", getToken());
		sb.append("><query");
		OutboxInfo.appendAttribute(sb, "type", "changepassword");
		OutboxInfo.appendAttribute(sb, "params", params);
		sb.append(" /></batch>");
		
		String request = sb.toString();
		
		//http execution on a separate thread 
		new Thread(new PasswordChangeTask(this, request)).start();	
	}
	
	/**
	 * Destroys the current session and disconnects from the server.
	 */
	public void logout() {
		// The local token and stored account are cleared first, so the session ends even when no
		// signout request is sent.
		this.token = null;
		AppController.getSettings().clearAccount();
		String gcmid = GcmReceiver.getRegistrationId();
		// Without a push registration id no request is made.
		if(gcmid.length() > 0) {
			KeyValue[] params = new KeyValue[] {
					new KeyValue("gcmid", gcmid)
			};
			String queryString = KeyValue.toQueryString(params);
			AppInfo info = new AppInfo();
			info.url = ServerUrls.getSignoutUrl();
			info.body = queryString;
			//no message needed.
			start(info);
		}
	}
	
	/**
	 * Checks the given passcode against the stored one.
	 * After 5 failed attempts all data is cleared and true is returned.
	 */
	public boolean checkPasscode(String code) {
		Settings settings = AppController.getSettings();
		// A missing passcode is compared as an empty string against the encrypted input.
		String expected = settings.getOrDefault("passcode","");
		String input = Rc4.encrypt(code);
		if (expected.equals(input)) {
			failedAttempts = 0;
			return true;
		} else {
			failedAttempts++;
			// Only the fifth failure in a row clears all data and returns true; failures one to
			// four return false, and a success resets the count.
			if (failedAttempts == 5) {
				AppController.getInstance().clearAll();
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean hasPasscode() {
		// An absent stored passcode and an empty one both mean none is set.
		return AppController.getSettings().getOrDefault("passcode","").length()>0;
	}
}
