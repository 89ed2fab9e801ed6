package morph;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Donusum efektlerinin geometrisi (client). Every shape is drawn in the current PoseStack, relative
 * to the entity's render origin, as quads into the buffer given. Colours are clamped to 0..1 (callers
 * pass boosted values above 1); a shape whose alpha is 0 or less, or whose size or count is 0 or
 * less, draws nothing. Everything is full-bright.
 */
public final class MorphTransformFx {
    public static final ResourceLocation TEX_ENERGY =
            ResourceLocation.fromNamespaceAndPath(Morphosof.MOD_ID, "textures/effect/transform_energy.png");
    public static final ResourceLocation TEX_VOID =
            ResourceLocation.fromNamespaceAndPath(Morphosof.MOD_ID, "textures/effect/transform_void.png");
    public static final ResourceLocation TEX_ORGANIC =
            ResourceLocation.fromNamespaceAndPath(Morphosof.MOD_ID, "textures/effect/transform_organic.png");

    /**
     * 15 and 15 are the maximum block and sky light levels.
     */
    private static final int FULL_BRIGHT = LightTexture.m_109885_(15, 15);
    /** Segments of a ring and sides of a column. */
    private static final int RING_SEGMENTS = 24;
    private static final int COLUMN_SIDES = 8;

    private MorphTransformFx() {}

