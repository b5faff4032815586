// Stand-in for the Adjust SDK's OnAdidReadListener: hears the adid Adjust.getAdid reads.
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
