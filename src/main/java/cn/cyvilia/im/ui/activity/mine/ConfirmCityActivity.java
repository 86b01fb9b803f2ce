/*
 * Second step of choosing an area. The intent supplies a province index and name. The activity
 * loads that province's cities from a string-array resource, wraps each city in a SelectCityBean
 * and shows them in a vertical list. When a city is chosen, setResultParam joins the province and
 * city names into one "area" string, returns it with RESULT_OK and closes the screen.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.model.SelectCityBean;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.adapter.mine.ConfirmCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认城市
 */
public class ConfirmCityActivity extends BaseActivity {


    private RecyclerView mRecycleList;
    private ConfirmCityAdapter selectCityAdapter;
    /**
     * Holds one bean per city string, in resource order; it is filled once in onCreate.
     */
    private List<SelectCityBean> cityDatas = new ArrayList<>();
    /**
     * getCitys also writes this field as a side effect, so the field and that method's return
     * value hold the same array.
     */
    private String[] citys;
    private String provinceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_city);
        setTitle("设置地区");
        mRecycleList = (RecyclerView) findViewById(R.id.recycleview);

        // A missing "province" extra defaults to 0, which selects the first array in the switch.
        citys=getCitys(getIntent().getIntExtra("province",0));
        // Must be supplied, since setResultParam concatenates it directly with the city name.
        provinceName=getIntent().getStringExtra("provinceName");
        // The index must be in 0 to 33; any other value leaves citys unset and there is no array
        // to iterate.
        for (String city:citys){
            SelectCityBean cityBean=new SelectCityBean(city);
            cityDatas.add(cityBean);
        }
        selectCityAdapter = new ConfirmCityAdapter(this,cityDatas);
        mRecycleList.setAdapter(selectCityAdapter);
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        selectCityAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the screen with no extras and with plain startActivity, so onCreate gets province
     * index 0 and a null province name, and no caller receives the result.
     */
    public static void startActivity(Context context, ArrayList<String> list) {
        Intent intent = new Intent(context, ConfirmCityActivity.class);

        context.startActivity(intent);
    }

    /**
     * Maps a province index from 0 to 33 onto its string-array resource, stores the array in the
     * citys field and returns it. The fixed case order must line up with the way the caller
     * numbers provinces, otherwise the wrong city list appears.
     */
    private String[] getCitys(int posit) {
        switch (posit) {
            case 0:
                citys = getResources().getStringArray(R.array.北京);
                break;
            case 1:
                citys = getResources().getStringArray(R.array.天津);
                break;
            case 2:
                citys = getResources().getStringArray(R.array.河北);
                break;
            case 3:
                citys = getResources().getStringArray(R.array.山西);
                break;
            case 4:
                citys = getResources().getStringArray(R.array.内蒙古);
                break;
            case 5:
                citys = getResources().getStringArray(R.array.辽宁);
                break;
            case 6:
                citys = getResources().getStringArray(R.array.吉林);
                break;
            case 7:
                citys = getResources().getStringArray(R.array.黑龙江);
                break;
            case 8:
                citys = getResources().getStringArray(R.array.上海);
                break;
            case 9:
                citys = getResources().getStringArray(R.array.江苏);
                break;
            case 10:
                citys = getResources().getStringArray(R.array.浙江);
                break;
            case 11:
                citys = getResources().getStringArray(R.array.安徽);
                break;
            case 12:
                citys = getResources().getStringArray(R.array.福建);
                break;
            case 13:
                citys = getResources().getStringArray(R.array.江西);
                break;
            case 14:
                citys = getResources().getStringArray(R.array.山东);
                break;
            case 15:
                citys = getResources().getStringArray(R.array.河南);
                break;
            case 16:
                citys = getResources().getStringArray(R.array.湖北);
                break;
            case 17:
                citys = getResources().getStringArray(R.array.湖南);
                break;
            case 18:
                citys = getResources().getStringArray(R.array.广东);
                break;
            case 19:
                citys = getResources().getStringArray(R.array.广西);
                break;
            case 20:
                citys = getResources().getStringArray(R.array.海南);
                break;
            case 21:
                citys = getResources().getStringArray(R.array.重庆);
                break;
            case 22:
                citys = getResources().getStringArray(R.array.四川);
                break;
            case 23:
                citys = getResources().getStringArray(R.array.贵州);
                break;
            case 24:
                citys = getResources().getStringArray(R.array.云南);
                break;
            case 25:
                citys = getResources().getStringArray(R.array.西藏);
                break;
            case 26:
                citys = getResources().getStringArray(R.array.陕西);
                break;
            case 27:
                citys = getResources().getStringArray(R.array.甘肃);
                break;
            case 28:
                citys = getResources().getStringArray(R.array.青海);
                break;
            case 29:
                citys = getResources().getStringArray(R.array.宁夏);
                break;
            case 30:
                citys = getResources().getStringArray(R.array.新疆);
                break;
            case 31:
                citys = getResources().getStringArray(R.array.台湾);
                break;
            case 32:
                citys = getResources().getStringArray(R.array.香港);
                break;
            case 33:
                citys = getResources().getStringArray(R.array.澳门);
                break;
            // Any other index leaves citys as it was; when called from onCreate, that is still its
            // initial null.
            default:

                break;
        }
        return citys;
    }
    /**
     * Joins the names with no separator: provinceName "广东" and cityName "深圳" give area "广东深圳".
     */
    public void setResultParam(String cityName){
        String area=provinceName+cityName;
        Intent intent = new Intent();
        intent.putExtra("area",area);
        // The result has to be set before finish so that it is delivered to the opener's
        // onActivityResult.
        setResult(RESULT_OK,intent);
        finish();
    }
}
