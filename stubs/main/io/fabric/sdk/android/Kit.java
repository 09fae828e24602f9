/*
 * Stand-in for the crash-reporting framework's io.fabric.sdk.android.Kit (the crash-reporting
 * service is not served here). What it does: it is only the plain type of the kits that
 * Fabric.with takes. What it does not do: kits have no lifecycle, no identifier, no work.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
