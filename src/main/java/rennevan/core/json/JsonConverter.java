/*
 * Turns Android cursor rows and RSS feed data into JSON strings and parses JSON arrays back into
 * lists of form fields and page history entries. Cursor conversion runs cursorRowToJson on each
 * row, which looks up each column's type in the TableSchema to pick a formatter for its value. The
 * parsing methods map JSON keys onto FormField factory calls or Page fields, and return an empty
 * list when the JSON cannot be parsed.
 */
package rennevan.core.json;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rennevan.core.app2.LocationEngine;
import rennevan.core.app2.Page;
import rennevan.core.database.ColumnDef;
import rennevan.core.database.TableSchema;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.FormField;
import rennevan.core.rss.Channel;
import rennevan.core.rss.FeedItem;
import rennevan.core.util.CurrencyFormat;
import rennevan.core.util.DateFormatter;
import rennevan.core.util.ValueFormatter;

public class JsonConverter {

	/**
	 * Holds "[]", the text of an empty org.json array.
	 */
	public static String emptyJsonArray = new JSONArray().toString();
	
	public static String nullString = "null";

	/**
	 * Converts a cursor row to a JSON object
	 */
	public static String cursorToJson(Cursor current, TableSchema schema) {
		
		// Converts only the row the cursor currently points at; -1 turns off note truncation.
		return cursorRowToJson(current, schema, -1).toString();
		
	}
	
	/**
	 * Converts a RSS feed to a JSON object
	 */
	public static String feedToJson(Channel channel, ArrayList items) {
		
		JSONObject root = new JSONObject();
		
		// If a put fails, root keeps the keys added so far and is still returned.
		try {

			// With a null channel the result is "{}"; items is read only when channel is non-null,
			// and must then be non-null.
			if (channel != null) {
			
				root.put("title", channel.title);
				root.put("lastBuildDate", channel.lastBuildDate);
				root.put("ttl", channel.ttl);
	
				int itemsCount = items.size();
				
				JSONArray jsonItems = new JSONArray();
				
				for (int i = 0; i < itemsCount; i++) {
					
					FeedItem entry = (FeedItem) items.get(i);	
					
					JSONObject jsonEntry = new JSONObject();
					
					// Every field of the item becomes a string property under its map key.
					Set<Map.Entry<String,String>> entries = entry.fields.entrySet();
					
					for(Map.Entry<String,String> value : entries) {
						jsonEntry.put(value.getKey(), value.getValue());
					}
					
					jsonItems.put(jsonEntry);
				}
				
				root.put("items", jsonItems);
				
			}

		} catch (JSONException e) {
		}
		
		return root.toString();
		
	}

	public static ArrayList listItemsFromJson(String json) {
		
		ArrayList formFields = null;
		
		// Any parse error, even on a late item, drops the items built so far and returns an empty
		// list.
		try {
			
			JSONArray jsonItems = new JSONArray(json);
			
			int itemCount = jsonItems.length();
			
			formFields = new ArrayList(itemCount);
			
			for (int i = 0; i < itemCount; i++) {
				
				JSONObject item = jsonItems.getJSONObject(i);
				
				String editStyle = item.optString("editStyle", null);
				String id = item.optString("id", null);
				String functionCall = item.optString("onclick", null);
				String label = item.optString("label", null);
				String value = item.optString("value", null);
				
				FormField formField;
				
				// An item without editStyle is a layout item whose kind is chosen by the numeric
				// type, default 0; an item with editStyle is an editable field chosen by that
				// string.
				if (editStyle == null) {
					
					// A layout item
					String style  = item.optString("style", null);
					short type = (short) item.optInt("type", 0);

					// Type 5 is built as an image from value, onclick and style; label is not
					// passed.
					if (type == 5) {
						formField = FormField.createImage(value, functionCall, style);
					} else
						formField = FormField.createOfType(type, label, value, functionCall, style);
					
				} else {
					
					// A content item
					String options = item.optString("options", null);
					String onNew = item.optString("onnew", null);
					
					if ("combobox".equals(editStyle)) {
						formField = FormField.createOptionsField(id, label, value, functionCall, options, onNew);
					} else if ("comboboxmulti".equals(editStyle)) {
						formField = FormField.createPairChoice(id, label, value, functionCall, options, onNew);
					} else if ("checkbox".equals(editStyle)) {
						// A checkbox without a "value" key is unchecked.
						boolean isChecked = "1".equals(value);
						// Only the exact string "1" counts as checked, so "true" or "0" leave the
						// box unchecked.
						formField = FormField.createCheckbox(id, label, isChecked, functionCall);
					} else if ("toggle".equals(editStyle)) {
						formField = FormField.createChoice(id, label, value, functionCall, options);
					} else if ("geo".equals(editStyle)) {
						formField = FormField.createGeoField(id, label, value, functionCall, options);
					} else if ("inline".equals(editStyle)) {
						formField = FormField.createButton(id, label, value, functionCall);
					} else {
						// Unrecognized styles fall through to a text field that receives the style
						// string itself.
						formField = FormField.createText(id, label, value, functionCall, editStyle);
					}
				}
				
				formFields.add(formField);
				
			}

		} catch (JSONException e) {
			Log.e("ListItemfromJson", e.getMessage());
			formFields = new ArrayList(0);
		}
		
		return formFields;
		
	}

