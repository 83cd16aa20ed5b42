/*
 * Reads the app's version name and version code from the PackageManager entry for the context's
 * own package. Both getters share one lookup, which returns null for a null context or for any
 * exception. The getters turn that null into "" and 0.
 */
package com.yy.yywebbridgesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yy.yywebbridgesdk.utils.log.L;

/**
 * The app's version, read from its package; a null context gives an empty version.
 */
public class VersionUtil {

    public static Ver getLocalVer(Context context) {
        PackageInfo info = getPackageInfo(context);
        return new Ver(info == null ? "" : info.versionName);
    }

    public static int getSvnBuildVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            L.error("VersionUtil", "getPackageInfo error", e);
            return null;
        }
    }

    public static class Ver {
        private final String mVersionName;

        Ver(String versionName) {
            // A package may have no versionName, so null is stored as "" and the methods below
            // never dereference null.
            mVersionName = versionName == null ? "" : versionName;
        }

        public String getVersionNameWithoutSnapshot() {
            // "5.0.1-SNAPSHOT" becomes "5.0.1"; every occurrence of the suffix is removed, not
            // just a trailing one.
            return mVersionName.replace("-SNAPSHOT", "");
        }

        @Override
        public String toString() {
            return mVersionName;
        }
    }
}
