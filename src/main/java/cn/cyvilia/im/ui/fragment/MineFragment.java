/*
 * Shows the profile tab and routes taps on its rows to screens. onCreateView registers the
 * fragment as the click listener for every id in ROWS. onClick answers the video row with a URL
 * dialog and maps every other row to the activity at the same index in SCREENS.
 */
package cn.cyvilia.im.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.cyvilia.circle.activity.FlagActivity;
import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.mine.ContactFriendActivity;
import cn.cyvilia.im.ui.activity.mine.GroupChatRoomActivity;
import cn.cyvilia.im.ui.activity.mine.MyCollectionActivity;
import cn.cyvilia.im.ui.activity.mine.MyQrCodeActivity;
import cn.cyvilia.im.ui.activity.mine.MySignWordActivity;
import cn.cyvilia.im.ui.activity.mine.PhotoAlbumActivity;
import cn.cyvilia.im.ui.activity.mine.SelectCityActivity;
import cn.cyvilia.im.ui.activity.mine.SettingActivity;
import cn.cyvilia.im.ui.activity.mine.VideoPlayActivity;
import cn.cyvilia.im.ui.activity.mine.WalletActivity;

/** The "me" tab: rows that open the account's own screens. */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * ROWS and SCREENS are parallel arrays: entry i of ROWS opens entry i of SCREENS, so a new row
     * needs entries in both, in the same position.
     */
    private static final int[] ROWS = {R.id.mine_album, R.id.mine_collection, R.id.mine_wallet,
            R.id.mine_qrcode, R.id.mine_sign, R.id.mine_flag, R.id.mine_area, R.id.mine_contacts, R.id.mine_community,
            R.id.mine_setting, R.id.mine_video};
    private static final Class<?>[] SCREENS = {PhotoAlbumActivity.class, MyCollectionActivity.class,
            WalletActivity.class, MyQrCodeActivity.class, MySignWordActivity.class, FlagActivity.class, SelectCityActivity.class,
            ContactFriendActivity.class, GroupChatRoomActivity.class, SettingActivity.class, VideoPlayActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        for (int id : ROWS) {
            // Every id in ROWS must exist in fragment_mine, since a null from findViewById would
            // throw a NullPointerException here.
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The video row is checked before the table lookup and returns early, so it opens the
        // dialog instead of starting its SCREENS entry directly.
        if (v.getId() == R.id.mine_video) {
            final EditText url = new EditText(getActivity());
            url.setHint("视频地址");
            new AlertDialog.Builder(getActivity()).setTitle("播放视频").setView(url)
                    .setPositiveButton("播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text is read when the play button is pressed, so it holds
                            // whatever was typed by then.
                            VideoPlayActivity.startActivity(getActivity(), url.getText().toString());
                        }
                    }).show();
            return;
        }
        for (int i = 0; i < ROWS.length; i++) {
            if (v.getId() == ROWS[i]) {
                Intent intent = new Intent(getActivity(), SCREENS[i]);
                if (v.getId() == R.id.mine_album) {
                    // Only the album screen gets an extra: the value stored under "loginmoment" in
                    // the private "config" preferences, passed as momentUrl.
                    intent.putExtra("momentUrl", getActivity().getSharedPreferences("config", Context.MODE_PRIVATE)
                            .getString("loginmoment", ""));
                }
                startActivity(intent);
            }
        }
    }
}
