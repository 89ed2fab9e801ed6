// Stand-in for Minecraft's EntityType and its registry: every type the code names, with its registry id,
// factory, size, eye height, fire immunity and default attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Pufferfish;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** PLAYER */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = EntityType.<net.minecraft.world.entity.player.Player>register("player", null, 0.6f, 1.8f)
            .attr(Attributes.f_22279_, 0.1).attr(Attributes.f_22281_, 1.0).attr(Attributes.f_22283_, 4.0).eye(1.62f);
    /** ZOMBIE */
    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new, 0.6f, 1.95f).mob(20, 0.23, 3).attr(Attributes.f_22284_, 2).attr(Attributes.f_22277_, 35).eye(1.74f);
    /** ZOMBIE_VILLAGER */
    public static final EntityType<Zombie> f_20530_ = register("zombie_villager", Zombie::new, 0.6f, 1.95f).mob(20, 0.23, 3).attr(Attributes.f_22284_, 2).attr(Attributes.f_22277_, 35).eye(1.74f);
    /** HUSK */
    public static final EntityType<Zombie> f_20458_ = register("husk", Zombie::new, 0.6f, 1.95f).mob(20, 0.23, 3).attr(Attributes.f_22284_, 2).attr(Attributes.f_22277_, 35).eye(1.74f);
    /** DROWNED */
    public static final EntityType<Zombie> f_20562_ = register("drowned", Zombie::new, 0.6f, 1.95f).mob(20, 0.23, 3).attr(Attributes.f_22284_, 2).attr(Attributes.f_22277_, 35).eye(1.74f);
    /** ZOMBIFIED_PIGLIN */
    public static final EntityType<Zombie> f_20531_ = register("zombified_piglin", Zombie::new, 0.6f, 1.95f).mob(20, 0.23, 5).attr(Attributes.f_22284_, 2).attr(Attributes.f_22277_, 35).eye(1.74f).immuneToFire();
    /** SKELETON */
    public static final EntityType<Monster> f_20524_ = register("skeleton", Monster::new, 0.6f, 1.99f).mob(20, 0.25, 2).eye(1.74f);
    /** STRAY */
    public static final EntityType<Monster> f_20481_ = register("stray", Monster::new, 0.6f, 1.99f).mob(20, 0.25, 2).eye(1.74f);
    /** WITHER_SKELETON */
    public static final EntityType<Monster> f_20497_ = register("wither_skeleton", Monster::new, 0.7f, 2.4f).mob(20, 0.25, 2).eye(2.1f).immuneToFire();
    /** CREEPER */
    public static final EntityType<Creeper> f_20558_ = register("creeper", Creeper::new, 0.6f, 1.7f).mob(20, 0.25, 2);
    /** ENDERMAN */
    public static final EntityType<Monster> f_20566_ = register("enderman", Monster::new, 0.6f, 2.9f).mob(40, 0.3, 7).attr(Attributes.f_22277_, 64).eye(2.55f);
    /** BLAZE */
    public static final EntityType<Monster> f_20551_ = register("blaze", Monster::new, 0.6f, 1.8f).mob(20, 0.23, 6).attr(Attributes.f_22277_, 48).immuneToFire();
    /** SPIDER */
    public static final EntityType<Monster> f_20479_ = register("spider", Monster::new, 1.4f, 0.9f).mob(16, 0.3, 2).eye(0.65f);
    /** CAVE_SPIDER */
    public static final EntityType<Monster> f_20554_ = register("cave_spider", Monster::new, 0.7f, 0.5f).mob(12, 0.3, 2).eye(0.45f);
    /** WITCH */
    public static final EntityType<Monster> f_20495_ = register("witch", Monster::new, 0.6f, 1.95f).mob(26, 0.25, 2).eye(1.62f);
    /** PIGLIN */
    public static final EntityType<Piglin> f_20511_ = register("piglin", Piglin::new, 0.6f, 1.95f).mob(16, 0.35, 5).eye(1.74f);
    /** PIGLIN_BRUTE */
    public static final EntityType<Monster> f_20512_ = register("piglin_brute", Monster::new, 0.6f, 1.95f).mob(50, 0.35, 7).eye(1.74f);
    /** HOGLIN */
    public static final EntityType<Hoglin> f_20456_ = register("hoglin", Hoglin::new, 1.3965f, 1.4f).mob(40, 0.3, 6).attr(Attributes.f_22278_, 0.6);
    /** EVOKER */
    public static final EntityType<Monster> f_20568_ = register("evoker", Monster::new, 0.6f, 1.95f).mob(24, 0.5, 2).attr(Attributes.f_22277_, 12);
    /** VINDICATOR */
    public static final EntityType<Monster> f_20493_ = register("vindicator", Monster::new, 0.6f, 1.95f).mob(24, 0.35, 5).attr(Attributes.f_22277_, 12);
    /** PILLAGER */
    public static final EntityType<Monster> f_20513_ = register("pillager", Monster::new, 0.6f, 1.95f).mob(24, 0.35, 5).attr(Attributes.f_22277_, 32);
    /** ILLUSIONER */
    public static final EntityType<Monster> f_20459_ = register("illusioner", Monster::new, 0.6f, 1.95f).mob(32, 0.5, 2).attr(Attributes.f_22277_, 18);
    /** PHANTOM */
    public static final EntityType<Mob> f_20509_ = register("phantom", Mob::new, 0.9f, 0.5f).mob(20, 0.7, 2).eye(0.175f);
    /** VEX */
    public static final EntityType<Vex> f_20491_ = register("vex", Vex::new, 0.4f, 0.8f).mob(14, 0.7, 4);
    /** WARDEN */
    public static final EntityType<Monster> f_217015_ = register("warden", Monster::new, 0.9f, 2.9f).mob(500, 0.3, 30).attr(Attributes.f_22278_, 1).immuneToFire();
    /** SHULKER */
    public static final EntityType<Shulker> f_20521_ = register("shulker", Shulker::new, 1.0f, 1.0f).mob(30, 0.7, -1).eye(0.5f).immuneToFire();
    /** GHAST */
    public static final EntityType<Mob> f_20453_ = register("ghast", Mob::new, 4.0f, 4.0f).mob(10, 0.7, -1).attr(Attributes.f_22277_, 100).eye(2.6f).immuneToFire();
    /** MAGMA_CUBE */
    public static final EntityType<Slime> f_20468_ = register("magma_cube", Slime::new, 2.04f, 2.04f).mob(20, 0.2, 2).eye(1.275f).immuneToFire();
    /** SLIME */
    public static final EntityType<Slime> f_20526_ = register("slime", Slime::new, 2.04f, 2.04f).mob(20, 0.7, 2).eye(1.275f);
    /** RAVAGER */
    public static final EntityType<Monster> f_20518_ = register("ravager", Monster::new, 1.95f, 2.2f).mob(100, 0.3, 12).attr(Attributes.f_22278_, 0.75).attr(Attributes.f_22277_, 32).eye(2.1f);
    /** ELDER_GUARDIAN */
    public static final EntityType<Monster> f_20563_ = register("elder_guardian", Monster::new, 1.9975f, 1.9975f).mob(80, 0.3, 8).eye(0.99875f);
    /** GUARDIAN */
    public static final EntityType<Monster> f_20455_ = register("guardian", Monster::new, 0.85f, 0.85f).mob(30, 0.5, 6).eye(0.425f);
    /** WITHER */
    public static final EntityType<WitherBoss> f_20496_ = register("wither", WitherBoss::new, 0.9f, 3.5f).mob(300, 0.6, 2).attr(Attributes.f_22277_, 40).attr(Attributes.f_22284_, 4).immuneToFire();
    /** ENDER_DRAGON */
    public static final EntityType<EnderDragon> f_20565_ = register("ender_dragon", EnderDragon::new, 16.0f, 8.0f).mob(200, 0.7, -1).immuneToFire();
    /** ZOGLIN */
    public static final EntityType<Monster> f_20500_ = register("zoglin", Monster::new, 1.3965f, 1.4f).mob(40, 0.3, 6).attr(Attributes.f_22278_, 0.6).immuneToFire();
    /** SILVERFISH */
    public static final EntityType<Monster> f_20523_ = register("silverfish", Monster::new, 0.4f, 0.3f).mob(8, 0.25, 1).eye(0.13f);
    /** ENDERMITE */
    public static final EntityType<Monster> f_20567_ = register("endermite", Monster::new, 0.4f, 0.3f).mob(8, 0.25, 2).eye(0.13f);
    /** IRON_GOLEM */
    public static final EntityType<Mob> f_20460_ = register("iron_golem", Mob::new, 1.4f, 2.7f).mob(100, 0.25, 15).attr(Attributes.f_22278_, 1);
    /** SNOW_GOLEM */
    public static final EntityType<Mob> f_20528_ = register("snow_golem", Mob::new, 0.7f, 1.9f).mob(4, 0.2, -1).eye(1.7f);
    /** COW */
    public static final EntityType<AgeableMob> f_20557_ = register("cow", AgeableMob::new, 0.9f, 1.4f).mob(10, 0.2, -1).eye(1.3f);
    /** MOOSHROOM */
    public static final EntityType<AgeableMob> f_20504_ = register("mooshroom", AgeableMob::new, 0.9f, 1.4f).mob(10, 0.2, -1).eye(1.3f);
    /** SHEEP */
    public static final EntityType<Sheep> f_20520_ = register("sheep", Sheep::new, 0.9f, 1.3f).mob(8, 0.23, -1).eye(1.235f);
    /** PIG */
    public static final EntityType<AgeableMob> f_20510_ = register("pig", AgeableMob::new, 0.9f, 0.9f).mob(10, 0.25, -1);
    /** CHICKEN */
    public static final EntityType<AgeableMob> f_20555_ = register("chicken", AgeableMob::new, 0.4f, 0.7f).mob(4, 0.25, -1).eye(0.644f);
    /** RABBIT */
    public static final EntityType<AgeableMob> f_20517_ = register("rabbit", AgeableMob::new, 0.4f, 0.5f).mob(3, 0.3, -1);
    /** FOX */
    public static final EntityType<AgeableMob> f_20452_ = register("fox", AgeableMob::new, 0.6f, 0.7f).mob(10, 0.3, 2).attr(Attributes.f_22277_, 32).eye(0.4f);
    /** CAT */
    public static final EntityType<Cat> f_20553_ = register("cat", Cat::new, 0.6f, 0.7f).mob(10, 0.3, 3);
    /** OCELOT */
    public static final EntityType<AgeableMob> f_20505_ = register("ocelot", AgeableMob::new, 0.6f, 0.7f).mob(10, 0.3, 3);
    /** HORSE */
    public static final EntityType<AgeableMob> f_20457_ = register("horse", AgeableMob::new, 1.3965f, 1.6f).mob(53, 0.225, -1).eye(1.52f);
    /** DONKEY */
    public static final EntityType<AgeableMob> f_20560_ = register("donkey", AgeableMob::new, 1.3965f, 1.5f).mob(53, 0.175, -1).eye(1.425f);
    /** MULE */
    public static final EntityType<AgeableMob> f_20503_ = register("mule", AgeableMob::new, 1.3965f, 1.6f).mob(53, 0.175, -1).eye(1.52f);
    /** SKELETON_HORSE */
    public static final EntityType<AgeableMob> f_20525_ = register("skeleton_horse", AgeableMob::new, 1.3965f, 1.6f).mob(15, 0.2, -1).eye(1.52f);
    /** ZOMBIE_HORSE */
    public static final EntityType<AgeableMob> f_20502_ = register("zombie_horse", AgeableMob::new, 1.3965f, 1.6f).mob(15, 0.2, -1).eye(1.52f);
    /** LLAMA */
    public static final EntityType<AgeableMob> f_20466_ = register("llama", AgeableMob::new, 0.9f, 1.87f).mob(53, 0.175, -1).attr(Attributes.f_22277_, 40).eye(1.7765f);
    /** TRADER_LLAMA */
    public static final EntityType<AgeableMob> f_20488_ = register("trader_llama", AgeableMob::new, 0.9f, 1.87f).mob(53, 0.175, -1).attr(Attributes.f_22277_, 40).eye(1.7765f);
    /** BEE */
    public static final EntityType<AgeableMob> f_20550_ = register("bee", AgeableMob::new, 0.7f, 0.6f).mob(10, 0.3, 2).attr(Attributes.f_22277_, 48).eye(0.3f);
    /** PARROT */
    public static final EntityType<TamableAnimal> f_20508_ = register("parrot", TamableAnimal::new, 0.5f, 0.9f).mob(6, 0.2, -1).eye(0.54f);
    /** BAT */
    public static final EntityType<Mob> f_20549_ = register("bat", Mob::new, 0.5f, 0.9f).mob(6, 0.7, -1).eye(0.45f);
    /** TURTLE */
    public static final EntityType<AgeableMob> f_20490_ = register("turtle", AgeableMob::new, 1.2f, 0.4f).mob(30, 0.25, -1);
    /** DOLPHIN */
    public static final EntityType<WaterAnimal> f_20559_ = register("dolphin", WaterAnimal::new, 0.9f, 0.6f).mob(10, 1.2, 3).eye(0.3f);
    /** AXOLOTL */
    public static final EntityType<AgeableMob> f_147039_ = register("axolotl", AgeableMob::new, 0.75f, 0.42f).mob(14, 1.0, 2);
    /** FROG */
    public static final EntityType<AgeableMob> f_217012_ = register("frog", AgeableMob::new, 0.5f, 0.5f).mob(10, 1.0, 10);
    /** STRIDER */
    public static final EntityType<Strider> f_20482_ = register("strider", Strider::new, 0.9f, 1.7f).mob(20, 0.175, -1).immuneToFire();
    /** SNIFFER */
    public static final EntityType<AgeableMob> f_271264_ = register("sniffer", AgeableMob::new, 1.9f, 1.75f).mob(14, 0.1, -1);
    /** CAMEL */
    public static final EntityType<Camel> f_243976_ = register("camel", Camel::new, 1.7f, 2.375f).mob(32, 0.09, -1);
    /** VILLAGER */
    public static final EntityType<AgeableMob> f_20492_ = register("villager", AgeableMob::new, 0.6f, 1.95f).mob(20, 0.5, -1).attr(Attributes.f_22277_, 48).eye(1.62f);
    /** WANDERING_TRADER */
    public static final EntityType<AgeableMob> f_20494_ = register("wandering_trader", AgeableMob::new, 0.6f, 1.95f).mob(20, 0.7, -1).eye(1.62f);
    /** ALLAY */
    public static final EntityType<Mob> f_217014_ = register("allay", Mob::new, 0.35f, 0.6f).mob(20, 0.1, 2).attr(Attributes.f_22277_, 48);
    /** WOLF */
    public static final EntityType<Wolf> f_20499_ = register("wolf", Wolf::new, 0.6f, 0.85f).mob(8, 0.3, 2).eye(0.68f);
    /** POLAR_BEAR */
    public static final EntityType<AgeableMob> f_20514_ = register("polar_bear", AgeableMob::new, 1.4f, 1.4f).mob(30, 0.25, 6).attr(Attributes.f_22277_, 20);
    /** PANDA */
    public static final EntityType<AgeableMob> f_20507_ = register("panda", AgeableMob::new, 1.3f, 1.25f).mob(20, 0.15, 6);
    /** GOAT */
    public static final EntityType<AgeableMob> f_147035_ = register("goat", AgeableMob::new, 0.9f, 1.3f).mob(10, 0.2, 2);
    /** COD */
    public static final EntityType<WaterAnimal> f_20556_ = register("cod", WaterAnimal::new, 0.5f, 0.3f).mob(3, 0.7, -1).eye(0.195f);
    /** SALMON */
    public static final EntityType<WaterAnimal> f_20519_ = register("salmon", WaterAnimal::new, 0.7f, 0.4f).mob(3, 0.7, -1).eye(0.26f);
    /** TROPICAL_FISH */
    public static final EntityType<WaterAnimal> f_20489_ = register("tropical_fish", WaterAnimal::new, 0.5f, 0.4f).mob(3, 0.7, -1).eye(0.26f);
    /** PUFFERFISH */
    public static final EntityType<Pufferfish> f_20516_ = register("pufferfish", Pufferfish::new, 0.7f, 0.7f).mob(3, 0.7, -1).eye(0.455f);
    /** SQUID */
    public static final EntityType<WaterAnimal> f_20480_ = register("squid", WaterAnimal::new, 0.8f, 0.8f).mob(10, 0.7, -1).eye(0.4f);
    /** GLOW_SQUID */
    public static final EntityType<WaterAnimal> f_147034_ = register("glow_squid", WaterAnimal::new, 0.8f, 0.8f).mob(10, 0.7, -1).eye(0.4f);
    /** ARROW */
    public static final EntityType<Arrow> f_20548_ = register("arrow", Arrow::new, 0.5f, 0.5f);
    /** FIREBALL */
    public static final EntityType<LargeFireball> f_20463_ = register("fireball", LargeFireball::new, 1.0f, 1.0f);
    /** LLAMA_SPIT */
    public static final EntityType<LlamaSpit> f_20467_ = register("llama_spit", LlamaSpit::new, 0.25f, 0.25f);
    /** SHULKER_BULLET */
    public static final EntityType<ShulkerBullet> f_20522_ = register("shulker_bullet", ShulkerBullet::new, 0.3125f, 0.3125f);
    /** SMALL_FIREBALL */
    public static final EntityType<SmallFireball> f_20527_ = register("small_fireball", SmallFireball::new, 0.3125f, 0.3125f);
    /** DRAGON_FIREBALL */
    public static final EntityType<DragonFireball> f_20561_ = register("dragon_fireball", DragonFireball::new, 1.0f, 1.0f);
    /** WITHER_SKULL */
    public static final EntityType<WitherSkull> f_20498_ = register("wither_skull", WitherSkull::new, 0.3125f, 0.3125f);
    /** SNOWBALL */
    public static final EntityType<Snowball> f_20477_ = register("snowball", Snowball::new, 0.25f, 0.25f);
    /** ENDER_PEARL */
    public static final EntityType<ThrownEnderpearl> f_20484_ = register("ender_pearl", ThrownEnderpearl::new, 0.25f, 0.25f);
    /** POTION */
    public static final EntityType<ThrownPotion> f_20486_ = register("potion", ThrownPotion::new, 0.25f, 0.25f);
    /** TRIDENT */
    public static final EntityType<ThrownTrident> f_20487_ = register("trident", ThrownTrident::new, 0.5f, 0.5f);
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = register("item", ItemEntity::new, 0.25f, 0.25f);
    /** EVOKER_FANGS */
    public static final EntityType<EvokerFangs> f_20569_ = register("evoker_fangs", EvokerFangs::new, 0.5f, 0.8f);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width, height;
    /**
     * Set only by register, unlike the game, which works the id out from the registry key when it
     * is first asked for; a type built straight through the constructor keeps null here, so
     * m_20676_ then gets a null key.
     */
    private String descriptionId;
    private final Map<Attribute, Double> attributes = new LinkedHashMap<>();
    private float eyeHeight = -1f;
    private boolean fireImmune;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /**
     * Public and taking the size directly, where the game's register is private and takes a
     * builder.
     */
    public static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, width, height);
        ResourceLocation key = new ResourceLocation(id);
        type.descriptionId = "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        ForgeRegistries.ENTITY_TYPES.register(key, type);
        return type;
    }

    /** Vanilla's default attributes of a mob type: max health, speed, follow range 16 and, when not negative, attack damage. */
    public EntityType<T> mob(double maxHealth, double speed, double attackDamage) {
        // Adds the follow range that the game's Mob.createMobAttributes adds, but not the attack
        // knockback attribute it also adds. Because attr puts into a map, a later attr call for
        // the same attribute, such as the zombie's follow range of 35, replaces this 16.
        attr(Attributes.f_22276_, maxHealth).attr(Attributes.f_22279_, speed).attr(Attributes.f_22277_, 16.0);
        return attackDamage >= 0 ? attr(Attributes.f_22281_, attackDamage) : this;
    }

    /** One default attribute value of this type (as DefaultAttributes holds it). */
    public EntityType<T> attr(Attribute attribute, double value) {
        attributes.put(attribute, value);
        return this;
    }

    /** The type's standing eye height at full size (else 85% of the height). */
    public EntityType<T> eye(float standingEyeHeight) {
        this.eyeHeight = standingEyeHeight;
        return this;
    }

    /** Marks the type fire immune, as the builder's fireImmune() does. */
    public EntityType<T> immuneToFire() {
        this.fireImmune = true;
        return this;
    }

    /** The attribute values a new living entity of this type starts with, on top of the living defaults. */
    public Map<Attribute, Double> defaultAttributes() {
        // Hands out the type's own map, not a copy, so a change made through it reaches every
        // entity of this type made afterwards; in the game these defaults live in
        // DefaultAttributes, not on the type.
        return attributes;
    }

    /** The standing eye height at full size, or -1 when it is 85% of the height. */
    public float standingEyeHeight() {
        return eyeHeight;
    }

    /** getDimensions */
    public EntityDimensions m_20680_() {
        // Builds a new scalable EntityDimensions on every call, where the game returns the one it
        // stored when the type was built.
        return EntityDimensions.m_20395_(width, height);
    }

    /** fireImmune */
    public boolean m_20672_() {
        return fireImmune;
    }

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    /** toShortString: the id's path */
    public String m_147048_() {
        return m_20613_(this).m_135815_();
    }

    /** create: a new entity of this type, not yet added to the level; null when the type can't be made */
    public T m_20615_(Level level) {
        // Unlike the game, there is no feature-flag check here, so this gives null only when the
        // factory is null, as for the player type.
        return factory == null ? null : factory.apply(this, level);
    }

    /** getDescription */
    public Component m_20676_() {
        return Component.m_237115_(descriptionId);
    }

    /** getHeight */
    public float m_20679_() {
        return height;
    }

    @Override
    public String toString() {
        return String.valueOf(m_20613_(this));
    }
}
