/*
 * Maps raw server codes and HTTP exception text to the app's result codes, where -1 means success.
 */
package cn.jallerio.xuemai.newservice;

/**
 * HTTP结果码：服务器返回码的规范化与请求异常的分类（各回调与解析任务共用）
 */
class ResponseCodes {

	/**
	 * 规范化错误码：-1和0返回-1，1到37及500原样返回，其余返回104
	 */
	static int normalizeCode(int code) {
		int result;
		if (code == -1 || code == 0) {
			result = -1;
		} else if ((code >= 1 && code <= 37) || code == 500) {
			result = code;
		} else {
			result = 104;
		}
		return result;
	}

	/**
	 * Exception class names are matched as substrings in order. Text that matches none, such as a
	 * plain HTTP status message, gives 104 rather than the initial 100.
	 */
	static int classifyError(String errorMsg) {
		int errorCode = 100;
		// android客户端请求服务器出错 无网络
		if (errorMsg.indexOf("HttpHostConnectException") != -1) {
			errorCode = 101;
		} else if (errorMsg.indexOf("ConnectTimeoutException") != -1) {
			// android客户端请求服务器出错 连接超时
			errorCode = 100;
		} else if (errorMsg.indexOf("UnknownHostException") != -1) {
			// android客户端请求服务器出错 未知主机异常
			errorCode = 103;
		} else if (errorMsg.indexOf("SocketTimeoutException") != -1) {
			// android客户端请求服务器出错 读取服务器响应超时
			errorCode = 100;
		}  else {
			errorCode = 104;
		}
		return errorCode;
	}
}
