// Stand-in for the Facebook SDK's FacebookSdk: keeps the app context the sign-in stand-in reads its account settings from.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context context;

    public static void sdkInitialize(Context ctx) { context = ctx.getApplicationContext(); }

    /** A string setting of the stand-in account (fb_standin_id, fb_standin_name, fb_standin_email). */
    public static String standinSetting(String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
