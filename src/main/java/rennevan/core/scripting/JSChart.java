/*
 * Builds a ChartConfig from script calls: columns go into model.values as label/colour pairs and
 * rows into model.labels as five-slot arrays. show() sets the chart type and hands the model to
 * the host, which passes it to the listener and starts a fresh one.
 */
package rennevan.core.scripting;

import android.webkit.JavascriptInterface;

import rennevan.core.forms.ChartConfig;

/** Accessible in javascript as e.g. Chart.setTitle(title) */
class JSChart 
{
	public ChartConfig model;
	private ScriptHost host;
	
	public JSChart(ScriptHost host) 
	{
		this.host = host;
		resetModel();
	}

	@JavascriptInterface
	public void addColumn(String value)
	{
		// A column without a colour gets an empty string, unlike missing row values, which are
		// null.
		addColumn(value, "");
	}
	
	@JavascriptInterface
	public void addColumn(String label, String color)
	{
		String[] values = new String[] {label, color};
		model.values.add(values);
	}

	@JavascriptInterface
	public void addRow(String label, String value1)
	{
		// Shorter overloads pad with null, so addRow("Jan", "5") stores {"Jan", "5", null, null,
		// null}.
		addRow(label, value1, null, null, null);
	}

	@JavascriptInterface
	public void addRow(String label, String value1, String value2)
	{
		addRow(label, value1, value2, null, null);
	}

	@JavascriptInterface
	public void addRow(String label, String value1, String value2, String value3)
	{
		addRow(label, value1, value2, value3, null);
	}

	@JavascriptInterface
	public void addRow(String label, String value1, String value2, String value3, String value4)
	{
		String[] values = new String[] {label, value1, value2, value3, value4};
		model.labels.add(values);
	}

	@JavascriptInterface
	public void addRowClick(String url)
	{
		
	}
	
	@JavascriptInterface
	public void init() 
	{
		resetModel();
	}
	
	public void resetModel() 
	{
		model = new ChartConfig();
	}

	@JavascriptInterface
	public void setStyle(String style)
	{
	}

	@JavascriptInterface
	public void setTitle(String title)
	{
		model.title = title;
	}
	
	@JavascriptInterface
	public void show(String chartType) 
	{
		model.setChartType(chartType);
		host.notifyChartResult();
	}
}
