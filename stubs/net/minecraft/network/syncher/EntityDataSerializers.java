// Stand-in for Minecraft's EntityDataSerializers: the serializers of the value kinds the code syncs.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
}
