// Stand-in for RongCloud IMKit's location plugin: sends the device's last known position (with its
// address as the place name when the geocoder has one) as a LocationMessage.
package io.rong.imkit.plugin.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

public class DefaultLocationPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF4A90E2);
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Context context = currentFragment.getActivity();
        Location location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            Toast.makeText(context, "无法获取位置信息", Toast.LENGTH_SHORT).show();
            return;
        }
        String poi = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                poi = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no address: the coordinates stay the place name
        }
        LocationMessage content = LocationMessage.obtain(location.getLatitude(), location.getLongitude(), poi);
        RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), content), null, null, null);
    }

    /**
     * Empty because onClick sends the position itself; IMKit's plugin opens a map screen and gets
     * the picked place back through this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
