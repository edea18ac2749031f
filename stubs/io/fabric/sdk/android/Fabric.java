// Stand-in for the Fabric crash-reporting service: with() lets the app's start-up call run and
// reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
