// Stand-in for RongCloud IMKit's location preview screen: shows the place of the "location" extra (no map
// tiles here) above the app's AMapBottomView navigation bar.
package io.rong.imkit.plugin.location;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.message.LocationMessage;

public class AMapPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_location_preview);
        LocationMessage location = getIntent().getParcelableExtra("location");
        ((TextView) findViewById(R.id.rc_location_text)).setText(String.format(Locale.US, "%s\n%.6f, %.6f",
                location.getPoi(), location.getLat(), location.getLng()));
    }
}
