/*
 * Holds a chart's title, label and value lists, and type code; setChartType maps a name to that
 * code, with bar as the default.
 */
package rennevan.core.forms;

import java.util.ArrayList;

public class ChartConfig {

	// 0 = pie, 1 = bar, 2 = line
	public short chartType = 1;
	public ArrayList labels = new ArrayList();
	public ArrayList values = new ArrayList();
  public String title;
  
  /**
   * Names match exactly and case-sensitively. Null or any other name gives bar.
   */
  public void setChartType(String label)
  {
  	if ("bar".equals(label))
  		chartType = 1;
  	else if ("pie".equals(label))
  		chartType = 0;
  	else if ("line".equals(label))
  		chartType = 2;
  	else
  		chartType = 1;
  }
}
