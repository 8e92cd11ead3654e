/*
 * A stand-in for the Play billing service AIDL: the billing service's answers, always "unpaid".
 * Nothing can be bought and nothing is owned. Only a test subclass may answer otherwise.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    /**
     * RESPONSE_CODE 1 (user canceled) and no BUY_INTENT: the purchase never starts.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        return bundle;
    }

    /**
     * RESPONSE_CODE 0 (OK) with empty lists: nothing is owned.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }
}
