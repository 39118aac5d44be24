/*
 * Models one form field: a display value, a raw stored value, a kind code in type, an editor code
 * in inputType, and a string option map for icons, images, units, option lists and similar
 * settings. Factory methods set these codes. createText and the options factories map an input
 * type name to inputType and then run applyValue, which derives type, icon and unit from the
 * value. The display methods and isEmptyValue switch on inputType, so a new input type needs a
 * name in setInputType plus cases wherever it should differ from plain text.
 */
package rennevan.core.forms;

import Evsavan.sony.R;

import java.util.HashMap;

import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DueUtil;
import rennevan.core.feature.KeyValue;
import rennevan.core.feature.PipeStrings;
import rennevan.core.feature.TextUtil;
import rennevan.core.icons.IconRegistry;
import rennevan.core.util.CurrencyFormat;
import rennevan.core.util.DateFormatter;
import rennevan.core.util.PhoneNumbers;
import rennevan.core.util.RepeatInterval;
import rennevan.core.util.ValueFormatter;

public class FormField
{
	public String label;
	public String value;
	public String rawValue;
	/**
	 * 0 means unset, and applyValue does nothing for such a field.
	 */
	public short inputType;
	public String key;
	/**
	 * Codes used in this class: 1 from applyValue and createCheckbox, 5 for images and filled
	 * signatures, 8 for date-time inputs, 10 from createChoice, 99 from createEmpty, 100 from
	 * createButton and 200 from createCounter.
	 */
	public short type;
	
  public boolean required;
	public int position;
	/**
	 * Null until an option is set, which is why every getter checks for null.
	 */
	public HashMap options;
	
	/**
	 * inputType stays 0, so the display and emptiness checks take their default string branches.
	 */
	public static FormField createButton(String label, String value, String rawValue, String key)
	{
		FormField field = new FormField();
		field.label = label;
		field.key = key;
		field.value = value;
		field.rawValue = rawValue;
		field.type = 100;
		return field;
	}

	public static FormField createText(String label, String value, String rawValue, String key, String inputType)
	{
		FormField field = new FormField();
		field.label = label;
		field.key = key;
		field.value = value;
		// inputType must be set before applyValue, because applyValue branches on it.
		field.setInputType(inputType);
		field.applyValue(rawValue);
		return field;
	}
	
	/** Creates a options menu field */
	public static FormField createOptionsField(String label, String value, String rawValue, String key, String options, String onnew)
	{
		FormField field = new FormField();
		field.label = label;
		field.key = key;
		field.inputType = 10;
		field.value = value;
		field.setOption("options", options);
		if (onnew != null)
			field.setOption("onnew", onnew);
		field.applyValue(rawValue);
		return field;
	}

	/** Creates a options menu field */
	public static FormField createPairChoice(String label, String value, String rawValue, String key, String options, String onnew)
	{
		FormField field = createOptionsField(label, value, rawValue, key, options, onnew);
		// Set after applyValue has already run with 10. applyValue treats 10 and 11 alike.
		field.inputType = 11;
		return field;
	}

	
	public static FormField createCheckbox(String label, String value, boolean checked, String key)
	{
		FormField field = new FormField();
		field.type = 1;
		field.label = label;
		field.value = value;
		field.key = key;
		field.inputType = 12;
		// "1" and "0" are the two values toggle flips between.
		field.rawValue = checked ? "1" : "0";
		field.setOption("icon", checked ? "checked" : "unchecked");
		return field;
	}
	
	public static FormField createImage(String img, String key, String options)
	{
		FormField field = new FormField();
		field.type = 5;
		field.key = key;
		field.options = field.parseOptions(options);
		field.setOption("img", img);
		return field;
	}
	
	/**
	 * Takes the type code as given and sets no inputType.
	 */
	public static FormField createOfType(short type, String value, String rawValue, String key, String options)
	{
		FormField field = new FormField();
		field.type = type;
		field.value = value;
    field.rawValue = rawValue;
		field.key = key;
		field.options = field.parseOptions(options);
		return field;
	}
	
