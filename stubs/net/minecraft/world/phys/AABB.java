// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

/**
 * Stores a box by its sorted corners, so the order in which the corners are given does not matter.
 */
public class AABB {
    /** minX, minY, minZ, maxX, maxY, maxZ */
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2);
        f_82289_ = Math.min(y1, y2);
        f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2);
        f_82292_ = Math.max(y1, y2);
        f_82293_ = Math.max(z1, z2);
    }

    /** inflate(x, y, z) */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** inflate */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** intersects */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** getCenter */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    /** clip: where the segment from → to first enters the box */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] a = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - a[0], to.f_82480_ - a[1], to.f_82481_ - a[2]};
        double[] lo = {f_82288_, f_82289_, f_82290_}, hi = {f_82291_, f_82292_, f_82293_};
        // A segment starting inside the box yields its start point here (tMin stays 0), while
        // vanilla clip returns empty then.
        double tMin = 0, tMax = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (a[i] < lo[i] || a[i] > hi[i]) return Optional.empty();
                continue;
            }
            double t1 = (lo[i] - a[i]) / d[i], t2 = (hi[i] - a[i]) / d[i];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) return Optional.empty();
        }
        return Optional.of(new Vec3(a[0] + d[0] * tMin, a[1] + d[1] * tMin, a[2] + d[2] * tMin));
    }

    @Override
    public String toString() {
        return String.format("AABB[%.2f, %.2f, %.2f -> %.2f, %.2f, %.2f]", f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }
}
