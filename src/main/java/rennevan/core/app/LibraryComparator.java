/*
 * Sorts LibraryInfo objects by index in ascending order, so known names follow their table order
 * and unknown ones, all at 999, come last.
 */
package rennevan.core.app;

import java.util.Comparator;

class LibraryComparator implements Comparator	{
	 
		public int compareByIndex(LibraryInfo first, LibraryInfo second) {
			return(first.index - second.index);
	    }
	     
	    @Override
	    public int compare(Object first, Object second) {
	        return(compareByIndex((LibraryInfo)first, (LibraryInfo)second));
	    }

	}
