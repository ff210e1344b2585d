/*
 * Connects the in-app purchasing service to native code. onCreate registers a single listener, and
 * the static request methods start product, purchase and purchase-history queries. The service
 * answers asynchronously through the listener callbacks, and each callback forwards either a
 * result or a failure to a native method. Product results are flattened into strings of SKU and
 * price joined by a tab, and purchase history into a list of SKUs.
 */
package com.briroto.moai;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MYMAmazonIAP implements PurchasingListener {

    private static Activity sActivity = null;
    private static MYMAmazonIAP instance;

    public static void onCreate(Activity activity) {
        sActivity = activity;

        instance = new MYMAmazonIAP();
        // The listener is the single instance created here; getInstance returns null before this
        // runs, and requests made earlier have no registered listener to answer them.
        PurchasingService.registerListener(sActivity.getApplicationContext(), instance);
    }

    public static MYMAmazonIAP getInstance() {
        return instance;
    }

    public static void init() {
    }

    // Callbacks into native code signalling results
    protected native static void AKUMYMNotifyAmazonIAPRetrievedProducts(Object[] skus, int length);
    /**
     * Called with code 1 whenever the product data request does not succeed.
     */
    protected native static void AKUMYMNotifyAmazonIAPFailedToRequestProducts(int errorCode);
	
    protected native static void AKUMYMNotifyAmazonIAPRetrievedPurchases(Object[] skus, int length);
    protected native static void AKUMYMNotifyAmazonIAPFailedToRetrievePurchases();
	
    protected native static void AKUMYMNotifyAmazonIAPPurchasedProduct(String sku);
    protected native static void AKUMYMNotifyAmazonIAPRequestOwnedPurchase();
    /**
     * Called with code 101 for any purchase status other than successful or already purchased.
     */
    protected native static void AKUMYMNotifyAmazonIAPFailedToRequestPurchase(int errorCode);

    //Requests the product list
    public static void requestProducts(String[] skus) {
        // Duplicate SKUs collapse in the set, so each product is requested once.
        Set<String> productSkus = new HashSet<String>(Arrays.asList(skus));
        PurchasingService.getProductData(productSkus);
    }

    // Requests the purchase
    public static void requestPurchase(String sku) {
        PurchasingService.purchase(sku);
    }

    // Gets a list of purchases
    public static void getPurchases() {
        // Passing true asks for the full purchase history rather than only changes since the
        // previous call.
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        if (status == ProductDataResponse.RequestStatus.SUCCESSFUL) {
                final Map<String, Product> products = response.getProductData();
                ArrayList<String> productData = new ArrayList<String>();

                Iterator<Map.Entry<String,Product>> it = products.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String,Product> pair = it.next();

                    String sku = pair.getValue().getSku();
                    String price = pair.getValue().getPrice();

                    // Each entry is the SKU, a tab, then the price string; for example, SKU "gems"
                    // with price "0.99" becomes "gems\t0.99". The order follows the map's
                    // iteration order.
                    productData.add(sku + "\t" + price);
                }
                Object [] javaArray = productData.toArray();
                // The count passed beside the array is always the array's length.
                AKUMYMNotifyAmazonIAPRetrievedProducts(javaArray, productData.size());
        } else {
                AKUMYMNotifyAmazonIAPFailedToRequestProducts(1);
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {
                final Receipt receipt = purchaseResponse.getReceipt();
                AKUMYMNotifyAmazonIAPPurchasedProduct(receipt.getSku());
        } else if (status == PurchaseResponse.RequestStatus.ALREADY_PURCHASED) {
                // An already-owned item gets its own callback, which carries no SKU.
                AKUMYMNotifyAmazonIAPRequestOwnedPurchase();
        } else {
                AKUMYMNotifyAmazonIAPFailedToRequestPurchase(101);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(
            final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
        if (status == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
                final List<Receipt> receipts = purchaseUpdatesResponse.getReceipts();

                Iterator<Receipt> it = receipts.iterator();
                LinkedList<String> ret = new LinkedList<String>();
                while (it.hasNext()) {
                    Receipt receipt = it.next();
                    // Only the SKU of each receipt is forwarded; all other receipt data is
                    // dropped.
                    ret.add(receipt.getSku());
                }
                AKUMYMNotifyAmazonIAPRetrievedPurchases(ret.toArray(), ret.size());
        } else {
                AKUMYMNotifyAmazonIAPFailedToRetrievePurchases();
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {

    }
}
