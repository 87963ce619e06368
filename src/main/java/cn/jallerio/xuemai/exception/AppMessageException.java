/*
 * Checked exception that carries a message string given at construction.
 */
package cn.jallerio.xuemai.exception;

@SuppressWarnings("serial")
public class AppMessageException extends Exception
{
	public AppMessageException(String msg)
	{
		super(msg);
	}
}
