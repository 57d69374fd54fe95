/*
 * Wraps the Play Billing client in one shared instance that carries one-time in-app purchases
 * between the store and native code. initInappManager must run first: it builds the client,
 * registers this object as the purchase listener and opens the connection. purchase looks up one
 * product and opens the buy screen, onPurchasesUpdated hands the receipt and signature to native
 * code, and native code later calls consumePurchase to consume it. consumeProcess and consumeCheck
 * find purchases still owned but unconsumed. Results return through the native callbacks, most of
 * them queued onto the GL surface view's thread; the static price table is filled by
 * requestJNIPaymentSKU and read by GetPriceBySKU.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LxInappBillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "LxInappBillingManager";

    private static LxInappBillingManager mInstance;

    /**
     * Maps each registered product id to its formatted price; addJNIPaymentSKU stores an empty
     * string until a requestJNIPaymentSKU reply overwrites it, so an empty value means registered
     * but not yet priced.
     */
    static Map<String , String> hashSKUPrice = new HashMap<String , String>();
    /**
     * Null until initInappManager runs; purchase, consumeProcess, consumeCheck and GetPriceBySKU
     * dereference it without checking.
     */
    public BillingClient mBillingClient = null;
    /**
     * Purchase last reported by onPurchasesUpdated or matched by consumeCheck; consumePurchase
     * consumes it ahead of anything in consumeCheckList, and a successful consume resets it to
     * null.
     */
    private Purchase successPurchase = null;
    /**
     * Product id of the purchase in progress, set by purchase and sent to native code alongside
     * the receipt; reset by a successful consume, by consumeProcess when it finds purchases, and
     * at the start of each successful consumeCheck.
     */
    private String mStrPurchaseID = "";

    /**
     * Receipt and signature found by consumeCheck, kept in fields because the queued callback
     * reads them later; both stay empty when no purchase matched.
     */
    private String mStrReceipt = "";
    private String mStrSigniture = "";

    /**
     * Owned purchases from the last consumeProcess query; consumePurchase searches it when
     * successPurchase is null, and consumeListener removes entries by purchase token.
     */
    private List<Purchase> consumeCheckList = new ArrayList<Purchase>();

    /**
     * Creates the instance on the first call; every later call returns the same object, so the
     * static helpers below share its client and state.
     */
    public static LxInappBillingManager getInstance() {
        if (mInstance == null) mInstance = new LxInappBillingManager();
        return mInstance;
    }

    /**
     * Pending support for one-time products is enabled so such purchases are reported instead of
     * rejected, and because this object is the listener, every purchase result arrives in
     * onPurchasesUpdated.
     */
    public void initInappManager(Context context)
    {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        mBillingClient = BillingClient.newBuilder(context)
                                    .enablePendingPurchases(pendingPurchasesParams)
                                    .setListener(this)
                                    .build();
        initInAppBillingService();
    }

    /**
     * The connection opens asynchronously and the outcome is only logged, so no caller can wait
     * for it; purchase and GetPriceBySKU call this again when the client is not ready.
     */
    private void initInAppBillingService()
    {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "구글 결제 서버에 접속을 성공하였습니다.");
                } else {
                    Log.d(TAG, "구글 결제 서버 접속에 실패하였습니다.\n오류코드: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "구글 결제 서버와 접속이 끊어졌습니다.");
            }
        });
    }

    public BillingClient getBillingClient()
    {
        return mBillingClient;
    }

    /**
     * Only a PURCHASED purchase is consumed, with the result delivered to consumeListener; every
     * other state reports failure to native code at once and leaves the purchase unconsumed.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            // 1. 영수증 소비 처리
            ConsumeParams params = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            mBillingClient.consumeAsync(params, consumeListener);
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
        {
            Log.d(TAG, "소모되지 않은 상품이 있습니다.");
            nativeOnPaymentFailed();
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)
        {
            Log.d(TAG, "아직 구매되지 않은 상품입니다.");
            nativeOnPaymentFailed();
        }
        else
        {
            nativeOnPaymentFailed();
        }
    }

    /**
     * Handles every consumeAsync result. On success it clears the current purchase and id, removes
     * at most one consumeCheckList entry whose token equals outToken, and then notifies native
     * code on the GL thread; on failure it reports failure directly.
     */
    ConsumeResponseListener consumeListener = (billingResult, outToken) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            Log.d(TAG, "상품을 성공적으로 소모하였습니다. 소모된 상품 => " + outToken);
            successPurchase = null;
            mStrPurchaseID = "";

            for (int i = 0; i < consumeCheckList.size(); ++i)
            {
                if (consumeCheckList.get(i).getPurchaseToken().equals(outToken))
                {
                    consumeCheckList.remove(i);
                    Log.d(TAG, "consumeCheckList 남은 사이즈 : " + consumeCheckList.size());
                    break;
                }
            }

            LxDRestaurant.m_glSurfaceView.queueEvent(LxInappBillingManager::nativeOnPaymentConsume);
        }
        else
        {
            Log.d(TAG, "상품 소모에 실패하였습니다. 오류코드 (" + billingResult.getResponseCode() + "), 대상 상품 코드: " + outToken);
            nativeOnPaymentFailed();
        }
    };


    /**
     * Only the first purchase in the list is used, so with two purchases the second is never
     * delivered. The receipt is paired with mStrPurchaseID, the id given to purchase, not with the
     * purchase's own product id, and the queued lambda reads successPurchase when it runs, not
     * when it is queued.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // 1. 결제에 성공한 경우 호출됨
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.d(TAG, "onPurchasesUpdated 결제에 성공했으며, 아래에 구매한 상품들이 나열됨");
            successPurchase = purchases.get(0);
            // 1.1 상품 지급 처리
            Log.d(TAG, "결제 정보 " + successPurchase.toString());

            LxDRestaurant.m_glSurfaceView.queueEvent(() -> {
                Log.d(TAG, successPurchase.getOriginalJson());
                Log.d(TAG, successPurchase.getSignature());
                nativeOnPayment(mStrPurchaseID, successPurchase.getOriginalJson(), successPurchase.getSignature());
            }
            );
        }
        // 1.2 사용자에 의한 결제 취소
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "사용자에 의해 결제취소");
            nativeOnPaymentFailed();
        }
        // 1.3 기타 다른 종료코드
        else {
            // Every result other than OK with a list, or USER_CANCELED, lands here, including OK
            // with a null list.
            Log.d(TAG, "결제가 취소 되었습니다. 종료코드: " + billingResult.getResponseCode());

            // Both branches report the same failure, so response code 7 is handled like any other
            // code.
            if (billingResult.getResponseCode() == 7) {
                nativeOnPaymentFailed();
            } else {
                nativeOnPaymentFailed();
            }
        }
    }

    /**
     * Asks for the details of one INAPP product and launches the billing flow for each returned
     * entry whose id equals sku. A non-OK result, a null result or an empty list reports failure;
     * products that could not be fetched are only logged.
     */
    public void getProductDetailList(String sku, Activity activity){
        Log.d(TAG, "(인앱) 상품 정보를 가지고 옵니다.");

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();



        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, queryProductDetailsResult) -> {

            // billingResult.getResponseCode()를 통해 OK가 아닌 경우 아래와 같은 형태로 오류메시지를 출력해 볼 수 있다.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "(인앱) 상품 정보를 가지고 오던 중 오류가 발생했습니다.\n" + "오류코드: " + billingResult.getResponseCode());
                nativeOnPaymentFailed();
                return;
            }

            List<ProductDetails> productDetailsList = null;
            if (queryProductDetailsResult != null)
            {
                productDetailsList = queryProductDetailsResult.getProductDetailsList();
            }

            if (productDetailsList == null || productDetailsList.isEmpty())
            {
                Log.d(TAG, "(인앱) 상품 정보가 존재하지 않습니다.");
                nativeOnPaymentFailed();
                return;
            }

            if (queryProductDetailsResult.getUnfetchedProductList() != null && !queryProductDetailsResult.getUnfetchedProductList().isEmpty()) {
                // 상품 정보를 가져오는데 실패한 상품이 있다면.
                Log.d(TAG, "(인앱) 조회 실패한 상품 개수: " + queryProductDetailsResult.getUnfetchedProductList().size());
            }

            // 상품 정보가 제대로 채워져 있다면 구매 프로세스를 진행시킨다.
            for (ProductDetails productDetails : productDetailsList) {
                if (sku.equals(productDetails.getProductId())) {
                    doBillingFlow(productDetails, activity);
                }
            }
        });
    }

    /**
     * Launches the store purchase screen over the activity for a single product; the launch result
     * is ignored, and the outcome arrives later in onPurchasesUpdated.
     */
    private void doBillingFlow(final ProductDetails productDetails, final Activity activity)
    {
        final List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build());

        final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        mBillingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * The id is stored before the query so that onPurchasesUpdated can pair it with the receipt.
     * If the client is not ready, a reconnect is started and failure is reported at once, so the
     * caller has to retry.
     */
    public void purchase(String purchaseId, Activity activity)
    {
        Log.d(TAG, "purchaseid : " + purchaseId);
        mStrPurchaseID = purchaseId;

        if (mBillingClient.isReady())
        {
            getProductDetailList(mStrPurchaseID, activity);
        }
        else
        {
            initInAppBillingService();
            nativeOnPaymentFailed();
        }
    }

    /**
     * Uses successPurchase when it is set, even if its product differs from productId; otherwise
     * it takes the first consumeCheckList entry whose first product id equals productId. If
     * nothing matches, no consume happens and no native callback fires.
     */
    public void consumePurchase(String productId)
    {
        Purchase curP = successPurchase;

        if (curP == null)
        {
            Log.d(TAG, "consumeCheckList 사이즈 : " + consumeCheckList.size());
            Iterator<Purchase> iterator = consumeCheckList.iterator();


            while(iterator.hasNext())
            {
                Purchase listPurchase = iterator.next();
                String strSKU = listPurchase.getProducts().get(0);

                if (strSKU.equals(productId))
                {
                    curP = listPurchase;
                    break;
                }
            }
        }

        Log.d(TAG, "consumePurchase : " + mStrPurchaseID);

        if (curP != null)
        {
            handlePurchase(curP);
        }
    }


    /**
     * Queries owned INAPP purchases, replaces consumeCheckList with them, clears the current
     * purchase state, and sends one callback per PURCHASED purchase with its first product id,
     * receipt and signature. An empty list only clears the list, and a non-OK result changes
     * nothing.
     */
    public void consumeProcess()
    {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(params,(billingResult, purchaseList) -> {
            Log.d(TAG, "consumeProcess : 결과 : " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                Log.d(TAG, "consumeProcess : 구매 목록 사이즈1 : " + purchaseList.size());

                consumeCheckList.clear();
                if (!purchaseList.isEmpty()) {
                    // Keeps the library's list object itself, so later removals in consumeListener
                    // change that list.
                    consumeCheckList = purchaseList;

                    successPurchase = null;
                    mStrPurchaseID = "";

                    Log.d(TAG, "consumeProcess : 구매 목록 사이즈2 : " + consumeCheckList.size());
                    Iterator<Purchase> iterator = consumeCheckList.iterator();

                    while(iterator.hasNext())
                    {
                        Purchase listPurchase = iterator.next();

                        int iPurchaseState = listPurchase.getPurchaseState();
                        if(iPurchaseState == Purchase.PurchaseState.PURCHASED)
                        {
                            Log.d(TAG, "consumeProcess : 미소비 구매 상태 : " + listPurchase.getPurchaseState());
                            Log.d(TAG, "consumeProcess : 미소비 구매 영수증 : " + listPurchase.getOriginalJson());
                            Log.d(TAG, "consumeProcess : 미소비 구매 서명 : " + listPurchase.getSignature());

                            LxDRestaurant.m_glSurfaceView.queueEvent(() -> {
                                nativeOnPaymentConsumeCheck(listPurchase.getProducts().get(0),
                                        listPurchase.getOriginalJson(),
                                        listPurchase.getSignature());
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike consumeProcess, each OK query sends exactly one callback: the first PURCHASED
     * purchase whose first product equals targetProductId, or three empty strings when none does.
     * A match also becomes successPurchase, so a following consumePurchase consumes that purchase.
     */
    public void consumeCheck(String targetProductId)
    {
        Log.d(TAG, "consumeCheck : 시작");

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(params,(billingResult, purchaseList) -> {
            Log.d(TAG, "consumeCheck : 결과 : " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                Log.d(TAG, "consumeCheck : 구매 목록 사이즈 : " + purchaseList.size());
                mStrReceipt = "";
                mStrSigniture = "";
                mStrPurchaseID = "";

                if (!purchaseList.isEmpty()) {
                    Iterator<Purchase> iterator = purchaseList.iterator();

                    while (iterator.hasNext()) {
                        final Purchase listPurchase = iterator.next();
                        final List<String> listProducts = listPurchase.getProducts();

                        int iPurchaseState = listPurchase.getPurchaseState();
                        if (iPurchaseState == Purchase.PurchaseState.PURCHASED && targetProductId.equals(listProducts.get(0))) {
                            Log.d(TAG, "consumeCheck : 미소비 구매 상태 : " + listPurchase.getPurchaseState());
                            Log.d(TAG, "consumeCheck : 미소비 구매 ID : " + targetProductId);
                            Log.d(TAG, "consumeCheck : 미소비 구매 영수증 : " + listPurchase.getOriginalJson());
                            Log.d(TAG, "consumeCheck : 미소비 구매 서명 : " + listPurchase.getSignature());


                            mStrReceipt = listPurchase.getOriginalJson();
                            mStrSigniture = listPurchase.getSignature();

                            successPurchase = listPurchase;
                            mStrPurchaseID = targetProductId;
                            break;
                        }
                    }
                }

                // The lambda reads the fields when it runs on the GL thread, so it sees any later
                // change to them.
                LxDRestaurant.m_glSurfaceView.queueEvent(() -> {
                    Log.d(TAG, mStrReceipt);
                    Log.d(TAG, mStrSigniture);
                    LxInappBillingManager.nativeOnPaymentConsumeCheck(mStrPurchaseID, mStrReceipt, mStrSigniture);
                });
            }
        });
    }

    public static void clearJNIPaymentSKU()
    {
        hashSKUPrice.clear();
        Log.d("SKU", "clearJNIPaymentSKU");
    }

    /**
     * Re-adding an id already present resets its price to an empty string until the next fetch.
     */
    public static void addJNIPaymentSKU(String inObj)
    {
        Log.d("SKU", "addJNIPaymentSKU" + inObj);
        hashSKUPrice.put(inObj, "");
    }

    /**
     * Queries prices in batches of 20 ids; for 45 ids the outer loop starts at 0, 20 and 40 and
     * sends 20, 20 and 5 ids. Replies arrive asynchronously and overwrite the table, and each
     * failed batch calls nativeOnPaymentFailed. The client must already be built and connected,
     * and this is not checked.
     */
    public static void requestJNIPaymentSKU()
    {
        Object[] keys = hashSKUPrice.keySet().toArray();


        int iTotal = keys.length;
        int iFetchUnit = 20;

        for (int i = 0; i < iTotal; i+=iFetchUnit)
        {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

            Log.d("SKU", "-(DIV)-");
            for (int j = 0; j < iFetchUnit; j++)
            {
                if (i+j >= iTotal) break;

                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(keys[i+j].toString())
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }

            if (productList.size() == 0) break;

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();


            LxInappBillingManager.getInstance().getBillingClient().queryProductDetailsAsync(queryProductDetailsParams, (billingResult, queryProductDetailsResult) -> {

                // billingResult.getResponseCode()를 통해 OK가 아닌 경우 아래와 같은 형태로 오류메시지를 출력해 볼 수 있다.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "(인앱) 상품 정보를 가지고 오던 중 오류가 발생했습니다.\n" + "오류코드: " + billingResult.getResponseCode());
                    nativeOnPaymentFailed();
                    return;
                }

                List<ProductDetails> productDetailsList = null;
                if (queryProductDetailsResult != null)
                {
                    productDetailsList = queryProductDetailsResult.getProductDetailsList();
                }

                if (productDetailsList == null || productDetailsList.isEmpty())
                {
                    Log.d(TAG, "(인앱) 상품 정보가 존재하지 않습니다.");
                    nativeOnPaymentFailed();
                    return;
                }

                // 상품 정보가 제대로 채워져 있다면 얻어온 상품 정보를 분석한다.
                for (ProductDetails productDetails : productDetailsList) {

                    // Stores the formatted one-time offer price, which GetPriceBySKU returns
                    // unchanged.
                    hashSKUPrice.put(productDetails.getProductId(), productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                }
            });
        }
    }

    /**
     * Returns an empty string in three cases: the client is not ready (which also starts a
     * reconnect), the id was never registered, or its price has not arrived yet.
     */
    public static String GetPriceBySKU(String inObj)
    {
        String outObj = "";
        if (LxInappBillingManager.getInstance().mBillingClient.isReady())
        {
            if (!hashSKUPrice.containsKey(inObj))
            {
                outObj = "";
                return outObj;
            }

            outObj = hashSKUPrice.get(inObj);

            Log.d("SKU", "GetPriceBySKU : " + inObj + " -> price : " + outObj);
        }
        else
        {

            LxInappBillingManager.getInstance().initInAppBillingService();
            outObj = "";
        }
        return outObj;
    }

    /**
     * Callbacks into native code; the receipt is the purchase's original JSON and the signature is
     * the store's signature for it.
     */
    private static native void nativeOnPayment(String productId, String receipt, String signature);
    private static native void nativeOnPaymentFailed();
    private static native void nativeOnPaymentConsume();
    private static native void nativeOnPaymentConsumeCheck(String productId, String receipt, String signature);
}
