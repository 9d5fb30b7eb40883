package com.igaworks.adpopcorn.cores.common;

import com.igaworks.displayad.common.DisplayUtil;

/**
 * The offerwall's name for the display-ad SDK's screen scales.
 */
public class APDisplayUtils extends DisplayUtil {
}
