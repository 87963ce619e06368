/*
 * Serializable record of one post: ids, hash, state, time, text, and two raw lists for the reading
 * range and the picture paths. Four static helpers convert lists to JSON array text and back, one
 * pair for Integer elements and one for String elements. They touch no instance state, and both
 * parse helpers return null rather than an empty list for empty input or any error.
 */
package cn.jallerio.xuemai.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DynamicInfo implements Serializable{
	private int did;//说说id
	private int uid;//用户id
	private String hash;//校验码
	private int state;//说说状态
	private long time;//发表时间
	private String content;//说说正文
	private List ranges;//阅读范围
	private List pictures;//图片路径
	/**
	 * Null gives an empty string, and a list of 3 and 7 gives "[3,7]"; each element is cast to
	 * Integer, so a list holding other types throws ClassCastException.
	 */
	public static String integerListToJson(List lists){
		if(lists!=null){
			JSONArray jsonArray = new JSONArray();
			for(Integer s:(List<Integer>)lists){
				jsonArray.put(s);
			}
			return jsonArray.toString();
		}
		return "";
	}
	
	//空串或无法解析时返回null
	public static List jsonToIntegerList(String jsonStr){
		List<Integer> lists = new ArrayList<Integer>();
		if(TextUtils.isEmpty(jsonStr))
			return null;
		JSONArray arr;
		try {
			arr = new JSONArray(jsonStr);
			for(int i=0;i<arr.length();i++){
				// getInt accepts numbers and numeric strings, truncating 1.7 to 1, but a
				// non-numeric element such as "x" throws, so the text [1,"x"] yields null rather
				// than a list holding 1.
				lists.add(arr.getInt(i));
			}
		} catch (JSONException e) {
			lists = null;
		}
		return lists;
	}
	
	/**
	 * Same contract as integerListToJson, but every element is cast to String; an empty list gives
	 * "[]".
	 */
	public static String stringListToJson(List lists){
		if(lists!=null){
			JSONArray jsonArray = new JSONArray();
			for(String s:(List<String>)lists){
				jsonArray.put(s);
			}
			return jsonArray.toString();
		}
		return "";
	}
	
	//空串或无法解析时返回null
	public static List jsonToStringList(String jsonStr){
		List<String> lists = new ArrayList<String>();
		if(TextUtils.isEmpty(jsonStr))
			return null;
		JSONArray arr;
		try {
			arr = new JSONArray(jsonStr);
			for(int i=0;i<arr.length();i++){
				lists.add(arr.getString(i));
			}
		} catch (JSONException e) {
			lists = null;
		}
		return lists;
	}
	
	
	public int getDid() {
		return did;
	}
	public void setPictures(List pictures) {
		this.pictures = pictures;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getTime() {
		return time;
	}
	public void setRanges(List ranges) {
		this.ranges = ranges;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getContent() {
		return content;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public List getPictures() {
		return pictures;
	}
	public int getState() {
		return state;
	}
	public int getUid() {
		return uid;
	}
	public String getHash() {
		return hash;
	}
	public List getRanges() {
		return ranges;
	}
	@Override
	public String toString() {
		return "DynamicInfo [did=" + did + ", uid=" + uid + ", hash=" + hash
				+ ", state=" + state + ", time=" + time + ", content="
				+ content + ", ranges=" + ranges + ", pictures=" + pictures
				+ "]";
	}
	
	
}
