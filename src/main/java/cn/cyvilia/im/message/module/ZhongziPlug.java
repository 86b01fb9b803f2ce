/*
 * Adds an input-panel entry that sends a ZhongziMessage into the current conversation. onClick
 * saves the activity, conversation type and target id. It then opens PayPwdSetConfirmActivity when
 * no pay password is saved, or else opens the single-chat or group-chat send screen with request
 * code 100. onActivityResult builds the message from that screen's result extras and sends it
 * using the saved target id and type, so it depends on onClick having run first on the same
 * instance.
 */
package cn.cyvilia.im.message.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.rongcloud.contactcard.message.ZhongziMessage;
import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.mine.PayPwdSetConfirmActivity;
import cn.cyvilia.im.ui.activity.mine.ZhongziGroupSendActivity;
import cn.cyvilia.im.ui.activity.mine.ZhongziSingleSendActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ZhongziPlug implements IPluginModule {

    private Context context;
    private String targetId;
    private Conversation.ConversationType conversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.zhongzihongbao_btn);
    }

    @Override
    public String obtainTitle(Context context) {
        return "种子红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
       context = currentFragment.getActivity();
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        //判断是否设置支付密码
        String pay_pwd = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginpaypwd","");
        if (TextUtils.isEmpty(pay_pwd)){
            Intent intent=new Intent(context, PayPwdSetConfirmActivity.class);
            intent.putExtra("title","设置支付密码");
            // This path starts a plain activity, not a plugin result, so onActivityResult is not
            // reached and nothing is sent.
            context.startActivity(intent);
        }else {
            Intent intent = null;
            // Only PRIVATE chooses the single screen. Every other conversation type, not just
            // groups, gets the group screen.
            if (conversationType == Conversation.ConversationType.PRIVATE){
                //单聊
                intent=new Intent(context, ZhongziSingleSendActivity.class);
            }else {
                //群聊
                intent=new Intent(context, ZhongziGroupSendActivity.class);
            }
            intent.putExtra("chatid", extension.getTargetId());
            extension.startActivityForPluginResult(intent, 100, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            final String redpacketId= data.getStringExtra("redpacketId");
            boolean type=data.getBooleanExtra("type",false);
            int zhongzi=data.getIntExtra("zhongzi",0);
            int hongbao=data.getIntExtra("hongbao",0);
            String zhufu=data.getStringExtra("text");
            // The last argument inverts the boolean "type" extra: false, or an absent extra, gives
            // 1, and true gives 0. The target id is also stored inside the message content.
            ZhongziMessage zhongzi_message=new ZhongziMessage(redpacketId,zhongzi,hongbao,zhufu,targetId,!type?1:0);

            Message myMessage = null;
            if (conversationType== Conversation.ConversationType.PRIVATE){
                myMessage = Message.obtain(targetId, conversationType, zhongzi_message);
            }else{
                myMessage = Message.obtain(targetId, conversationType, zhongzi_message);
            }


            try {
                // zhufu and the fixed text are passed as sendMessage's push content and push data.
                RongIM.getInstance().sendMessage(myMessage, zhufu, "收到一个红包", new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // Success and error both only print the message, so the user gets no
                        // feedback either way.
                        System.out.println(message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        System.out.println(message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
