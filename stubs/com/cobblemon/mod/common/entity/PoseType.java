// Stand-in for Cobblemon's PoseType (the synced pose of a Pokémon entity).
package com.cobblemon.mod.common.entity;

public enum PoseType {
    STAND, WALK, SLEEP, SWIM, FLY, HOVER
}
