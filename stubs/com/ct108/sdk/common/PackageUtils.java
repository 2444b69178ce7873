// Replacement for the maker's helper: a resource id by type and name in the app's package, 0 when missing.
package com.ct108.sdk.common;

import android.content.Context;

public class PackageUtils {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
