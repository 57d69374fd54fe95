/*
 * Codes are checked against a bundled file rather than a server, and when lines repeat a code, the
 * last matching line wins.
 */
package com.igaworks.coupon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;

import java.util.Scanner;

/**
 * Stand-in for IGAWorks' coupon service (its servers can't be reached here): a code is checked
 * against coupons.txt beside this class ("code,item key,item name,quantity" a line) and the
 * listener is answered on the main looper. Checks are logged under the tag "IgawCoupon".
 */
public class IgawCoupon {
    public static void checkCoupon(Context context, String code, CouponCallbackListener listener) {
        ValidationResultModel result = new ValidationResultModel(false, "Invalid coupon code.", "", "", 0);
        try (Scanner in = new Scanner(IgawCoupon.class.getResourceAsStream("coupons.txt"), "UTF-8")) {
            while (in.hasNextLine()) {
                String[] f = in.nextLine().split(",");
                if (f.length == 4 && f[0].equals(code))
                    result = new ValidationResultModel(true, "Coupon accepted: " + f[2] + " x" + f[3],
                            f[1], f[2], Integer.parseInt(f[3]));
            }
        }
        Log.d("IgawCoupon", "checkCoupon " + code + " -> " + result.getMessage());
        ValidationResultModel answer = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.run(null, answer));
    }
}