	/** Creates a counter button field */
	public static FormField createCounter(String value, String label, String key, String count)
	{
		FormField field = new FormField();
		field.type = 200;
		field.value = value;
		field.label = label;
		field.key = key;
		if (count != null)
			field.setOption("count", count);
		return field;
	}

	
	/**
	 * Uses the yes/no input code 35 with kind 10. applyValue is not called, so rawValue and type
	 * stay as set here.
	 */
	public static FormField createChoice(String label, String value, String rawValue, String key, String options)
	{
		FormField field = new FormField();
		field.type = 10;
		field.label = label;
		field.value = value;
		field.key = key;
		field.inputType = 35;
		field.rawValue = rawValue;
		field.setOption("options", options);
		return field;
	}

	public static FormField createGeoField(String label, String value, String rawValue, String key, String options)
	{
		FormField field = FormField.createText(label, value, rawValue, key, "geo");
		field.setOption("options", options);
		return field;
	}

	/**
	 * Splits entries on ";" and each entry at its first ":", or at its first "=" if there is no
	 * ":". Entries with no separator or an empty name are dropped. For example, "a:1;b=2;c;x=y:z"
	 * gives a→1, b→2 and "x=y"→z. Null or empty input returns null.
	 */
	private HashMap parseOptions(String s)
	{
    if (s == null || s.length() == 0)
			return null;
    String[] parts = s.split(";");
    
    HashMap map = new HashMap(parts.length);
    for (int i=0; i<parts.length; i++)
		{
    	String part = parts[i];
    	int separatorPos = part.indexOf(':');
    	if (separatorPos == -1)  // Try =
    		separatorPos = part.indexOf('=');
    	
    	if (separatorPos > 0)
			{
				String name = part.substring(0, separatorPos);
				String value = part.substring(separatorPos+1);
				map.put(name, value);
			}
		}
    return map;
  } 
	
  public static FormField createEmpty()
  {
    FormField field = new FormField();
    field.type = 99;
    return field;
  }
	
	public String getImage()
	{
		return this.options != null ? (String)this.options.get("img") : null;
	}

	public String getOption(String key)
	{
		return this.options != null ? (String)this.options.get(key) : null;
	}

	/**
	 * A null value removes the key rather than storing null.
	 */
	public void setOption(String key, String value)
	{
		if (value != null)
		{
			if (this.options == null)
				this.options = new HashMap();
			this.options.put(key, value);
		}
		else
		{
			if (this.options != null)
				this.options.remove(key);				
		}
	}
		
	public String getIcon()
	{
		return this.options != null ? (String)this.options.get("icon") : null;
	}
	
	/**
	 * A suffix after a single ":" becomes the digit option, e.g. "decimal:2" gives inputType 7 and
	 * digit "2". Unknown or null names fall back to 1.
	 */
	public void setInputType(String type)
	{
		if (type != null)
		{
			String[] parts = type.split(":");
	  	if (parts.length == 2)
	  	{
	  		type = parts[0];
	  		this.setOption("digit", parts[1]);
	  	}
		}
		
  	if ("text".equals(type))
    	inputType = 1;
    else if ("search".equals(type))
      inputType = 31;
    else if ("textarea".equals(type))
  		inputType = 2;
  	else if ("email".equals(type))
  		inputType = 3;
  	else if ("password".equals(type))
  		inputType = 4;
  	else if ("phone".equals(type))
  		inputType = 5;
  	else if ("numeric".equals(type))
  		inputType = 6;
  	else if ("percent".equals(type))
  		inputType = 8;
  	else if ("currency".equals(type))
  		inputType = 23;
  	else if ("decimal".equals(type))
  		inputType = 7;
  	else if ("date".equals(type))
  		inputType = 20;
  	else if ("datesnooze".equals(type))
  		inputType = 21;
  	else if ("time".equals(type))
  		inputType = 22;
  	else if ("datetime".equals(type))
  		inputType = 32;
  	else if ("datetimesnooze".equals(type))
  		inputType = 33;
  	else if ("frequency".equals(type))
  		inputType = 24;
  	else if ("duration".equals(type))
  		inputType = 25;
  	else if ("durationsnooze".equals(type))
  		inputType = 26;
  	else if ("signature".equals(type))
  		inputType = 27;
  	else if ("geo".equals(type))
  		inputType = 28;
  	else if ("barcode".equals(type))
  		inputType = 29;
  	else if ("pair".equals(type))
  		inputType = 34;
  	else if ("yesno".equals(type))
  		inputType = 35;
  	else
    	inputType = 1;
  	
  	// "required" matches none of the names above, so the chain has already set 1; this step only
  	// adds the flag.
  	if ("required".equals(type))
  	{
  		inputType = 1;
  		this.required = true;
  	}
	}
	
