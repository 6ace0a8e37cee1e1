package com.dorlario.rummy500live;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import utils.GameData;

/** Launcher: reads the app's version (LoginScreen compares versionCode with the config's ver.vc) and opens LoginScreen. */
public class SplashScreen extends Activity {
    public static String version = "1.0";
    public static int versionCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GameData.getInstance(); // settings (server, key, iv) and display sizes
        startActivity(new Intent(this, LoginScreen.class));
        finish();
    }
}
