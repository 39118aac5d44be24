/*
 * Turns JavaScript console messages from the host's web views into log entries and, when the host
 * is ready or the app is debuggable, into an error dialog. Each message is paired with the
 * matching line of the host's stored page text, cut at its first semicolon. The client reports
 * every message as handled.
 */
package rennevan.core.scripting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import rennevan.core.app.AppManager;
import Evsavan.main.EvsavanApp;

@TargetApi(Build.VERSION_CODES.FROYO)
class ConsoleChromeClient extends WebChromeClient
{
	private ScriptHost host;
	
	public ConsoleChromeClient(ScriptHost host)
	{
		this.host = host;
	}
	
	private String getSourceLine(int lineNumber)
	{
		// Load all javascript lines from source
		String[] javascript = host.backgroundPageText.split("\n");
		
		String line = "";
		// Line numbers start at 1
		if (lineNumber >= 1 && lineNumber <= javascript.length) 
		{
			line = javascript[lineNumber - 1].trim();
			int pos = line.indexOf(";");
			// Keeps the text before the first semicolon, so "x = f(); y();" becomes "x = f()"; a
			// line that starts with ";" (pos 0) stays whole.
			if (pos > 0)
			{
				line = line.substring(0, pos);
			}
		}
		return line;
	}
	
	private void showErrorDialog(String message, int lineNumber)
	{
		Context context = host.getContext(); 
		if (context != null) 
		{
			// Show dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Javascript Error, line:" + lineNumber);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) 
	{
		// The adjusted number is only shown and logged; getSourceLine gets the raw console line
		// number, which counts from 1.
		int lineNumber = AppManager.adjustIndex(consoleMessage.lineNumber());
		
		// Extract message
		String message = consoleMessage.message();
		String sourceLine = getSourceLine(consoleMessage.lineNumber());
		String info = message + "\n--------------\n" + sourceLine;
		
		// Log error
		String logMsg = "Line: " + lineNumber + ", " + info;
		Log.e("Rennevan Javascript", logMsg);
		
		// Only show dialog if page is ready or in debug-mode
		if (host.ready || EvsavanApp.isDebuggable())
		{
			showErrorDialog(info, lineNumber);
		}
		
		// Inform webview that message has been handled
		return true;
	}
}
