/*
 * Builds a vertical layout in code: a hint, a numeric password field capped at six characters, and
 * a row holding cancel and forgot-password texts. A TextWatcher on the field and the two click
 * listeners all forward to the single OnPasswordInputFinish set through setOnFinishInput. Callers
 * read the digits with getStrPassword and clear them with reset.
 */
package cn.cyvilia.im.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry of a six-digit payment password: a masked digit field with "取消" and "忘记密码" below it.
 * When the sixth digit is typed, the listener's inputFinish runs.
 */
public class PasswordView extends LinearLayout {
    public static final int PASSWORD_LENGTH = 6;

    private TextView mTvHint;
    private EditText mEtPassword;
    private OnPasswordInputFinish mListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16dp converted to pixels and truncated; at density 2.75 this is 44. The same value pads
        // the whole view and the two texts in the bar.
        int pad = (int) (getResources().getDisplayMetrics().density * 16);
        setPadding(pad, pad, pad, pad);

        mTvHint = new TextView(context);
        mTvHint.setText("请输入6位数字支付密码");
        addView(mTvHint);

        mEtPassword = new EditText(context);
        // The number class with the password variation brings up a numeric keyboard and masks the
        // digits.
        mEtPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter rejects input past six characters, so the field can never grow beyond
        // the length that triggers inputFinish.
        mEtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mEtPassword.setGravity(Gravity.CENTER);
        addView(mEtPassword, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly six digits, so deleting one digit and
                // typing it again calls inputFinish a second time. The empty text set by reset
                // also passes through here and calls nothing.
                if (s.length() == PASSWORD_LENGTH && mListener != null) {
                    mListener.inputFinish();
                }
            }
        });

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(0, pad, pad, pad);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps made before setOnFinishInput are ignored.
                if (mListener != null) {
                    mListener.inputCancel();
                }
            }
        });
        TextView forget = new TextView(context);
        forget.setText("忘记密码");
        forget.setPadding(pad, pad, 0, pad);
        forget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.forgetPwd();
                }
            }
        });
        bar.addView(cancel);
        bar.addView(forget);
        addView(bar);
    }

    public void setOnFinishInput(OnPasswordInputFinish listener) {
        mListener = listener;
    }

    public String getStrPassword() {
        return mEtPassword.getText().toString();
    }

    /** Asks for the next entry: shows the hint and empties the digits. */
    public void reset(String hint) {
        mTvHint.setText(hint);
        // With the field emptied, the next six digits trigger inputFinish again.
        mEtPassword.setText("");
    }
}