	public String getOnNew()
	{
		return this.options != null ? (String)this.options.get("onnew") : null;
	}
	
	
	/**
	 * Does nothing for fields with no input type. Date-time inputs just get type 8, and yes/no
	 * keeps its type. Every other input gets type 1 plus an empty-state icon when isEmptyValue
	 * holds, or an image data URI for a filled signature.
	 */
	public void applyValue(String rawValue)
	{
		if (this.inputType == 0)
      return;
		
    this.rawValue = rawValue;
    
    // Also set the type if applicable
		if (inputType == 32 || inputType == 33) // date time
      type = 8;
    else if (inputType != 35) { // yes/no fields keep their type
			// Parse units
			if (inputType == 6 || inputType == 7)
			{
				// Splits a trailing parenthesised unit off numeric and decimal values, e.g.
				// "12(kg)" leaves value "12" and unit "kg". value must be non-null here.
				String[] parts = this.value.split("\\(");
				if (parts.length == 2)
				{
					this.value = parts[0];
					String unit = parts[1];
					// Drops the closing parenthesis. An empty remainder is kept as it is.
					this.setOption("unit", unit.length() > 0 ? unit.substring(0, unit.length() - 1) : unit);
				}
			}
			
			if (isEmptyValue())
			{
				type = 1;
        this.rawValue = "";
        // Barcode inputs get the camera icon and all others get "new".
        setOption("icon", inputType == 29 ? "camera" : "new");
      }
      else 
      {
      	type = 1;
        setOption("icon", null);
        if (inputType == 27) // signature is shown as an image
        {
        	type = 5;
          setOption("img", "data:image/png;base64," + rawValue);
      	}
      }
    } 
	}
	
	public String getOnContext()
	{
		return this.options != null ? (String)this.options.get("oncontext") : null;
	}
	
	public String getCount()
	{
		// Prefers the count option and falls back to number.
		return this.options == null ? null : this.options.get("count") != null ? (String)this.options.get("count") : (String)this.options.get("number");
	}
	
	/**
	 * For example, a numeric field with value "12" and unit "kg" gives TextUtil.capitalize("12")
	 * followed by " (kg)". Percent fields get " %" before any unit. An empty value shows the
	 * EnterText string.
	 */
	public String getDisplayText()
	{
		String displayValue;
		if (value != null && value.length() != 0)
		{
			displayValue = TextUtil.capitalize(value);
			
			// Special case: append '%'
			if (this.inputType == 8)
				displayValue += " %";
			
			// Append units, if any.
			String unit = getOption("unit");
			if (unit != null)
				displayValue += " (" + unit + ")";
		}
		else
			displayValue = IconRegistry.getString(R.string.EnterText);
		
		return displayValue;
	}
	
	public int getDigits()
	{
		// Parses the digit option that setInputType stores.
		return DateUtil.parseDigits(this.getOption("digit"));		
	}

