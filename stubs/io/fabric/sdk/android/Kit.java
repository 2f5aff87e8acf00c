// Stands in for Fabric's Kit (io.fabric.sdk.android:fabric): a component started by Fabric.with.
package io.fabric.sdk.android;

/**
 * This class is empty and not generic, unlike Fabric's Kit, which is typed by its result and
 * declares the abstract methods a kit implements.
 */
public abstract class Kit {
}
