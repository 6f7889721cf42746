/*
 * Shows the bundled help page from the app assets in an alert dialog titled with the help string
 * resource. show takes its content view from getWebView, which reports page progress to the
 * hosting activity and shows a short toast when a load fails.
 */
package com.evveza.corelib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evveza.corelib.activity.R;

public class HelpDialogBox {

	private Context context;

	String helpString = "file:///android_asset/help.html";

	public HelpDialogBox(Context context) {
		this.context = context;

	}

	public void show() {
		WebView webview = (WebView) getWebView();
		webview.loadUrl(helpString);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.help));
		builder.setView(webview);
		builder.create().show();
	}

	public View getWebView() {

		WebView webView = new WebView(context);

		@SuppressWarnings("deprecation")
		final Activity activity = (Activity) context;

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress as 0 to 100, while Activity.setProgress takes 0 to
				// 10000, so a progress of 50 becomes 5000.
				activity.setProgress(progress * 100);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});

		webView.loadUrl(helpString);

		return webView;
	}
}
