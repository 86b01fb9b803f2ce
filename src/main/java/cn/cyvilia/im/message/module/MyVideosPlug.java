/*
 * Adds a video entry to the chat input panel that lets the user pick a video from device storage
 * and send it into the current conversation as a sight message. onClick saves the host activity,
 * conversation type and target id in fields, then opens the system picker with request code 66.
 * onActivityResult reads those same fields, so it works only after onClick has run on the same
 * instance.
 */
package cn.cyvilia.im.message.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.cyvilia.im.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class MyVideosPlug implements IPluginModule {

    /**
     * Set in onClick and used by onActivityResult for the content query, and null until the first
     * click.
     */
    private Context context;
    private String targetId;
    private Conversation.ConversationType conversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.collection_plug_btn);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        context = currentFragment.getActivity();
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The picker result comes back through the extension to this plugin's onActivityResult, so
        // 66 must match the check there.
        extension.startActivityForPluginResult(intent, 66, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri selectedVideo = data.getData();
                String[] filePathColumn = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};

                // The query asks for the file path and the duration columns only; the first row is
                // read as the picked item. An item that can't be read so is not sent.
                Cursor cursor = context.getContentResolver().query(
                        selectedVideo, filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
                    cursor.close();
                    return;
                }

                String videoPath = "file://" + cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                // DURATION is in milliseconds, and integer division drops the remainder, so 65432
                // becomes 65 seconds.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) / 1000;
                cursor.close();

                Message myMessage = Message.obtain(targetId, conversationType, SightMessage.obtain(Uri.parse(videoPath), duration));

                // The cast picks the media-send overload. No push texts or callback are given, so
                // the outcome of the send is not observed here.
                RongIM.getInstance().sendMediaMessage(myMessage, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }
}
