package cn.cyvilia.circle.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.cyvilia.im.R;

/**
 * Dialog with one text box and two buttons that hands its result to a CallBack. Confirm passes the
 * typed text and closes, refusing empty input with a toast. Cancel passes null and closes.
 */
public class InptFragment extends DialogFragment implements View.OnClickListener {
    private EditText editText;
    private Button mSure;
    private CallBack callBack;
    private Button mCancle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input, container,false);
        editText = (EditText) view.findViewById(R.id.input);
        mSure = (Button) view.findViewById(R.id.sure);
        mCancle = (Button) view.findViewById(R.id.flag_cancel);
        mSure.setOnClickListener(this);
        mCancle.setOnClickListener(this);

        return view;
    }
    /**
     * Must be called before either button is pressed, because onClick uses callBack without a null
     * check.
     */
    public void setCallback(InptFragment.CallBack callback){

        this.callBack = callback;

    }
    @Override
    public void onClick(View view) {
        if (view == mSure){
            // Null or empty text keeps the dialog open and only shows a toast.
            if (editText.getText() == null || editText.getText().toString() == null || editText.getText().toString().isEmpty()){
                Toast.makeText(getActivity(), "请输入名称", Toast.LENGTH_SHORT).show();
            }else {
                callBack.sure(editText.getText().toString());
                dismiss();}}
        if (view == mCancle) {
            // Since confirm never passes empty text, null here tells the callback the user
            // cancelled.
            callBack.sure(null);
            dismiss();
        }
    }

    public  interface CallBack{
        void sure(String s);
    }
}
