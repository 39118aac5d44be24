package Evsavan.sony;

/**
 * The flavour's alarm receiver, looked up by MainActivity.getAlarmIntent.
 */
public class AlarmReceiver extends Evsavan.receiver.AlarmReceiver 
{
}
