/*
 * Parses a banner response body, mirrors it into the local database, then reports the outcome to
 * the handler as a ProtocolMessage with what 0. The banner row for the response's showType is
 * updated or created with the play time. When a pics array is present, its entries replace every
 * stored picture row for that showType. Only JSONException is caught, and it is reported as err
 * 102.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Banner;
import cn.jallerio.xuemai.model.BannerInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Banner图HTTP请求回调解析线程
 * 
 * */
class BannerResponseParser implements Runnable {
	
	final BannerRequestCallback callback;
	
	private final int requestType;

	private final String responseBody;

	private final Handler handler;

	BannerResponseParser(final BannerRequestCallback callback, int requestType, final String responseBody, final Handler handler) {
		this.callback = callback;
		this.requestType = requestType;
		this.responseBody = responseBody;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage pmessage = new ProtocolMessage();
		pmessage.setCode(requestType);
		pmessage.setErr(-1);
		try {
			JSONObject jSonObject = new JSONObject(responseBody);
			// A missing err field is read as -1 before normalization, and only a normalized -1
			// takes the parsing branch.
			int err = ResponseCodes.normalizeCode(jSonObject.isNull("err") ? -1 : jSonObject.getInt("err"));
			if(err == -1){
				pmessage.setErr(-1);
				JSONObject dataObject = jSonObject.isNull("data") ? null : jSonObject.getJSONObject("data");
				if(dataObject != null){
					
					int showType = dataObject.isNull("showType") ? -1 : dataObject.getInt("showType");
					// Looking the banner up first means an existing row is updated rather than a
					// second one built. A missing showType keys everything under pid -1.
					Banner b = BaseApp.getInstance().database.findBannerByPid(showType);
					if(b == null){
						b = new Banner();
						b.setPid(showType);
					}
					int showTime = dataObject.isNull("showTime") ? -1 : dataObject.getInt("showTime");
					b.setPlayTime(showTime);
					BaseApp.getInstance().database.insertBanner(b);
					
					JSONArray array = dataObject.isNull("pics") ? null : dataObject.getJSONArray("pics");
					if(array != null){
						
						// Clearing the old pictures first makes the stored list match this
						// response exactly; otherwise pictures would pile up across refreshes.
						// When pics is absent, the old pictures stay.
						BaseApp.getInstance().database.deleteBannerInfoByPid(showType);
						
						for(int i = 0; i < array.length(); i ++){
							JSONObject jo = array.getJSONObject(i);
							
							String picUrl = jo.isNull("picUrl") ? "" : jo.getString("picUrl");
							String url = jo.isNull("url") ? "" : jo.getString("url");
							
							BannerInfo bi = new BannerInfo();
							bi.setPid(showType);
							bi.setBanIcon(picUrl);
							bi.setBanUrl(url);
							BaseApp.getInstance().database.insertBannerInfo(bi);
						}
					}
				}
			}
			pmessage.setErr(ResponseCodes.normalizeCode(err));
		}catch (final JSONException e) {
			pmessage.setErr(102);
			e.printStackTrace();
		}
		
		Message message = new Message();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProtocolMessage", pmessage);
		
		message.what = 0;
		message.setData(bundle);
		
		try{
			handler.sendMessage(message);
		}catch (final Exception e) {}
	}
}