	/**
	 * Formats rawValue according to inputType. Date, time, frequency and duration values go
	 * through DateUtil.parseDateTime first, and pair fields show part 1 from PipeStrings.getPart.
	 */
	public String getDisplayValue()
	{
		String displayValue;
		
		switch (inputType)
		{
		case 20: // date
		case 21: // date snooze
			displayValue = DateFormatter.formatDate(DateUtil.parseDateTime(rawValue));
			break;
		case 22: // time
			displayValue = DateFormatter.formatTime(DateUtil.parseDateTime(rawValue));
			break;
		case 24: // frequency
			displayValue = RepeatInterval.describe(DateUtil.parseDateTime(rawValue));
			break;
		case 25: // duration
		case 26: // duration snooze
			displayValue = DateFormatter.formatDuration(DateUtil.parseDateTime(rawValue));
			break;
		case 34: // pair
			displayValue = PipeStrings.getPart(rawValue, 1);
			break;
		case 10: // options
		case 11: // pair choice
			String options = this.getOption("options");
			displayValue = KeyValue.translateCodes(rawValue, options);
			break;				 
		case 12: // checkbox
			displayValue = rawValue;
			break;
		case 4: // password
			displayValue = ValueFormatter.maskText(rawValue);
			break;
		case 2: // textarea
			displayValue = ValueFormatter.truncateForDisplay(rawValue);
			break;
		case 5: // phone
			displayValue = PhoneNumbers.formatNumber(rawValue);
			break;
		case 6: // numeric
		case 7: // decimal
			// Only format currency fields
			String unit = getOption("unit");
			// With no unit the raw number is shown. A valid currency code formats it as money, and
			// any other unit is appended, e.g. "12 kg".
			if (unit == null)
				displayValue = rawValue;
			else if (CurrencyFormat.isValidCurrency(unit))
				displayValue = CurrencyFormat.formatCurrency(DateUtil.parseNumber(rawValue), unit, -1);
			else
				displayValue = rawValue + " " + unit;
			break;
			
		case 32: // date time
		case 33: // date time snooze
		case 23: // currency
		case 1: // text
		case 28: // geo
		default:
			displayValue = rawValue;
			break;
		
		// Java matches case labels regardless of their position, so percent lands here even though
		// it follows default.
		case 8: // percent
			displayValue = rawValue + "%";
			break;
		}
		return displayValue;
	}
	
  /**
   * For pair fields, part 0 from PipeStrings.getPart is appended after a space when present.
   */
  public String getSubtitle()
  {
  	String subtitle = "";
  	if (this.value != null)
  		subtitle = this.value;

  	// Pair fields: append the first part of the value, if any
  	if (inputType == 34)
  	{
  		String companyValue =  PipeStrings.getPart(rawValue, 0);
  		if (companyValue != null)
  			subtitle += " " + companyValue;
  	}
  	return subtitle;
  }
  
  /**
   * For numeric, date and duration inputs, zero counts as empty. A time is also empty when
   * DueUtil.isUnset reports it, and a pair is empty when its part 1 is. Checkboxes always report
   * empty.
   */
  public boolean isEmptyValue()
  {
  	boolean empty = false;

  	switch (inputType)
    {
		case 32: // date time
		case 33: // date time snooze
		case 20: // date
		case 21: // date snooze
		case 6: // numeric
		case 7: // decimal
		case 8: // percent
		case 25: // duration
		case 24: // frequency
		case 26: // duration snooze
      empty = rawValue == null || rawValue.length() == 0 || "0".equals(rawValue);
      break;
    case 22: // time
    	empty = rawValue == null || rawValue.length() == 0 || "0".equals(rawValue) || DueUtil.isUnset(DateUtil.parseDateTime(rawValue));
      break;      
    case 34: // pair
  		String pairValue =  PipeStrings.getPart(rawValue, 1);
  		empty = (pairValue == null || pairValue.length() == 0);
    	break;
		case 12: // checkbox
			empty = true;
    	break;
    default: // Assume string type. Empty means an empty string.
    	empty = (rawValue == null || rawValue.length() == 0);
    }
    return empty;
  }
  
  /**
   * Only checkboxes toggle. Any rawValue other than "1" becomes "1", and the icon is kept in step.
   */
  public void toggle()
  {
  	if (this.inputType != 12)
  		return;
  	
  	if ("1".equals(rawValue))
  	{
  		rawValue = "0";
  		this.setOption("icon", "unchecked");
  	}
  	else
  	{
  		rawValue = "1";
  		this.setOption("icon", "checked");
  	}
  	
  }
  
}
