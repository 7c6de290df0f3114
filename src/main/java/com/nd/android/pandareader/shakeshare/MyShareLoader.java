/*
 * Fetches one page of the user's own shares on a background thread and parses the returned XML
 * into ShareItem entries on the activity. Afterwards it notifies the activity's shareHandler. The
 * request carries the device key, the activity's static location values, a timestamp and a sign
 * computed over those same values. Results are written straight into the activity's shareItemList,
 * shareListLoaded and sharePageCount. The finally block sends message 1 on every exit path,
 * including early returns and exceptions, provided shareHandler is set.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.common.TextCodec;
import com.nd.android.pandareader.download.DownloadMode;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareaderlib.parser.ndb.DeviceIdUtils;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.codec.SignEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *加载分享列表，结束后向界面发送消息
 *
 */
final class MyShareLoader extends Thread {
	
	final ShakeShareActivity activity;
	/**
	 * When true, the finishing message carries a Bundle holding upload_flag 0 and uploadPosition.
	 * When false, msg.obj stays null.
	 */
	private final boolean uploadFlag;
	private final int uploadPosition;
	private final int pageIndex;
	/**
	 * True empties shareItemList before this page is parsed, and false appends to it. The clear
	 * waits for a non-null document, so a failed fetch leaves the existing list in place.
	 */
	private final boolean clearExisting;

	MyShareLoader(ShakeShareActivity activity,boolean uploadFlag,int uploadPosition,int pageIndex,boolean clearExisting) {
		this.activity = activity;
		this.uploadFlag = uploadFlag;
		this.uploadPosition = uploadPosition;
		this.pageIndex = pageIndex;
		this.clearExisting = clearExisting;
	}
	
