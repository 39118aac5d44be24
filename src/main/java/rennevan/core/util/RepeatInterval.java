/*
 * Converts repeat intervals between a plain day count and an amount-plus-unit form, and turns day
 * counts into display text. Months count as 30 days and years as 360, both here and in unitDays.
 * The constructor and toDays round-trip a day count through units 0 to 2, while describe works on
 * days directly and also recognises years.
 */
package rennevan.core.util;

import Evsavan.sony.R;
import rennevan.core.icons.IconRegistry;

public class RepeatInterval {

  // Indices into unitLabelResIds and unitDays
  private final static int unitCustom = 0;
  private final static int unitNone = 1;
  private final static int unitDay = 2;
  private final static int unitWeek = 3;
  private final static int unitMonth = 4;
  private final static int unitThreeMonth = 5;
  private final static int unitSixMonth = 6;
  private final static int unitYear = 7;
  private final static int unitCount = unitYear + 1;

  /**
   * Parallel to unitDays: both are indexed by the unit constants above, so one index picks a label
   * and its length together.
   */
  public final static int[] unitLabelResIds = new int[unitCount];

  static {
    unitLabelResIds[unitCustom] = R.string.Custom;
    unitLabelResIds[unitNone] = R.string.None;
    unitLabelResIds[unitDay] = R.string.EveryDay;
    unitLabelResIds[unitWeek] = R.string.EveryWeek;
    unitLabelResIds[unitMonth] = R.string.EveryMonth;
    unitLabelResIds[unitThreeMonth] = R.string.Every3Months;
    unitLabelResIds[unitSixMonth] = R.string.Every6Months;
    unitLabelResIds[unitYear] = R.string.EveryYear;
  }

  public final static int[] unitDays = new int[unitCount];
  
  static {
    // unitNone is never set here and keeps the array default of 0.
    unitDays[unitCustom] = -1;
    unitDays[unitDay] = 1;
    unitDays[unitWeek] = 7;
    unitDays[unitMonth] = 30;
    unitDays[unitThreeMonth] = 3 * 30;
    unitDays[unitSixMonth] = 6 * 30;
    unitDays[unitYear] = 12 * 30;
  }

  public int amount;
  // 0 = days, 1 = weeks, 2 = months
  public int unit;

  /**
   * Picks the largest unit that divides exactly, testing months before weeks: 210 gives 7 months,
   * not 30 weeks; 14 gives 2 weeks; 10 stays 10 days.
   */
  public RepeatInterval(long diff_days) {
    if (diff_days % 30 == 0) {
      amount = (int) diff_days / 30;
      unit = 2;
    }
    else if (diff_days % 7 == 0) {
      amount = (int) diff_days / 7;
      unit = 1;
    }
    else {
      amount = (int) diff_days;
      unit = 0;
    }
  }

  /**
   * Multiplies amount by the unit size, so new RepeatInterval(210).toDays() is 210 again. A unit
   * outside 0 to 2, set through the public field, throws Error.
   */
  public long toDays() {
    long days;
    switch (unit) {
      case 0:
        days = amount;
        break;
      case 1:
        days = 7 * amount;
        break;
      case 2:
        days = 30 * amount;
        break;
      default:
        throw new Error("Invalid unit index");
    }
    return days;
  }

  /**
   * Tests 360 before 30, so 720 reads as two years, not 24 months. An amount of 1 uses the
   * singular string, and counts of zero or less return the literal "none".
   */
  public static String describe(long diff_days) {
    if (diff_days <= 0) {
      return "none";
    }
    else if (diff_days % 360 == 0) {
      int amount = (int) diff_days / 360;
      return amount == 1 ? IconRegistry.getString(R.string.EveryYear) : IconRegistry.getFormattedString(R.string.EveryYears, amount);
    }
    else if (diff_days % 30 == 0) {
      int amount = (int) diff_days / 30;
      return amount == 1 ? IconRegistry.getString(R.string.EveryMonth) : IconRegistry.getFormattedString(R.string.EveryMonths, amount);
    }
    else if (diff_days % 7 == 0) {
      int amount = (int) diff_days / 7;
      return amount == 1 ? IconRegistry.getString(R.string.EveryWeek) : IconRegistry.getFormattedString(R.string.EveryWeeks, amount);
    }
    else {
      int amount = (int) diff_days;
      return amount == 1 ? IconRegistry.getString(R.string.EveryDay) : IconRegistry.getFormattedString(R.string.EveryDays, amount);
    }
  }

}
