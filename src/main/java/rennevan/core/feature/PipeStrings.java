package rennevan.core.feature;

public class PipeStrings
{
	/** 
	 * PipeStrings.getPart("Apple|Banana|Cranberry", 1) would return "Banana".  Basically an array, using a "pipe" separator. 
	 **/
	public static String getPart(final String input, final int partNumber)
	{
		String result= null;
		
		if (input != null && input.length() != 0)
		{
	    	// split drops trailing empty parts, so "a|b|" has two parts and part 2 is null. Empty
	    	// middle parts stay as "".
	    	String[] split= input.split("\\|");
	    	
	    	if (partNumber >= 0 && partNumber < split.length)
	    		result= split[partNumber];
		}
    	
		return result;
	}
	
	/** checks whether sampleString is one of the parts of the pipe delimited "Apple|Banana" **/
	public static boolean containsPart(final String delimitedString, final String sampleString)
	{
		boolean result= false;
		
		if (delimitedString != null && delimitedString.length() != 0 && sampleString != null)
		{
			int indexOf= delimitedString.indexOf(sampleString);
			while (indexOf != -1 && !result)
			{
				//see if characters to the left and right are delimiters. Need to do
				//this because "apple juice" pos-2 would also contain the "apple" string
				if (indexOf <=0 || delimitedString.charAt(indexOf - 1) == '|')
				{
					int rightSide= indexOf + sampleString.length();
					if (rightSide >= delimitedString.length() || delimitedString.charAt(rightSide) == '|')
						result= true;
				}
				// Searching resumes one past the previous hit, so overlapping occurrences are also
				// tried.
				indexOf= delimitedString.indexOf(sampleString, indexOf + 1);
			}
		}
		
		return result;
	}

}
