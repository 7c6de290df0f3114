/*
 * Builds a ChapterInfo from one chapter's JSON. The flat fields come straight from top-level keys,
 * and each entry of the PageList array becomes a PageInfo, kept in array order.
 */
package com.obletec.sdk.presenter.jsonparser;

import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterInfo_JSONDataParser extends JSONObjectParser
{
    public ChapterInfo_JSONDataParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }
    
    public ChapterInfo getChapterinfo()
    {
        ChapterInfo chapterinfo = new ChapterInfo();
        chapterinfo.setChapterID(getStringByJsonKey("chapterID"));
        chapterinfo.setChapterName(getStringByJsonKey("chapterName"));
        chapterinfo.setType(getIntByJsonKey("type"));
        chapterinfo.setOrderNum(getIntByJsonKey("orderNum"));
        chapterinfo.setFascicleID(getStringByJsonKey("fascicleID"));
        chapterinfo.setTotalCount(getIntByJsonKey("totalCount"));
        chapterinfo.setTotalPage(getIntByJsonKey("totalPage"));
        chapterinfo.setPageContent(getStringByJsonKey("pageContent"));
        
        PageInfo pageInfo = null;
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        List<PageInfo> pageList = new ArrayList<PageInfo>(); 
            
        jsonArray = getJsonArray("PageList");
        // Each page is read inside its own try, so an entry whose count, order, offset or
        // pageContent is missing or of the wrong type is skipped and never added; for example
        // three entries with the second lacking offset give a two-item list.
        for (int index = 0; index < jsonArray.length(); index++)
        {
            pageInfo = new PageInfo();
            try
            {
                jsonObject = jsonArray.getJSONObject(index);
                pageInfo.setCount(jsonObject.getInt("count"));
                pageInfo.setOrder(jsonObject.getString("order"));
                pageInfo.setOffset(jsonObject.getInt("offset"));
                pageInfo.setPageContent(jsonObject.getString("pageContent"));
                pageList.add(pageInfo);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // When PageList has no entries the loop does nothing and the chapter gets an empty list
        // rather than none.
        chapterinfo.setPageList(pageList);
        
        return chapterinfo;
    }
}
