package cn.jallerio.xuemai.exception;

/**
 *
 * @see 异常类
 *
 */
@SuppressWarnings("serial")
public class AppException extends Exception
{

	/**
	 * 创建异常
	 */
	public AppException()
	{
	}
	
}
