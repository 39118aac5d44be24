package rennevan.core.app;

import java.util.ArrayList;

import rennevan.core.database.TableSchema;

public class AppConfig
{
	public String config;
	public String version;
	public String appId;
	public String title;
	public String debug;
	public ArrayList tables;
	public String[] uses;

	 //---Constructors(s)-----------------------------------------------------

	private AppConfig(String config) {
		this.config = config;
		readAppId();
		readVersion();
		readTitle();
		readDebug();
		readTables();
		readUses();
	}

	public static AppConfig parse(String config)
	{
		AppConfig c = null;

		if (config != null)
		{
			AppConfig parsed = new AppConfig(config);
			if (!(parsed.appId == null || parsed.version == null)) c = parsed;
		}
		return(c);
	}
	
	private void readVersion() {
		QuoteScanner r = new QuoteScanner(config);
		if (r.find("Config.version")) version = r.readQuoted();
	}

	private void readAppId() {
		QuoteScanner r = new QuoteScanner(config);
		if (r.find("Config.appid")) appId = r.readQuoted();
	}
	
	private void readTitle() {
		QuoteScanner r = new QuoteScanner(config);
		if (r.find("Config.title")) title = r.readQuoted();
	}
	
	private void readDebug() {
		QuoteScanner r = new QuoteScanner(config);
		if (r.find("Config.debug")) debug = r.readQuoted();
	}

	private void readTables() {
		QuoteScanner r = new QuoteScanner(config);
		tables = new ArrayList();
	
		if (appId != null) {
			String tableName;
			String definition;
			TableSchema t;
			while (r.find("Config.tables[")) {
				tableName = r.readQuoted();
				if (tableName == null || !r.find("=")) return;
				definition = r.readQuoted();
				if (definition == null) return;
				t = new TableSchema(appId, tableName, definition);
				tables.add(t);
			}
		}
	}

	private void readUses() {
		uses = new String[0];
		QuoteScanner r = new QuoteScanner(config);
		if (r.find("Config.uses")) {
			String u = r.readQuoted();
			if (u != null) uses = u.split(";");
		}
	}
}
