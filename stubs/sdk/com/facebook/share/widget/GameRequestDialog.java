// Stand-in for the Facebook SDK's GameRequestDialog: sends the request with no Facebook screen and
// answers a new request id and the content's recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;
import java.util.Random;

public class GameRequestDialog {
    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        private Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    /**
     * The CallbackManager is ignored; in the SDK, results reach the callback only when
     * onActivityResult is forwarded to it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final Result result = new Result(Long.toString(new Random().nextLong() & Long.MAX_VALUE), content.getRecipients());
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
    }
}
