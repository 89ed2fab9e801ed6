// Stand-in for FML's client setup event; queued work runs right after the event.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends FMLCommonSetupEvent {
}
