/*
 * Copies a player's per-tick movement, swing and ability input onto a separate LivingEntity by
 * reading and writing that entity's fields, data accessors and animation methods through
 * reflection, looked up by name and cached per class. onTick is the per-tick entry point. It eases
 * float progress fields, sets accessors and triggers attack or named animations on swing edges or
 * pending ability ticks, then stores swing state in maps keyed by player id. markTickOk,
 * markAbilityPressed and startLunge feed those maps, lungeOffset and isLunging read the lunge
 * countdown, and clearPlayer drops a player's entries. A reflective lookup that finds nothing
 * yields null or a sentinel, and the caller then skips that step.
 */
package morph;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ModdedMorphAnimationBridge {

    /**
     * Per-class reflection caches. ConcurrentHashMap stores no null values, so when a
     * computeIfAbsent lookup returns null nothing is cached, and a class lacking the member is
     * searched again on every call.
     */
    private static final Map<Class<?>, Field> FLYING_FIELD_CACHE               = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Class<?>, Field> ATTACK_TICK_FIELD_CACHE         = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Checked in this order, and the first name whose field has the citadel Animation type wins,
     * so earlier names take priority when a class declares several.
     */
    private static final String[]             ATTACK_ANIM_NAMES =
            { "ANIMATION_BITE", "ANIMATION_STRIKE_HORIZONTAL",
              "ANIMATION_STRIKE_VERTICAL", "ANIMATION_ATTACK",
              "ANIMATION_HIT", "ANIMATION_PECK",
              "ANIMATION_CLAW", "ANIMATION_SLASH",
              "ANIMATION_KICK", "ANIMATION_STOMP",
              "ANIMATION_SMASH", "ANIMATION_TAILWHACK",
              "ANIMATION_SPEAR", "ANIMATION_STRIKE" };
    private static final Map<Class<?>, Field> ANIMATION_ATTACK_FIELD_CACHE    = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> SET_ANIMATION_METHOD_CACHE      = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FLOAT_FIELD_CACHE   = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Set from outside through markTickOk. onTick reads a missing entry as true when deciding
     * whether to ease the swing fields, but as not-ok when deciding whether to advance flightCycle
     * by hand.
     */
    private static final Map<Integer, Boolean> tickOkMap       = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> prevSwingMap    = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Integer, Integer> prevSwingTimeMap = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Remaining lunge ticks per player: started at LUNGE_LENGTH, counted down once per onTick, and
     * removed when it would reach zero.
     */
    private static final Map<Integer, Integer> lungeTicks      = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Serves as the attack tick value, the lunge duration, and the divisor that maps swing time
     * onto the 0..1 swing target in onTick.
     */
    private static final int    LUNGE_LENGTH  = 6;

    /**
     * Returned as the same array instance whenever no lunge is active, so callers must not modify
     * the returned array.
     */
    private static final double[] ZERO_OFFSET = new double[] { 0.0, 0.0, 0.0 };

    private ModdedMorphAnimationBridge() {}

    public static void markTickOk(int playerId, boolean ok) {
        tickOkMap.put(playerId, ok);
    }

    /**
     * Walks from the given class up through its superclasses, stopping before Object, and returns
     * the first declared field with the name. It checks nothing but the name; callers read the
     * result with get(null).
     */
    private static Field findStaticField(Class<?> clazz, String name) {
        Class<?> c = clazz;
        while (c != null && c != Object.class) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    /**
     * A field of the right name that is not public or not float does not end the search: continue
     * moves on to the superclass, so a matching field further up can still be returned.
     */
    private static Field findPublicFloatField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isPublic(f.getModifiers()) || f.getType() != float.class) continue;
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {}
        }
        return null;
    }

    private static Field flyingField(LivingEntity fake) {
        return FLYING_FIELD_CACHE.computeIfAbsent(fake.getClass(), c -> {
            Field f = findStaticField(c, "FLYING");
            if (f == null || f.getType() != EntityDataAccessor.class) return null;
            return f;
        });
    }

    /**
     * Reads the accessor from the static FLYING field and writes the boolean into the entity's
     * synced data. Any failure, such as a non-static field read with a null receiver, is swallowed
     * and the entity is left unchanged.
     */
    private static void setFlyingAccessor(LivingEntity fake, boolean flying) {
        Field f = flyingField(fake);
        if (f == null) return;
        try {
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Boolean> accessor = (EntityDataAccessor<Boolean>) f.get(null);
            fake.m_20088_().m_135381_(accessor, flying);
        } catch (Exception ignored) {}
    }

    private static Field attackTickField(LivingEntity fake) {
        return ATTACK_TICK_FIELD_CACHE.computeIfAbsent(fake.getClass(), c -> {
            Field f = findStaticField(c, "ATTACK_TICK");
            if (f == null || f.getType() != EntityDataAccessor.class) return null;
            return f;
        });
    }

    private static void setAttackTick(LivingEntity fake, int ticks) {
        Field f = attackTickField(fake);
        if (f == null) return;
        try {
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Integer> accessor = (EntityDataAccessor<Integer>) f.get(null);
            fake.m_20088_().m_135381_(accessor, ticks);
        } catch (Exception ignored) {}
    }

    /**
     * If the citadel Animation class cannot be loaded, the result is null and, being uncached, is
     * looked up again on the next call. Otherwise the first declared setAnimation(Animation) found
     * walking up the hierarchy is used, whatever its visibility.
     */
    private static Method setAnimationMethod(LivingEntity fake) {
        return SET_ANIMATION_METHOD_CACHE.computeIfAbsent(fake.getClass(), c -> {
            Class<?> animClass;
            try {
                animClass = Class.forName("com.github.alexthe666.citadel.animation.Animation");
            } catch (ClassNotFoundException e) {
                return null;
            }
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                try {
                    Method m = k.getDeclaredMethod("setAnimation", animClass);
                    m.setAccessible(true);
                    return m;
                } catch (NoSuchMethodException ignored) {}
            }
            return null;
        });
    }

    private static Field attackAnimationField(LivingEntity fake) {
        return ANIMATION_ATTACK_FIELD_CACHE.computeIfAbsent(fake.getClass(), c -> {
            for (String name : ATTACK_ANIM_NAMES) {
                Field f = findStaticField(c, name);
                if (f != null && f.getType().getName().equals("com.github.alexthe666.citadel.animation.Animation")) {
                    return f;
                }
            }
            return null;
        });
    }

    /**
     * Dragons get the grab-specific animation. For any other entity the grab flag is ignored: it
     * gets an attack tick of LUNGE_LENGTH and the first matching attack animation.
     */
    public static void playGrabAnim(LivingEntity fake, boolean grab) {
        if (fake == null) return;
        if (isIafDragon(fake)) {
            playDragonGrabAnim(fake, grab);
        } else {
            setAttackTick(fake, LUNGE_LENGTH);
            triggerAttackAnimation(fake);
        }
    }

    /**
     * grab selects ANIMATION_SHAKEPREY, otherwise ANIMATION_ROAR. The field lookup here bypasses
     * the caches, so it searches the hierarchy on each call.
     */
    public static void playDragonGrabAnim(LivingEntity fake, boolean grab) {
        if (fake == null) return;
        String animName = grab ? "ANIMATION_SHAKEPREY" : "ANIMATION_ROAR";
        Method setAnim = setAnimationMethod(fake);
        Field animField = findStaticField(fake.getClass(), animName);
        if (setAnim == null || animField == null) return;
        try {
            Object animation = animField.get(null);
            if (animation == null) return;
            setAnim.invoke(fake, animation);
        } catch (Exception ignored) {}
    }

    /**
     * Skips the call when the entity's current animation is already the same instance, so repeated
     * triggers do not restart it. If getAnimation is missing or fails, the check is skipped and
     * the animation is set anyway.
     */
    private static void triggerAttackAnimation(LivingEntity fake) {
        Method setAnim = setAnimationMethod(fake);
        Field attack = attackAnimationField(fake);
        if (setAnim == null || attack == null) return;
        try {
            Object animation = attack.get(null);
            if (animation == null) return;
            try {
                Method getAnim = fake.getClass().getMethod("getAnimation");
                Object current = getAnim.invoke(fake);
                if (current == animation) return;
            } catch (Exception ignored) {}
            setAnim.invoke(fake, animation);
        } catch (Exception ignored) {}
    }

    /**
     * Float.NaN marks a missing or unreadable field, and onTick tests for it before touching the
     * paired prev field.
     */
    private static float getFloat(LivingEntity fake, String name) {
        Field f = floatField(fake, name);
        if (f == null) return Float.NaN;
        try { return f.getFloat(fake); } catch (Exception e) { return Float.NaN; }
    }

    private static void setFloat(LivingEntity fake, String name, float value) {
        Field f = floatField(fake, name);
        if (f == null) return;
        try { f.setFloat(fake, value); } catch (Exception ignored) {}
    }

    /**
     * Only found fields are stored in the per-class name map, so names a class lacks are searched
     * for again on every call.
     */
    private static Field floatField(LivingEntity fake, String name) {
        Map<String, Field> fields = FLOAT_FIELD_CACHE.computeIfAbsent(fake.getClass(), c -> new java.util.concurrent.ConcurrentHashMap<>());
        Field f = fields.get(name);
        if (f == null) {
            f = findPublicFloatField(fake.getClass(), name);
            if (f != null) fields.put(name, f);
        }
        return f;
    }

    private static final Map<Class<?>, Map<String, Field>> INT_FIELD_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * -1 is the missing-field sentinel, so onTick's fc >= 0 check also treats a real negative
     * value as missing.
     */
    private static int getInt(LivingEntity fake, String name) {
        Field f = intField(fake, name);
        if (f == null) return -1;
        try { return f.getInt(fake); } catch (Exception e) { return -1; }
    }

    private static void setInt(LivingEntity fake, String name, int value) {
        Field f = intField(fake, name);
        if (f == null) return;
        try { f.setInt(fake, value); } catch (Exception ignored) {}
    }

    /**
     * Unlike floatField, this accepts a field of any visibility as long as its type is exactly
     * int.
     */
    private static Field intField(LivingEntity fake, String name) {
        Map<String, Field> fields = INT_FIELD_CACHE.computeIfAbsent(fake.getClass(), c -> new java.util.concurrent.ConcurrentHashMap<>());
        Field f = fields.get(name);
        if (f == null) {
            for (Class<?> c = fake.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field cand = c.getDeclaredField(name);
                    if (cand.getType() == int.class) { cand.setAccessible(true); f = cand; break; }
                } catch (NoSuchFieldException ignored) {}
            }
            if (f != null) fields.put(name, f);
        }
        return f;
    }

    public static void onTick(Player player, LivingEntity fake) {
        if (fake == null || player == null) return;
        int pid = player.m_19879_();

        // The entity counts as airborne only when all five player checks are false.
        boolean airborne = !player.m_20096_() && !player.m_20069_() && !player.m_5803_()
                && !player.m_5833_() && !player.m_20159_();
        boolean swinging = player.f_20911_ && player.f_20913_ > 0;

        setFlyingAccessor(fake, airborne);

        boolean tickOk = tickOkMap.getOrDefault(pid, true);
        boolean dragon = isIafDragon(fake);
        // Caps flyProgress. At +0.7 per tick, a non-dragon climbing from 0 reaches 5.0 on the
        // eighth tick (4.9 after seven), and a dragon hits 2.5 on the fourth (2.1, then 2.8
        // clamped). At -2.5 per tick, a dragon lands fully in one tick.
        float flyCeiling = dragon ? 2.5f : 5.0f;

        float fly = getFloat(fake, "flyProgress");
        if (!Float.isNaN(fly)) {
            // The prev field gets the old value before the new one is written, so the pair always
            // spans exactly this tick's step.
            setFloat(fake, "prevFlyProgress", fly);
            setFloat(fake, "flyProgress", airborne
                    ? Math.min(fly + 0.7f, flyCeiling)
                    : Math.max(fly - 2.5f, 0.0f));
        }

        float flap = getFloat(fake, "flapAmount");
        if (!Float.isNaN(flap)) {
            setFloat(fake, "prevFlapAmount", flap);
            // Rises 0.25 per tick, reaching 1 in four ticks, and falls 0.4 per tick: 1, 0.6, 0.2,
            // 0.
            setFloat(fake, "flapAmount", airborne
                    ? Math.min(flap + 0.25f, 1.0f)
                    : Math.max(flap - 0.4f, 0.0f));
        }

        // Advance the dragon's flightCycle by hand while airborne, unless the entity tick reported success.
        if (isIafDragon(fake) && airborne) {
            Boolean ok = tickOkMap.get(pid);
            if (ok == null || !ok) {
                int fc = getInt(fake, "flightCycle");
                // Steps by 2 and wraps from 58 to 0, giving 30 values (0, 2, ... 58) per cycle. A
                // value above 58, such as 59, also resets to 0.
                if (fc >= 0) setInt(fake, "flightCycle", fc >= 58 ? 0 : fc + 2);
            }
        }

        float gp = getFloat(fake, "glideProgress");
        if (!Float.isNaN(gp)) {
            // Gliding requires airborne plus three further player checks all being false.
            boolean gliding = airborne && !player.m_150110_().f_35935_
                    && !player.m_21255_() && !player.m_6144_();
            setFloat(fake, "prevGlideProgress", gp);
            setFloat(fake, "glideProgress", gliding
                    ? Math.min(gp + 0.35f, 1.0f)
                    : Math.max(gp - 0.45f, 0.0f));
        }

        // Matched by class-name suffix, and the method is found with getMethod, so only a public
        // setBesideClimbableBlock(boolean) works. Throwable is caught, covering errors as well as
        // exceptions.
        if (fake.getClass().getName().endsWith("EntitySugarGlider")) {
            try {
                Method climb = fake.getClass().getMethod("setBesideClimbableBlock", boolean.class);
                climb.invoke(fake, player.f_19862_);
            } catch (Throwable ignored) {}
        }

        // Returning null removes the entry, so a lunge started at 6 lasts 6 ticks and then
        // disappears. It runs before any new lunge below, so that one renders from its start.
        lungeTicks.computeIfPresent(pid, (k, v) -> v <= 1 ? null : v - 1);

        boolean wasSwinging = prevSwingMap.getOrDefault(pid, false);
        int swingTime = player.f_20913_;
        int prevSwingTime = prevSwingTimeMap.getOrDefault(pid, -1);
        // A new swing starts when swinging begins or when the swing time drops below last tick's
        // value, which catches a restarted swing. Example: previous time 4 and current 1 trigger
        // again, while 3 after 2 does not.
        if (swinging && (!wasSwinging || swingTime < prevSwingTime)) {
            setAttackTick(fake, LUNGE_LENGTH);
            triggerAttackAnimation(fake);
            // For Cobblemon types, a null result from playAttackAnimation leads to a positional
            // lunge instead.
            if (CobblemonSupport.isCobblemonType(fake.m_6095_())
                    && CobblemonSupport.playAttackAnimation(fake, false) == null) {
                startLunge(pid);
            }
        }

        if (swinging) {
            float ap = getFloat(fake, "attackProgress");
            if (!Float.isNaN(ap)) {
                setFloat(fake, "prevAttackProgress", ap);
                // Climbs 1 per tick to 5 while swinging and falls 1.5 per tick otherwise, so a
                // full value drains in four ticks (5, 3.5, 2, 0.5, 0).
                setFloat(fake, "attackProgress", Math.min(ap + 1.0f, 5.0f));
            }
        } else {
            float ap = getFloat(fake, "attackProgress");
            if (!Float.isNaN(ap)) {
                setFloat(fake, "prevAttackProgress", ap);
                setFloat(fake, "attackProgress", Math.max(ap - 1.5f, 0.0f));
            }
        }

        // Runs only when markTickOk last reported false for this player. It moves f_20921_ 60% of
        // the way toward the target and keeps the old value in f_20920_. Example: swingTime 3
        // gives target 3/6 = 0.5, so from 0 the value becomes 0.3, then 0.42.
        if (!tickOk) {
            float prevAnim = fake.f_20921_;
            float target = swinging ? Math.min((float) swingTime / LUNGE_LENGTH, 1.0f) : 0.0f;
            fake.f_20920_ = prevAnim;
            fake.f_20921_ = prevAnim + (target - prevAnim) * 0.6f;
        }

        // Stored only after the edge check above has compared against last tick's values. Moving
        // these writes earlier would hide every swing start.
        prevSwingMap.put(pid, swinging);
        prevSwingTimeMap.put(pid, swingTime);

        // markAbilityPressed sets 25, so the named animation is re-set on each of the next 25
        // ticks, without the same-animation check used for attacks. The zero entry is removed one
        // tick later.
        int abilityLeft = abilityAnimTicks.getOrDefault(pid, 0);
        if (abilityLeft > 0) {
            String clsName = fake.getClass().getName();
            if (clsName.equals("com.github.alexthe666.iceandfire.entity.EntityGorgon")) {
                triggerAnimation(fake, "ANIMATION_SCARE");
            } else if (clsName.equals("com.github.alexthe666.iceandfire.entity.EntityStymphalianBird")) {
                triggerAnimation(fake, "ANIMATION_SHOOT_ARROWS");
            } else if (isIafDragon(fake)) {
                triggerAnimation(fake, "ANIMATION_FIRECHARGE");
            }
            if (CobblemonSupport.isCobblemonType(fake.m_6095_())
                    && CobblemonSupport.playAttackAnimation(fake, true) == null) {
                // A Cobblemon lunge started here is reset to LUNGE_LENGTH on each ability tick,
                // after the countdown above has already run for that tick.
                startLunge(pid);
            }
            abilityAnimTicks.put(pid, abilityLeft - 1);
        } else {
            abilityAnimTicks.remove(pid);
        }

        // Both calls return at once for entities that are not trolls or dragons respectively.
        handleTrollStone(player, fake);
        reduceDragonRoll(fake);
    }

    private static final Map<Integer, Integer> abilityAnimTicks = new java.util.concurrent.ConcurrentHashMap<>();

    public static void markAbilityPressed(int playerId) {
        abilityAnimTicks.put(playerId, 25);
    }

    public static void startLunge(int playerId) {
        lungeTicks.put(playerId, LUNGE_LENGTH);
    }

    /**
     * Gives a render-time offset along the player's facing that rises and falls as a half sine
     * over the lunge. Example: left = 3 and partialTick 0 give passed 3, progress 0.5 and wave 1,
     * so the entity moves 0.45 horizontally and 0.08 up. At left = 6 and partialTick 0 the offset
     * is zero.
     */
    public static double[] lungeOffset(Player player, float partialTick) {
        if (player == null) return ZERO_OFFSET;
        Integer left = lungeTicks.get(player.m_19879_());
        if (left == null || left <= 0) return ZERO_OFFSET;
        float passed = (LUNGE_LENGTH - left) + partialTick;
        float progress = passed / LUNGE_LENGTH;
        progress = Math.max(0.0f, Math.min(1.0f, progress));
        double wave = Math.sin(Math.PI * progress);
        double amount = wave * 0.45;
        double yaw = Math.toRadians(player.m_146908_());
        return new double[] { -Math.sin(yaw) * amount, wave * 0.08, Math.cos(yaw) * amount };
    }

    public static boolean isLunging(int playerId) {
        Integer left = lungeTicks.get(playerId);
        return left != null && left > 0;
    }

    private static final Map<String, Field> NAMED_ANIM_FIELD_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The cache key joins class name and animation name, since one class can need several
     * animations. Misses return null and are not cached.
     */
    private static void triggerAnimation(LivingEntity fake, String animName) {
        Method setAnim = setAnimationMethod(fake);
        if (setAnim == null) return;
        Field f = NAMED_ANIM_FIELD_CACHE.computeIfAbsent(
                fake.getClass().getName() + "#" + animName,
                k -> findStaticField(fake.getClass(), animName));
        if (f == null) return;
        try {
            Object animation = f.get(null);
            if (animation == null) return;
            setAnim.invoke(fake, animation);
        } catch (Exception ignored) {}
    }

    private static final Map<Class<?>, Field> STONE_PROGRESS_FIELD_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    private static void handleTrollStone(Player player, LivingEntity fake) {
        Class<?> cls = fake.getClass();
        if (!cls.getName().equals("com.github.alexthe666.iceandfire.entity.EntityTroll")) return;
        // The lookup requires a public float field, and only the exact troll class name reaches
        // this point.
        Field f = STONE_PROGRESS_FIELD_CACHE.computeIfAbsent(cls, c -> findPublicFloatField(c, "stoneProgress"));
        if (f == null) return;
        long timeOfDay = player.m_9236_().m_46468_() % 24000L;
        // Counts the first 13000 of every 24000 time units as day. Stone mode also needs the first
        // world check on the player's position to be true and the other two to be false.
        boolean day = timeOfDay < 13000L;
        boolean stone = day && player.m_9236_().m_45527_(player.m_20183_())
                && !player.m_9236_().m_46471_() && !player.m_9236_().m_46470_();
        try {
            float cur = f.getFloat(fake);
            // Moves 0.05 per tick, so going from 0 to full stone, or back, takes 20 ticks.
            float next = stone ? Math.min(cur + 0.05f, 1.0f) : Math.max(cur - 0.05f, 0.0f);
            f.setFloat(fake, next);
        } catch (Exception ignored) {}
    }

    private static final Map<Class<?>, Boolean> IAF_DRAGON_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    private static final float DRAGON_ROLL_SCALE = 0.35f;

    /**
     * Matches by class name anywhere in the superclass chain, so subclasses count too. Booleans
     * are never null, so every class's answer is cached after the first check.
     */
    private static boolean isIafDragon(LivingEntity fake) {
        return IAF_DRAGON_CACHE.computeIfAbsent(fake.getClass(), c -> {
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                if (k.getName().equals("com.github.alexthe666.iceandfire.entity.EntityDragonBase")) return true;
            }
            return false;
        });
    }

    private static final Map<Class<?>, Field> ROLL_BUFFER_FIELD_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Class<?>, Field> ROLL_YAW_FIELD_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Class<?>, Field> ROLL_PREV_YAW_FIELD_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Looks only at fields declared on the buffer's own class, not inherited ones. The same helper
     * serves both yaw caches, each keyed by the buffer's class.
     */
    private static Field findRollYawField(Class<?> bufferClass, String name, Map<Class<?>, Field> cache) {
        return cache.computeIfAbsent(bufferClass, c -> {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                return null;
            }
        });
    }

    /**
     * roll_buffer is looked up with getField, so it must be public but may be inherited. Each call
     * scales both yaw values by DRAGON_ROLL_SCALE, so 10 becomes 3.5, then 1.225 on the next call.
     */
    private static void reduceDragonRoll(LivingEntity fake) {
        if (fake == null || !isIafDragon(fake)) return;
        Field bufferField = ROLL_BUFFER_FIELD_CACHE.computeIfAbsent(fake.getClass(), c -> {
            try {
                return c.getField("roll_buffer");
            } catch (NoSuchFieldException e) {
                return null;
            }
        });
        if (bufferField == null) return;
        Object buffer;
        try {
            buffer = bufferField.get(fake);
        } catch (Exception e) {
            return;
        }
        if (buffer == null) return;

        Field yaw = findRollYawField(buffer.getClass(), "yawVariation", ROLL_YAW_FIELD_CACHE);
        Field prev = findRollYawField(buffer.getClass(), "prevYawVariation", ROLL_PREV_YAW_FIELD_CACHE);
        try {
            if (yaw != null) yaw.setFloat(buffer, yaw.getFloat(buffer) * DRAGON_ROLL_SCALE);
            if (prev != null) prev.setFloat(buffer, prev.getFloat(buffer) * DRAGON_ROLL_SCALE);
        } catch (Exception ignored) {}
    }

    /**
     * Drops the per-player entries held in these five maps.
     */
    public static void clearPlayer(int playerId) {
        // The per-class reflection caches are keyed by class rather than player id, so they stay
        // untouched here.
        tickOkMap.remove(playerId);
        prevSwingMap.remove(playerId);
        prevSwingTimeMap.remove(playerId);
        lungeTicks.remove(playerId);
        abilityAnimTicks.remove(playerId);
    }
}
