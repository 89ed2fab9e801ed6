// Stand-in for Cobblemon's Stats enum (the base stats a species has).
package com.cobblemon.mod.common.api.pokemon.stats;

/**
 * Cobblemon's Stats also has accuracy and evasion; only the six base stats here.
 */
public enum Stats {
    HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED
}
