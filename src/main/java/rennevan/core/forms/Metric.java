/*
 * Plain holder for a sized, labelled numeric amount with caption and unit.
 */
package rennevan.core.forms;

public class Metric
{
	public int width;
	public int height;

	public double amount;
	public String label;
	public String caption;
	public String unit;
}
