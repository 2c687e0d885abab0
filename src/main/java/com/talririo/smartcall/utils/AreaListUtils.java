/*
 * Builds the list of areas from the area_list XML resource, plus a map from area code to item.
 * Each item is tagged with the uppercase first pinyin letter of its display text, and the list is
 * sorted by that letter. Both accessors load lazily when the list is empty, so the first call pays
 * the parse cost. loadResource can also be called directly to rebuild both collections.
 */
package com.talririo.smartcall.utils;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.AreaSettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.xmlpull.v1.XmlPullParser;

//获取区域列表
public class AreaListUtils {

    /**
     * List and map are filled together and keyed by the same area code; an empty list is the
     * signal to load.
     */
    private static List<AreaSettingItem> sAreaSettingItems = new ArrayList<>();
    private static Map<String, AreaSettingItem> sAreaSettingItemMap = new HashMap<>();

    public static List<AreaSettingItem> getAreaList() {
        if (sAreaSettingItems.size() == 0) {
            loadResource();
        }
        return sAreaSettingItems;
    }

    /**
     * Only the first character is examined. For a Chinese character pinyin4j returns its readings,
     * and the first letter of the first reading is used ("中国" gives "zhong1", so "Z"). For other
     * characters it returns null and the character itself is used ("France" gives "F"). An empty
     * string throws StringIndexOutOfBoundsException.
     */
    public static String getPinYinHeadChar(String str) {
        String convert = "";
        char word = str.charAt(0);
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if (pinyinArray != null) {

            convert = pinyinArray[0].charAt(0) + "";
        } else {
            convert += word;
        }
        return convert.toUpperCase();
    }

    public static void loadResource() {
        sAreaSettingItems.clear();
        sAreaSettingItemMap.clear();
        final XmlResourceParser parser = ContextUtils.getContext().getResources().getXml(R.xml.area_list);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && TextUtils.equals("area", parser.getName())) {
                    //find attr
                    final String code = parser.getAttributeValue(0);
                    // Attributes are read by position, so in the XML the code must be the first
                    // attribute and the name the second.
                    final String name = parser.getAttributeValue(1);
                    // nextText leaves the parser on the element's end tag, so the next() below
                    // continues after this element.
                    final String text = parser.nextText().trim();
                    String zone = "";
                    // Entries whose code is DEFAULT are skipped and never reach the list or the
                    // map.
                    if (!"DEFAULT".equals(code)) {
                        zone = getPinYinHeadChar(text);
                        AreaSettingItem item = new AreaSettingItem(code, name, text, zone);
                        sAreaSettingItems.add(item);

                        sAreaSettingItemMap.put(code, item);

                    }
                }
                event = parser.next();
            }

        } catch (Exception e) {
            // A parse failure keeps the items read before it; they are still sorted below.
            e.printStackTrace();
        } finally {
            parser.close();
        }


        //集合按照拼音首字母的顺序排序
        Collections.sort(sAreaSettingItems, (o1, o2) -> o1.hanTag.charAt(0) - o2.hanTag.charAt(0));
    }

    public static String getAreaCountryByCode(String code) {
        if (sAreaSettingItems.size() == 0) {
            loadResource();
        }
        // A null or unknown code misses the map and yields the localized NO_SET text; if the list
        // stayed empty, the resource is parsed again on every call.
        AreaSettingItem item = sAreaSettingItemMap.get(code);
        if (item != null)
            return item.text;
        return ContextUtils.getContext().getString(R.string.NO_SET);
    }
}
