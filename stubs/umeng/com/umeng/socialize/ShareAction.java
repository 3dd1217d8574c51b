// Stand-in for Umeng's ShareAction: collects what to share and reports it shared (no real share service here).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String text;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The share board: with no board to show, the first platform of the display list is chosen. */
    public void open() {
        platform = displayList[0];
        share();
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        Log.i("ShareAction", activity.getClass().getSimpleName() + " shares to " + target + ": "
                + (web != null ? web.getTitle() + " " + web.toUrl() : text));
        if (listener == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(target));
        main.post(() -> listener.onResult(target));
    }
}
