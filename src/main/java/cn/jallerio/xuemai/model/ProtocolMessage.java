/*
 * Serializable envelope for one protocol exchange: a hash string, a code, an err value, a result
 * and two untyped payloads, data and assistData.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * 
 * @See 协议消息，会话数据
 * 
 */
@SuppressWarnings("serial")
public class ProtocolMessage implements Serializable
{
	private String hash;
	private int code;
	private int err;
	/**
	 * Both payloads are plain Object, so readers must cast them to whatever type was stored;
	 * serializing the envelope needs the stored objects to be Serializable too.
	 */
	private Object data;
	private Object assistData;
	private int result;

	public String getHash()
	{
		return hash;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public void setHash(String hash)
	{
		this.hash = hash;
	}

	public int getCode()
	{
		return code;
	}

	public void setAssistData(Object assistData)
	{
		this.assistData = assistData;
	}

	public void setErr(int err)
	{
		this.err = err;
	}

	public int getErr()
	{
		return err;
	}

	public Object getData()
	{
		return data;
	}

	public Object getAssistData()
	{
		return assistData;
	}

	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}

	@Override
	public String toString()
	{
		return "ProtocolMessage [hash=" + hash + ", code=" + code + ", err=" + err + ", data=" + data + ", assistData=" + assistData + "]";
	}
}
