// Stand-in for Cobblemon's PoseableEntityModel: a species model's poses and named animations (with their lengths).
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.Map;

import com.cobblemon.mod.common.entity.PoseType;

public class PoseableEntityModel {
    private final Map<String, PoseType> poses;
    private final Map<String, Float> animations;

    public PoseableEntityModel(Map<String, PoseType> poses, Map<String, Float> animations) {
        this.poses = poses;
        this.animations = animations;
    }

    /** pose name -> the pose type it is used for */
    public Map<String, PoseType> getPoses() {
        return poses;
    }

    /** animation name -> length in seconds */
    public Map<String, Float> getAnimations() {
        return animations;
    }
}
