// Stand-in for Cordova 2.x's PluginManager: makes each plug-in of config.xml once and runs the page's calls.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginManager {
	private final Map<String, CordovaPlugin> plugins = new HashMap<>();
	private final DroidGap cordova;
	private final CordovaWebView webView;

	PluginManager(DroidGap cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	public CordovaPlugin getPlugin(String name) {
		if (!plugins.containsKey(name)) try {
			CordovaPlugin plugin = (CordovaPlugin) Class.forName(Config.plugins.get(name)).getDeclaredConstructor().newInstance();
			plugin.cordova = cordova;
			plugin.webView = webView;
			plugins.put(name, plugin);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
		return plugins.get(name);
	}

	public boolean exec(String service, String action, String callbackId, String jsonArgs) throws JSONException {
		// Unlike Cordova, which answers the page with an error result, an unknown action here just
		// returns false and bad JSON throws.
		return getPlugin(service).execute(action, new JSONArray(jsonArgs), new CallbackContext(callbackId, webView));
	}
}
