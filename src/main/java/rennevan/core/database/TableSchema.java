package rennevan.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describes the columns of a database table and generates
 * the SQL statements for it
 * 
 */
public class TableSchema {
	/**
	 * The name of the table
	 */
	public String name;
    public boolean isCalendar;


	private ArrayList columns;
	private HashMap columnMap;
	public boolean enabled;
	
	private TableSchema(String name) {
		this.name = name;
		enabled = true;
		this.columns = new ArrayList(10);
		this.columnMap = new HashMap(10);
        // Only the private constructor sets this flag, so schemas built from column specs always
        // leave it false.
        isCalendar = "calendar_events".equals(name);
	}
	
	
	/**
	 * Construct a TableDefinition instance from a semicolon delimited list of column names and types
	 * @param tablePrefix the table prefix
	 * @param table the table name
	 * @param columnSpecs semicolon-delimited column definitions
	 */
	public TableSchema(String tablePrefix, String table, String columnSpecs) {
		// tableName("System", "users") gives "system_users"; a name that already contains a dot
		// keeps its own prefix.
		this.name = tableName(tablePrefix, table);
		this.enabled = true;
		this.columns = ColumnDef.parseColumns(columnSpecs);
		
		int columnCount = this.columns.size();
		this.columnMap = new HashMap(columnCount);
		for (int i = 0; i < columnCount; i++) {
			ColumnDef colDef = (ColumnDef) this.columns.get(i);
			this.columnMap.put(colDef.name, colDef);
		}
	}
	
	
	/**
	 * The name of the database tables
	 * @param tablePrefix the table prefix, e.g. "library"
	 * @param table the table name
	 * @return a normalized table name, e.g. "library_tasks"
	 */
	public static String tableName(String tablePrefix, String table) {
		String fullTable = table.indexOf('.') == -1 ? tablePrefix + "." + table : table;
		return fullTable.replace('.', '_').toLowerCase();
	}


	/** Check if a database table exists
	 * @param db the database
	 * @param tableName the table name
	 * @return true if the table exists
	 */
	public static boolean tableExists(SQLiteDatabase db, String tableName) {
		String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
		Cursor c = db.rawQuery(sql, new String[] { tableName });
        boolean exists = (c.getCount() == 1);
        c.close();
        return exists;
	}


	/**
	 * Read the full table data
	 * @param db the database
	 * @param tableName the name of the table to read
	 * @return the full table data, or null if the table does not exist
	 */
	public static TableSchema loadTable(SQLiteDatabase db, String tableName) {
		TableSchema table = null;
		String sql = "PRAGMA table_info(" + tableName + ")";
		Cursor c = db.rawQuery(sql, null);
		// A missing table returns no rows, so null is returned.
		if (c.moveToFirst()) {
			table = new TableSchema(tableName);
			do {
				String colName = c.getString(1);
				String colType = c.getString(2);
				table.addColumn(colName, colType);
			} while (c.moveToNext());
		}
		c.close();
		return table;
	}
	

	
	// Add a column to the table
	private void addColumn(String name, String type) {
		ColumnDef col = new ColumnDef(name, type);
		this.columns.add(col);
		this.columnMap.put(col.name, col);
	}
	
	public int columnCount() {
		return this.columns.size();
	}
	
	public String getColumnName(int index) {
		ColumnDef col = (ColumnDef) this.columns.get(index);
		return col.name;
	}
	
	/**
	 * Return a TableDefinition having the columns that are in this table, but not in the specified table
	 * @param otherTable the table whose columns are excluded
	 * @return a TableDefinition having the columns that are in this table, but not in the specified table
	 */
	public TableSchema excludeColumns(TableSchema otherTable) {
		TableSchema newTable = new TableSchema(this.name);
		int columnCount = this.columns.size();
		for (int i = 0; i < columnCount; i++) {
			ColumnDef col = (ColumnDef) this.columns.get(i);
			if (!otherTable.hasColumn(col.name)) {
				newTable.columns.add(col);
				newTable.columnMap.put(col.name, col);
			}
		}
		return newTable;
	}
	
	/**
	 * A name not in the table is added to the map only, not the column list, so it affects type
	 * lookups but not the generated SQL.
	 */
	public void setColumnType(String name, int type) {
		if (this.columnMap.containsKey(name)) {
			ColumnDef col = (ColumnDef) this.columnMap.get(name);
			col.type = type;
		} else {
			// Record the type of a column that is not part of the table definition
			ColumnDef col = new ColumnDef(name, "");
			col.type = type;
			this.columnMap.put(name, col);
		}

	}
	
	public boolean hasColumn(String columnName) {
		return this.columnMap.containsKey(columnName);
	}
	
	/*
	 * Return the type of the specified column
	 * @param columnName the name of the column to check
	 * @return the column type
	 */
	public int getColumnType(String columnName) {
		// Throws NullPointerException for an unknown column; check hasColumn first.
		ColumnDef col = (ColumnDef) this.columnMap.get(columnName);
		return col.type;
	}
	
	/**
	 * Return the SQL needed to create the table
	 * @return an SQL table creation statement 
	 */
	public String createTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE " + this.name + " (");
		int columnCount = this.columns.size();
		for (int i = 0; i < columnCount; i++) {
			ColumnDef colDef = (ColumnDef) this.columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(colDef.toSqlDefinition());
		}
		sql.append(")");
		return sql.toString();
	}

	/**
	 * Return index creation SQL for appropriate columns
	 * @param columnIndex the index of the column to check
	 * @return the SQL statement to create the index, or null if an
	 * index is not appropriate for the column
     */
	public String createIndexSql(int columnIndex) {
		String indexSql;
		// Column 0 is skipped on the assumption that it is the primary key and already indexed.
		if (columnIndex == 0) {
			// No index for the first column
			indexSql = null;
		} else {
			ColumnDef colDef = (ColumnDef) columns.get(columnIndex);
			// Any name ending in "id", such as "paid", also gets an index.
			if (colDef.name.endsWith("id") || colDef.name.equals("status") || colDef.name.equals("name")) {
				String colName = colDef.name;
				String collation = colName.equals("name") ? "  COLLATE LOCALIZED " : "";
				indexSql = "CREATE INDEX IF NOT EXISTS " + this.name + "_" + colName + "_idx ON " + this.name + " (" + colName + collation + ")";
			} else {
				indexSql = null;
			}
		}
		return indexSql;
	}
	
	public String addColumnSql(int columnIndex) {
		ColumnDef colDef = (ColumnDef) this.columns.get(columnIndex);
		return "ALTER TABLE " + this.name + " ADD " + colDef.toSqlDefinition();
	}


	/** Return whether the column exists and is a text column
	 * @param columnName the column name
	 * @return true if the column exists and has the text type
     */
	public boolean isTextColumn(String columnName) {
		return hasColumn(columnName) && getColumnType(columnName) == ColumnDef.TEXT;
	}
}
