/*
 * Stand-in for LoadToast (not served): a small label over the activity's content that shows a load
 * in progress, then its success or error, and hides itself.
 */
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadToast {

    private final TextView view;
    private int progressColor = Color.GRAY;

    public LoadToast(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 16, 32, 16);
        view.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(view, params);
    }

    public LoadToast setTranslationY(int y) {
        view.setTranslationY(y);
        return this;
    }

    public LoadToast setTextColor(int color) {
        view.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progressColor = color;
        return this;
    }

    /**
     * Shows a fixed loading label in the progress color; the library's LoadToast shows the text
     * given to its setText beside a spinner in that color.
     */
    public void show() {
        view.setText("加载中…");
        view.setTextColor(progressColor);
        view.setVisibility(View.VISIBLE);
    }

    public void success() {
        end("✓ 加载完成", Color.rgb(0x2E, 0x7D, 0x32));
    }

    public void error() {
        end("✗ 加载失败", Color.rgb(0xC6, 0x28, 0x28));
    }

    /**
     * Hides after a fixed 1000 ms with a text mark, where the library animates a check or a cross.
     */
    private void end(String text, int color) {
        view.setText(text);
        view.setTextColor(color);
        view.postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
