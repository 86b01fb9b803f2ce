// Stand-in for RongCloud IMKit's RongExtensionManager: the registered extension modules.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void registerExtensionModule(IExtensionModule module) {
        // A module class is kept once, so a second registration (a new Application) replaces the first.
        for (int i = modules.size() - 1; i >= 0; i--) {
            if (modules.get(i).getClass() == module.getClass()) {
                modules.remove(i);
            }
        }
        modules.add(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}
