/*
 * Handles location Intents on an IntentService worker thread. It reads the Location stored under
 * the platform's location extra key and, when present, hands it to
 * GmsLocationEngine.relayLocation.
 */
package Evsavan.receiver;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import rennevan.core.app2.GmsLocationEngine;

/**
 * Processes new locations as and when they come.
 */
public class LocationService extends IntentService
{
   
    
    public LocationService() 
    {
        super("LocationService");
    }
     
    @Override
    protected void onHandleIntent(Intent inIntent)
    {
    	Bundle bundle = inIntent.getExtras();

        Location loc = (Location) bundle.get("com.google.android.location.LOCATION");
        
        if (loc != null) 
        {
        	GmsLocationEngine.relayLocation(loc);
        }
    } 
}
