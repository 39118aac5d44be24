package rennevan.core.database;

import android.database.Cursor;

import java.util.ArrayList;

import rennevan.core.forms.FormField;
import rennevan.core.util.CurrencyFormat;
import rennevan.core.util.DateFormatter;
import rennevan.core.util.ValueFormatter;
import rennevan.core.feature.DeviceInfo;

/**
 * Generates list items from database query results
 * 
 */
public class ItemMapper {
	
	private ArrayList columns;
	private int textLength;
	private int idIndex;
	private int nameIndex;
	private int detailIndex1;
	private int detailIndex2;
	private int priorityIndex;
	private String section;
	private String contextParam;
	private int detailType1;
	private int detailType2;
	
	/** 
	 * Construct a ItemMapper instance from database column specifications
	 * @param columnSpecs  a semicolon-delimited list of column names
	 * @param section the section name, for context
	 * @param contextParam the optional context parameter, set as the "oncontext" option of the built items
	 */
	public ItemMapper(String columnSpecs, String section, String contextParam) {
		this.columns = new ArrayList();
		this.columns.add("id");
		this.textLength = DeviceInfo.isTablet() ? 300 : 100;
		this.idIndex = 0;
		this.nameIndex = -1;
		this.detailIndex1 = -1;
		this.detailIndex2 = -1;
		this.priorityIndex = -1;
		this.section = section;
		this.contextParam = contextParam;
		
		// Column 0 of the query is always "id", so spec entry n lands at cursor index n+1:
		// "name;date;priority" gives name 1, detail 2, priority 3.
		String[] cols = columnSpecs.split(";");
		if (cols.length >= 1) {
			this.columns.add(cols[0]);
			this.nameIndex = 1;
		}
		if (cols.length >= 2) {
			String colName = cols[1];
			this.columns.add(colName);
			this.detailIndex1 = 2;
			this.detailType1 = typeOfColumn(colName);
		}
		if (cols.length >= 3) {
			String colName = cols[2];
			this.columns.add(colName);
			
			// A third column named "priority" becomes the priority option instead of the second
			// detail line.
			if (colName.equals("priority")) {
				this.priorityIndex = 3;
			} else {
				this.detailIndex2 = 3;
				this.detailType2 = typeOfColumn(colName);
			}
		}
		if (cols.length >= 4) {
			String colName = cols[3];
			this.columns.add(colName);
			
			// Only "priority" is used from a fourth column; any other fourth column is selected
			// but never read.
			if (colName.equals("priority")) {
				this.priorityIndex = 4;
			}
		}
	}
	
	
	/**
	 * Identify the column value type
	 * 
	 * @param columnName the name of the column
	 * @return the code for the column format (@see formatValue)
	 * */
	private static int typeOfColumn(String columnName) {
		// Checked in this order, so a name ending in both patterns takes the first match; "cost"
		// is shown as a duration, not a currency.
		if (columnName.endsWith("date")) {
			return 1;
		} else if (columnName.endsWith("price") || columnName.endsWith("amount")) {
			return 2;
		} else if (columnName.endsWith("size")) {
			return 4;
		} else if (columnName.endsWith("cost")) {
			return 3;
		} else {
			return 0;
		}		
	}
	
	/** 
	 * Return a formatted column value
	 * @param cursor the database cursor, positioned at the row to read
	 * @param columnIndex the index of the column to read
	 * @param columnType the code for the column type (@see typeOfColumn) 
	 * @return the string form of the column value
	 * */
	private static String formatValue(Cursor cursor, int columnIndex, int columnType) {
		String rc;
		switch (columnType) {
		case 1:
			// Dates are read as a double and truncated to whole milliseconds before formatting.
			rc = DateFormatter.formatDate((long)cursor.getDouble(columnIndex));
			break;
		case 2:
			rc = CurrencyFormat.formatCurrency(cursor.getDouble(columnIndex), null, 2);
			break;
		case 3:
			rc = DateFormatter.formatDuration(cursor.getLong(columnIndex));
			break;
		case 4:
			rc = ValueFormatter.formatSize(cursor.getLong(columnIndex));
			break;
		default:
			rc = cursor.getString(columnIndex);
		}
		return rc;
	}
	
	
	/**
	 * Construct an item from the id and name columns of the query result.
	 * @param cursor a database query cursor pointing to a single record
	 * @return a FormField instance that describes the query result
	 */
	public FormField buildItem(Cursor cursor) {
		FormField item = new FormField();
		item.type = 0;
		item.value = cursor.getString(1);
		// A NULL or empty name column gets the placeholder name.
		if (item.value == null || item.value.length() == 0) {
			item.value = "#No Name";
		}
		item.label = cursor.getString(0);
		item.key = this.section;
		
		if (this.contextParam != null) {
			item.setOption("oncontext", this.contextParam);
		}

		return item;
	}
	
	/**
	 * Return the columns to be included in the result set
	 * @return the list of column names
	 */
	public String[] getColumns() {
		String[] colArray = new String[columns.size()];
		colArray = (String[]) columns.toArray(colArray);
		return colArray;
	}
	
	/**
	 * Build a list item based on a database record
	 * @param cursor a database cursor, pre-positioned on the record
	 * @return the item, or null if it cannot be built
	 */
	public FormField buildDetailItem(Cursor cursor) {
		FormField item = new FormField();
		item.type = 2;
		item.label = cursor.getString(this.idIndex);
		item.key = this.section;
		
		if (this.contextParam != null) {
			item.setOption("oncontext", this.contextParam);
		}

		String name = cursor.getString(this.nameIndex);
		item.value = ValueFormatter.truncateText(name, this.textLength, true);
		
		String first = null;
		String second = null;
		// Assemble any other fields that are present
		if (this.detailIndex1 != -1) {
			first = formatValue(cursor, this.detailIndex1, this.detailType1);
		}
		if (this.detailIndex2 != -1) {
			second = formatValue(cursor, this.detailIndex2, this.detailType2);
		}
		
		StringBuilder summary = new StringBuilder();
		if (first != null) {
			summary.append(first);
		}
		if (second != null) {
			if (summary.length() > 0) {
				summary.append(", ");
			}
			summary.append(second);
		}

		item.rawValue = summary.toString();
		if (this.priorityIndex != -1) {
			item.setOption("priority", cursor.getString(this.priorityIndex));
		}
		
		// Items with an empty or null name are dropped, unlike buildItem which substitutes "#No
		// Name".
		return (item.value != null && item.value.length() > 0) ? item : null;
		}
}
