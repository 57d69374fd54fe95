/*
 * Forwards session, coupon, push-notification and user-ID calls to the IgawCommon, IgawLiveOps and
 * IgawCoupon SDK classes, each bound to the shared LxDRestaurant.ms_LxDRestaurant instance. Every
 * method is static and keeps no state of its own. onResume starts a session, and onPause, exitGame
 * and onDestroy each end it. A coupon check reports back through a listener, which passes its
 * message to native code on the GL surface's event queue.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.app.Dialog;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.coupon.IgawCoupon;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;
import com.igaworks.liveops.IgawLiveOps;

public class LxIgaworksHelper 
{
	// Native 콜백
	public native static void nativeInputCouponResult(String sMessage);

	public static void initialize()
	{
		// Only sets up live-ops; onResume later calls resume on the same instance.
		IgawLiveOps.initialize(LxDRestaurant.ms_LxDRestaurant);
	}
	
	public static void onResume()
	{
		// A session starts on every resume, so each pause ends the one opened here.
		IgawCommon.startSession(LxDRestaurant.ms_LxDRestaurant);
		
		IgawLiveOps.resume(LxDRestaurant.ms_LxDRestaurant);
	}
	
	public static void onPause()
	{
		IgawCommon.endSession();
	}
	
	public static void exitGame()
	{
		IgawCommon.endSession();
	}
	
	public static void onDestroy() 
	{
		IgawCommon.endSession() ;
	}

	public static void setCoupon_AOS( final String sCouponCode_KR ) 
	{
		// The outcome comes only through this listener, not as a return value.
		IgawCoupon.checkCoupon( LxDRestaurant.ms_LxDRestaurant, sCouponCode_KR, new CouponCallbackListener( ) {
				public void run( Dialog dialog, ValidationResultModel result )
				{
					Log.d( "LxDRestaurant", "showCouponDialog.Result ::: " + result.getResult( ) );
					Log.d( "LxDRestaurant", "showCouponDialog.Message ::: " + result.getMessage( ) );
					Log.d( "LxDRestaurant", "showCouponDialog.ItemKey ::: " + result.getItemKey( ) );
					Log.d( "LxDRestaurant", "showCouponDialog.ItemName ::: " + result.getItemName( ) );
					Log.d( "LxDRestaurant", "showCouponDialog.Quantity ::: " + result.getQuantity( ) );
					// Hand the result message to native code on the GL thread
					final String strMessage = result.getMessage( );
					// The message is held in a final local so the Runnable can capture it.
					LxDRestaurant.m_glSurfaceView.queueEvent( new Runnable( ) {
							public void run( )
							{
								nativeInputCouponResult( strMessage );
							}
						} );
				}
			} );
	}

	public static void setAllowPush_AOS( boolean bAllowPush ) 
	{
		Log.d( "LxDRestaurant", "setAllowPush_AOS" );
		IgawLiveOps.enableService( LxDRestaurant.ms_LxDRestaurant, bAllowPush );
	}

	public static void setPushInboxStyle( ) 
	{
		Log.d( "LxDRestaurant", "setPushInboxStyle" );
		IgawLiveOps.setStackingNotificationOption( LxDRestaurant.ms_LxDRestaurant, true, false, "", "", "", "" );
	}

	public static void setPushIconStyle( ) 
	{
		Log.d( "LxDRestaurant", "setPushIconStyle" );
		IgawLiveOps.setNotificationIconStyle( LxDRestaurant.ms_LxDRestaurant, "small_icon", "small_icon", -1 );
	}

	public static void setUserID( String sUserID ) 
	{
		Log.d( "LxDRestaurant", "setUserID" );
		// Unlike the other calls, this one passes the application context instead of the instance
		// itself.
		IgawCommon.setUserId( LxDRestaurant.ms_LxDRestaurant.getApplicationContext( ), sUserID );
	}

}
