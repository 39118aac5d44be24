/*
 * Turns an app script's Config assignments into fields by finding each key and reading the quoted
 * string after it. The constructor runs the readers in a fixed order. readAppId must come before
 * readTables, because table schemas are built only once an appId has been found. parse returns
 * null for a null script, or when appId or version is missing.
 */
package rennevan.core.app;

import java.util.ArrayList;

import rennevan.core.database.TableSchema;

public class AppConfig
{
	public String script;
	public String version;
	public String appId;
	public String title;
	public String debug;
	public ArrayList tables;
	public String[] uses;

	 //---Constructors(s)-----------------------------------------------------

	private AppConfig(String script) {
		this.script = script;
		readAppId();
		readVersion();
		readTitle();
		readDebug();
		readTables();
		readUses();
	}

	public static AppConfig parse(String script)
	{
		AppConfig result = null;

		if (script != null)
		{
			AppConfig parsed = new AppConfig(script);
			// A config is accepted only with both appId and version. Title, debug, tables and uses
			// stay optional.
			if (!(parsed.appId == null || parsed.version == null)) result = parsed;
		}
		return(result);
	}
	
	private void readVersion() {
		QuoteScanner scanner = new QuoteScanner(script);
		// Each reader starts a fresh scanner at position zero, so key order in the script does not
		// matter, and only the first occurrence of a key is read.
		if (scanner.find("Config.version")) version = scanner.readQuoted();
	}

	private void readAppId() {
		QuoteScanner scanner = new QuoteScanner(script);
		if (scanner.find("Config.appid")) appId = scanner.readQuoted();
	}
	
	private void readTitle() {
		QuoteScanner scanner = new QuoteScanner(script);
		if (scanner.find("Config.title")) title = scanner.readQuoted();
	}
	
	private void readDebug() {
		QuoteScanner scanner = new QuoteScanner(script);
		if (scanner.find("Config.debug")) debug = scanner.readQuoted();
	}

	private void readTables() {
		QuoteScanner scanner = new QuoteScanner(script);
		tables = new ArrayList();
	
		if (appId != null) {
			String tableName;
			String definition;
			TableSchema table;
			// Expects entries such as Config.tables["name"] = "definition". Reading stops at the
			// first entry missing its name, equals sign or definition, and the tables already
			// added are kept.
			while (scanner.find("Config.tables[")) {
				tableName = scanner.readQuoted();
				if (tableName == null || !scanner.find("=")) return;
				definition = scanner.readQuoted();
				if (definition == null) return;
				table = new TableSchema(appId, tableName, definition);
				tables.add(table);
			}
		}
	}

	private void readUses() {
		uses = new String[0];
		QuoteScanner scanner = new QuoteScanner(script);
		if (scanner.find("Config.uses")) {
			String list = scanner.readQuoted();
			// A value "a;b" yields {"a", "b"}. When the key or its quoted value is absent, uses
			// stays an empty array.
			if (list != null) uses = list.split(";");
		}
	}
}
