// Stand-in for Cordova 2.x's Config: the start page and the plug-ins of res/xml/config.xml.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

public class Config {
	static final Map<String, String> plugins = new HashMap<>();
	private static String startUrl;

	static void init(Activity activity) {
		XmlResourceParser xml = activity.getResources().getXml(activity.getResources().getIdentifier("config", "xml", activity.getPackageName()));
		try {
			for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				// Reads only content and plugin tags; Cordova's Config also handles access, log
				// and preference tags.
				if (event != XmlPullParser.START_TAG) continue;
				if ("content".equals(xml.getName())) startUrl = xml.getAttributeValue(null, "src");
				if ("plugin".equals(xml.getName())) plugins.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getStartUrl() { return startUrl; }
}
