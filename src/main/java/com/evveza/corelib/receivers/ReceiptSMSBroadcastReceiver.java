/*
 * Turns an incoming SMS into a receipt reply. onReceive joins the message parts, drops anything
 * not sent from the configured gateway number, and parseReply strips the keyword, Base64-decodes
 * when configured and parses the JSON. A reply carrying only a top-level receipt number is wrapped
 * into a one-entry receiptNumbers list and resolved to a local uid. The static handledReplies list
 * lets only the first registered receiver act on a reply; that receiver unregisters itself before
 * handing the reply to ReceiptsManager.
 */
package com.evveza.corelib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Base64;

import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.ReceiptsManager;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Response;

import java.util.ArrayList;

/**
 * Receives the SMS gateway's answer to a receipt sent by SMS (ReceiptsManager.sendMultipleSMS).
 * The answer is the receipt reply the server gives online, as JSON after the SMS keyword, Base64
 * when MSGENCODING_YN is "Y": result, applicationId, applicantId, screenid, rowid, receiptno (or
 * response.receiptNumbers). It is handed to ReceiptsManager as a GET_RECEIPT_CALL reply.
 */
public class ReceiptSMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * One receiver is registered per row sent; each reply is handled by the first of them, which
     * then unregisters.
     */
    private static final ArrayList<String> handledReplies = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Broadcasts without PDUs carry no SMS and are ignored.
        if (extras == null || extras.get(ReceiptConfig.getPDUS()) == null) {
            return;
        }
        String gatewayNumber = CommonDataHandler.getInstance().getSettingFieldValue(
                AppConstants.getParamString(AppConstants.GlobalParamEnum.SYSTEM_SETTINGS_SMSGATEWAYNO));
        String sender = null;
        StringBuilder body = new StringBuilder();
        // A long SMS arrives as several PDUs; their bodies are joined in order, and the sender of
        // the last part is the one compared.
        for (Object pdu : (Object[]) extras.get(ReceiptConfig.getPDUS())) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
            sender = message.getOriginatingAddress();
            body.append(message.getMessageBody());
        }
        // PhoneNumberUtils.compare matches numbers loosely rather than character by character, so
        // formatting differences between sender and stored gateway number can still match.
        if (sender == null || gatewayNumber == null || !PhoneNumberUtils.compare(sender, gatewayNumber)) {
            return;
        }
        JsonResponse reply = parseReply(body.toString().trim());
        if (reply == null) {
            return;
        }
        // Single-receipt replies carry rowid and receiptno at the top level. Wrapping them here
        // lets the rest of the method always read receiptNumbers.get(0), which parseReply
        // guarantees is possible.
        if (reply.response == null || reply.response.receiptNumbers == null || reply.response.receiptNumbers.isEmpty()) {
            ReceiptConfig receiptNumber = new ReceiptConfig();
            receiptNumber.rowid = reply.rowid;
            receiptNumber.receiptno = reply.receiptno;
            reply.response = new Response();
            reply.response.receiptNumbers = new ArrayList<ReceiptConfig>();
            reply.response.receiptNumbers.add(receiptNumber);
        }
        String uid = ScreenConfigHandler.getInstance().getUid(reply.applicationId, reply.applicantId, reply.screenid);
        // For example, uid A1, row 2 and receipt R9 give the key "A1~2~R9"; a second receiver
        // seeing the same SMS finds that key and stops.
        String key = uid + "~" + reply.response.receiptNumbers.get(0).rowid + "~" + reply.response.receiptNumbers.get(0).receiptno;
        // A reply for an application with no local uid is ignored, and its key is recorded only
        // once the checks pass.
        if (uid == null || uid.length() == 0 || handledReplies.contains(key)) {
            return;
        }
        handledReplies.add(key);
        // Unregistering throws IllegalArgumentException when this receiver is no longer
        // registered; the error is printed and the reply is still handled.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Only the first receipt's row is passed as the row argument.
        ReceiptsManager.getInstance(context).onAsyncCompleteResponse(reply,
                AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_RECEIPT_CALL), uid,
                reply.response.receiptNumbers.get(0).rowid, null);
    }

    /**
     * The reply after the keyword, decoded; null when it is no receipt reply.
     */
    private JsonResponse parseReply(String text) {
        String keyword = CommonDataHandler.getInstance().getSettingFieldValue(
                AppConstants.getParamString(AppConstants.GlobalParamEnum.SYSTEM_SETTINGS_SMSGATEWAY_KEYWORD));
        // Without a configured keyword, or when the text does not start with it, the whole text is
        // treated as the payload.
        if (keyword != null && keyword.length() > 0 && text.startsWith(keyword)) {
            text = text.substring(keyword.length()).trim();
        }
        try {
            // A payload that is not valid Base64 throws here, and the message is treated as no
            // receipt reply.
            if ("Y".equals(CommonDataHandler.getInstance().getSettingFieldValue("MSGENCODING_YN"))) {
                text = new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
        JsonResponse reply = WebServiceMethods.parseJsonResponse(text);
        // A reply with neither a top-level receiptno nor a receiptNumbers entry is rejected, so
        // onReceive can rely on one of them being present.
        if (reply == null || (reply.receiptno == null
                && (reply.response == null || reply.response.receiptNumbers == null || reply.response.receiptNumbers.isEmpty()))) {
            return null;
        }
        // A reply without a result field counts as success.
        if (reply.result == null) {
            reply.result = JsonResponse.SUCCESS;
        }
        return reply;
    }
}
