/*
 * Serializable school record with an id, names, text, a website, a founding time, a latitude and
 * longitude pair and a list of pictures. Two static helpers turn a String list into a JSON array
 * string and back. A null list writes the empty string and empty input reads back as null,
 * mirroring the Integer helpers on PersonalInfo.
 */
package cn.jallerio.xuemai.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("serial")
public class SchoolInfo implements Serializable
{
	private int sid;
	private String headmasterName;
	private String code;
	private String name;
	private String englishName;
	private String intro;
	private String address;
	private String website;
	private long foundTime;
	/**
	 * Coordinates are doubles that default to 0.0, so an unset position reads as 0,0 rather than
	 * as missing.
	 */
	private double coordLat;
	private double coordLon;
	/**
	 * Raw List; stringListToJson expects String elements when converting.
	 */
	private List pictures;

	/**
	 * Appends each element in order, e.g. ["a", "b"] becomes ["a","b"]; an empty list gives "[]"
	 * and null gives the empty string. A non-String element throws ClassCastException at the cast
	 * in the loop.
	 */
	public static String stringListToJson(List list)
	{
		if (list != null)
		{
			JSONArray jsonArray = new JSONArray();
			for (String string : (List<String>) list)
			{
				jsonArray.put(string);
			}
			return jsonArray.toString();
		}
		return "";
	}

	public static List jsonToStringList(String jsonArray)
	{
		try
		{
			List list = new ArrayList<String>();
			// Null or empty input returns null, not an empty list, while "[]" returns an empty
			// list.
			if (!TextUtils.isEmpty(jsonArray))
			{
				JSONArray array = new JSONArray(jsonArray);
				for (int i = 0; i < array.length(); i++)
				{
					list.add(array.getString(i));
				}
			}
			else
			{
				list = null;
			}
			return list;
		}
		catch (JSONException e)
		{
			// Malformed JSON gives null, the same as empty input.
			return null;
		}
	}

	public int getSid()
	{
		return sid;
	}

	public void setCoordLat(double coordLat)
	{
		this.coordLat = coordLat;
	}

	public void setSid(int sid)
	{
		this.sid = sid;
	}

	public void setFoundTime(long foundTime)
	{
		this.foundTime = foundTime;
	}

	public void setHeadmasterName(String headmasterName)
	{
		this.headmasterName = headmasterName;
	}

	public void setPictures(List pictures)
	{
		this.pictures = pictures;
	}

	public String getHeadmasterName()
	{
		return headmasterName;
	}

	public void setCoordLon(double coordLon)
	{
		this.coordLon = coordLon;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setEnglishName(String englishName)
	{
		this.englishName = englishName;
	}

	public String getEnglishName()
	{
		return englishName;
	}

	public void setIntro(String intro)
	{
		this.intro = intro;
	}

	public String getIntro()
	{
		return intro;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}

	public void setWebsite(String website)
	{
		this.website = website;
	}

	public String getWebsite()
	{
		return website;
	}

	public long getFoundTime()
	{
		return foundTime;
	}

	public double getCoordLat()
	{
		return coordLat;
	}

	public double getCoordLon()
	{
		return coordLon;
	}

	public List getPictures()
	{
		return pictures;
	}

	@Override
	public String toString()
	{
		return "SchoolInfo [sid=" + sid + ", headmasterName=" + headmasterName + ", code=" + code + ", name=" + name + ", englishName=" + englishName + ", intro=" + intro + ", address=" + address + ", website=" + website + ", foundTime=" + foundTime + ", coordLat=" + coordLat + ", coordLon=" + coordLon + ", pictures=" + pictures + "]";
	}
}
