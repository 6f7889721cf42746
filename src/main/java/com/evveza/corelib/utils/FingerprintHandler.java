/*
 * Adapts the support-library fingerprint authentication callbacks to a two-method callback.
 * Success passes the result through, while errors, failed matches and help messages all go to
 * onFail with different codes. startAuth begins a scan only when the USE_FINGERPRINT permission is
 * granted.
 */
package com.evveza.corelib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

public class FingerprintHandler extends
		FingerprintManagerCompat.AuthenticationCallback {

	/**
	 * Code passed to onFail in place of the system error id, so callers can tell an error from a
	 * failed match (0) or a help id. It is static and not final, so changing it affects every
	 * instance.
	 */
	public static int unRecoverableErrorFound = 100;
	private onConnectionCallback callback;

	public interface onConnectionCallback {
		public void onSuccess(
				FingerprintManagerCompat.AuthenticationResult result);

		public void onFail(int errorCode, CharSequence message);
	}

	public FingerprintHandler(Context mContext,
							  onConnectionCallback callback) {
		context = mContext;
		this.callback = callback;
	}

	private CancellationSignal cancellationSignal;

	private Context context;

	public void startAuth(
			FingerprintManagerCompat fingerprintManagerCompat,
			FingerprintManagerCompat.CryptoObject cryptoObject) {
		// Each call creates a fresh signal and replaces the stored reference to the previous one.
		cancellationSignal = new CancellationSignal();
		if (ActivityCompat.checkSelfPermission(context,
				Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) 
		{
			// Without the permission it returns silently and no callback ever fires, so callers
			// get no onFail.
			return;
		}
		fingerprintManagerCompat.authenticate(cryptoObject, 0,
				cancellationSignal, this, null);
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {

		if (callback != null) {
			// The original errMsgId is dropped; only errString reaches the caller.
			callback.onFail(unRecoverableErrorFound, errString);
		}

	}

	@Override
	public void onAuthenticationFailed() {

		if (callback != null) {
			callback.onFail(0, "Authentication Failed");
		}

	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

		if (callback != null) {
			// Help ids are passed through unchanged, so onFail also carries non-fatal prompts, not
			// only failures.
			callback.onFail(helpMsgId, helpString);
		}

	}

	@Override
	public void onAuthenticationSucceeded(
			FingerprintManagerCompat.AuthenticationResult result) {

		if (callback != null) {
			callback.onSuccess(result);
		}

	}
}
