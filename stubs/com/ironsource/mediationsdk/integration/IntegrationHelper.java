// Stand-in for the IronSource SDK's IntegrationHelper: there is nothing to validate.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {}
}
