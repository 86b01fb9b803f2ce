/*
 * Builds the discover tab: it inflates fragment_search, finds seven entry views and sends a tap on
 * each to its own screen. Taps open the circle screen, the nearby-people screen, the promotion
 * screen or the QR scanner. The news, shopping and seed-farm entries open WebviewActivity with a
 * fixed URL and title. The fragment itself is the one click listener, so onClick tells the entries
 * apart by comparing the tapped view with each stored field.
 */
package cn.cyvilia.im.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvilia.circle.activity.CircleMainActivity;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.ui.activity.mine.FujinderenActivity;
import cn.cyvilia.im.ui.activity.mine.PromotionActivity;
import cn.cyvilia.im.ui.activity.mine.WebviewActivity;
import cn.cyvilia.im.utils.QRCodeUtil;

public class DiscoverFragment extends Fragment implements View.OnClickListener {

    private AsyncTaskManager atm = AsyncTaskManager.getInstance(getActivity());
    private View mLayout;
    private View mFriendlyCicly, mShoppingLy, mNewsLy, mNearLy, mScanLy,mcontrively,seedMall;
    private static final int GETDEFCONVERSATION = 333;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        mLayout = inflater.inflate(cn.cyvilia.im.R.layout.fragment_search, container, false);
        // initViews searches inside mLayout, so mLayout must be inflated first.
        initViews();
        return mLayout;
    }

    private void initViews() {
        mFriendlyCicly = mLayout.findViewById(cn.cyvilia.im.R.id.circlely);
        mShoppingLy = mLayout.findViewById(cn.cyvilia.im.R.id.shopping);
        mNewsLy = mLayout.findViewById(cn.cyvilia.im.R.id.news);
        mNearLy = mLayout.findViewById(cn.cyvilia.im.R.id.nearfriendly);
        mScanLy = mLayout.findViewById(cn.cyvilia.im.R.id.scanQrly);
        mcontrively = mLayout.findViewById(cn.cyvilia.im.R.id.contrively);
        seedMall = mLayout.findViewById(R.id.seedMall);

        mFriendlyCicly.setOnClickListener(this);
        mShoppingLy.setOnClickListener(this);
        mNewsLy.setOnClickListener(this);
        mNearLy.setOnClickListener(this);
        mScanLy.setOnClickListener(this);
        mcontrively.setOnClickListener(this);
        // Every entry must exist in the layout, since a missing id gives null and the
        // setOnClickListener call would throw.
        seedMall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs; a tap matches only the field holding
        // the view it came from.
        if (v == mFriendlyCicly) {
            CircleMainActivity.startActivity(getActivity());
        }
        if (v == mNewsLy) {
            // The last argument is true for the news and shopping pages and false for the seed
            // farm; what it changes is up to WebviewActivity.
            WebviewActivity.startactivity(getActivity(), "https://m.toutiao.com/", "新闻", true);
        }
        if (v == mShoppingLy) {
            WebviewActivity.startactivity(getActivity(), "https://h5.m.taobao.com/", "购物", true);
        }
        if (v == mScanLy) {
            QRCodeUtil.startCapture(getActivity());
        }
        if (v == mNearLy) {
            FujinderenActivity.startActivity(getActivity());
        }
        if (v == mcontrively) {
            PromotionActivity.startActivity(getActivity());
        }
        if (v == seedMall ) {
            WebviewActivity.startactivity(getActivity(), "https://api.app-server.example/seedMarket/collect.aspx", "种子农场", false);
        }
    }
}
