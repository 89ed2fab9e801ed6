// Stand-in for Minecraft's AbstractContainerScreen (screens showing a container, e.g. the inventory).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractContainerScreen extends Screen {
    /**
     * Takes only a title; Minecraft's constructor also takes the menu and player inventory.
     */
    protected AbstractContainerScreen(Component title) {
        super(title);
    }
}
