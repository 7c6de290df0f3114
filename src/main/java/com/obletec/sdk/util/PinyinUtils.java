/*
 * Converts text to upper-case pinyin initials by looking up each Chinese character in a data file
 * of fixed six-character records indexed by code point. The singleton constructor makes sure that
 * file exists, asking PinyinLibrary to build it when missing, before any lookup opens it.
 * getPinYin maps every character through getFirstPinYin, which yields a Latin capital or "~" for
 * anything it cannot map.
 */
package com.obletec.sdk.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PinyinUtils {

    /**
     * Lookups read the file PINYIN_LIBRARY_PATH + FILENAME, so changing this field redirects every
     * later lookup.
     */
    public static String PINYIN_LIBRARY_PATH = "/data/data/com.ophone.reader.ui/pinyin/";
    public static final String FILENAME = "pinyin.dat";
    private static PinyinUtils instance = null;

    private PinyinUtils() {
        createPinyinLibrary();
    }

    /**
     * The instance is created on the first call, which also runs the file check in the
     * constructor.
     */
    public static PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /**
     * get pinyin of string
     */
    public String getPinYin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        StringBuffer pyBuffer = new StringBuffer();
        // Works per UTF-16 unit, so "ab1" gives "AB~" and each half of a surrogate pair gives "~".
        char[] arr = text.toCharArray();
        for (char cu : arr) {
            String firstPinyin = getFirstPinYin(String.valueOf(cu));
            pyBuffer.append(firstPinyin);
        }
        return pyBuffer.toString();
    }

    /**
     * get the upper case pinyin initial of the first character, or "~"
     */
    public String getFirstPinYin(String text) {
        String result = "";
        if (StringUtil.isNullOrEmpty(text)) {
            result = "~";
        } else {
            char c = text.charAt(0);
            if (hasPinyin(c)) {// 中文字符
                result = toPinyin(c).trim();// 拼音
                // A record reading "none", or one that is blank after trimming, is treated as
                // unmapped.
                if ("none".equals(result) || result.length() == 0) {
                    result = "~";
                } else {
                    // 拼音首字母
                    result = result.substring(0, 1).toUpperCase();
                }
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                result = String.valueOf(c).toUpperCase();
            } else {
                // 其他字符
                result = "~";
            }
        }
        return result;
    }

    private boolean hasPinyin(char c) {
        // Accepts the ideograph range 0x4e00 to 0x9fa5 plus 0x3007, which toPinyin handles
        // separately.
        if ((c >= 0x4e00 && c <= 0x9fa5) || (c == 0x3007))
            return true;

        return false;
    }

    private String toPinyin(char c) {
        String pinyin = "";
        
        if(c == 0x3007){//零
            pinyin = "ling";
        }else{
            // Each character owns six characters in the file; for 0x4e01 the offset is 6, so
            // characters 6 to 11 are read.
            long offset = (c - 0x4e00) * 6;
            char []buffer = new char[6];
            try {
                
                // The file is opened and closed for every character looked up.
                FileReader reader = new FileReader(PINYIN_LIBRARY_PATH + FILENAME);
                // skip counts decoded characters, not bytes, so the offset holds only while each
                // record decodes to exactly six characters.
                reader.skip(offset);
                reader.read(buffer, 0, 6);
                reader.close();
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            pinyin = new String(buffer);
            return pinyin.trim();
        }
        
        return pinyin;
    }

    public static void createPinyinLibrary() {
        File file = new File(PINYIN_LIBRARY_PATH + FILENAME);
        if (!file.exists()) {
            PinyinLibrary pinyinLibrary = new PinyinLibrary();
            pinyinLibrary.createPinyinLibrary();
        }
    }

}
