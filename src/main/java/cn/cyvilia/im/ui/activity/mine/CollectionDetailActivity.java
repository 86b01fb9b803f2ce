/*
 * Shows one saved collection item passed in through intent extras (text, date, optional image URL
 * and id) and lets the user delete it. The header's right text becomes a delete button. Confirming
 * the dialog calls request(100), whose background step asks the server to delete the item by the
 * stored id. Success then returns RESULT_OK to the opener and closes the screen.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.widget.DialogWithYesOrNoUtils;
import cn.cyvilia.im.ui.activity.BaseActivity;

import io.rong.imageloader.core.ImageLoader;

public class CollectionDetailActivity extends BaseActivity {

    private TextView text;
    private ImageView pic;
    private TextView date;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        setTitle("收藏详情");
        mHeadRightText.setText("删除");
        mHeadRightText.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
        text = (TextView) findViewById(R.id.text);
        pic = (ImageView) findViewById(R.id.pic);
        date = (TextView) findViewById(R.id.date);
        // The id kept in this field, not the id argument of doInBackground, is what the delete
        // request sends.
        id = getIntent().getStringExtra("id");
        text.setText(getIntent().getStringExtra("text"));
        date.setText(getIntent().getStringExtra("date"));
        // The opener must always pass a "pic" extra, empty when the item has no image, because the
        // comparison is made directly on the returned value; an empty value skips image loading.
        if (!getIntent().getStringExtra("pic").equals("")){
            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("pic"), pic, App.getOptions());
        }
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, "是否删除该条收藏?", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        // Neither doInBackground nor onSuccess checks the request code, so this
                        // call always means delete.
                        request(100);
                    }

                    @Override
                    public void executeEditEvent(String editText) {
                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword){

                    }
                });
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.dellcoll(this.id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The server result is not inspected: reaching onSuccess counts as a finished delete, and
        // RESULT_OK tells the opener the item is gone.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
