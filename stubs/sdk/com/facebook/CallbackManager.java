// Stand-in for the Facebook SDK's CallbackManager: hands activity results to the SDK's screens. The
// stand-in's login and dialogs open no screen, so no result is theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