	/**
	 * Converts a cursor row to a JSON object
	 */
	private static JSONObject cursorRowToJson(Cursor current, TableSchema schema, int maxTextLength) {
		
		JSONObject row = new JSONObject();

		int fieldsCount = current.getColumnCount();

		for (int f = 0; f < fieldsCount; f++) {

			String fieldName = current.getColumnName(f);

			// Columns unknown to the schema are read as strings (ColumnDef.TEXT)
			int fieldType;
			if (schema.hasColumn(fieldName)) {
				fieldType = schema.getColumnType(fieldName);
			} else {
				fieldType = ColumnDef.TEXT;
			}

			// A JSONException on one column skips only that column; the rest of the row is still
			// written.
			try {
				
				// A type not listed in the switch leaves the column out of the row.
				switch (fieldType) {
				
				case ColumnDef.TEXT:
					String value = current.getString(f);
					// Truncation applies only with a positive limit and only to the description
					// column of the notes_notes table; for example, cursorToJsonArray on a phone
					// passes 50.
					if (maxTextLength > 0 
							&& "description".equals(fieldName)
							&& "notes_notes".equals(schema.name)) {
						value = ValueFormatter.truncateText(value, maxTextLength, true);
					}
					row.put(fieldName, value);
					break;
					
				case ColumnDef.INTEGER:
					row.put(fieldName, current.getLong(f));
					break;
					
				case ColumnDef.MYDOUBLE:
					row.put(fieldName, current.getDouble(f));
					break;	
					
				case ColumnDef.DISTANCE:
					// The column holds a location string, and the output is the formatted distance
					// from the last known location.
					row.put(fieldName, ValueFormatter.formatDistance((float) LocationEngine.distanceToLast(current.getString(f))));
					break;
					
				case ColumnDef.MYDATE:
					row.put(fieldName, DateFormatter.formatDateTrimmed(current.getLong(f), false));
					break;

				case ColumnDef.MYDATETIME:
					row.put(fieldName, DateFormatter.formatDateAndTime(current.getLong(f), false));
					break;

				case ColumnDef.MYLONGDATE:
					row.put(fieldName, DateFormatter.formatDayAndDate(current.getLong(f)));
					break;
					
				case ColumnDef.MYMONTH:
					row.put(fieldName, DateFormatter.formatMonthYear(current.getLong(f)));
					break;

				case ColumnDef.MYTIME:
					row.put(fieldName, DateFormatter.formatTime(current.getLong(f)));
					break;
					
				case ColumnDef.MYDURATION:
					row.put(fieldName, DateFormatter.formatDuration(current.getLong(f)));
					break;
					
				case ColumnDef.PRICE:
					// PRICE reads its currency code from the next column, so a currency column
					// must always be followed by its code column in the query.
					row.put(fieldName, CurrencyFormat.formatCurrency(current.getFloat(f), current.getString(f + 1), 2));
					break;
				}
			} catch (JSONException e) {
			}
		}
		
		return row;
	}

	/**
	 * Converts cursor contents to a JSON array
	 */
	public static String cursorToJsonArray(Cursor rows, TableSchema schema) {

		// Tablets allow 100 characters of note text per row, other devices 50.
		int maxNotesCharCount = DeviceInfo.isTablet() ? 100 : 50;
		
		JSONArray collection = new JSONArray();

		// moveToFirst restarts from the first row whatever the cursor's position; an empty cursor
		// yields "[]".
		if (rows.moveToFirst()) {

			do {

				collection.put(cursorRowToJson(rows, schema, maxNotesCharCount));

			} while (rows.moveToNext());

		}

		return collection.toString();

	}
	
	/**
	 * Converts recent history JSON to collection
	 */
	public static ArrayList historyFromJson(String json) {
		
		ArrayList collection = null;
		
		try {
			
			JSONArray jsonItems = new JSONArray(json);
			
			int itemsCount = jsonItems.length();
			
			collection = new ArrayList(itemsCount);
			
			for (int i = 0; i < itemsCount; i++) {
				
				JSONObject jsonPage = jsonItems.getJSONObject(i);
				
				Page page = new Page();
				
				// Keys map as appId to module, funcCall to pageName, refererTitle to argument and
				// scrollOffset to index; missing strings become null and a missing offset becomes
				// 0.
				page.module  = jsonPage.optString("appId", null);
				page.pageName = jsonPage.optString("funcCall", null);
				page.argument = jsonPage.optString("refererTitle", null);
				page.index  = jsonPage.optInt("scrollOffset", 0);
				
				collection.add(page);
				
			}
			
		} catch (JSONException e) {
			// On any parse error, the list built so far is dropped and an empty one is returned.
			Log.e("fromHistory", e.getMessage());
			collection = new ArrayList(0);
		}
		
		return collection;
		
	}
	
}
