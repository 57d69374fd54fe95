/*
 * Runs Google sign-in and Play Games achievements for the game. Callers post work to one Handler
 * on the main looper, and results go to native code on the GL surface's thread. A login request
 * first checks for a cached account: with one, it confirms the current player and signs in
 * silently; without one, it opens the sign-in screen, whose result returns through
 * onGoogleActivityResult. Successful sign-ins end in onConnected, which stores the account,
 * fetches the player id and id token, and queues a native success or failure. Every call shares
 * static fields, so initGoogleSignInClient and createGoogleHandler must run before the other entry
 * points.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

//////////////////////////////////
/// Google 로그인 함수 ///
//////////////////////////////////
class LxGoogleManager
{
	/**
	 * onGoogleActivityResult uses these request codes to tell a returning sign-in screen from a
	 * returning achievements screen.
	 */
	public static final int REQUEST_SIGN_IN = 50000;
	public static final int REQUEST_ACHIEVEMENTS = 50001;
	/**
	 * createGoogleHandler creates this handler, and onGoogleLogin, showAchievement and
	 * sendAchievement post to it, so calling any of them first dereferences null.
	 */
	private static Handler m_googleMessageHandler;

	/**
	 * Values of Message.what that the handler's switch dispatches on.
	 */
	private static final int GOOGLE_LOGIN = 1;
	private static final int GOOGLE_PLAY_GAME_SEND_ACHI = 2;
	private static final int GOOGLE_PLAY_GAME_SHOW_ACHI = 3;

	private static GoogleSignInClient m_googleSignInClient;
	/**
	 * Each getLoginState call refreshes this field and onConnected overwrites it; the GOOGLE_LOGIN
	 * case relies on getLoginState having just set it before building the players client.
	 */
	private static GoogleSignInAccount m_signedInAccount;

	private static int m_nErrorType;
	private static int m_nErrorCode;

	/**
	 * These start empty, so the non-empty checks in onConnected fail until a player id has
	 * arrived.
	 */
	private static String m_strPlayerID = "";
	private static String m_strPlayerIdToken = "";

	public static void initGoogleSignInClient()
	{
		// Games sign-in defaults plus an ID token request; the token that onConnected reads with
		// getIdToken depends on this option.
		GoogleSignInOptions gso = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestIdToken("YOUR_CLIENT_ID.apps.googleusercontent.com")
				.build();
		// This must run before signInWithActivity or signInSilently, which use the client without
		// a null check; the achievement cases and onGoogleLogout return early while it is null.
		m_googleSignInClient = GoogleSignIn.getClient(LxDRestaurant.ms_LxDRestaurant, gso);
	}
	
	public static boolean getLoginState()
	{
		Log.d("LxDRestaurant", "LxGoogleManager getLoginState()");
		// Reads only the locally cached account without contacting the server; null means no
		// earlier sign-in is on record.
		m_signedInAccount = GoogleSignIn.getLastSignedInAccount(LxDRestaurant.ms_LxDRestaurant);
		return (m_signedInAccount != null);
	}

	public static void createGoogleHandler()
	{
		// Binding to the main looper keeps every Play Games call and activity launch on the UI
		// thread, whichever thread posted the message.
		m_googleMessageHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case GOOGLE_LOGIN:
					{
						// A cached account still costs a getCurrentPlayer round trip before the
						// silent sign-in; an empty player id or a failed task ends in
						// onGoogleLoginFail with ERROR_TYPE_ERROR and code 0.
						if (getLoginState())
						{
							Games.getPlayersClient(LxDRestaurant.ms_LxDRestaurant, m_signedInAccount)
								.getCurrentPlayer()
								.addOnCompleteListener(task -> {
										if (task.isSuccessful())
										{
											String strPlayerId = task.getResult().getPlayerId();
											if (strPlayerId.isEmpty())
											{
												Log.d("LxDRestaurant", "LxGoogleManager Player Client onComplete empty name");
												onGoogleLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);
											}
											else
											{
												Log.d("LxDRestaurant", "LxGoogleManager Player Client onComplete Success");
												signInSilently();
											}
										}
										else
										{
											Log.d("LxDRestaurant", "LxGoogleManager Player Client onComplete Fail");
											onGoogleLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);
										}
									});
						}
						else
						{
							Log.d("LxDRestaurant", "LxGoogleManager Not signed");
							// The result arrives later in onGoogleActivityResult under
							// REQUEST_SIGN_IN.
							signInWithActivity();
						}
						break;
					}

					case GOOGLE_PLAY_GAME_SEND_ACHI:
					{
						// These early returns skip super.handleMessage, while the break paths
						// reach it.
						if (m_googleSignInClient == null)
						{
							return;
						}

						if (getLoginState())
						{
							// The achievement id that sendAchievement placed in msg.obj.
							String strAchi = (String)msg.obj;
							// requireNonNull throws if the cached account disappears between
							// getLoginState and this second lookup.
							AchievementsClient client = Games.getAchievementsClient(LxDRestaurant.ms_LxDRestaurant, 
																					Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(LxDRestaurant.ms_LxDRestaurant)));
							client.unlock(strAchi);
						}
						break;
					}

					case GOOGLE_PLAY_GAME_SHOW_ACHI:
					{
						if (m_googleSignInClient == null)
						{
							return;
						}

						if (getLoginState())
						{
							AchievementsClient client = Games.getAchievementsClient(LxDRestaurant.ms_LxDRestaurant, 
																					Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(LxDRestaurant.ms_LxDRestaurant)));
							client.getAchievementsIntent()
								.addOnSuccessListener(t -> LxDRestaurant.ms_LxDRestaurant.startActivityForResult(t, REQUEST_ACHIEVEMENTS));
						}
						else
						{
							// When no one is signed in, native code gets result 0 on the GL thread
							// and no achievements screen opens.
							LxDRestaurant.m_glSurfaceView.queueEvent(() -> nativeShowAchievementResult(0));
						}
						break;
					}
				}

				super.handleMessage(msg);
			}
		};
	}

	public static void onGoogleLogin()
	{
		Log.d("LxDRestaurant", "LxGoogleManager googleLogin()");
		Message msg = new Message();
		msg.what = GOOGLE_LOGIN;
		m_googleMessageHandler.sendMessage(msg);
	}

	public static void onGoogleLogout()
	{
		// GPGSController's account is cleared before the null check, so this happens even when the
		// client was never initialized.
		GPGSController.clearAccount();

		if (m_googleSignInClient == null)
		{
			return;
		}

		// Sign-out is asynchronous; the listener is scoped to the activity and does nothing when
		// it completes.
		m_googleSignInClient.signOut().addOnCompleteListener(LxDRestaurant.ms_LxDRestaurant, task -> {
			// at this point, the user is signed out.
		});
	}

	/**
	 * ERROR_TYPE_CANCELED marks a cancelled sign-in screen, and every other failure here passes
	 * ERROR_TYPE_ERROR. The
	 * native callback on the GL thread gets this call's type and code. The sign-out that
	 * follows leaves the next login attempt starting from a signed-out state.
	 */
	public static void onGoogleLoginFail(int _nErrorType, int _nErrorCode)
	{
		m_nErrorType = _nErrorType;
		m_nErrorCode = _nErrorCode;
		// The native failure callback runs later on the GL thread, not on the caller's thread.
		LxDRestaurant.m_glSurfaceView.queueEvent(() -> LxLoginManager.nativeOnLoginFail(LxLoginManager.AUTH_PROVIDER_GOOGLE, _nErrorType, _nErrorCode));
		onGoogleLogout();
	}

	public static void onConnected(GoogleSignInAccount googleSignInAccount)
	{
		Log.d("LxDRestaurant", "LxGoogleManager onConnected(): connected to Google APIs");

		// Replaces whatever getLoginState cached, so later handler cases see this account.
		m_signedInAccount = googleSignInAccount;
		Log.d("LxDRestaurant", "m_signedInAccount.getId() : " + m_signedInAccount.getId());

		GamesClient gamesClient = Games.getGamesClient(LxDRestaurant.ms_LxDRestaurant, m_signedInAccount);
		// Play Games popups appear horizontally centered at the top of the screen.
		gamesClient.setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

		// Authenticate Player
		GPGSController.onAccountAvailable(LxDRestaurant.ms_LxDRestaurant, googleSignInAccount);

		// Get Player Info
		PlayersClient playersClient = Games.getPlayersClient(LxDRestaurant.ms_LxDRestaurant, googleSignInAccount);
		playersClient.getCurrentPlayer().addOnSuccessListener(player -> {
			Log.d("LxDRestaurant", "player.getPlayerId() : " + player.getPlayerId());
			m_strPlayerID = player.getPlayerId();
			// getIdToken can return null when no token was issued, and the check below catches
			// that case.
			m_strPlayerIdToken = m_signedInAccount.getIdToken();
			// The native side gets a login success only when both the player id and the id token
			// are non-empty. Otherwise (a missing token too) it is treated as a failed login.
			LxDRestaurant.m_glSurfaceView.queueEvent(() -> {
				if (!m_strPlayerID.isEmpty() && m_strPlayerIdToken != null && !m_strPlayerIdToken.isEmpty())
				{
					LxLoginManager.nativeOnLoginSuccess(LxLoginManager.AUTH_PROVIDER_GOOGLE, m_strPlayerID, m_strPlayerIdToken);
				}
				else
				{
					// Here onGoogleLoginFail is called from the GL thread; it still queues the
					// native failure callback and starts a sign-out.
					onGoogleLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);
				}
			});
		});
	}

	public static void onDisconnected()
	{
		Log.d("LxDRestaurant", "LxGoogleManager onDisconnected(): disconnected to Google APIs");
	}

	public static void showAchievement()
	{
		Message msg = new Message();
		msg.what = GOOGLE_PLAY_GAME_SHOW_ACHI;
		m_googleMessageHandler.sendMessage(msg);
	}

	public static void sendAchievement(String strAchi)
	{
		Message msg = new Message();
		msg.what = GOOGLE_PLAY_GAME_SEND_ACHI;
		msg.obj = strAchi;
		m_googleMessageHandler.sendMessage(msg);
	}

	/**
	 * Implemented in native code; the GOOGLE_PLAY_GAME_SHOW_ACHI case calls it with 0 when no
	 * account is signed in.
	 */
	public native static void nativeShowAchievementResult(int nResult);

	public static void signInWithActivity()
	{
		Log.d("LxDRestaurant", "LxGoogleManager signInWithActivity");
		Intent intent = m_googleSignInClient.getSignInIntent();
		LxDRestaurant.ms_LxDRestaurant.startActivityForResult(intent, REQUEST_SIGN_IN);
	}

	public static void signInSilently()
	{
		Log.d("LxDRestaurant", "LxGoogleManager signInSilently()");
		// The completion listener is scoped to the activity, so it is removed if the activity
		// stops before the task finishes.
		m_googleSignInClient.silentSignIn()
				.addOnCompleteListener(LxDRestaurant.ms_LxDRestaurant, task -> {
					if (task.isSuccessful())
					{
						Log.d("LxDRestaurant", "LxGoogleManager signInSilently(): success");
						// Hands the fresh account to onConnected, which then reports success or
						// failure to native code.
						onConnected(task.getResult());
					}
					else
					{
						Log.d("LxDRestaurant", "LxGoogleManager signInSilently(): failure", task.getException());
						onGoogleLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);
					}
				});
	}

	public static void onGoogleActivityResult(int requestCode, int resultCode,
											  Intent intent) {

		// Results with any other request code fall through the switch with no effect.
		switch (requestCode) {
		case REQUEST_SIGN_IN:
			Log.d("LxDRestaurant", "LxGoogleManager.REQUEST_SIGN_IN");
			if (resultCode == Activity.RESULT_OK) {
				Log.d("LxDRestaurant", "LxGoogleManager.REQUEST_SIGN_IN resultCode == RESULT_OK");
				// getResult(ApiException.class) rethrows a sign-in failure as ApiException, which
				// becomes ERROR_TYPE_ERROR with code 0; the exception's status code is not passed
				// on.
				Task<GoogleSignInAccount> task = GoogleSignIn
						.getSignedInAccountFromIntent(intent);
				try {
					GoogleSignInAccount account = task
							.getResult(ApiException.class);
					onConnected(account);
				} 
				catch (ApiException apiException) {
					onGoogleLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);
				}

			} 
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				Log.d("LxDRestaurant", "LxGoogleManager.REQUEST_SIGN_IN resultCode == RESULT_CANCELED");
				// A cancel goes to the native side as ERROR_TYPE_CANCELED, so it can be told apart
				// from other failures.
				onGoogleLoginFail(LxLoginManager.ERROR_TYPE_CANCELED, 0);
				// In this case, return and break both end the method.
				return;
			}
			else
			{
				// Any other result code, such as a custom activity result, counts as a general
				// error.
				onGoogleLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);

			}
			break;

		case REQUEST_ACHIEVEMENTS:
			// Results from the achievements screen are only logged; nothing is reported to native
			// code.
			if (resultCode == Activity.RESULT_OK)
			{
				Log.d("LxDRestaurant", "LxGoogleManager.REQUEST_ACHIEVEMENTS resultCode == RESULT_OK");
			} 
			else if (resultCode == Activity.RESULT_CANCELED) 
			{
				Log.d("LxDRestaurant", "LxGoogleManager.REQUEST_ACHIEVEMENTS resultCode == RESULT_CANCELED");
			} 
			else 
			{
				Log.d("LxDRestaurant", "LxGoogleManager.REQUEST_ACHIEVEMENTS resultCode == RESULT_FAIL");
			}
			break;
		}
	}
}
