package rennevan.core.app;

/**
 * Forward-only scanner over script text. pos only moves ahead, and token holds the text of the
 * last step.
 */
public class QuoteScanner {
	
	public String token;
	private String text;
	private int pos;
	private char quoteChar;
	
	//---Constructors(s)-----------------------------------------------------
	
	public QuoteScanner(String text) {
	    this.text = text;
	    this.pos = 0;
	}
	
	//finds the next quote char, skipping one preceded by '/'
	private static int indexOfUnescaped(String text, char quote, int start) {
	    int pos = text.indexOf(quote, start);
	
	    // A quote at index 0 or at the last index is returned as is, even when preceded by '/'.
	    if (pos > 0 && pos < text.length() - 1 && text.charAt(pos - 1) == '/') return  indexOfUnescaped(text, quote, 1 + pos);
	    else return pos;
	}
	
	//returns a string quoted with ' or " from reader (null on failure)
	public String readQuoted() {
	    if (this.findQuoteStart() && this.readToQuote()) 
	    {
	        // token includes both quote chars, e.g. "crm" with its quotes becomes crm.
	        return token.substring(1, token.length() - 1);
	    }
	    else return null;
	}
	
	//find the given text from the current position and move past it
	public boolean find(String token) {
	    int index = text.indexOf(token, pos);
	
	    if (index == -1) return false;

	    // Leaves pos just after the match, so the next read starts after the key.
	    pos = index + token.length();
	    this.token = token;
	    return true;
	}
	
	//returns true to found quote, returns false if input was spent
	//reads the text up to the next quote into token
	public boolean findQuoteStart() {
	    int dq, sq, pos = this.pos;
	    dq = QuoteScanner.indexOfUnescaped(text, '"', pos);
	    sq = QuoteScanner.indexOfUnescaped(text, '\'', pos);
	
	    //no single quote and double quote is present
	    if ((sq == -1 && dq > -1) ||
	     
	        //or double quote comes first
	        (dq > -1 && sq > -1 && dq < sq))
	    {
	        quoteChar = '"';
	    }
	    //no double quote and single quote is present
	    else if ((dq == -1 && sq > -1) ||
	            //or single quote comes first
	            (sq > -1 && dq > -1 && sq < dq))
	    {
	        quoteChar = '\'';
	        dq = sq;
	    }
	    else 
	    {
	    	// On failure token holds the rest of the text and pos is unchanged.
	    	token = text.substring(this.pos);
	    	return false;
	    }
	
	    // On success token holds the text before the quote, and pos points at the opening quote.
	    token = text.substring(this.pos, dq);
	    this.pos = dq;
	    return true;
	}
	
	//read through the quoted text by moving this.pos
	//return true if a valid token is found, false at end of input
	public boolean readToQuote() {
	    int maxEnd = text.length();
	    int end = pos + 1;
	
	    while (end < maxEnd) {
	        if (text.charAt(end) == quoteChar) 
	        {
	        	// A quote preceded by a backslash does not end the string.
	        	if (text.charAt(end - 1) != '\\') 
	            {
	        		end++;
	        		//token string returned
	        		token = text.substring(pos, end);
	        		pos = end;
	        		return true;
	            }
	        }
	        end++;
	    }
	
	    // An unterminated string leaves pos at its opening quote. token holds everything from
	    // there.
	    token = text.substring(pos);
	    return false;
	}

}
