package rennevan.core.database;

import rennevan.core.feature.TextUtil;

/**
 * Tokenize an SQL query
 * 
 */
class SqlTokenizer {
	private String sql;
	public int position;
	
	public SqlTokenizer(String sql) {
		this.sql = sql;
		this.position = 0;
	}
	
	/**
	 * Return the next token
	 * @return the next token, or null if the end of the string has been reached
	 */
	public Token nextToken() {
		boolean inQuote = false;
		Token token = null;
		
		while (this.position < this.sql.length()) {
			char ch = this.sql.charAt(position);
			if (ch == '\'') {
				if (!inQuote) {
					inQuote = true;
				} else {
					// Check for embedded quote
					if (position < this.sql.length() - 1 && sql.charAt(position + 1) == '\'') {
						position++;
						ch = this.sql.charAt(position);
					} else {
						inQuote = false;
					}
				}
			}
			// Whitespace inside quotes is part of the token, so 'a b' is one token.
			boolean isDelim = TextUtil.isSpace(ch) && !inQuote;
			if (token != null) {
				if (isDelim) {
					// End of token
					token.end = this.position;
					token.text = this.sql.substring(token.start, token.end);
					return token;
				}
			} else {
				if (!isDelim) {
					// Start of token
					token = new Token();
					token.start = this.position;
				}
			}
			this.position++;
		}
		
		// The final token runs to the end of the string; an unterminated quote also extends to the
		// end.
		if (token != null) {
			token.end = this.sql.length();
			token.text = this.sql.substring(token.start);
		}
		return token;
	}

}
