/*
 * Adds a three-argument logging overload that always passes false as the fourth argument of the
 * inherited logging method.
 */
package com.igaworks.adpopcorn.cores.common;

import com.igaworks.displayad.common.DisplayAdLog;

/**
 * The display-ad SDK's log, called with the caller's tag and no QA tag.
 */
public class APLog extends DisplayAdLog {

	public void logging(String tag, String msg, int level) {
		logging(tag, msg, level, false);
	}
}
