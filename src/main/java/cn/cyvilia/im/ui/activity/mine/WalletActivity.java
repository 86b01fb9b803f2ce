/*
 * Shows the wallet screen: on creation it wires eight tiles to one click handler and asks the
 * server for the seed balance. Most tiles open a web page in WebviewActivity with a fixed address
 * and title, while the payment-password tile starts PayPwdSetActivity instead. The balance comes
 * through the BaseActivity request flow: request(100) leads to doInBackground calling
 * action.amount(), and onSuccess casts that result to SeedAmount and writes its amount into the
 * balance text.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.model.SeedAmount;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.ui.activity.BaseActivity;

public class WalletActivity extends BaseActivity implements View.OnClickListener{

    /**
     * grid12 holds the about-seed tile, whose layout id does not follow the numbered names of the
     * others.
     */
    private LinearLayout grid1 , grid2 , grid3,grid4,grid5,grid6,grid7,grid8,grid9,grid10,grid11 ,grid12;
    private TextView seedAmout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setTitle("资产");
        seedAmout = (TextView) findViewById(R.id.tv_seed);
        grid3 = (LinearLayout) findViewById(R.id.ll_wallet_grid3);
        grid5 = (LinearLayout) findViewById(R.id.ll_wallet_grid5);
        grid6 = (LinearLayout) findViewById(R.id.ll_wallet_grid6);
        grid7 = (LinearLayout) findViewById(R.id.ll_wallet_grid7);
        grid8 = (LinearLayout) findViewById(R.id.ll_wallet_grid8);
        grid10 = (LinearLayout) findViewById(R.id.ll_wallet_grid10);
        grid11 = (LinearLayout) findViewById(R.id.ll_wallet_grid11);
        grid12 = (LinearLayout) findViewById(R.id.ll_wallet_grid1_about_seed);

        // Every tile shares this activity as listener, and onClick tells them apart by view id, so
        // a new tile needs both a listener here and a case in the switch.
        grid3.setOnClickListener(this);
        grid5.setOnClickListener(this);
        grid6.setOnClickListener(this);
        grid7.setOnClickListener(this);
        grid8.setOnClickListener(this);
        grid10.setOnClickListener(this);
        grid11.setOnClickListener(this);
        grid12.setOnClickListener(this);

        // The code 100 comes back as requestCode in the callbacks below; none of them check it,
        // which works because this is the only request this class makes.
        request(100);


    }

    @Override
    public void onClick(View v) {
        // A view id with no case falls through the switch and nothing happens.
        switch (v.getId()){
            case R.id.ll_wallet_grid3:
                //任务中心
                WebviewActivity.startactivity(WalletActivity.this, "https://api.seedapp.example/seedMarket/task.aspx", "任务中心" , false);
                break;
            case R.id.ll_wallet_grid5:
                //推广记录
                WebviewActivity.startactivity(WalletActivity.this, "https://api.seedapp.example/tg/tglog.aspx", "推广记录" , false);
                break;
            case R.id.ll_wallet_grid6:
                //账单记录
                WebviewActivity.startactivity(WalletActivity.this, "https://api.seedapp.example/seedMarket/bill.aspx", "账单记录" , false);
                break;
            case R.id.ll_wallet_grid7:
                //细胞币
                WebviewActivity.startactivity(WalletActivity.this,"https://api.seedapp.example/seedMarket/virtualCurrency.aspx","细胞币",false);
                break;
            case R.id.ll_wallet_grid8:
                //问题咨询
                WebviewActivity.startactivity(WalletActivity.this, "https://api.seedapp.example/seedMarket/service.aspx", "问题咨询" , false);
                break;
            case R.id.ll_wallet_grid10:
                //支付密码设置
                startActivity(new Intent(this,PayPwdSetActivity.class));
                break;
            case R.id.ll_wallet_grid11:
                WebviewActivity.startactivity(WalletActivity.this, "https://api.seedapp.example/seedMarket/realName.aspx", "用户认证" , false);
                break;
            case R.id.ll_wallet_grid1_about_seed:
                WebviewActivity.startactivity(WalletActivity.this, "https://api.seedapp.example/seedMarket/seedAbout.aspx", "关于种子" , false);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // This is the background half of the request; whatever it returns is handed to onSuccess,
        // so it must stay a SeedAmount for the cast there to hold.
        return action.amount();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The cast relies on the single request above returning a SeedAmount, and the amount is
        // written as text without formatting.
        SeedAmount seedAmount = (SeedAmount) result;
        seedAmout.setText(seedAmount.getAmount());
    }

    /**
     * On failure the balance text keeps whatever the layout gave it.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }
}
