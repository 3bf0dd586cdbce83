// Stand-in for DroidPlugin's PackageManagerCompat: the result codes of PluginManager.installPackage
// that its callers read.
package com.morgoo.helper.compat;

public final class PackageManagerCompat {

    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;

    private PackageManagerCompat() {
    }
}
