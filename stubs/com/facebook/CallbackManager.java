// Stand-in for the Facebook SDK (see AccessToken): the manager sign-in callbacks are registered
// with. The stand-in answers a sign-in at the click and starts no sign-in activity, so no activity
// result is its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
