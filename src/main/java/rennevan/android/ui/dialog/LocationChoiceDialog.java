/*
 * Offers ways to fill a location field: the current GPS position, coordinates looked up from an
 * address, a manual edit, or opening a map. showLocationOptions builds the visible list and a
 * parallel optionCodes list, because the optional entries shift positions. onClick maps the
 * clicked position back to a fixed code. It then either reports coordinates to the PickerCallback,
 * opens a text editor, or cancels and launches a map intent. A failed lookup shows a short toast
 * and reports a cancellation.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

import rennevan.android.ui.MapIntents;
import rennevan.core.app2.AppController;
import rennevan.core.app2.LocationEngine;
import rennevan.core.icons.IconRegistry;

class LocationChoiceDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
	private Context context;
	private PickerCallback listener;
	private String coordinates;
	private String address;
	/**
	 * Action code for each list position (0 GPS, 1 address, 3 edit, 2 map), held as boxed
	 * Integers.
	 */
	private ArrayList optionCodes;
	private String title;
	
	public LocationChoiceDialog(Context context, PickerCallback listener)
	{
		this.context = context;
		this.listener = listener;
	}
	
	public void showLocationOptions(String title, String coordinates, String address)
	{
		this.title = title;
		this.address = address;
		this.coordinates = coordinates;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setOnCancelListener(this);
       
        optionCodes = new ArrayList();
        ArrayList optionLabels = new ArrayList();
        
        optionLabels.add(IconRegistry.getString(R.string.GetFromGps));
        optionCodes.add(0);
        
        // The address entry appears only with a non-empty address, and the map entry only with
        // non-empty coordinates. Example: no address but with coordinates gives labels GPS, Edit
        // and Map with codes 0, 3 and 2.
        if(address!=null && address.length()>0)
        {
        	optionLabels.add(IconRegistry.getString(R.string.GetFromAddress));
            optionCodes.add(1);
        }
        
        optionLabels.add(IconRegistry.getString(R.string.Edit));
        optionCodes.add(3);
        
        if(coordinates!=null && coordinates.length()>0)
        {
            optionLabels.add(IconRegistry.getString(R.string.ViewOnMap));
            optionCodes.add(2);
        }
        
        String[] arr = new String[optionLabels.size()];
        optionLabels.toArray(arr);
        
        builder.setItems(arr, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        AlertDialog dialog = builder.create();
        // Styling runs on show, when the buttons exist.
        dialog.setOnShowListener(new LocationShowListener(this, dialog));
        dialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		listener.onCancelled();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Dismissed before acting, so a follow-up dialog or the map screen takes its place.
		dialog.dismiss();
		
		if(which == DialogInterface.BUTTON_NEGATIVE)
		{
			listener.onCancelled();
		}
		else
		{
			int optionCode = (Integer) optionCodes.get(which);
			
			if(optionCode == 2) //view on map
			{
				// Viewing the map sets no value, so the callback is told the dialog was cancelled.
				listener.onCancelled(); //cancel dialog first
				Intent intent = MapIntents.buildMapIntent(address, coordinates);
				AppController.getInstance().getHostCallbacks().launchIntent(intent);
			}
			else if(optionCode == 3) //edit
			{
				// The edit dialog reports to the same listener, so the edited text becomes the
				// field's value.
				new TextDialog(context, listener).show(title, coordinates, (short) 1);
			}
			else
			{
				String result = null;
				if(optionCode == 0) //from GPS
				{
					// The GPS entry reads the position kept in the app settings under "location"
					// and does not query a sensor here.
					result = AppController.getSettings().get("location");
				}
				else if(optionCode == 1) //from address
				{
					result = LocationEngine.lookupCoordinates(address);
				}
				
				// A null result from either source counts as a failure.
				if(result!=null)
				{
					listener.onValueSet(result);
				}
				else{
					Toast.makeText(context, IconRegistry.getString(R.string.ErrorPosition), Toast.LENGTH_SHORT).show();
					listener.onCancelled();
				}
			}
		}
	}
}
