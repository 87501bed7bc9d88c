// Stand-in for the Play store's billing service: it answers unpaid. Nothing is owned, and no purchase
// can be made through it (getBuyIntent answers ITEM_UNAVAILABLE).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub
{
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
    {
        // This stub always answers 0 (supported) for any version or type, where the store can
        // answer that billing is unavailable.
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 4);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        return bundle;
    }
}
