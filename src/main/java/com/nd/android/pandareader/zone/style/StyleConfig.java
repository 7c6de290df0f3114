package com.nd.android.pandareader.zone.style;

import com.nd.android.pandareader.AppUrls;
import com.nd.netprotocol.NdActionData;
import com.nd.netprotocol.netreader.NetReader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The store's configuration from the app's server: values by section and key. Its reply is an
 * action reply followed by the count of values and each value's section, key and text.
 */
public final class StyleConfig extends NdActionData {
    private static StyleConfig current;
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

    public StyleConfig(NetReader reader) {
        super(reader);
        for (int i = reader.readInt(); i > 0; i--) {
            String section = reader.readString();
            if (!sections.containsKey(section)) {
                sections.put(section, new LinkedHashMap<String, String>());
            }
            sections.get(section).put(reader.readString(), reader.readString());
        }
    }

    static void setCurrent(StyleConfig config) {
        current = config;
    }

    public static String getConfig(String section, String key) {
        return getSection(section).get(key);
    }

    /** The keys and values of a section in the server's order; empty before the config is loaded. */
    public static Map<String, String> getSection(String section) {
        Map<String, String> values = current == null ? null : current.sections.get(section);
        return values == null ? new LinkedHashMap<String, String>() : values;
    }

    /** A url relative to the app's server made absolute; absolute ones and null stay. */
    public static String resolveUrl(String url) {
        return url == null || url.contains("://") ? url : AppUrls.serverUrl + url;
    }
}
