/*
 * Stand-in for the crash-reporting kit com.crashlytics.android.Crashlytics (the crash-reporting
 * service is not served here). What it does: it is a Kit that Fabric.with accepts. What it
 * does not do: it records, stores and sends no crash or log.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
