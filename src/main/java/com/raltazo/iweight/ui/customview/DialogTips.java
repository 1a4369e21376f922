/*
 * Shows one of three prompts in a single layout, picked by mode. The constructor used decides
 * which listener is set, onCreate fills the title and text for that mode, and onClick closes the
 * dialog before passing the choice on. Mode 0 needs the OnQueryListener constructor and mode 5 the
 * OnUserChooseListener one, because their clicks call those listeners without a null check.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UpdateInfo;

import java.util.List;

/**
 * 提示框. mode 0: confirm deleting the member, OK calls OnQueryListener.query(); mode 5: a new
 * version with its notes, OK / cancel go to OnUserChooseListener; mode 4: no new version, OK closes.
 */
public class DialogTips extends Dialog implements View.OnClickListener {
    private final int mode;
    private OnQueryListener onQueryListener;
    private OnUserChooseListener onUserChooseListener;
    private String verName;
    private List<UpdateInfo> list;
    private Button btn_tips_ok, btn_tips_cancel;

    /**
     * For the delete prompt (mode 0), where the cancel button only closes the dialog.
     */
    public DialogTips(Context context, OnQueryListener onQueryListener, int mode) {
        this(context, mode);
        this.onQueryListener = onQueryListener;
    }

    /**
     * For the new-version prompt (mode 5): verName fills the title's format argument and list
     * supplies the notes.
     */
    public DialogTips(Context context, OnUserChooseListener onUserChooseListener, int mode, String verName, List<UpdateInfo> list) {
        this(context, mode);
        this.onUserChooseListener = onUserChooseListener;
        this.verName = verName;
        this.list = list;
    }

    public DialogTips(Context context, int mode) {
        super(context, R.style.MyDialog);
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        // Touching outside never closes the dialog in any mode, so the buttons decide.
        setCanceledOnTouchOutside(false);
        TextView tv_tips_title = (TextView) findViewById(R.id.tv_tips_title);
        TextView tv_tips_content = (TextView) findViewById(R.id.tv_tips_content);
        btn_tips_ok = (Button) findViewById(R.id.btn_tips_ok);
        btn_tips_cancel = (Button) findViewById(R.id.btn_tips_cancel);
        btn_tips_ok.setOnClickListener(this);
        btn_tips_cancel.setOnClickListener(this);
        if (mode == 0) {
            tv_tips_title.setText(R.string.tips_delete_title);
            tv_tips_content.setText(R.string.tips_delete_content);
        } else if (mode == 5) {
            // 不选择就不能关闭：OK / cancel decide
            setCancelable(false);
            tv_tips_title.setText(getContext().getString(R.string.tips_new_version, verName));
            // Notes go one per line, with no newline before the first; a null or empty list leaves
            // the content blank.
            StringBuilder notes = new StringBuilder();
            if (list != null) {
                for (UpdateInfo info : list) {
                    notes.append(notes.length() > 0 ? "\n" : "").append(info.getContent());
                }
            }
            tv_tips_content.setText(notes);
        } else {
            tv_tips_title.setText(R.string.tips_no_new_version);
            tv_tips_content.setVisibility(View.GONE);
            btn_tips_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before any listener runs, for both buttons and every mode.
        dismiss();
        if (v.equals(btn_tips_ok)) {
            if (mode == 0) {
                onQueryListener.query();
            } else if (mode == 5) {
                onUserChooseListener.ok();
            }
        } else if (mode == 5) {
            onUserChooseListener.cancel();
        }
    }

    public interface OnQueryListener {
        void query();
    }

    public interface OnUserChooseListener {
        void ok();

        void cancel();
    }
}
