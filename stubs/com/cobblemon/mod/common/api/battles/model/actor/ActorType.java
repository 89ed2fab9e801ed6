// Stand-in for Cobblemon's ActorType: who controls a battle side.
package com.cobblemon.mod.common.api.battles.model.actor;

/**
 * Cobblemon's ActorType also has NPC; only player and wild exist here.
 */
public enum ActorType {
    PLAYER, WILD
}
