package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.model.SelectCityBean;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.adapter.mine.SelectCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置地区: the provinces, in the order of ConfirmCityActivity's city lists. A tapped province opens
 * ConfirmCityActivity; the "area" it returns is kept as "loginarea" in the "config" preferences,
 * sent to the backend, and handed back to this screen's caller.
 */
public class SelectCityActivity extends BaseActivity {
    private static final int SET_AREA = 100;
    private List<SelectCityBean> provinceDatas = new ArrayList<>();
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setTitle("设置地区");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        for (String province : getResources().getStringArray(R.array.mine_provinces)) {
            provinceDatas.add(new SelectCityBean(province));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SelectCityAdapter(this, provinceDatas));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            area = data.getStringExtra("area");
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            sp.edit().putString("loginarea", area).commit();
            request(SET_AREA);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.setArea(area);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        setResult(RESULT_OK, new Intent().putExtra("area", area));
        finish();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        NToast.shortToast(mContext, "地区保存失败");
        setResult(RESULT_OK, new Intent().putExtra("area", area));
        finish();
    }
}
