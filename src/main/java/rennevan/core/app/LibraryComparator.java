package rennevan.core.app;

import java.util.Comparator;

class LibraryComparator implements Comparator	{
	 
		public int compareByIndex(LibraryInfo arg0, LibraryInfo arg1) {
			return(arg0.index - arg1.index);
	    }
	     
	    @Override
	    public int compare(Object arg0, Object arg1) {
	        return(compareByIndex((LibraryInfo)arg0, (LibraryInfo)arg1));
	    }

	}
