package Evsavan.sony;

import Evsavan.main.TaskWidgetProvider;

/**
 * The flavour's widget provider, looked up by TaskWidgetProvider.getWidgetClass.
 */
public class WidgetProvider extends TaskWidgetProvider 
{
}
