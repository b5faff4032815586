// Stand-in for Google's User Messaging Platform SDK's FormError: the message of a consent error.
package com.google.android.ump;

public class FormError {
    private final String _message;

    FormError(String message) {
        _message = message;
    }

    public String getMessage() {
        return _message;
    }
}
