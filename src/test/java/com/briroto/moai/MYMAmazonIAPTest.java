/*
 * Checks the notification lines MYMAmazonIAP sends to Lua. The first test calls the real request
 * methods with no Appstore present and waits for their failures. The others feed responses built
 * with the SDK's builders straight into the response callbacks of getInstance().
 */
package com.briroto.moai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.device.iap.internal.model.ProductBuilder;
import com.amazon.device.iap.internal.model.ProductDataResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.ziplinegames.moai.MoaiNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MYMAmazonIAPTest {
    @Before
    public void start() {
        MYMAmazonIAP.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void withNoAppstoreEachRequestFails() throws Exception {
        MYMAmazonIAP.requestProducts(new String[] {"gems", "coins"});
        MYMAmazonIAP.requestPurchase("gems");
        MYMAmazonIAP.getPurchases();

        // The failures may arrive after the calls return, so the loop idles the main looper and
        // sleeps 50 ms between checks, stopping after three lines or 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (MoaiNative.lines().size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The three answers are compared as a set because they may arrive in any order.
        assertEquals(new HashSet<String>(Arrays.asList("AKUMYMNotifyAmazonIAPFailedToRequestProducts(1)",
                        "AKUMYMNotifyAmazonIAPFailedToRequestPurchase(101)", "AKUMYMNotifyAmazonIAPFailedToRetrievePurchases()")),
                new HashSet<String>(MoaiNative.lines()));
    }

    @Test
    public void productsAreListedWithTheirPrices() {
        Map<String, Product> products = new HashMap<String, Product>();
        products.put("gems", product("gems", "$0.99"));
        products.put("coins", product("coins", "$1.99"));
        MYMAmazonIAP.getInstance().onProductDataResponse(new ProductDataResponseBuilder().setRequestId(new RequestId())
                .setRequestStatus(ProductDataResponse.RequestStatus.SUCCESSFUL).setProductData(products).build());

        // The line holds the products inside brackets, each as sku, tab, price, joined by ", ",
        // then the count: "...([gems\t$0.99, coins\t$1.99], 2)". HashMap order isn't fixed, so the
        // entries are compared as a set.
        String line = MoaiNative.lines().get(0);
        assertEquals(new HashSet<String>(Arrays.asList("gems\t$0.99", "coins\t$1.99")),
                new HashSet<String>(Arrays.asList(line.substring(line.indexOf('[') + 1, line.indexOf(']')).split(", "))));
        // Everything after the closing bracket must be ", 2)", the number of products.
        assertEquals(", 2)", line.substring(line.indexOf(']') + 1));
    }

    @Test
    public void aPurchaseIsBoughtOrAlreadyOwned() {
        MYMAmazonIAP.getInstance().onPurchaseResponse(purchase(PurchaseResponse.RequestStatus.SUCCESSFUL));
        // ALREADY_PURCHASED carries no receipt, and the expected notification takes no SKU.
        MYMAmazonIAP.getInstance().onPurchaseResponse(purchase(PurchaseResponse.RequestStatus.ALREADY_PURCHASED));

        assertEquals(Arrays.asList("AKUMYMNotifyAmazonIAPPurchasedProduct(gems)", "AKUMYMNotifyAmazonIAPRequestOwnedPurchase()"),
                MoaiNative.lines());
    }

    @Test
    public void thePurchasesMadeAreListed() {
        List<Receipt> receipts = Arrays.asList(receipt("gems"), receipt("coins"));
        MYMAmazonIAP.getInstance().onPurchaseUpdatesResponse(new PurchaseUpdatesResponseBuilder().setRequestId(new RequestId())
                .setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL).setUserData(user()).setReceipts(receipts).build());

        // A list keeps the receipts' order, so the expected line names gems before coins, followed
        // by the count 2.
        assertEquals(Arrays.asList("AKUMYMNotifyAmazonIAPRetrievedPurchases([gems, coins], 2)"), MoaiNative.lines());
    }

    /**
     * Builds an entitlement product whose title and description are both the SKU.
     */
    private static Product product(String sku, String price) {
        return new ProductBuilder().setSku(sku).setPrice(price).setProductType(ProductType.ENTITLED).setTitle(sku)
                .setDescription(sku).setSmallIconUrl("icon").build();
    }

    private static Receipt receipt(String sku) {
        return new ReceiptBuilder().setReceiptId("receipt-" + sku).setSku(sku).setProductType(ProductType.ENTITLED)
                .setPurchaseDate(new java.util.Date()).build();
    }

    private static UserData user() {
        return new UserDataBuilder().setUserId("player").setMarketplace("US").build();
    }

    /**
     * Only a successful purchase gets a receipt, always for "gems"; every other status gets null.
     */
    private static PurchaseResponse purchase(PurchaseResponse.RequestStatus status) {
        return new PurchaseResponseBuilder().setRequestId(new RequestId()).setRequestStatus(status).setUserData(user())
                .setReceipt(status == PurchaseResponse.RequestStatus.SUCCESSFUL ? receipt("gems") : null).build();
    }
}
