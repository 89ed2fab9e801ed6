// Stand-in for Minecraft's ProjectileUtil: the entity that a segment meets first.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** getEntityHitResult: of the entities in the box, other than the shooter and passing the filter, the one whose
     *  box the segment from → to enters first, closer than the square root of maxDistSq; null if none. */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSq) {
        Entity best = null;
        double bestSq = maxDistSq;
        for (Entity e : shooter.m_9236_().m_6443_(Entity.class, box, e -> e != shooter && filter.test(e))) {
            Optional<Vec3> hit = e.m_20191_().m_82371_(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < bestSq) {
                bestSq = from.m_82557_(hit.get());
                best = e;
            }
        }
        return best == null ? null : new EntityHitResult(best);
    }
}
