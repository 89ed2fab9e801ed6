// Stand-in for FML's mod container.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;

    public ModContainer(String modId, String displayName) {
        this.info = new IModInfo(modId, displayName);
    }

    public IModInfo getModInfo() {
        return info;
    }
}
