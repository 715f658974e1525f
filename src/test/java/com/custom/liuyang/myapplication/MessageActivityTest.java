/*
 * Opens message 111 in MessageActivity while the logged-in main screen stays alive, and checks the
 * round trip: the title and the WebView HTML are shown with images set to full width, the server
 * records the message as read, the main screen's news badge falls from 7 to 6, and the back button
 * finishes the activity.
 */
package com.custom.liuyang.myapplication;

import android.content.Intent;
import android.webkit.WebView;

import com.custom.liuyang.myapplication.net.MyHttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.custom.liuyang.myapplication.GoodsTest.text;
import static com.custom.liuyang.myapplication.NewsTest.badge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends AppCase {

    @Test
    public void showsThatMessageMarksItReadRefreshesNewsAndBackCloses() {
        CategoryActivity main = loggedIn();
        assertEquals("7", badge(main));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        intent.putExtra("messageId", "111");
        MessageActivity message = launch(MessageActivity.class, intent);
        assertEquals("资讯第11期", text(message.getWindow().getDecorView(), R.id.message_title_text));
        String html = shadowOf((WebView) message.findViewById(R.id.message_detail)).getLastLoadData().data;
        assertTrue(html.contains("新货到店") && html.contains("style=\"width:100%\""));
        assertTrue(server.isRead(1, "111"));
        assertEquals("6", badge(main));

        click(message, R.id.message_back_BT);
        assertTrue(message.isFinishing());
        // After the activity has closed, a getMessages call for id 105 must replace what the
        // static getMessage() returns, so it gives 资讯第5期 and not the issue shown above.
        MyHttpUtils.getMessages(main, 0, 1, "105");
        assertEquals("资讯第5期", MyHttpUtils.getMessage().getTitle());
    }
}
