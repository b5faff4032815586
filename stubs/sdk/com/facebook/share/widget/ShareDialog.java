// Stand-in for the Facebook SDK's ShareDialog: shares with no Facebook screen; content with a url
// can be shown, and showing it answers success.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public boolean canShow(ShareLinkContent content) {
        return content.getContentUrl() != null && !content.getContentUrl().toString().isEmpty();
    }

    public void show(ShareLinkContent content) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new Sharer.Result()));
    }
}
