/*
 * Kinds of status message passed to showStatus: informational, error and progress.
 */
package rennevan.core.forms;

public enum MessageType
{
	INFO,
	ERROR,
	PROGRESS
}
