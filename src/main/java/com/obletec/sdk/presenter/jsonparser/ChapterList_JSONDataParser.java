/*
 * Reads a chapter-list reply. getTotalRecordCount returns the top-level count, and
 * getChapterVolumns turns the volumns array into VolumeInfo objects, each holding a list of
 * ChapterInfo with only ID, name and type filled in. Volumes and chapters keep their array order.
 * A private comparator orders objects by locale-aware collation of their string forms.
 */
package com.obletec.sdk.presenter.jsonparser;

import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.VolumeInfo;
import com.obletec.sdk.util.NLog;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterList_JSONDataParser extends JSONObjectParser
{
    public ChapterList_JSONDataParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }
    
    public int getTotalRecordCount()
    {
        return getIntByJsonKey("totalRecordCount");
    }
    
    public ArrayList<VolumeInfo> getChapterVolumns()
    {
        ArrayList<VolumeInfo> volumeList = new ArrayList<VolumeInfo>();
        JSONArray jsonArray = getJsonArray("volumns");
        // Each volume is parsed inside its own try, so one bad volume is logged and left out while
        // the others are kept; for example entries A, B and C where B lacks volumnName yield [A,
        // C].
        for (int index = 0; index < jsonArray.length(); index++)
        {
            try
            {
                VolumeInfo volumeInfo = new VolumeInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                volumeInfo.setVolumeName(jsonObject.getString("volumnName"));
                List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
                // org.json's getJSONArray throws when chapters is missing or not an array, so such
                // a volume is dropped as a whole, as is a volume with any chapter lacking
                // chapterID, chapterName or a numeric type.
                JSONArray chapterArray = jsonObject.getJSONArray("chapters");
                if (chapterArray != null)
                {
                    for (int chapterIndex = 0; chapterIndex < chapterArray.length(); chapterIndex++)
                    {
                        JSONObject chapterObject = chapterArray.getJSONObject(chapterIndex);
                        ChapterInfo chapterInfo = new ChapterInfo();
                        chapterInfo.setChapterID(chapterObject.getString("chapterID"));
                        chapterInfo.setChapterName(chapterObject.getString("chapterName"));
                        chapterInfo.setType(chapterObject.getInt("type"));
                        chapterList.add(chapterInfo);
                    }
                }
                volumeInfo.setChapterList(chapterList);
                volumeList.add(volumeInfo);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                NLog.e("jdoe", "JSON parse error " + e.toString());
            }
        }
        
        return volumeList;
    }

    /**
     * Compares two objects by their toString values with the default-locale Collator, so the order
     * follows that locale's language rules rather than raw character codes.
     */
    private class VolumnesComparotor implements Comparator<Object>
    {
        Collator collator;

        private VolumnesComparotor()
        {
            this.collator = Collator.getInstance();
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            CollationKey key1 = this.collator.getCollationKey(o1.toString());
            CollationKey key2 = this.collator.getCollationKey(o2.toString());

            return key1.compareTo(key2);
        }
    }

}
