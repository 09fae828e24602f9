/*
 * Listens for incoming SMS while an activity is running and passes matching message bodies to a
 * listener the caller supplies. startListening first checks the runtime SMS permissions. If either
 * is missing it asks for them and returns without registering. Otherwise registerReceiver builds a
 * new SmsReceiver that carries the listener and the filters, and registers it on the activity for
 * SMS_RECEIVED broadcasts. stopListening unregisters whichever receiver is current. Set filters
 * before startListening, because they are copied into the receiver only at registration.
 */
package co.go.jallenia.common;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsVerifyCatcher {
    private final OtpListener<String> listener;
    private SmsReceiver receiver;
    private final Activity activity;
    private String senderFilter;
    private String messagePrefix;
    private Fragment fragment;

    /**
     * A receiver is built here so stopListening always has a non-null one to unregister, even if
     * startListening never registered anything.
     */
    public SmsVerifyCatcher(Activity activity, OtpListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
        receiver = new SmsReceiver();
        receiver.setListener(listener);
    }


    /**
     * Returns true on devices older than API 23, or when both RECEIVE_SMS and READ_SMS are
     * granted. If either is missing it requests both together and returns false. The request goes
     * through the fragment when one is given, so the result reaches that fragment, and otherwise
     * through the activity. Nothing here tries again, so startListening must be called once more
     * after the grant.
     */
    public static boolean checkSmsPermissions(Activity activity, Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                if (fragment == null)
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, 12);
                else
                    fragment.requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, 12);
                return false;
            }
        }
        return true;
    }

    /**
     * A new receiver is built on every registration so the current senderFilter and messagePrefix
     * apply. The field is replaced so that stopListening unregisters this instance.
     */
    private void registerReceiver() {
        receiver = new SmsReceiver();
        receiver.setListener(listener);
        receiver.setSenderFilter(senderFilter);
        receiver.setMessageFilter(messagePrefix);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        activity.registerReceiver(receiver, filter);
    }

    public void startListening() {
        if (checkSmsPermissions(activity, fragment)) {
            registerReceiver();
        }
    }

    public void setSenderFilter(String senderFilter) {
        this.senderFilter = senderFilter;
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException. Any such
     * exception is ignored, so this can be called whether or not listening started.
     */
    public void stopListening() {
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Callback for one matching message body. The type parameter T is not used by the method.
     */
    public interface OtpListener<T> {
        void onMessageReceived(String message);
    }

    /**
     * Decodes each PDU in an SMS_RECEIVED intent and forwards the body to the listener when the
     * sender's display address contains senderFilter.
     */
    public static class SmsReceiver extends BroadcastReceiver {

        private OtpListener<String> listener;
        private String senderFilter;
        private String messageFilter;

        public void setListener(OtpListener<String> listener) {
            this.listener = listener;
        }

        public void setSenderFilter(String senderFilter) {
            this.senderFilter = senderFilter;
        }

        public void setMessageFilter(String messageFilter) {
            this.messageFilter = messageFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception ends handling of the rest of the intent without notice. Parts already
            // forwarded stay forwarded.
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The pdus extra holds one raw byte array per message part. An SMS that
                    // arrives in three parts gives three loop passes, and each matching part
                    // reaches the listener as its own call.
                    Object[] pdus = (Object[]) extras.get("pdus");
                    for (int i = 0; i < pdus.length; i++) {
                        SmsMessage SMS = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String senderNum = SMS.getDisplayOriginatingAddress();
                        String message = SMS.getDisplayMessageBody();
                        Log.i("", "senderNum: " + senderNum);
                        // Matching is a substring test, so a filter of BANK accepts the sender
                        // AD-BANK. A part with a null sender, or arriving when no listener is set,
                        // is skipped.
                        if (senderNum != null && senderNum.contains(this.senderFilter) &&
                                listener != null) {
                            listener.onMessageReceived(message);
                        }

                    }

                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
