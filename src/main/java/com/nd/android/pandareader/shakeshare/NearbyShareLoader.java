/*
 * Loads one page of nearby shares on a background thread and parses each XML item into a
 * NearbyShareItem in the activity's nearbyShareList. It then sends message 1 to nearbyHandler.
 * isLoadingNearby is true from the start of run until the finally block. The request is signed
 * from the device key, location, timestamp and token, the same way as the other loaders here. A
 * null document or a non-zero code steps the activity's nearbyPageIndex back by one, never below
 * zero. On success, nearbyListLoaded and nearbyPageCount are updated.
 */
package com.nd.android.pandareader.shakeshare;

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
 *分页加载分享列表，结束后通知界面刷新
 *
 */
final class NearbyShareLoader extends Thread {
	final ShakeShareActivity activity;
	private final int pageIndex;
	/**
	 * True empties nearbyShareList before this page's items are added. The clear happens only once
	 * the code is 0 and pagenum is read, so a failed request keeps the old list.
	 */
	private final boolean clearExisting;

	NearbyShareLoader(ShakeShareActivity activity,
                       int pageIndex, boolean clearExisting) {
		this.activity = activity;
		this.pageIndex = pageIndex;
		this.clearExisting = clearExisting;
	}

	@Override
	public final void run() {

		// Set before any work so the flag spans the whole request. It is reset in the finally
		// block on every exit path.
		this.activity.isLoadingNearby = true;

		try {

			String mobileKey = DeviceIdUtils
					.getMobileKey(ApplicationInit.applicationContext);

			long ts = System.currentTimeMillis();

			String latitude = ShakeShareActivity.formatLocation(ShakeShareActivity.latitude);
			String longitude = ShakeShareActivity.formatLocation(ShakeShareActivity.longitude);
			String altitude = ShakeShareActivity.formatLocation(ShakeShareActivity.altitude);
			// The sign input uses mobile key, longitude, latitude, altitude and ts in the same
			// order they are appended to the URL, then a token and a fixed suffix. The same ts
			// value must appear in both the sign and the URL.
			String signInput = mobileKey + longitude + latitude + altitude + ts
					+ DensityUtils.getSignToken() + "<sign_salt>";

			SignEncoder encoder = new SignEncoder();

			String sign = encoder.encode(signInput);
			

			StringBuffer nearbyUrl = new StringBuffer(
					TextCodec.decode(AppUrls.nearbyShareUrl));
			
			
			nearbyUrl.append("&mobilekey=" + mobileKey);
			nearbyUrl.append("&longitude=" + longitude);
			nearbyUrl.append("&latitude=" + latitude);
			nearbyUrl.append("&altitude=" + altitude);
			nearbyUrl.append("&ts=" + ts);
			nearbyUrl.append("&sign=" + sign);
			// pi selects the page the server returns.
			nearbyUrl.append("&pi=" + this.pageIndex);


			Document doc = HttpFetcher.getInstance(DownloadMode.get).fetchDocument(nearbyUrl.toString());

			// Like a non-zero code, a null document moves nearbyPageIndex back.
			if (doc == null) {
				// For example, a nearbyPageIndex of 3 becomes 2, while 0 stays 0.
				if (this.activity.nearbyPageIndex > 0) {
					this.activity.nearbyPageIndex--;
				}
				return;
			}

			// 首先判断此次联网请求是否返回符合规则内容
			NodeList nodeList = ((Element) doc.getElementsByTagName("code")
					.item(0)).getChildNodes();

			// If there is no code element, item(0) is null and the cast value throws on
			// getChildNodes. The outer catch logs it, and the page index is not moved back. A code
			// tag with no text returns without moving the index either.
			if (nodeList != null && nodeList.getLength() > 0) {

				String code = nodeList.item(0).getNodeValue().trim();

				// Only code 0 continues. Any other code, such as 9, is handled like a failure and
				// steps the page index back.
				if ("0".equals(code)) {
					this.activity.nearbyListLoaded = true;
				} else {
					// 请求失败时回退页码
					if(this.activity.nearbyPageIndex >0)
					{
					this.activity.nearbyPageIndex--;
					}
					return;
				}

			} else {
				return;
			}
			// 解析页数
			NodeList pageNumNodeList = ((Element) doc
					.getElementsByTagName("pagenum").item(0)).getChildNodes();

			// For pagenum "4", nearbyPageCount becomes 4, and blank text gives 0. Text that is not
			// a number throws and ends the run through the outer catch, before the list is
			// cleared.
			if (pageNumNodeList != null && pageNumNodeList.getLength() > 0) {
				String pageNumStr = pageNumNodeList.item(0).getNodeValue()
						.trim();
				if (!TextUtils.isEmpty(pageNumStr)) {
					this.activity.nearbyPageCount = Integer.parseInt(pageNumStr);
				} else {
					this.activity.nearbyPageCount = 0;
				}
			}

			if (this.clearExisting) {
				this.activity.nearbyShareList.clear();
			}

			// item only holds the most recently built entry; each loop pass overwrites it.
			NearbyShareItem item = null;

			// Declared outside the loop and cleared for each item.
			String name = null;
			String shareUserName = null;
			String shareUserImg = null;
			String shareTime = null;
			String picture = null;
			String size = null;
			String distance = null;

			String ndActionUrl = null;
			String actionUrl = null;

			// areaType is 0 for an item whose areaType does not parse.
			int areaType = 0;

			// 遍历当前所有条目

			NodeList itemList = doc.getElementsByTagName("item");

			// A page with no item tags returns after the optional clear, so the list may end up
			// empty.
			if (itemList == null || itemList.getLength() <= 0) {
				return;
			}

			for (int i = 0; i < itemList.getLength(); i++) {
				Node node = itemList.item(i);

				if (node.getNodeType() != Node.ELEMENT_NODE) { // 如果不是元素节点
					// 则跳过
					continue;
				}

				Element itemElement = (Element) node;
				// Each item starts empty, so a tag it lacks takes no value from the previous item.
				name = shareUserName = shareUserImg = shareTime = picture = size = distance = actionUrl = ndActionUrl = null;
				areaType = 0;
				// 第1个字段ndaction
				NodeList ndActionUrlList = itemElement
						.getElementsByTagName("ndaction");
				// Each of the ten fields is read in its own try, so a missing tag or empty text
				// leaves only that field null. The other fields are still read. For each tag, the
				// first matching descendant is used.
				try
				{
				Element ndActionUrlEl = (Element) ndActionUrlList.item(0);
				NodeList ndActionUrlNodeList = ndActionUrlEl.getChildNodes();
				ndActionUrl = ndActionUrlNodeList.item(0).getNodeValue()
						.trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}

				//第2个字段actionUrl
				NodeList actionUrlList = itemElement
						.getElementsByTagName("actionUrl");
				try
				{
				Element actionUrlEl = (Element) actionUrlList.item(0);
				NodeList actionUrlNodeList = actionUrlEl.getChildNodes();
				actionUrl = actionUrlNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}
				//第3个字段name
				NodeList nameList = itemElement.getElementsByTagName("name");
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

				//第4个字段imgSrc
				NodeList pictureList = itemElement
						.getElementsByTagName("imgSrc");
				try
				{
				Element pictureEl = (Element) pictureList.item(0);
				NodeList pictureNodeList = pictureEl.getChildNodes();
				picture = pictureNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				//第5个字段shareUserName
                // 谁分享
				NodeList shareUserNameList = itemElement
						.getElementsByTagName("shareUserName");
				try
				{
				Element shareUserNameEl = (Element) shareUserNameList.item(0);
				NodeList shareUserNameNodeList = shareUserNameEl
						.getChildNodes();
				shareUserName = shareUserNameNodeList.item(0).getNodeValue()
						.trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				//第6个字段shareUserImg
				NodeList shareUserImgList = itemElement
						.getElementsByTagName("shareUserImg");
				try
				{
				Element shareUserImgEl = (Element) shareUserImgList.item(0);
				NodeList shareUserImgNodeList = shareUserImgEl.getChildNodes();
				shareUserImg = shareUserImgNodeList.item(0).getNodeValue()
						.trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}

				
				//第7个字段size
				NodeList sizeList = itemElement.getElementsByTagName("size");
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


				//第8个字段shareTime
				NodeList shareTimeList = itemElement
						.getElementsByTagName("shareTime");
				try
				{
				Element shareTimeEl = (Element) shareTimeList.item(0);
				NodeList shareTimeNodeList = shareTimeEl.getChildNodes();
				shareTime = shareTimeNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				//第9个字段distance
				NodeList distanceList = itemElement
						.getElementsByTagName("distance");
				try
				{
				Element distanceEl = (Element) distanceList.item(0);
				NodeList distanceNodeList = distanceEl.getChildNodes();
				distance = distanceNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				//第10个字段areaType
				NodeList areaTypeList = itemElement
						.getElementsByTagName("areaType");
				// Text that is not a number throws NumberFormatException here, leaving areaType at
				// 0 for this item.
				try
				{
				Element areaTypeEl = (Element) areaTypeList.item(0);
				NodeList areaTypeElNodeList = areaTypeEl.getChildNodes();
				areaType = Integer.parseInt(areaTypeElNodeList.item(0).getNodeValue()
						.trim());
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				// A failure to build or add an item stops the loop. Items already added stay in
				// nearbyShareList.
				try
				{
				item = new NearbyShareItem(ndActionUrl, actionUrl,name, picture,
						shareUserName, shareUserImg, size, shareTime, distance,
						areaType);
				
				this.activity.nearbyShareList.add(item);
				}
				catch(Exception e)
				{
					LogUtils.e(e);
					break;
				}
			}

		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			// Cleared before the handler is signalled, so the handler sees loading as finished.
			this.activity.isLoadingNearby = false;
			if (this.activity.nearbyHandler != null) {
				this.activity.nearbyHandler.sendEmptyMessage(1);
			}
		}
	}
}
