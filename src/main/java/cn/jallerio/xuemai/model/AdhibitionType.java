/*
 * Serializable holder of a category's id, name, icon path and description, exposed only through
 * toString.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class AdhibitionType implements Serializable{
	private int tid;
	
	private String name;
	private String icoPath;
	private String describe;
	@Override
	public String toString() {
		return "AdhibitionType [tid=" + tid + ", name=" + name + ", ico_path="
				+ icoPath + ", describe=" + describe + "]";
	}
	
	
}
