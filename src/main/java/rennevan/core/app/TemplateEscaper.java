package rennevan.core.app;

class TemplateEscaper {

	//expand {expression} inside quoted strings into esc(expression) concatenations
    public static String expand(String source) 
    {
        StringBuilder result = new StringBuilder();
        QuoteScanner reader = new QuoteScanner(source);
        while ((reader.findQuoteStart())) 
        {
        	result.append(reader.token);

        	if (!reader.readToQuote()) 
            {
        		break;
            }
        	result.append(escapeBraces(reader.token));
        }

        result.append(reader.token);
        return result.toString();
    }
    
	//replace "{" with <quote>+esc( 
	//and "}" with )+<quote>
    private static String escapeBraces(String text) {
        StringBuilder out = new StringBuilder();
	
	    for (int i = 0; i < text.length(); i++) 
	    {
		    int bol = text.indexOf('{', i);
	
		    if (bol == -1) 
		    {
			    out.append(text.substring(i));
			    break;
		    }
		    
		    out.append(text.substring(i, bol));
		    int eol = text.indexOf('}', bol);
		    
		    if (eol == -1) 
		    {
			    out.append(text.substring(bol));
			    break;
		    }
		    
		    String expression = text.substring(bol + 1, eol);
		    i = eol;
		    String Q = text.substring(0, 1);
		    out.append(Q + "+esc(" + expression + ")+" + Q);
	    }
	
	    return out.toString();
    }
}
