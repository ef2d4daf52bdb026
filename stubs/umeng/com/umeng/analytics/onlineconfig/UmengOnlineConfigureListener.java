// Stand-in for Umeng analytics' UmengOnlineConfigureListener: told when online parameters arrive.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

	void onDataReceived(JSONObject data);
}
