// Stand-in for Cobblemon's PoseableEntityState: a client entity's model, pose, animation clock and playing animations.
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PoseableEntityState {
    private PoseableEntityModel currentModel;
    private String currentPose;
    private int age;
    private float animationSeconds;
    /** animation name -> animation second it ends at */
    private final Map<String, Float> playing = new LinkedHashMap<>();

    public PoseableEntityModel getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(PoseableEntityModel model) {
        this.currentModel = model;
    }

    public String getPose() {
        return currentPose;
    }

    public void setPose(String pose) {
        this.currentPose = pose;
    }

    public int getAge() {
        return age;
    }

    public float getAnimationSeconds() {
        return animationSeconds;
    }

    /** Moves the animation clock to {@code age} ticks; animations that have run their length stop. */
    public void updateAge(int age) {
        this.age = age;
        this.animationSeconds = age / 20f;
        playing.values().removeIf(end -> end <= animationSeconds);
    }

    /** Starts the first of {@code animation} that the current model has. */
    public void addFirstAnimation(Set<String> animation) {
        if (currentModel == null) return;
        for (String name : animation) {
            Float length = currentModel.getAnimations().get(name);
            if (length != null) {
                playing.put(name, animationSeconds + length);
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "pose=" + currentPose + " age=" + age + " playing=" + playing.keySet();
    }
}
