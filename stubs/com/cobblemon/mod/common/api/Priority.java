// Stand-in for Cobblemon's event Priority.
package com.cobblemon.mod.common.api;

/**
 * Only NORMAL here; Cobblemon's Priority also has higher and lower levels.
 */
public enum Priority {
    NORMAL
}
