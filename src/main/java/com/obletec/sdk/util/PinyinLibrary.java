/*
 * Generates the pinyin table with pinyin4j and writes it to PinyinUtils.FILENAME inside
 * PinyinUtils.PINYIN_LIBRARY_PATH. The method returns true only when every entry was written and
 * the file was closed.
 */
package com.obletec.sdk.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;
import java.io.FileWriter;

/**
 * Writes the pinyin data file that PinyinUtils reads: for each character from U+4E00 to U+9FA5 its
 * first reading without tone, or "none", padded with spaces to 6 chars.
 */
public class PinyinLibrary {

    public boolean createPinyinLibrary() {
        // Lowercase output without tones, with ü written as v, so each entry stays plain ASCII.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        File dir = new File(PinyinUtils.PINYIN_LIBRARY_PATH);
        // The result of mkdirs is not checked; if the directory is missing, the FileWriter fails
        // and the method returns false.
        dir.mkdirs();
        StringBuilder entry = new StringBuilder();
        try {
            FileWriter writer = new FileWriter(new File(dir, PinyinUtils.FILENAME));
            // The range covers 0x9FA5 - 0x4E00 + 1 = 20902 characters, so the file holds 20902 * 6
            // = 125412 chars, and the entry for character c starts at (c - 0x4E00) * 6.
            for (char c = 0x4e00; c <= 0x9fa5; c++) {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                entry.setLength(0);
                entry.append(readings == null || readings.length == 0 ? "none" : readings[0]);
                // setLength(6) pads shorter readings with '\0', which the next line turns into
                // spaces, so "ai" is written as "ai" followed by four spaces.
                entry.setLength(6);
                writer.write(entry.toString().replace('\0', ' '));
            }
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
