/*
 * Empty FileProvider subclass through which the upgrade code builds content URIs for the
 * downloaded APK.
 */
package com.ixtavan.live.upgrade;

import android.support.v4.content.FileProvider;

public class BJUpgradeFileProvider extends FileProvider {
}
