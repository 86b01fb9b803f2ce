/*
 * A bottom bar for a location screen. Its constructor reads a LocationMessage from the hosting
 * Activity's intent extra "location", shows the POI text, and makes the route row open a bottom
 * popup. The popup's confirm button turns the POI, latitude and longitude into a navigation deep
 * link and launches it in one specific map app package; a toast is shown when that app is missing.
 * The context must be an Activity whose intent carries that extra.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.message.LocationMessage;

public class AMapBottomView extends RelativeLayout {

    private static final String TAG = "AMapBottomView";

    private Context context;

    /**
     * Holds the result of inflating into this layout, which is this view itself; it serves as the
     * anchor for the popup.
     */
    private final View view;

    public AMapBottomView(Context context) {
        this(context, null);
    }

    public AMapBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every inflation path reads the intent; a
     * non-Activity context fails the cast, and a missing extra fails at the first getter call.
     */
    public AMapBottomView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        final Activity activity = (Activity) context;
        final LocationMessage locationMessage = activity.getIntent().getParcelableExtra("location");

        final double lng = locationMessage.getLng();
        Log.d(TAG, "Lng: " + locationMessage.getLng());
        final double lat = locationMessage.getLat();
        Log.d(TAG, "Lat: " + locationMessage.getLat());
        final String poi = locationMessage.getPoi();
        Log.d(TAG, "Poi: " + locationMessage.getPoi());
        view = LayoutInflater.from(context).inflate(R.layout.view_location, this);
        TextView tvRouteName = (TextView) view.findViewById(R.id.tv_route_name);
        tvRouteName.setText(locationMessage.getPoi());
        view.findViewById(R.id.rl_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the values captured when the view was built, so each click shows the same
                // location.
                showDialog(poi, lat, lng);

            }
        });
    }

    /**
     * Builds a new PopupWindow on every click rather than reusing one.
     */
    private void showDialog(final String poi, final double lat, final double lng) {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
        inflate.findViewById(R.id.photographBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGaodeMap(poi, lat, lng);
                popupWindow.dismiss();
            }
        });
        inflate.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(inflate);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The gravity puts the popup along the bottom edge, centred across the window that holds
        // the anchor view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Uri.encode escapes the POI so spaces or an ampersand in the name cannot break the query
     * string. Coordinates are appended with Double.toString, so 39.9 becomes "39.9". Because
     * setPackage limits the intent to one app, startActivity throws ActivityNotFoundException when
     * that app is absent, and the catch turns that into a toast.
     */
    private void goToGaodeMap(String poi, double lat, double lng) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            String url = "androidamap://navi?sourceApplication=kuajie&poiname="
                    + Uri.encode(poi) + "&lat=" + lat + "&lon=" + lng + "&dev=1&style=2";
            intent.setData(Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }
}
