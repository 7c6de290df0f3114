/*
 * Maps a book's content-info JSON onto a ContentInfo. Counters such as clicks, flowers and
 * favourites come from int keys, canDownload and isSerial from boolean keys, and the remaining
 * scalar fields from string keys. The nested LastestChapter object is flattened into a map with
 * chapterID and chapterName. GetContentInfoPresenter calls getContentInfo once for each reply with
 * result code 0.
 */
package com.obletec.sdk.presenter.jsonparser;

import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.presenter.model.ContentInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentInfo_JSONDataParser extends JSONObjectParser
{

    /**
     * 构造函数
     */
    public ContentInfo_JSONDataParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }

    public ContentInfo getContentInfo()
    {
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContentID(getStringByJsonKey("contentID"));
        contentInfo.setContentName(getStringByJsonKey("contentName"));
        contentInfo.setAuthorID(getStringByJsonKey("authorID"));
        contentInfo.setAuthorName(getStringByJsonKey("authorName"));
        contentInfo.setDescription(getStringByJsonKey("description"));
        contentInfo.setLongDescription(getStringByJsonKey("longDescription"));
        contentInfo.setContentType(getStringByJsonKey("contentType"));
        contentInfo.setBigLogo(getStringByJsonKey("bigLogo"));
        contentInfo.setSmallLogo(getStringByJsonKey("smallLogo"));
        contentInfo.setMark(getStringByJsonKey("mark"));
        contentInfo.setMyMark(getStringByJsonKey("myMark"));
        contentInfo.setMarkUsersCount(getIntByJsonKey("markUsersCount"));
        contentInfo.setContentMark(getStringByJsonKey("contentMark"));
        contentInfo.setClickValue(getIntByJsonKey("clickValue"));
        contentInfo.setSubscriptionValue(getIntByJsonKey("subscriptionValue"));
        contentInfo.setCommentValue(getIntByJsonKey("commentValue"));
        contentInfo.setRecommendedValue(getIntByJsonKey("recommendedValue"));
        contentInfo.setFlowerValue(getIntByJsonKey("flowerValue"));
        contentInfo.setFavoriteValue(getIntByJsonKey("favoriteValue"));
        contentInfo.setReaderValue(getIntByJsonKey("readerValue"));
        contentInfo.setCanDownload(getBooleanByJsonKey("canDownload"));
        // The JSON key isSerial feeds setSerial.
        contentInfo.setSerial(getBooleanByJsonKey("isSerial"));
        contentInfo.setChargeMode(getStringByJsonKey("chargeMode"));
        contentInfo.setChargeDesc(getStringByJsonKey("chargeDesc"));
        contentInfo.setFascicleDesc(getStringByJsonKey("fascicleDesc"));

        Map<String, String> lastChapter = new HashMap<String, String>();
        JSONObject lastChapterJson = null;
        try
        {
            // The map is attached only when the object exists and both strings are read; if
            // chapterName is missing, getString throws after chapterID was put, so
            // setLastestChapter is skipped and that field keeps whatever a new ContentInfo starts
            // with.
            lastChapterJson = getJsonObject("LastestChapter");
            if (lastChapterJson != null)
            {
                lastChapter.put("chapterID", lastChapterJson.getString("chapterID"));
                lastChapter.put("chapterName", lastChapterJson.getString("chapterName"));
                contentInfo.setLastestChapter(lastChapter);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // These reads sit outside the try, so they still run when LastestChapter could not be
        // parsed.
        contentInfo.setTotalChapterCount(getIntByJsonKey("totalChapterCount"));
        // isFinished, count and freeChapterSize are read as strings, unlike totalChapterCount.
        contentInfo.setIsFinished(getStringByJsonKey("isFinished"));
        contentInfo.setCount(getStringByJsonKey("count"));
        contentInfo.setFreeChapterSize(getStringByJsonKey("freeChapterSize"));
        return contentInfo;
    }
}
