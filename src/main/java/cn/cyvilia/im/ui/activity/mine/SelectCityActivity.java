/*
 * Lists the provinces from the mine_provinces array through SelectCityAdapter. A RESULT_OK reply
 * under request code 0 that carries "area" is saved as "loginarea", and this screen then closes as
 * well.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.model.SelectCityBean;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.adapter.mine.SelectCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置地区: the provinces, in the order of ConfirmCityActivity's city lists. A tapped province opens
 * ConfirmCityActivity; the "area" it returns is kept as "loginarea" in the "config" preferences,
 * where MyQrCodeActivity reads it.
 */
public class SelectCityActivity extends BaseActivity {
    private List<SelectCityBean> provinceDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setTitle("设置地区");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // Each string in the array becomes one row, in array order.
        for (String province : getResources().getStringArray(R.array.mine_provinces)) {
            provinceDatas.add(new SelectCityBean(province));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SelectCityAdapter(this, provinceDatas));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled here. A cancel or a missing intent leaves the stored area
        // unchanged and the screen open. The commit is synchronous, so readers of "loginarea" see
        // the new value once this screen closes.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            sp.edit().putString("loginarea", data.getStringExtra("area")).commit();
            finish();
        }
    }
}