	@Override
	public final void run() {
		try
		{
			String mobileKey = DeviceIdUtils.getMobileKey(ApplicationInit.applicationContext);

			long ts = System.currentTimeMillis();

			String latitude = ShakeShareActivity.formatLocation(ShakeShareActivity.latitude);
			String longitude = ShakeShareActivity.formatLocation(ShakeShareActivity.longitude);
			String altitude = ShakeShareActivity.formatLocation(ShakeShareActivity.altitude);
			
			// The sign covers mobile key, longitude, latitude, altitude and ts in the same order
			// they are appended to the URL below, followed by a token and a fixed suffix. The
			// parameters sent are these exact strings, including ts, so they must be computed once
			// and reused for both.
			String signInput = mobileKey
					+ longitude
					+ latitude
					+ altitude
					+ ts
					+ DensityUtils.getSignToken()
					+ "<sign_salt>";

			SignEncoder encoder = new SignEncoder();

			String sign = encoder.encode(signInput);

			StringBuffer myShareUrl = new StringBuffer(TextCodec.decode(AppUrls.myShareUrl));

			myShareUrl.append("&mobilekey=" + mobileKey);
			myShareUrl.append("&longitude=" + longitude);
			myShareUrl.append("&latitude=" + latitude);
			myShareUrl.append("&altitude=" + altitude);
			myShareUrl.append("&ts=" + ts);
			myShareUrl.append("&sign=" + sign);
			// pi selects which page of the list the server returns.
			myShareUrl.append("&pi=" + this.pageIndex);

			Document doc = HttpFetcher.getInstance(DownloadMode.get).fetchDocument(myShareUrl.toString());

			// A null document ends the run without touching the list or the loaded flag. The
			// finally block still sends the message.
			if(doc == null)
			{
				return;
			}
			
			if(this.clearExisting)
			{
				this.activity.shareItemList.clear();
			}
			
			// 首先判断此次联网请求是否返回符合规则内容
			NodeList nodeList = ((Element) doc.getElementsByTagName("code")
					.item(0)).getChildNodes();

			// Only the first code element is read. If the document has none, item(0) is null and
			// getChildNodes throws, which the outer catch logs. Code 0 marks the list loaded and
			// goes on to parse. Code 9 also marks it loaded but returns before any items are read.
			// Any other value, or a code tag with no text, returns and leaves shareListLoaded as
			// it was.
			if (nodeList != null && nodeList.getLength() > 0) 
			{

				String code = nodeList.item(0)
						.getNodeValue().trim();

				if ("0".equals(code)) 
				{
					this.activity.shareListLoaded = true;
				}
				else
					if("9".equals(code))
					{
						this.activity.shareListLoaded = true;
						return;
					}
				else 
				{
					return;
				}
				
			} 
			else 
			{
				return;
			}

			// 解析页数
			NodeList pageNumNodeList = ((Element) doc.getElementsByTagName("pagenum")
					.item(0)).getChildNodes();

			// For pagenum text "5" this sets sharePageCount to 5, and blank text gives 0. Text
			// that is not a number throws NumberFormatException and ends the run through the outer
			// catch. A pagenum tag with no text child leaves the count unchanged.
			if (pageNumNodeList != null && pageNumNodeList.getLength() > 0) 
			{
				String pageNumStr = pageNumNodeList.item(0)
						.getNodeValue().trim();
				if(!TextUtils.isEmpty(pageNumStr))
				{
					this.activity.sharePageCount = Integer.parseInt(pageNumStr);
				}
				else
				{
					this.activity.sharePageCount = 0;
				}
			}


            //遍历当前所有条目

			NodeList itemList = doc.getElementsByTagName("item");

			// An empty page simply returns; any clearing requested above has already happened.
			if (itemList == null || itemList.getLength() <= 0) 
			{
				return;
			}

			// Declared outside the loop and cleared for each item.
			String shareTime = null;
			String size = null;
			String name = null;
			String type = null;
			String actionUrl = null;
			String imgSrc = null;
			int id = 0;
			String ndActionUrl = null;

			for (int i = 0; i < itemList.getLength(); i++) 
			{
				Node node = itemList.item(i);

				if (node.getNodeType() != Node.ELEMENT_NODE) 
				{ // 如果不是元素节点
					// 则跳过
					continue;
				}

				Element itemElement = (Element) node;
				// Each item starts empty, so a tag it lacks takes no value from the previous item.
				id = 0;
				shareTime = size = name = type = actionUrl = imgSrc = ndActionUrl = null;

				// 编号
				NodeList idList = itemElement.getElementsByTagName("id");
				// Each tag is read in its own try, so a missing tag or empty text leaves only that
				// field null and the next tag is still read. For each tag, the first matching
				// descendant of the item is the one used.
				try
				{
					Element idEl = (Element) idList.item(0);
					NodeList idNodeList = idEl.getChildNodes();
					id = Integer.parseInt(idNodeList.item(0).getNodeValue().trim());
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}

				// ndaction字段
				NodeList ndActionUrlList = itemElement
						.getElementsByTagName("ndaction");
				try
				{
					Element ndActionUrlEl = (Element) ndActionUrlList
							.item(0);
					NodeList ndActionUrlNodeList = ndActionUrlEl
							.getChildNodes();
					ndActionUrl = ndActionUrlNodeList.item(0).getNodeValue().trim();
				}
				catch (Exception e) 
				{
					LogUtils.e(e);
				}


                //连接字段
                NodeList actionUrlList = itemElement
                        .getElementsByTagName("actionUrl");
                try {
                    Element actionUrlEl = (Element) actionUrlList.item(0);
                    NodeList actionUrlNodeList = actionUrlEl.getChildNodes();
                    actionUrl = actionUrlNodeList.item(0)
                            .getNodeValue().trim();
                } catch (Exception e) 
                {
                    LogUtils.e(e);
                }


                //分享名字

				NodeList nameList = itemElement
						.getElementsByTagName("name");
				try
				{
					Element nameEl = (Element) nameList.item(0);
					NodeList nameNodeList = nameEl.getChildNodes();
					name = nameNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}

                //分享类型
				NodeList typeList = itemElement
						.getElementsByTagName("type");
				try
				{
					Element typeEl = (Element) typeList.item(0);
					NodeList typeNodeList = typeEl.getChildNodes();
					type = typeNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}
				
				//图片路径
				NodeList imgSrcList = itemElement
						.getElementsByTagName("imgSrc");
				try
				{
					Element imgSrcEl = (Element) imgSrcList.item(0);
					NodeList imgSrcNodeList = imgSrcEl.getChildNodes();
					imgSrc = imgSrcNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}
				
				//大小
				NodeList sizeList = itemElement.getElementsByTagName("Size");
				try
				{
					Element sizeEl = (Element) sizeList.item(0);
					NodeList sizeNodeList = sizeEl.getChildNodes();
					size = sizeNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}
				
				//分享时间
				NodeList shareTimeList = itemElement
						.getElementsByTagName("shareTime");
				try
				{
					Element shareTimeEl = (Element) shareTimeList.item(0);
					NodeList shareTimeNodeList = shareTimeEl
							.getChildNodes();
					shareTime = shareTimeNodeList.item(0).getNodeValue()
							.trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}

				try
				{
					// If building or adding an item throws, the loop stops and items already added
					// stay in the list.
					ShareItem item=new ShareItem(id, ndActionUrl, actionUrl, name, type, imgSrc, size, shareTime);
					this.activity.shareItemList.add(item);
				}
				catch(Exception e)
				{
					LogUtils.e(e);
					break;
				}
			}
		}
		catch(Exception e)
		{
			LogUtils.e(e);
		}
		finally
		{
			Message msg = new Message();
			msg.what = 1;
			
			// The Bundle is attached only for upload-triggered loads, so handlers must allow
			// msg.obj to be null.
			if(uploadFlag)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("upload_flag", 0);
				bundle.putInt("upload_position", this.uploadPosition);
				msg.obj = bundle;
			}
			
			// With no handler set, the results remain only in the activity's fields.
			if(this.activity.shareHandler != null)
			{
				this.activity.shareHandler.sendMessage(msg);
			}
		}
	}
}