    /**
     * Multiplier for effect particle counts, from the client's particle setting: all 1, decreased
     * 0.5, minimal 0 (callers keep their floors; menu preview particles turn off at 0).
     */
    public static float density() {
        // Before the client or its options exist this falls back to full density.
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null) return 1.0f;
        ParticleStatus status = mc.f_91066_.m_231929_().m_231551_();
        if (status == ParticleStatus.MINIMAL) return 0.0f;
        if (status == ParticleStatus.DECREASED) return 0.5f;
        return 1.0f;
    }

    /** A small glowing cube (particle) centred at x, y, z, tumbling with phase. */
    public static void cube(PoseStack ps, MultiBufferSource buf, float x, float y, float z, float size,
                            float r, float g, float b, float a, float phase, ResourceLocation tex) {
        float[] c = colour(r, g, b, a);
        // !(size > 0f) also rejects NaN, which size <= 0f would let through.
        if (c == null || !(size > 0f)) return;
        ps.m_85836_();
        ps.m_252880_(x, y, z);
        // Two rotations at different rates, 37 and 23 degrees per phase unit, so the tumble has no
        // short repeat; phase 1 gives 37° and 23°.
        ps.m_252781_(Axis.f_252436_.m_252977_(phase * 37f));
        ps.m_252781_(Axis.f_252529_.m_252977_(phase * 23f));
        // lowY of -size/2 makes the cube span -size/2..size/2 on every axis; size 0.2 gives ±0.1.
        box(ps, buf.m_6299_(RenderType.m_110473_(tex)), size * 0.5f, -size * 0.5f, size * 0.5f, c, phase);
        ps.m_85849_();
    }

    /** A flat horizontal ring at height y: radius to the middle of the band, width across it. */
    public static void ring(PoseStack ps, MultiBufferSource buf, float y, float radius, float width, float spin,
                            float r, float g, float b, float a, float phase, ResourceLocation tex) {
        float[] c = colour(r, g, b, a);
        if (c == null || !(radius > 0f) || !(width > 0f)) return;
        // Inner edge clamped at 0, so a band wider than twice the radius becomes a disc: radius
        // 0.3, width 1 gives inner 0, outer 0.8.
        float inner = Math.max(0f, radius - width * 0.5f);
        float outer = radius + width * 0.5f;
        ps.m_85836_();
        ps.m_252880_(0f, y, 0f);
        ps.m_252781_(Axis.f_252436_.m_252977_(spin));
        VertexConsumer vc = buf.m_6299_(RenderType.m_110473_(tex));
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        // u runs 0..1 once around the ring, shifted 0.1 per phase unit; phase 5 gives u from 0.5
        // to 1.5.
        float scroll = phase * 0.1f;
        for (int i = 0; i < RING_SEGMENTS; i++) {
            double a0 = Math.PI * 2 * i / RING_SEGMENTS, a1 = Math.PI * 2 * (i + 1) / RING_SEGMENTS;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            float u0 = scroll + (float) i / RING_SEGMENTS, u1 = scroll + (float) (i + 1) / RING_SEGMENTS;
            // Inner, outer, outer, inner: one quad per segment with an upward normal.
            vertex(vc, m, n, c0 * inner, 0f, s0 * inner, u0, 0f, c, 0f, 1f, 0f);
            vertex(vc, m, n, c0 * outer, 0f, s0 * outer, u0, 1f, c, 0f, 1f, 0f);
            vertex(vc, m, n, c1 * outer, 0f, s1 * outer, u1, 1f, c, 0f, 1f, 0f);
            vertex(vc, m, n, c1 * inner, 0f, s1 * inner, u1, 0f, c, 0f, 1f, 0f);
        }
        ps.m_85849_();
    }

    /**
     * count horizontal bands around the form's box, each at a random height between the two
     * fractions of the form's height above baseY (either order; values outside 0..1 reach below the
     * feet or above the head).
     */
    public static void slices(PoseStack ps, MultiBufferSource buf, LivingEntity form, float baseY, float fracA,
                              float fracB, int count, float r, float g, float b, float a, RandomSource rand,
                              float phase, ResourceLocation tex) {
        float[] c = colour(r, g, b, a);
        if (c == null || form == null || count <= 0) return;
        // Fractions may come in either order.
        float lo = Math.min(fracA, fracB), hi = Math.max(fracA, fracB);
        // Floors keep tiny forms visible; band thickness is 3.5% of height, at least 0.015, so a
        // height of 1.8 gives 0.063.
        float h = Math.max(0.4f, form.m_20206_());
        float half = Math.max(0.1f, form.m_20205_()) * 0.5f;
        float thick = Math.max(0.015f, h * 0.035f);
        VertexConsumer vc = buf.m_6299_(RenderType.m_110473_(tex));
        // Three random draws per band in fixed order, so the same seed gives the same layout.
        for (int i = 0; i < count; i++) {
            // baseY 0, height 1.8, fractions 0.2 and 0.8 put bands between 0.36 and 1.44.
            float y = baseY + h * (lo + (hi - lo) * rand.m_188501_());
            // Half-width 105–130% of the box's, so bands sit just outside it; x jitters by at most
            // ±0.04.
            float hw = half * (1.05f + 0.25f * rand.m_188501_());
            float dx = (rand.m_188501_() - 0.5f) * 0.08f;
            ps.m_85836_();
            ps.m_252880_(dx, y, 0f);
            // phase + i gives each band its own texture offset.
            band(ps, vc, hw, thick, c, phase + i);
            ps.m_85849_();
        }
    }

    /** A translucent hull around the form's box (two layers), scaled about the box centre. */
    public static void shell(PoseStack ps, MultiBufferSource buf, LivingEntity form, float baseY, float scale,
                             float spin, float r, float g, float b, float a, float phase, ResourceLocation tex) {
        float[] c = colour(r, g, b, a);
        if (c == null) return;
        hull(ps, buf, form, baseY, scale, spin, c, phase, tex);
        // Inner layer at 94% scale, half alpha, turning the other way at half speed.
        hull(ps, buf, form, baseY, scale * 0.94f, -spin * 0.5f, new float[]{c[0], c[1], c[2], c[3] * 0.5f}, phase + 0.5f, tex);
    }

    /** A single thin layer of the shell. */
    public static void shellLayer(PoseStack ps, MultiBufferSource buf, LivingEntity form, float baseY, float scale,
                                  float spin, float r, float g, float b, float a, float phase, ResourceLocation tex) {
        float[] c = colour(r, g, b, a);
        if (c == null) return;
        hull(ps, buf, form, baseY, scale, spin, c, phase, tex);
    }

    /** A vertical beam from y0 to y1 (untextured, additive), with a brighter core. */
    public static void column(PoseStack ps, MultiBufferSource buf, float y0, float y1, float radius,
                              float r, float g, float b, float a, float phase) {
        float[] c = colour(r, g, b, a);
        if (c == null || !(radius > 0f) || y0 == y1) return;
        // Outer radius pulses by ±8%.
        float shimmer = 1f + 0.08f * (float) Math.sin(phase * 6f);
        VertexConsumer vc = buf.m_6299_(RenderType.m_110502_());
        Matrix4f m = ps.m_85850_().m_252922_();
        prism(vc, m, y0, y1, radius * shimmer, c);
        // Core at 45% radius, colour +0.3 and alpha ×1.5, each capped at 1: alpha 0.4 becomes 0.6.
        prism(vc, m, y0, y1, radius * 0.45f, new float[]{Math.min(1f, c[0] + 0.3f), Math.min(1f, c[1] + 0.3f),
                Math.min(1f, c[2] + 0.3f), Math.min(1f, c[3] * 1.5f)});
    }

    /** count cubes thrown out from centerY, each at a random distance between the two radii. */
    public static void burst(PoseStack ps, MultiBufferSource buf, float centerY, float innerR, float outerR, int count,
                             float size, float r, float g, float b, float a, float spin, RandomSource rand,
                             ResourceLocation tex) {
        // Colour is only tested here; cube clamps it again per cube.
        if (colour(r, g, b, a) == null || count <= 0 || !(size > 0f)) return;
        float lo = Math.min(innerR, outerR), hi = Math.max(innerR, outerR);
        ps.m_85836_();
        ps.m_252880_(0f, centerY, 0f);
        ps.m_252781_(Axis.f_252436_.m_252977_(spin));
        for (int i = 0; i < count; i++) {
            // Pitch is uniform in -π/2..π/2, so directions crowd toward the poles rather than
            // covering the sphere evenly.
            double yaw = rand.m_188501_() * Math.PI * 2;
            double pitch = (rand.m_188501_() - 0.5f) * Math.PI;
            float dist = lo + (hi - lo) * rand.m_188501_();
            float cx = (float) (Math.cos(yaw) * Math.cos(pitch)) * dist;
            float cy = (float) Math.sin(pitch) * dist;
            float cz = (float) (Math.sin(yaw) * Math.cos(pitch)) * dist;
            // spin turns the whole burst in degrees; spin * 0.01 + i gives each cube its own
            // tumble phase.
            cube(ps, buf, cx, cy, cz, size, r, g, b, a, spin * 0.01f + i, tex);
        }
        ps.m_85849_();
    }

    /** count cubes along a spiral of the given turns, rising from baseY by height, turned by spin. */
    public static void helix(PoseStack ps, MultiBufferSource buf, float baseY, float height, float radius, float turns,
                             int count, float size, float r, float g, float b, float a, float spin,
                             ResourceLocation tex) {
        if (colour(r, g, b, a) == null || count <= 0 || !(size > 0f)) return;
        for (int i = 0; i < count; i++) {
            // f runs 0..1 inclusive, so the first cube sits at baseY and the last at baseY +
            // height; count 5 gives 0, .25, .5, .75, 1. A single cube sits at the base, avoiding
            // division by zero.
            float f = count == 1 ? 0f : (float) i / (count - 1);
            // spin is in degrees; turns counts full circles over the height.
            double ang = Math.toRadians(spin) + f * turns * Math.PI * 2;
            cube(ps, buf, (float) Math.cos(ang) * radius, baseY + f * height, (float) Math.sin(ang) * radius,
                    size, r, g, b, a, spin * 0.02f + i, tex);
        }
    }

    /** Clamped colour, or null when nothing should be drawn (alpha 0 or less, or not a number). */
    private static float[] colour(float r, float g, float b, float a) {
        // !(a > 0f) also rejects NaN alpha.
        if (!(a > 0f)) return null;
        return new float[]{clamp(r), clamp(g), clamp(b), clamp(a)};
    }

    private static float clamp(float v) {
        // NaN fails both comparisons and becomes 0.
        return v > 1f ? 1f : (v > 0f ? v : 0f);
    }

    private static void hull(PoseStack ps, MultiBufferSource buf, LivingEntity form, float baseY, float scale,
                             float spin, float[] c, float phase, ResourceLocation tex) {
        if (form == null || !(scale > 0f)) return;
        float h = Math.max(0.4f, form.m_20206_());
        float half = Math.max(0.1f, form.m_20205_()) * 0.5f;
        ps.m_85836_();
        // Centred at half height above baseY; scale 1 matches the box, since the unit cube ±1 is
        // scaled by the half extents.
        ps.m_252880_(0f, baseY + h * 0.5f, 0f);
        ps.m_252781_(Axis.f_252436_.m_252977_(spin));
        ps.m_85841_(half * scale, h * 0.5f * scale, half * scale);
        box(ps, buf.m_6299_(RenderType.m_110473_(tex)), 1f, -1f, 1f, c, phase);
        ps.m_85849_();
    }

    /** The six faces of a box from -half to +half (y from lowY to lowY + 2 × |lowY|). */
    private static void box(PoseStack ps, VertexConsumer vc, float hx, float lowY, float hz, float[] c, float phase) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        // lowY is passed negative, so y0 is the bottom face and y1 the top.
        float y0 = lowY, y1 = -lowY;
        // v scrolls 0.05 per phase unit.
        float v = phase * 0.05f;
        // -Y, +Y
        quad(vc, m, n, c, v, 0, -1, 0, -hx, y0, -hz, hx, y0, -hz, hx, y0, hz, -hx, y0, hz);
        quad(vc, m, n, c, v, 0, 1, 0, -hx, y1, hz, hx, y1, hz, hx, y1, -hz, -hx, y1, -hz);
        // -Z, +Z
        quad(vc, m, n, c, v, 0, 0, -1, -hx, y0, -hz, -hx, y1, -hz, hx, y1, -hz, hx, y0, -hz);
        quad(vc, m, n, c, v, 0, 0, 1, hx, y0, hz, hx, y1, hz, -hx, y1, hz, -hx, y0, hz);
        // -X, +X
        quad(vc, m, n, c, v, -1, 0, 0, -hx, y0, hz, -hx, y1, hz, -hx, y1, -hz, -hx, y0, -hz);
        quad(vc, m, n, c, v, 1, 0, 0, hx, y0, -hz, hx, y1, -hz, hx, y1, hz, hx, y0, hz);
    }

    /** The four sides of a thin square band around the vertical axis, at the current origin. */
    private static void band(PoseStack ps, VertexConsumer vc, float hw, float thick, float[] c, float phase) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        float y0 = -thick * 0.5f, y1 = thick * 0.5f;
        float v = phase * 0.05f;
        quad(vc, m, n, c, v, 0, 0, -1, -hw, y0, -hw, -hw, y1, -hw, hw, y1, -hw, hw, y0, -hw);
        quad(vc, m, n, c, v, 0, 0, 1, hw, y0, hw, hw, y1, hw, -hw, y1, hw, -hw, y0, hw);
        quad(vc, m, n, c, v, -1, 0, 0, -hw, y0, hw, -hw, y1, hw, -hw, y1, -hw, -hw, y0, -hw);
        quad(vc, m, n, c, v, 1, 0, 0, hw, y0, -hw, hw, y1, -hw, hw, y1, hw, hw, y0, hw);
    }

    /** The sides of an upright prism (position-colour vertices). */
    private static void prism(VertexConsumer vc, Matrix4f m, float y0, float y1, float radius, float[] c) {
        // Uses only the given matrix, with no pose push, UV or normals, matching the
        // position-colour vertices column requests.
        for (int i = 0; i < COLUMN_SIDES; i++) {
            double a0 = Math.PI * 2 * i / COLUMN_SIDES, a1 = Math.PI * 2 * (i + 1) / COLUMN_SIDES;
            float x0 = (float) Math.cos(a0) * radius, z0 = (float) Math.sin(a0) * radius;
            float x1 = (float) Math.cos(a1) * radius, z1 = (float) Math.sin(a1) * radius;
            vc.m_252986_(m, x0, y0, z0).m_85950_(c[0], c[1], c[2], c[3]).m_5752_();
            vc.m_252986_(m, x0, y1, z0).m_85950_(c[0], c[1], c[2], c[3]).m_5752_();
            vc.m_252986_(m, x1, y1, z1).m_85950_(c[0], c[1], c[2], c[3]).m_5752_();
            vc.m_252986_(m, x1, y0, z1).m_85950_(c[0], c[1], c[2], c[3]).m_5752_();
        }
    }

    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n, float[] c, float v, float nx, float ny, float nz,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3) {
        // u spans 0..1 and v one texture height from the scroll offset.
        vertex(vc, m, n, x0, y0, z0, 0f, v, c, nx, ny, nz);
        vertex(vc, m, n, x1, y1, z1, 0f, v + 1f, c, nx, ny, nz);
        vertex(vc, m, n, x2, y2, z2, 1f, v + 1f, c, nx, ny, nz);
        vertex(vc, m, n, x3, y3, z3, 1f, v, c, nx, ny, nz);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z, float u, float v,
                               float[] c, float nx, float ny, float nz) {
        vc.m_252986_(m, x, y, z).m_85950_(c[0], c[1], c[2], c[3]).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(n, nx, ny, nz).m_5752_();
    }
}
