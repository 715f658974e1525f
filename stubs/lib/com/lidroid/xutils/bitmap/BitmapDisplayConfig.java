/* Stand-in for xUtils 2 (not served): the display settings handed to a BitmapLoadCallBack. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
