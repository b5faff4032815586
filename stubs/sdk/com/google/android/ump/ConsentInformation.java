// Stand-in for Google's User Messaging Platform SDK's ConsentInformation: the privacy options
// requirement is unknown until an info update completes, and then privacy options are required.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private PrivacyOptionsRequirementStatus _privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;

    // Other platforms of the SDK number these 0, 1, 2, so the order matters
    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            _privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.REQUIRED;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return _privacyOptionsRequirementStatus;
    }
}
