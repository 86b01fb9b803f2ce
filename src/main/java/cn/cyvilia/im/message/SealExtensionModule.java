package cn.cyvilia.im.message;

import java.util.List;

import cn.cyvilia.im.message.module.MyVideosPlug;
import cn.cyvilia.im.message.module.ZhongziPlug;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The conversation's plugin panel: the default plugins plus the seed red packet and the gallery video.
 */
public class SealExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        pluginModules.add(new ZhongziPlug());
        pluginModules.add(new MyVideosPlug());
        return pluginModules;
    }
}
