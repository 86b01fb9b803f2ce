// Stand-in for RongCloud IMKit's PictureSelectorActivity: lists the pictures on the device's storage (media
// store), lets the user tick some and returns their file URIs as Intent.EXTRA_RETURN_RESULT.
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import io.rong.imkit.R;

public class PictureSelectorActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Uri> selected = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_picsel_activity);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView gridView = (GridView) findViewById(R.id.rc_picsel_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.rc_picsel_item, parent, false);
                Uri uri = Uri.fromFile(new File(paths.get(position)));
                Glide.with(PictureSelectorActivity.this).load(uri).into((ImageView) view.findViewById(R.id.rc_picsel_image));
                ((CheckBox) view.findViewById(R.id.rc_picsel_check)).setChecked(selected.contains(uri));
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.fromFile(new File(paths.get(position)));
                // Any number of pictures can be ticked here; IMKit's selector stops at nine.
                if (!selected.remove(uri)) {
                    selected.add(uri);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.rc_picsel_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Only the URI list is returned; IMKit's selector also puts a sendOrigin flag in
                // the result, which is absent here.
                data.putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.rc_picsel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
