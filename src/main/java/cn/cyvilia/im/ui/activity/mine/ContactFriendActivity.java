/*
 * Finds which phone contacts are registered users. onCreate fires request 999. Its background step
 * reads every device contact with its phone numbers, builds a JSON array of name and phone pairs,
 * and sends the array to the server through checkPhone. onSuccess shows the returned matches in a
 * list, or the empty-state text when the code is not 200. jumpDetail opens a matched user's detail
 * screen.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.db.Friend;
import cn.cyvilia.im.server.model.ContactFriend;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.pinyin.CharacterParser;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.activity.UserDetailActivity;
import cn.cyvilia.im.ui.adapter.mine.ContactFriendAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 通讯录好友
 */
public class ContactFriendActivity extends BaseActivity {


    private RecyclerView mRecycleList;
    private ContactFriendAdapter ContactFriendAdapter;
    private String postion;
    private TextView nodata;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ContactFriendActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_friend);
        mTitle.setText("通讯录好友");
        mBtnRight.setVisibility(View.VISIBLE);
        mRecycleList = (RecyclerView) findViewById(R.id.recycle_list);
        nodata = (TextView) findViewById(R.id.show_no_data);
        // doInBackground does not check the request code, so the value only labels the call.
        request(999);
    }


    //获取通讯录
    private String[] getContacts() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(uri, projection, null,
                null, null);
        String[] arr = new String[cursor.getCount()];
        int i = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String number = "";
                String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                arr[i] = name;
                // Runs one extra query per contact, filtered by that contact's id, to collect its
                // numbers.
                Cursor phonesCusor = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        phoneProjection,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                        null,
                        null);
                if (phonesCusor != null && phonesCusor.moveToFirst()) {
                    do {
                        number = phonesCusor.getString(0);
                        // Every number is appended, but doInBackground later sends only the first
                        // one.
                        arr[i] = arr[i] + "," + number;
                    } while (phonesCusor.moveToNext());
                }
                // Each per-contact cursor is closed before the next contact is read, so only one
                // phone cursor is open at a time.
                if (phonesCusor != null) {
                    phonesCusor.close();
                }


                i++;
            } while (cursor.moveToNext());
        
        }
        cursor.close();
        return arr;
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        String[] arr = getContacts();
        System.out.println("contacts:" + arr);
        String[] itemArray;
        JSONArray jsonArray = new JSONArray();
        for (String strs : arr) {
            // Element 0 is the name and element 1 the first phone number; any further numbers are
            // dropped.
            itemArray = strs.split(",");
            // 没有电话号码的联系人跳过
            if (itemArray.length < 2) {
                continue;
            }
            JSONObject obj = new JSONObject();
            obj.put("name", itemArray[0]);
            obj.put("phone", itemArray[1]);
            jsonArray.add(obj);
        }
        System.out.println(" jsonObj.toString():" + jsonArray.toString());

        // Spaces are stripped from the whole JSON text, so "12 34" reaches the server as "1234";
        // spaces inside names are removed too.
        return action.checkPhone(jsonArray.toString().replace(" ", ""));

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        ContactFriend contactFriend = (ContactFriend) result;
        // Only code 200 builds the list; any other code shows the empty-state text instead.
        if (contactFriend.getCode() == 200) {
            ContactFriendAdapter = new ContactFriendAdapter(this, contactFriend.getResult());
            mRecycleList.setAdapter(ContactFriendAdapter);
            mRecycleList.setLayoutManager(new LinearLayoutManager(this));

        } else {
            nodata.setVisibility(View.VISIBLE);
            mRecycleList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }

    /**
     * Wraps the given id, name and portrait into a UserInfo, converts it to a Friend and opens the
     * detail screen with conversation type GROUP and type 1. portraitUri must not be null, because
     * it goes straight into Uri.parse.
     */
    public void jumpDetail(String userID, String name, String portraitUri) {
        UserInfo user = new UserInfo(userID, name, Uri.parse(portraitUri));
        Intent intent = new Intent(this, UserDetailActivity.class);
        Friend friend = CharacterParser.getInstance().generateFriendFromUserInfo(user);
        intent.putExtra("friend", friend);
        intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
