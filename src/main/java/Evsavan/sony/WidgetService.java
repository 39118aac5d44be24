package Evsavan.sony;

import Evsavan.main.TaskWidgetService;

/**
 * The flavour's widget service, looked up by TaskWidgetService.getServiceClass.
 */
public class WidgetService extends TaskWidgetService 
{
}
