/*
 * Robolectric checks of the ad screen opened after login: the picture loads, both skip and open
 * close the screen, open hands the ad page URL to the detail screen, whose WebView loads it, and
 * open does nothing while the ad request is still unanswered.
 */
package com.custom.liuyang.myapplication;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends AppCase {

    @Test
    public void adShowsItsPictureSkipClosesAndOpenLoadsItsPage() {
        loggedIn();
        ADActivity ad = launch(ADActivity.class);
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_image)).getDrawable());
        click(ad, R.id.AD_pass);
        assertTrue(ad.isFinishing());

        ad = launch(ADActivity.class);
        click(ad, R.id.AD_open);
        assertTrue(ad.isFinishing());
        Intent intent = started(ADDetailActivity.class);
        assertEquals(server.getBase() + "/files/ad.html", intent.getStringExtra("content"));
        ADDetailActivity detail = launch(ADDetailActivity.class, intent);
        assertEquals(server.getBase() + "/files/ad.html",
                shadowOf((WebView) detail.findViewById(R.id.ad_webview)).getLastLoadedUrl());
    }

    @Test
    public void openBeforeTheAdArrivesStaysOnTheAd() throws Exception {
        loggedIn();
        // Holding the server's lock keeps the ad request unanswered; Phone.launch is used alone
        // because launch would settle first.
        synchronized (server) {
            ADActivity ad = Phone.launch(ADActivity.class, new Intent(RuntimeEnvironment.getApplication(), ADActivity.class));
            awaitHeld(1);
            // A plain performClick with no settle, so the tap lands while the request is still
            // held.
            ad.findViewById(R.id.AD_open).performClick();
            assertFalse(ad.isFinishing());
        }
        settle();
    }
}
