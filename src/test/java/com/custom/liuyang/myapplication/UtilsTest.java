/*
 * Tests the static helpers in Utils on Robolectric alone, without AppCase. It covers connectivity
 * checks against shadowed networks, scaling of pictures to ConstantValue.deviceWidth, the request
 * headers the client sends, and the HTML wrapper that widens images. Each helper is called
 * directly and judged by its result or by the toast it shows.
 */
package com.custom.liuyang.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Registers a NetworkInfo of the given type with the ConnectivityManager shadow, either
     * CONNECTED or DISCONNECTED. The detailed state is the DetailedState of the same enum name,
     * with subtype 0 and available set to true.
     */
    private void network(int type, boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
    }

    @Test
    public void networkChecksTellWifiMobileAndNoneWithToast() {
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertTrue(Utils.isWifi(app) && !Utils.isMobile(app) && Utils.isNetwork(app));
        network(ConnectivityManager.TYPE_WIFI, false);
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(!Utils.isWifi(app) && Utils.isMobile(app) && Utils.isNetwork(app));
        // No toast appears while some network is up; only when both are down does isNetwork return
        // false and show its toast.
        assertNull(ShadowToast.getLatestToast());
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(Utils.isNetwork(app));
        assertEquals("您的设备没有连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesAreScaledToTheScreenWidth() {
        // On a 1080-wide device, a 100x50 picture becomes a 537x537 square, and a 200x100 logo
        // keeps its 2:1 shape at 360x180, a third of the width.
        ConstantValue.deviceWidth = 1080;
        ImageView view = new ImageView(app);
        Utils.scaleBitmap(app, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), view);
        Bitmap square = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(537, square.getWidth());
        assertEquals(537, square.getHeight());
        Utils.scaleLogo(app, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), view);
        Bitmap logo = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(360, logo.getWidth());
        assertEquals(180, logo.getHeight());
    }

    @Test
    public void headersDescribeTheClient() throws Exception {
        Map<String, String> first = Utils.setHeader(new RequestParams()).getHeaders();
        assertEquals("android", first.get("ClientType"));
        assertEquals("1.0", first.get("ClientVersion"));
        assertTrue(first.containsKey("DeviceId") && first.containsKey("SimCard"));
        // Two setHeader calls give different ClientIds, so each call makes a new one; the JSON
        // header carries type and version but neither ClientId nor SimCard.
        assertNotEquals(first.get("ClientId"), Utils.setHeader(new RequestParams()).getHeaders().get("ClientId"));

        JSONObject header = Utils.getHeader();
        assertEquals("android", header.getString("ClientType"));
        assertEquals("1.0", header.getString("ClientVersion"));
        assertFalse(header.has("ClientId") || header.has("SimCard"));
    }

    @Test
    public void formatContentMakesEveryImageFullWidth() {
        String html = Utils.formatContent("<p>a</p><img src=\"x.png\" style=\"width:20px\"><img src=\"y.png\">");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence. Both images, the unstyled one and the 20px one, must end up full width, and
        // the result is wrapped in a body.
        assertEquals(2, html.split("style=\"width:100%\"", -1).length - 1);
        assertFalse(html.contains("20px"));
        assertTrue(html.contains("<body>"));
    }
}
