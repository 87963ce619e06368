/*
 * Mutable box for one int: every holder of the same instance sees a value written through
 * setValue.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class IntHolder implements Serializable{
	private int value;
	
	
	
	public IntHolder(int value) {
		super();
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	
	
}
