/*
 * Rewrites brace expressions inside quoted string literals as concatenations with esc calls, and
 * copies text outside quotes unchanged. expand alternates two scanner calls: findQuoteStart yields
 * the unquoted text before the next quote, and readToQuote yields the whole literal, quotes
 * included.
 */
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

        // After the loop, token holds the unconsumed tail: either the text after the last literal
        // or an unterminated literal, which is copied unescaped.
        result.append(reader.token);
        return result.toString();
    }
    
	//replace "{" with <quote>+esc( 
	//and "}" with )+<quote>
    private static String escapeBraces(String text) {
        StringBuilder out = new StringBuilder();
	
	    for (int i = 0; i < text.length(); i++) 
	    {
		    int open = text.indexOf('{', i);
	
		    if (open == -1) 
		    {
			    out.append(text.substring(i));
			    break;
		    }
		    
		    out.append(text.substring(i, open));
		    int close = text.indexOf('}', open);
		    
		    if (close == -1) 
		    {
			    out.append(text.substring(open));
			    // An opening brace with no closing brace is copied through as it stands.
			    break;
		    }
		    
		    String expression = text.substring(open + 1, close);
		    // i lands on the closing brace, and the loop's increment then moves past it.
		    i = close;
		    // The quote is the literal's first character. For example, "Hi {name}!" becomes "Hi
		    // "+esc(name)+"!".
		    String quote = text.substring(0, 1);
		    out.append(quote + "+esc(" + expression + ")+" + quote);
	    }
	
	    return out.toString();
    }
}
