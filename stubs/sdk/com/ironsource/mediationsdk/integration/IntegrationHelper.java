/*
 * Stand-in for ironSource's integration check (see IronSource): there is no SDK set-up to check.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
