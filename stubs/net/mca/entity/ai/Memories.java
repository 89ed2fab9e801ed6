// Stand-in for MCA's Memories: what a villager feels about one player (hearts).
package net.mca.entity.ai;

public class Memories {
    private int hearts;

    public int getHearts() {
        return hearts;
    }

    public void setHearts(int hearts) {
        this.hearts = hearts;
    }
}
