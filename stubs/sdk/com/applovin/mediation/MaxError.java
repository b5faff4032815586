// Stand-in for the AppLovin MAX SDK's MaxError: a load or display failure with its message.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
