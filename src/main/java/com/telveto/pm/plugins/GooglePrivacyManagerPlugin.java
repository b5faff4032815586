/*
 * Wraps Google's User Messaging Platform consent SDK behind the plugin's privacy-manager
 * operations, and each operation reports its outcome only through the PluginResult callback. init
 * fetches the consent information for the current activity, stores it in a field and asks the SDK
 * to refresh it. getPrivacyStatus reads that stored field, so init must run before it, or the call
 * ends in a NullPointerException. requestPrivacyConsent shows the consent form only when the SDK
 * judges it required, while showPrivacyConsent loads the form and shows it unconditionally.
 */
package com.telveto.pm.plugins;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

import org.json.JSONObject;

public class GooglePrivacyManagerPlugin extends PrivacyManagerPlugin {
    /**
     * Set only by init and read by getPrivacyStatus; it stays null until init has run.
     */
    private ConsentInformation _consentInformation;

    @Override
    public void init(PluginOption option, PluginResult result) throws Exception {
        // No options are set on the builder, so the update request uses the SDK's default
        // parameters.
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        _consentInformation = UserMessagingPlatform.getConsentInformation(getActivity());
        _consentInformation.requestConsentInfoUpdate(getActivity(),
                builder.build(), new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        result.success();
                    }
                }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // The SDK's error message is passed on as the failure text, so the caller
                        // learns that the refresh did not complete.
                        result.error(formError.getMessage());
                    }
                });
    }

    @Override
    public void requestPrivacyConsent(PluginOption option, PluginResult result) throws Exception {
        UserMessagingPlatform
                .loadAndShowConsentFormIfRequired(
                        getActivity(), new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                // A null error means the form flow ended without failure, which is
                                // reported as plain success.
                                if (formError != null) {
                                    result.error(formError.getMessage());
                                    return;
                                }
                                result.success();
                            }
                        });
    }

    @Override
    public void getPrivacyStatus(PluginOption option, PluginResult result) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The status is sent as the enum constant's ordinal, meaning its position in the SDK's
        // declaration rather than its name, so the receiving side must map integers back to
        // states.
        jsonObject.put("status", _consentInformation.getPrivacyOptionsRequirementStatus().ordinal());

        result.success(jsonObject);
    }

    @Override
    public void showPrivacyConsent(PluginOption option, PluginResult result) throws Exception {
        UserMessagingPlatform.loadConsentForm(
                getActivity(),
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // The form is shown only after it has loaded, and the result waits for the
                        // user to dismiss it.
                        consentForm.show(
                                getActivity(),
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        if (formError != null) {
                                            result.error(formError.getMessage());
                                            return;
                                        }
                                        result.success();
                                    }
                                }
                        );
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // On load failure the form is never shown and only the error message goes
                        // back.
                        result.error(formError.getMessage());
                    }
                }
        );
    }
}
