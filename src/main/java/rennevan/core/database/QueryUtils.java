package rennevan.core.database;

public class QueryUtils {
	
	
	/**
	 * Any name not listed, including a plain SQL function such as "lower", is recorded as TEXT.
	 */
	private static int columnKind(String def) {
		if ("Format.date".equals(def)) {
			return ColumnDef.MYDATE;
		} else if ("Format.longdate".equals(def)) {
			return ColumnDef.MYLONGDATE;
		} else if ("Format.time".equals(def)) {
			return ColumnDef.MYTIME;
		} else if ("Format.datetime".equals(def)) {
			return ColumnDef.MYDATETIME;
		} else if ("Format.month".equals(def)) {
			return ColumnDef.MYMONTH;
		} else if ("Format.duration".equals(def)) {
			return ColumnDef.MYDURATION;
		} else if ("Format.price".equals(def)) {
			return ColumnDef.PRICE;
		} else if ("Format.distance".equals(def)) {
			return ColumnDef.DISTANCE;
		} else {
			return ColumnDef.TEXT;
		}
	}
	
	
	/**
	 * Remove format function wrappers from aliased SQL column expressions, and record
	 * the format of each alias as its column type in the table
	 * @param table the table that receives the column types
	 * @param columns the list of column names
	 * */
	static public void aliasColumns(TableSchema table, String[] columns) {
		for (int i = 0; i < columns.length; i++) {
			String entry = columns[i];
			// Only an upper-case " AS " with single spaces marks an alias; entries without it or
			// without "(" are left unchanged.
			int aliasPos = entry.indexOf(" AS ");
			if (aliasPos > -1) {
				String expression = entry.substring(0,aliasPos).trim();
				int openPos = expression.indexOf("(");
				if (openPos > -1) {
					String functionName = expression.substring(0, openPos);
					// Assumes the expression ends with the closing parenthesis, so
					// "Format.date(created) AS d" yields the expression "created"; a trailing
					// space or suffix after ")" would be cut wrongly.
					String expr = expression.substring(openPos + 1, expression.length() - 1);
					String newName = entry.substring(aliasPos + 4).trim();
					table.setColumnType(newName, columnKind(functionName));
					columns[i] = expr + " AS " + newName;
				}
			}
		}
	}

}
