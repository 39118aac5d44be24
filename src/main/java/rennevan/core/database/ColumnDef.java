package rennevan.core.database;

import java.util.ArrayList;

public class ColumnDef {
	
	public int type;
	public String name;
	
	 public static final int TEXT = 1;
	 public static final int INTEGER = 2;
	 public static final int MYDOUBLE = 3;
	 /**
	  * Display formats above 100 are not SQL storage types; toSqlDefinition throws for them.
	  */
	 public static final int MYDATE = 200;
	 public static final int MYLONGDATE = 201;
	 public static final int MYTIME = 202;
	 public static final int MYDATETIME = 203;
	 public static final int MYMONTH = 205;
	 public static final int MYDURATION = 204;
	 public static final int PRICE = 300;
	 public static final int DISTANCE = 400;
	
	public ColumnDef(String name, String type) {
		this.name = name;
		// Set the SQL storage type from the supplied column type
		type = type.toUpperCase();
		if ("INTEGER".equals(type)) {
			this.type = ColumnDef.INTEGER;
		} else if ("DATE".equals(type)) {
			// Always store date columns as int
			this.type = ColumnDef.INTEGER;
		} else if ("REAL".equals(type)) {
			this.type = ColumnDef.MYDOUBLE;
		} else if ("TEXT".equals(type)) {
			this.type = ColumnDef.TEXT;
		} else {
			this.type = ColumnDef.TEXT;
		}
	}


	/**
	 * Parse a semicolon delimited list of column names and types
	 * @param columnSpecs semicolon-delimited column definitions
	 * @return the list of ColumnDef instances
	 */
	public static ArrayList parseColumns(String columnSpecs) {
		String[] pairs = columnSpecs.split(";");
		ArrayList defs = new ArrayList(pairs.length);
		for (int i = 0; i < pairs.length; i++) {
			String colDef = pairs[i].trim();
			if (colDef.length() > 0) {
				// Splits on a single space, so "name  TEXT" with two spaces gives an empty type
				// and becomes TEXT.
				String[] nameAndType = colDef.split(" ");
				String colName = nameAndType[0];
				String colType = nameAndType.length > 1 ? nameAndType[1] : "TEXT";
				defs.add(new ColumnDef(colName, colType));
			}
		}
		return defs;
	}


	/**
	 * Return the SQL definition of the column
	 * @return the SQL column definition
	 */
	public String toSqlDefinition() {
		String sqlDef;
		// The "id" column is always the text primary key, whatever type was declared.
		if ("id".equals(this.name)) {
			sqlDef = "id TEXT PRIMARY KEY NOT NULL";
		} else if (this.type == ColumnDef.TEXT) {
			sqlDef = this.name + " TEXT DEFAULT ''";
		} else if (this.type == ColumnDef.INTEGER) {
			sqlDef = this.name + " INTEGER DEFAULT 0";
		} else if (this.type == ColumnDef.MYDOUBLE) {
			sqlDef = this.name + " REAL DEFAULT 0";
		} else {
			// Reached once setColumnType has stored a display format on a table column.
			throw new Error("invalid SQL Type");
		}
		return sqlDef;
	}
}
