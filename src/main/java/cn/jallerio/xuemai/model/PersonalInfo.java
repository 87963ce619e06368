/*
 * Serializable profile record for one user, holding identity, contact, location and text fields, a
 * list of identities, and letter-spelling fields for name and nickname. Two static helpers turn an
 * Integer list into a JSON array string and back. A null list maps to the empty string and the
 * empty string maps back to null, so a null list survives a round trip. The instance side is plain
 * accessors.
 */
package cn.jallerio.xuemai.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("serial")
public class PersonalInfo implements Serializable
{
	private int uid;
	private String nickname;
	private String avatar;
	private String photo;
	private String name;
	private String identityCard;
	private String englishName;
	private int sex;
	private int age;
	private long birthday;
	private String telephone;
	private String cellphone;
	private String eMail;
	private String hometown;
	private String location;
	private String address;
	private String signature;
	private String intro;
	private int nowIdentity;
	/**
	 * Raw List, so nothing checks its element type here; integerListToJson casts elements to
	 * Integer when converting.
	 */
	private List identitys;
	private String nameLetter;// 姓名全拼
	private String nicknameLetter;// 昵称全拼
	private int status = 1;
	private String topIcon;// 头像背景图像

	/**
	 * Builds a JSON array string by appending each element in order, e.g. [3, 7] becomes "[3,7]"
	 * and an empty list becomes "[]"; a null list returns the empty string.
	 */
	public static String integerListToJson(List list)
	{
		if (list != null)
		{
			JSONArray jsonArray = new JSONArray();
			// Unchecked cast: an element that is not an Integer throws ClassCastException when the
			// loop reads it.
			for (Integer i : (List<Integer>) list)
			{
				jsonArray.put(i);
			}
			return jsonArray.toString();
		}
		return "";
	}

	/**
	 * Parses a JSON array string into a list of ints, e.g. "[3,7]" gives [3, 7] and "[]" gives an
	 * empty list.
	 */
	public static List jsonToIntegerList(String jsonArray)
	{
		try
		{
			List list = new ArrayList<Integer>();
			// Null or empty input returns null rather than an empty list, which mirrors
			// integerListToJson writing the empty string for a null list.
			if (!TextUtils.isEmpty(jsonArray))
			{
				JSONArray array = new JSONArray(jsonArray);
				for (int i = 0; i < array.length(); i++)
				{
					// getInt throws JSONException on an element it cannot read as an int.
					list.add(array.getInt(i));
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
			// Malformed text or an unreadable element gives null, the same result as empty input,
			// so callers cannot tell the two cases apart.
			return null;
		}
	}

	public String getTopIcon()
	{
		return topIcon;
	}

	public void setIdentitys(List identitys)
	{
		this.identitys = identitys;
	}

	public void setTopIcon(String topIcon)
	{
		this.topIcon = topIcon;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public void setBirthday(long birthday)
	{
		this.birthday = birthday;
	}

	public int getUid()
	{
		return uid;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public void setAge(int age)
	{
		this.age = age;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNowIdentity(int nowIdentity)
	{
		this.nowIdentity = nowIdentity;
	}

	public String getName()
	{
		return name;
	}

	public void setIdentityCard(String identityCard)
	{
		this.identityCard = identityCard;
	}

	public String getIdentityCard()
	{
		return identityCard;
	}

	public void setEnglishName(String englishName)
	{
		this.englishName = englishName;
	}

	public String getEnglishName()
	{
		return englishName;
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}

	public int getSex()
	{
		return sex;
	}

	public void setCellphone(String cellphone)
	{
		this.cellphone = cellphone;
	}

	public int getAge()
	{
		return age;
	}

	public void setEMail(String eMail)
	{
		this.eMail = eMail;
	}

	public long getBirthday()
	{
		return birthday;
	}

	public void setHometown(String hometown)
	{
		this.hometown = hometown;
	}

	public String getTelephone()
	{
		return telephone;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getCellphone()
	{
		return cellphone;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getEMail()
	{
		return eMail;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public String getHometown()
	{
		return hometown;
	}

	public void setIntro(String intro)
	{
		this.intro = intro;
	}

	public String getLocation()
	{
		return location;
	}

	public void setNameLetter(String nameLetter)
	{
		this.nameLetter = nameLetter;
	}

	public String getAddress()
	{
		return address;
	}

	public void setNicknameLetter(String nicknameLetter)
	{
		this.nicknameLetter = nicknameLetter;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	public String getIntro()
	{
		return intro;
	}

	public int getNowIdentity()
	{
		return nowIdentity;
	}

	public List getIdentitys()
	{
		return identitys;
	}

	@Override
	public String toString()
	{
		return "PersonalInfo [uid=" + uid + ", nickname=" + nickname + ", avatar=" + avatar + ", photo=" + photo + ", name=" + name + ", identity_card=" + identityCard + ", english_name=" + englishName + ", sex=" + sex + ", age=" + age + ", birthday=" + birthday + ", telephone=" + telephone + ", cellphone=" + cellphone + ", e_mail=" + eMail + ", hometown=" + hometown + ", location=" + location + ", address=" + address + ", signature=" + signature + ", intro=" + intro + ", nowIdentity=" + nowIdentity + ", identitys=" + identitys + ", nameLetter=" + nameLetter + ", nicknameLetter=" + nicknameLetter + ", " + "topIcon = " + topIcon + "]";
	}

	public String getNameLetter()
	{
		return nameLetter;
	}

	public String getNicknameLetter()
	{
		return nicknameLetter;
	}

	public String getPhoto()
	{
		return photo;
	}

}
