package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareaderlib.util.LogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * An action the server hands the app as a url: "<scheme>://<action>?<name>=<value>&...", e.g.
 * "cma://background?command=startExi&exi_pkg_name=<package>". Parameter values are url-decoded.
 */
public final class ActionUrl {
    private final String url;
    private final String actionName;
    private final Map<String, String> parameters = new HashMap<String, String>();

    private ActionUrl(String url, String actionName) {
        this.url = url;
        this.actionName = actionName;
    }

    /** The action of a url, or null when the text is no action url. */
    public static ActionUrl parse(String url) {
        int start = url == null ? -1 : url.indexOf("://");
        if (start <= 0) {
            return null;
        }
        String rest = url.substring(start + 3);
        int query = rest.indexOf('?');
        ActionUrl action = new ActionUrl(url, query < 0 ? rest : rest.substring(0, query));
        if (action.actionName.length() == 0) {
            return null;
        }
        if (query >= 0) {
            for (String pair : rest.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    action.parameters.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        return action;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            LogUtils.error(e);
            return value;
        }
    }

    public String getActionName() {
        return actionName;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    /** The page the action opens: its "url" parameter. */
    public String getUrl() {
        return getParameter("url");
    }

    @Override
    public String toString() {
        return url;
    }
}
