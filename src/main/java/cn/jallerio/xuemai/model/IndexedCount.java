/*
 * Serializable pair of a count and an index, both mutable through setters.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class IndexedCount implements Serializable{
	private int count;
	/**
	 * The only constructor assigns index, so in every instance this -1 is replaced by the caller's
	 * value.
	 */
	private int index = -1;
	public IndexedCount(int count,int index) {
		this.count = count;
		this.index = index;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	

}
