// Stand-in for the ad service's MobileAds (no ad network here): initializing has nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    /**
     * The body is empty; the library starts its SDK here.
     */
    public static void initialize(Context context, String appId)
    {
    }
}
