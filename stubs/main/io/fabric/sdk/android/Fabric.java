/*
 * Stand-in for the crash-reporting framework's io.fabric.sdk.android.Fabric (the
 * crash-reporting service is not served here). What it does: with(context, kits) keeps the
 * application context and the kits in one process-wide Fabric and returns it; a later call
 * returns the same instance. What it does not do: it starts no kit, installs no crash handler,
 * reads no api key and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(new ArrayList<Kit>(Arrays.asList(kits)));
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            Context app = context.getApplicationContext();
            singleton = new Fabric(app != null ? app : context, kits != null ? kits : new Kit[0]);
        }
        return singleton;
    }
}
