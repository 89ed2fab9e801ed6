// Stand-in for MCA's Memories: what a villager feels about one player (hearts).
package net.mca.entity.ai;

import java.util.UUID;

public class Memories {
    private final UUID player;
    private int hearts;

    public Memories(UUID player) {
        this.player = player;
    }

    public UUID getPlayerUUID() {
        return player;
    }

    public int getHearts() {
        return hearts;
    }

    public void setHearts(int hearts) {
        this.hearts = hearts;
    }
}
