// Stand-in for Umeng's ShareAction (com.umeng.socialize is served by no registry here).
// open() shows the share board as a list dialog; share() hands the link to the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Board items are the display-list platforms followed by the added buttons. Picking one goes to
 * the board listener if there is one, else shares to the item's platform, so without a listener an
 * added button does nothing. share() captures the platform and callback, then sends a text/plain
 * ACTION_SEND with the link, title, description and thumb URL through UMShareAPI. It reports
 * onError at once when no platform is set or the app cannot start.
 */
public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> platforms = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        platforms.clear();
        for (SHARE_MEDIA m : list) {
            platforms.add(new SnsPlatform(m.name(), m.getShowWord(), m));
        }
        return this;
    }

    /** Adds a board item of no platform; showword may name a string resource. Icons are not drawn here. */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        int id = activity.getResources().getIdentifier(showword, "string", activity.getPackageName());
        buttons.add(new SnsPlatform(keyword, id != 0 ? activity.getString(id) : showword, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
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

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        final List<SnsPlatform> items = new ArrayList<>(platforms);
        items.addAll(buttons);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity).setItems(labels, (dialog, which) -> {
            SnsPlatform picked = items.get(which);
            if (boardListener != null) {
                boardListener.onclick(picked, picked.mPlatform);
            } else if (picked.mPlatform != null) {
                setPlatform(picked.mPlatform).share();
            }
        }).show();
    }

    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener listener = callback;
        if (listener != null) {
            listener.onStart(media);
        }
        Intent request = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (web != null) {
            request.putExtra(Intent.EXTRA_TEXT, web.toUrl()).putExtra(Intent.EXTRA_TITLE, web.getTitle())
                    .putExtra("description", web.getDescription())
                    .putExtra("thumb", web.getThumbImage() == null ? null : web.getThumbImage().toUrl());
        }
        Throwable error = media == null ? new IllegalStateException("no platform to share to")
                : UMShareAPI.get(activity).startApp(activity, media, request, (resultCode, data) -> {
                    if (listener == null) {
                        return;
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        listener.onResult(media);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        listener.onCancel(media);
                    } else {
                        listener.onError(media, new IllegalStateException(media + " share failed, result " + resultCode));
                    }
                });
        if (error != null && listener != null) {
            listener.onError(media, error);
        }
    }
}
