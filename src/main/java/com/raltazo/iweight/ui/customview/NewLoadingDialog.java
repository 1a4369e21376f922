package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;

/**
 * 删除用户时的等待框: deletes the member on the server (ConnectServer.deleteRemoteUserNew, with this
 * device's push user id, so the account's other devices are told) off the UI thread while it
 * shows, and hands the answer to the context's DeleteUserDialogCallBack on the UI thread: the
 * server's result, "disconnect" when there is no network, or "timeout" when no answer came within
 * the given seconds.
 */
public class NewLoadingDialog extends Dialog {
    private static final String TAG = "NewLoadingDialog";
    private final DeleteUserDialogCallBack callBack;
    private final int msgRes;
    private final int timeOutSeconds;
    private final String emailAddress;
    private final String userName;
    private final Handler handler = new Handler();
    private boolean answered = false;

    public NewLoadingDialog(Context context, int theme, int msgRes, int timeOutSeconds, String emailAddress, String userName) {
        super(context, theme);
        this.callBack = (DeleteUserDialogCallBack) context;
        this.msgRes = msgRes;
        this.timeOutSeconds = timeOutSeconds;
        this.emailAddress = emailAddress;
        this.userName = userName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_loading);
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(msgRes);
        setCancelable(false);
        if (!Network.isNetworkConnect(getContext())) {
            answer("disconnect");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answer(ConnectServer.TIME_OUT);
            }
        }, timeOutSeconds * 1000L);
        final String pushUserId = getContext().getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE)
                .getString(StringConstant.Push_userid, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(ConnectServer.deleteRemoteUserNew(emailAddress, userName, pushUserId));
            }
        }).start();
    }

    /** Only the first answer reaches the callback. */
    private void answer(final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!answered) {
                    answered = true;
                    handler.removeCallbacksAndMessages(null);
                    L.i(TAG, "deleteResult=" + result);
                    callBack.deleteResult(result, NewLoadingDialog.this);
                }
            }
        });
    }

    public interface DeleteUserDialogCallBack {
        void deleteResult(String result, NewLoadingDialog loadingDialog);
    }
}
