/*
 * A single static ThemeStyle is shared across the process, so assigning its colour fields changes
 * them for every later reader. The constants are fully opaque ARGB values that the fields start
 * from.
 */
package com.igaworks.adpopcorn.style;

/**
 * The offerwall's theme colours. A colour left at its default keeps the views' own colour.
 */
public class AdPOPcornStyler {

	public static ThemeStyle themeStyle = new ThemeStyle();

	public static class ThemeStyle {
		public final int DEFAULT_TEXT_THEME = 0xff262626;
		public final int DEFAULT_REWARD_THEME = 0xffeb4f23;
		public final int DEFAULT_REWARD_CHECK_THEME = 0xff007aff;

		public int textThemeColor = DEFAULT_TEXT_THEME;
		public int rewardThemeColor = DEFAULT_REWARD_THEME;
		public int rewardCheckThemeColor = DEFAULT_REWARD_CHECK_THEME;
	}
}
