// Stand-in for the location service library: its result listener.
package com.uc108.mobile.lbs;

import java.util.HashMap;

public interface LBSListener {
	void onActionCompleted(boolean issucceed, String message, HashMap<String, Object> relist);
}
