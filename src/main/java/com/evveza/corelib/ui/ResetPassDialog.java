/*
 * Builds a three-field password dialog, checks the input on the positive button, and posts the
 * change through PerformPostAsyncTask with this object as the listener. The reply returns to
 * onAsyncCompleteResponse, which reads the mDialog and mNewPassword state set during
 * showResetPassDialog. showResetPassDialog must therefore run before any reply arrives, or the
 * dismiss call has no dialog.
 */
package com.evveza.corelib.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.JsonResponse;

/**
 * Password change asked for by the server (resetFlag "Y"): old, new and confirmed password go to
 * PASS_RESET_URL. The dialog stays until the server accepts; the new password is then the login's
 * password, and the reply is handed on to the context when it listens for service calls.
 */
public class ResetPassDialog implements ServiceCallListener {

    private Context mContext;
    /**
     * Kept so the async callback can close the dialog only after the server accepts.
     */
    private AlertDialog mDialog;
    /**
     * Saved when the request is sent because the server reply does not carry the password back.
     */
    private String mNewPassword;

    public ResetPassDialog(Context context) {
        mContext = context;
    }

    public void showResetPassDialog(boolean cancelable) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 20, 40, 0);
        final EditText oldPassword = addPasswordField(layout, R.string.reset_pass_old);
        final EditText newPassword = addPasswordField(layout, R.string.reset_pass_new);
        final EditText confirmPassword = addPasswordField(layout, R.string.reset_pass_confirm);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.reset_pass_title)
                .setView(layout).setCancelable(cancelable).setPositiveButton(R.string.ok, null);
        // Without a negative button, a non-cancelable dialog closes only after a successful reply.
        if (cancelable)
            builder.setNegativeButton(R.string.cancel, null);
        mDialog = builder.show();
        // Replacing the listener after show() stops the positive button from dismissing the dialog
        // by default, so it stays open after a validation or network failure.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldValue = oldPassword.getText().toString();
                String newValue = newPassword.getText().toString();
                // Confirm is not checked for emptiness on its own, because it must equal the
                // non-empty new value to pass the next check.
                if (oldValue.length() == 0 || newValue.length() == 0) {
                    Toast.makeText(mContext, R.string.reset_pass_empty, Toast.LENGTH_LONG).show();
                } else if (!newValue.equals(confirmPassword.getText().toString())) {
                    Toast.makeText(mContext, R.string.reset_pass_not_match, Toast.LENGTH_LONG).show();
                } else if (!CommonUtils.ifNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.please_check_internet_connection_and_try_again, Toast.LENGTH_LONG).show();
                } else {
                    mNewPassword = newValue;
                    String postBody = WebServiceMethods.createResetPassUrl(mContext, oldValue, newValue, confirmPassword.getText().toString());
                    new PerformPostAsyncTask(ResetPassDialog.this, mContext, true, mContext.getString(R.string.please_wait_),
                            AppConstants.getParamString(AppConstants.GlobalParamEnum.PASS_RESET_CALL), postBody)
                            .execute(CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.getParamString(AppConstants.GlobalParamEnum.PASS_RESET_URL));
                }
            }
        });
    }

    private EditText addPasswordField(LinearLayout layout, int hint) {
        EditText editText = new EditText(mContext);
        editText.setHint(hint);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(editText);
        return editText;
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String callName) {
        // A null response or any result other than "success" (any case) leaves the dialog open for
        // another try.
        if (response != null && "success".equalsIgnoreCase(response.result)) {
            Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();
            BaseLoginActivity.server_passwd = mNewPassword;
            mDialog.dismiss();
            // Only a context that implements ServiceCallListener is told of the success, with the
            // original call name.
            if (mContext instanceof ServiceCallListener)
                ((ServiceCallListener) mContext).onAsyncCompleteResponse(response, callName);
        } else {
            // Falls back to the no_response text when there is no server message to show.
            Toast.makeText(mContext, response != null && response.message != null ? response.message
                    : mContext.getString(R.string.no_response), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String callName, String recordId) {
        // The record id plays no part in a password reset, so it is dropped.
        onAsyncCompleteResponse(response, callName);
    }
}
