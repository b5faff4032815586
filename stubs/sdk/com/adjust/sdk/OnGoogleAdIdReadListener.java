// Stand-in for the Adjust SDK's OnGoogleAdIdReadListener: hears the advertising id Adjust.getGoogleAdId reads.
package com.adjust.sdk;

public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
