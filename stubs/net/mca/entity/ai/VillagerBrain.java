// Stand-in for MCA's VillagerBrain: the villager's memories of each player (by UUID) and its panic flag.
package net.mca.entity.ai;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class VillagerBrain {
    private final Map<UUID, Memories> memories = new LinkedHashMap<>();
    private boolean panicking;

    public Map<UUID, Memories> getMemories() {
        return memories;
    }

    /** The memories of that player, made when the villager has none yet. */
    public Memories getMemoriesFor(UUID player) {
        return memories.computeIfAbsent(player, p -> new Memories());
    }

    public boolean isPanicking() {
        return panicking;
    }

    public void setPanic(boolean panicking) {
        this.panicking = panicking;
    }
}
