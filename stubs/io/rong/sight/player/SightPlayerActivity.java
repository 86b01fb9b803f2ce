// Stand-in for RongCloud Sight's player screen: plays the "SightMessage" extra's video in the app's
// MyEasyVideoPlayer (layout rc_activity_sight_player); the extras "Message" and "SightMessage" stay on
// its intent for the player's save action.
package io.rong.sight.player;

import android.app.Activity;
import android.os.Bundle;

import io.rong.message.SightMessage;
import io.rong.sight.R;

public class SightPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_activity_sight_player);
        SightMessage sightMessage = getIntent().getParcelableExtra("SightMessage");
        ((EasyVideoPlayer) findViewById(R.id.rc_sight_player)).setSource(sightMessage.getLocalPath());
    }
}
