/* Stand-in for xUtils 2 (not served): where BitmapUtils got a picture. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
