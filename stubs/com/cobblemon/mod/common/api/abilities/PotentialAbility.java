// Stand-in for Cobblemon's PotentialAbility (one entry of a species' ability pool).
package com.cobblemon.mod.common.api.abilities;

public class PotentialAbility {
    private final AbilityTemplate template;

    public PotentialAbility(AbilityTemplate template) {
        this.template = template;
    }

    public AbilityTemplate getTemplate() {
        return template;
    }
}
