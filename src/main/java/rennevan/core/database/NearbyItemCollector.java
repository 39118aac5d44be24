package rennevan.core.database;

import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rennevan.core.forms.FormField;
import rennevan.core.util.ValueFormatter;
import rennevan.core.app2.LocationEngine;
import rennevan.core.feature.DateUtil;

/**
 * Builds collections of list items from database query cursers,
 * according to geographic position
 * 
 */
public class NearbyItemCollector implements Comparator<FormField>{
	
	private Location location;
	private int maxDistance;
	private String section;
	private ArrayList items;
	public boolean isMap = false;
	public String imageField = null;
	
	/**
	 * Create a NearbyItemCollector instance configured to find nearest locations to a given position.
	 * @param latlng a string representing the reference position
	 * @param distance a string representing the maximum distance from the position
	 * @param section the section name, for context
	 * @param imageField the image option of the items, or "map" to show the item locations instead of distances
	 */
	public NearbyItemCollector(String latlng, String distance, String section, String imageField) {
		this.location = LocationEngine.parseLocation(latlng);
		this.maxDistance = DateUtil.parseDistance(distance);
		this.section = section;
		if ("map".equals(imageField)) {
			this.isMap = true;
		} else {
			this.isMap = false;
			this.imageField = imageField;
		}
		// Capacity only; the list still grows past 1000 items.
		this.items = new ArrayList(1000);
	}
	
	
    public int compareItems(FormField item1, FormField item2) {
        // Positions are whole metres, so the subtraction cannot overflow for Earth distances.
        return item1.position - item2.position;
    }
    
    /**
     * Add the record as an item if it lies within the maximum distance
     * @param cursor the database cursor with the next record
     */
    public void collectNearby(Cursor cursor) {
    	// Expects columns (id, name, location); a row with an unreadable location is skipped, and
    	// any exception only logs and drops that row.
    	try {
			String locn = cursor.getString(2);
			Location pos = LocationEngine.parseLocation(locn);
			if (pos != null) {
				// Throws if the reference location did not parse; callers should check hasLocation
				// first, otherwise every row is dropped by the catch.
				int distance = (int) pos.distanceTo(this.location);
				if (distance <= this.maxDistance) {
					FormField item = new FormField();
					item.type = 2;
					item.label = cursor.getString(0);
					item.value = cursor.getString(1);
					// In map mode the raw location string is kept so the item can be plotted.
					item.rawValue = !this.isMap ? ValueFormatter.formatDistance((float)distance) : locn;
					item.key = section;
					item.position = distance;
					if (this.imageField != null) {
						item.setOption("img", this.imageField);
					}
					this.items.add(item);
				}
			}
	    } catch (Exception ex) {
	    	Log.e("bindNearbyItem", ex.getMessage());
	    }
    }
    
    public boolean hasLocation() {
    	return this.location != null;
    }


	/** 
	 * Return a sorted list of items
	 * @return an array list of the items that have been selected (and satisfy the criteria), with the closest first
	 */
	public ArrayList getSortedItems() {
		// Sorts the stored list in place and returns it, not a copy; closest first.
		Collections.sort(this.items, this);
		return this.items;
	}

	@Override
	public int compare(FormField entry1, FormField entry2) {
		return compareItems(entry1, entry2);
	}

}
