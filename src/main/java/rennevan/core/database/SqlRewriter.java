package rennevan.core.database;

public class SqlRewriter {


    /**
     * Fix bad escaping of quotes in SQL string literals, and rewrite CONTAINS clauses
     * @param sql the SQL, possibly badly formed
     * @return the corrected SQL, or null if the input is null or empty
     */
    public static String escapeQuotes(String sql) {
        // Turns backslash-escaped quotes into SQL doubled quotes before tokenizing, so the
        // tokenizer sees standard literals.
        return sql == null || sql.length() == 0 ? null : rewriteContains(sql.replace("\\'", "''"));
    }



    /**
     * Replace a CONTAINS clause with a LIKE clause
     * @param sql the SQL string to convert
     * @param prevToken the token before the CONTAINS
     * @param valueToken the value after the CONTAINS
     * @return the converted SQL
     */
    private static String replaceContains(String sql, Token prevToken, Token valueToken) {
        if (prevToken != null && valueToken != null) {
            String value = unquote(valueToken.text);
            if (value != null) {
                String prefix = sql.substring(0, prevToken.start);
                String suffix = sql.substring(valueToken.end);
                // The quoted value is copied as is, so "title CONTAINS 'abc'" becomes "title LIKE
                // '%abc%'", and any % or _ inside it acts as a wildcard.
                String expr = prevToken.text + " LIKE '%" + value + "%'";
                sql = prefix + expr + suffix;
            }
        }
        return sql;
    }

    /**
     * Return the input string after stripping begin and ending quotes
     *
     * @param value the input value
     * @return the string value, or null if the value is not quoted
     */
    private static String unquote(String value) {
        String str = null;
        if (value != null && value.length() >= 2) {
            char firstChar = value.charAt(0);
            char lastChar = value.charAt(value.length() - 1);
            if (firstChar == '\'' && lastChar == '\'') {
                str = value.substring(1, value.length() - 1);
            }
        }
        return str;
    }


    /**
     * Rewrite CONTAINS clauses as SQL LIKE clauses
     * @param where the SQL WHERE clause to rewrite
     * @return the resulting WHERE clause, in SQL
     */
    private static String rewriteContains(String where) {
        SqlTokenizer tokenizer = new SqlTokenizer(where);
        // Rewrite all matching WHERE clause components
        Token prevToken = null;
        // Check for all CONTAINS clauses
        Token token;
        do {
            token = tokenizer.nextToken();
            if (token != null) {
                if (token.text.equals("CONTAINS")) {
                    // Found a CONTAINS operator. Convert to LIKE form.
                    String rewritten = replaceContains(where, prevToken, tokenizer.nextToken());
                    // An unquoted value or CONTAINS at the start leaves the SQL unchanged;
                    // returning here prevents an endless rescan.
                    if (rewritten.equals(where)) {
                        // Nothing could be converted; stop instead of finding the same operator again
                        return where;
                    }
                    where = rewritten;
                    // Re-start tokenization, since operation has shifted the index
                    tokenizer = new SqlTokenizer(where);
                    prevToken = null;
                } else {
                    prevToken = token;
                }
            }
        } while (token != null);
        return where;
    }

}
