/*
 * Called once for each coupon check.
 */
package com.igaworks.coupon.interfaces;

import android.app.Dialog;

import com.igaworks.coupon.model.ValidationResultModel;

/** Stand-in for IGAWorks' coupon callback: told the result of a coupon check. */
public interface CouponCallbackListener {
    void run(Dialog dialog, ValidationResultModel result);
}
