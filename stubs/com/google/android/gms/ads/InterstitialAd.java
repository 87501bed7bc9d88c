// Stand-in for the ad service's full-screen ad: show() stands for the ad with a toast, then closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd
{
    private final Context context;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest)
    {
        // The ad counts as loaded at once, with no unit id set; the library needs the unit id and
        // loads in the background.
        loaded = true;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        loaded = false;
        Toast.makeText(context, "Interstitial ad", Toast.LENGTH_SHORT).show();
        adListener.onAdClosed();
    }
}
