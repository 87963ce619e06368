/*
 * Serializable holder for one advertisement entry: ids for the ad and its category, a type code,
 * display text, app identifiers, web and download addresses, a raw list of pictures and an enabled
 * flag, each reached through a plain getter and setter. Two static helpers turn a list of strings
 * into JSON array text and parse such text back into a list, and they touch no instance state. No
 * serialVersionUID is declared, so Java serialization derives one from the class shape, and adding
 * or removing fields changes it.
 */
package cn.jallerio.xuemai.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdhibitionInfo implements Serializable{
	private int aid;//广告id
	private int tid;//分类id
	private int type;//广告类型
	
	private String name;//广告名字
	private String icoPath;//广告关键icoPath
	private String describe;//广告描述
	
	private String appKey;
	private String appSecret;//app 密钥
	private String appPackage;//App's package name
	
	private String officialPath;//官网地址
	private String downloadPath;//下载地址
	/**
	 * Raw List stored and returned by reference, so callers share the same list object with this
	 * instance.
	 */
	private List pictures;//广告 图片
	/**
	 * Defaults to false until setEnabled is called.
	 */
	private boolean enabled;
	
	private String openUrl;//商家网页(默认打开链接)

	public String getOpenUrl() {
		return openUrl;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}
	public void setPictures(List pictures) {
		this.pictures = pictures;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public int getAid(){
		return aid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTid(){
		return tid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setIcoPath(String icoPath) {
		this.icoPath = icoPath;
	}

	public int getType(){
		return type;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getName(){
		return name;
	}
	
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getIcoPath(){
		return icoPath;
	}
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
	
	public String getDescribe(){
		return describe;
	}
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	
	public String getAppKey(){
		return appKey;
	}
	public void setOfficialPath(String officialPath) {
		this.officialPath = officialPath;
	}
	
	public String getAppSecret(){
		return appSecret;
	}
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
	
	public String getAppPackage(){
		return appPackage;
	}
	
	public String getOfficialPath(){
		return officialPath;
	}
	public String getDownloadPath(){
		return downloadPath;
	}
	public List getPictures(){
		return pictures;
	}
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public String toString() {
		return "AdhibitionInfo [aid=" + aid + ", tid=" + tid + ", type="
				+ type + ", name=" + name + ", ico_path=" + icoPath
				+ ", describe=" + describe + ", app_key=" + appKey
				+ ", app_secret=" + appSecret + ", app_package=" + appPackage
				+ ", official_path=" + officialPath + ", download_path="
				+ downloadPath + ", pictures=" + pictures +
				", openUrl"+openUrl+"]";
	}
	
	/**
	 * Null input gives an empty string, an empty list gives "[]", and a list of "a" and "b" gives
	 * ["a","b"]; every element is cast to String, so a non-String element throws
	 * ClassCastException.
	 */
	public static String listToJson(List lists){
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
	public static List jsonToList(String jsonStr){
		List<String> lists = new ArrayList<String>();
		// This return happens before any parsing, while the text "[]" parses to an empty list, so
		// callers must handle both a null and an empty result.
		if(TextUtils.isEmpty(jsonStr))
			return null;
		JSONArray arr;
		try {
			arr = new JSONArray(jsonStr);
			for(int i=0;i<arr.length();i++){
				lists.add(arr.getString(i));
			}
		} catch (JSONException e) {
			// Any parse or element error discards the partly filled list, so the result is either
			// every element or null, never a partial list.
			lists = null;
		}
		return lists;
	}
	
	
}
