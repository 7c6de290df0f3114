/*
 * Runs one shake request on a background thread and stores up to four nearby shares as
 * NearbyShareItem entries in the activity's shakeShareList. isShaking is true for the whole run.
 * Each early exit after the fetch calls onShakeShareLoaded before returning: a null document, a
 * non-zero or empty code, or no items. A full parse calls it too. The finally block then resets
 * isShaking and sends message 0 to shakeHandler. An exception reaching the outer catch, or a
 * failed item build, skips onShakeShareLoaded but still runs the finally.
 */
package com.nd.android.pandareader.shakeshare;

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
 *获取摇一摇分享结果（最多四条）
 *
 */
final class ShakeShareFetcher extends Thread {
	/**
	 * Held for its static location values, its shakeShareList, its flags and its shakeHandler.
	 */
	final ShakeShareActivity activity;

	ShakeShareFetcher(ShakeShareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Set before any work so the flag covers the whole request, including the fetch.
		this.activity.isShaking = true;
		try {

			String mobileKey = DeviceIdUtils
					.getMobileKey(ApplicationInit.applicationContext);

			long ts = System.currentTimeMillis();

			String latitude = ShakeShareActivity.formatLocation(ShakeShareActivity.latitude);
			String longitude = ShakeShareActivity.formatLocation(ShakeShareActivity.longitude);
			String altitude = ShakeShareActivity.formatLocation(ShakeShareActivity.altitude);

			// The sign input uses mobile key, longitude, latitude, altitude and ts in the same
			// order as the URL parameters below, followed by a token and a fixed suffix. The same
			// ts must appear in both.
			String signInput = mobileKey + longitude + latitude + altitude + ts
					+ DensityUtils.getSignToken() + "<sign_salt>";

			SignEncoder encoder = new SignEncoder();

			String sign = encoder.encode(signInput);
			StringBuffer shakeUrl = new StringBuffer(
					TextCodec.decode(AppUrls.shakeShareUrl));
			
			
			shakeUrl.append("&mobilekey=" + mobileKey);
			shakeUrl.append("&longitude=" + longitude);
			shakeUrl.append("&latitude=" + latitude);
			shakeUrl.append("&altitude=" + altitude);
			shakeUrl.append("&ts=" + ts);
			shakeUrl.append("&sign=" + sign);
			// Asks for four results; the parse loop below also stops after four items.
			shakeUrl.append("&shakecount=" + 4);


			Document doc = HttpFetcher.getInstance(DownloadMode.get).fetchDocument(shakeUrl.toString());

			if (doc == null) {
				this.activity.onShakeShareLoaded();
				return;
			}

			// 首先判断此次联网请求是否返回符合规则内容
			NodeList nodeList = ((Element) doc.getElementsByTagName("code")
					.item(0)).getChildNodes();

			// With no code element, item(0) is null and getChildNodes throws into the outer catch,
			// so onShakeShareLoaded is not called on that path. Any code other than 0 counts as no
			// result.
			if (nodeList != null && nodeList.getLength() > 0) {

				String code = nodeList.item(0).getNodeValue().trim();

				if (!"0".equals(code)) {
					this.activity.onShakeShareLoaded();
					return;
				}
			} else {
				this.activity.onShakeShareLoaded();
				return;
			}

			NearbyShareItem item = null;
			String name = null;
			String shareUserName = null;
			String shareUserImg = null;
			String shareTime = null;
			String picture = null;
			String size = null;

			int areaType = 0;
			String distance = null;

			String actionUrl = null;
			String ndActionUrl = null;
			// 遍历当前所有条目

			NodeList itemList = doc.getElementsByTagName("item");

			// hasShakeResult is left untouched when the response has no items.
			if (itemList == null || itemList.getLength() <= 0) {
				this.activity.onShakeShareLoaded();
				return;
			}

			// Set once item tags exist, before any item is parsed, so it stays true even if every
			// field of every item fails to parse.
			this.activity.hasShakeResult = true;

			for (int i = 0; i < itemList.getLength(); i++) {
				// For example, with six items, indices 0 to 3 are read and i = 4 breaks, so at
				// most four entries are added. Items are appended to whatever shakeShareList
				// already holds, because this thread does not clear it.
				if (i > 3) {// 只解析前四条
					break;
				}

				Node node = itemList.item(i);

				if (node.getNodeType() != Node.ELEMENT_NODE) { // 如果不是元素节点
					// 则跳过
					continue;
				}

				Element itemElement = (Element) node;
				// Each item starts empty, so a tag it lacks takes no value from the previous item.
				name = shareUserName = shareUserImg = shareTime = picture = size = distance = actionUrl = ndActionUrl = null;
				// Reset so a field missing from this item stays null, and areaType stays 0,
				// instead of keeping the previous item's value.
				areaType = 0;

				// ndaction字段
				NodeList ndActionUrlList = itemElement
						.getElementsByTagName("ndaction");
				// Each field is parsed in its own try, so a missing tag or empty text affects only
				// that field. For each tag, the first matching descendant of the item is used.
				try
				{
				Element ndActionUrlEl = (Element) ndActionUrlList.item(0);
				NodeList ndActionUrlNodeList = ndActionUrlEl.getChildNodes();
				ndActionUrl = ndActionUrlNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				// actionUrl字段
				try
				{
				NodeList actionUrlList = itemElement
						.getElementsByTagName("actionUrl");
				Element actionUrlEl = (Element) actionUrlList.item(0);
				NodeList actionUrlNodeList = actionUrlEl.getChildNodes();
				actionUrl = actionUrlNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				//name字段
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


				//imgSrc字段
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


				//分享者名字
				try
				{
				NodeList shareUserNameList = itemElement
						.getElementsByTagName("shareUserName");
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


				//分享者图片路径
				try
				{
				NodeList shareUserImgList = itemElement
						.getElementsByTagName("shareUserImg");
				Element shareUserImgEl = (Element) shareUserImgList.item(0);
				NodeList shareUserImgNodeList = shareUserImgEl.getChildNodes();
				shareUserImg = shareUserImgNodeList.item(0).getNodeValue()
						.trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}

				//大小
				try
				{
				NodeList sizeList = itemElement.getElementsByTagName("size");
				Element sizeEl = (Element) sizeList.item(0);
				NodeList sizeNodeList = sizeEl.getChildNodes();
				size = sizeNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				//分享时间
				try {
					NodeList shareTimeList = itemElement
							.getElementsByTagName("shareTime");
					Element shareTimeEl = (Element) shareTimeList.item(0);
					NodeList shareTimeNodeList = shareTimeEl.getChildNodes();
					shareTime = shareTimeNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}

				//距离
				try
				{
				NodeList distanceList = itemElement
						.getElementsByTagName("distance");
				Element distanceEl = (Element) distanceList.item(0);
				NodeList distanceNodeList = distanceEl.getChildNodes();
				distance = distanceNodeList.item(0).getNodeValue().trim();
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				//区域类型
				try
				{
				NodeList areaTypeList = itemElement
						.getElementsByTagName("areaType");
				Element areaTypeEl = (Element) areaTypeList.item(0);
				NodeList areaTypeElNodeList = areaTypeEl.getChildNodes();
				// Text that is not a number leaves areaType at 0 for this item.
				areaType = Integer.parseInt(areaTypeElNodeList.item(0).getNodeValue()
						.trim());
				}
				catch(Exception e)
				{
					LogUtils.e(e);
				}


				try
				{
				item = new NearbyShareItem(ndActionUrl, actionUrl, name, picture,
						shareUserName, shareUserImg, size, shareTime, distance,
						areaType);
				// If the activity has no list, the built item is silently dropped.
				if (this.activity.shakeShareList != null) {
					this.activity.shakeShareList.add(item);
				}
				}
				catch(Exception e)
				{
					LogUtils.e(e);
					// Returning here skips onShakeShareLoaded for this shake, but the finally
					// block still clears isShaking and signals the handler.
					return;
				}
			}

			// Called only after the loop finishes, so the activity sees all parsed items at once.
			this.activity.onShakeShareLoaded();
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			// Cleared before message 0 is sent, so the handler sees the shake as finished.
			this.activity.isShaking = false;

			if (this.activity.shakeHandler != null) {
				this.activity.shakeHandler.sendEmptyMessage(0);
			}
		}
	}
}
