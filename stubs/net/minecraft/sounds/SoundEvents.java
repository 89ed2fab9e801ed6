// Stand-in for Minecraft's SoundEvents: the sound events the code names, each registered under its id.
package net.minecraft.sounds;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    /** BEACON_POWER_SELECT */
    public static final SoundEvent f_11687_ = register("block.beacon.power_select");
    /** BEE_LOOP */
    public static final SoundEvent f_11691_ = register("entity.bee.loop");
    /** BEE_STING */
    public static final SoundEvent f_11692_ = register("entity.bee.sting");
    /** BLAZE_BURN */
    public static final SoundEvent f_11702_ = register("entity.blaze.burn");
    /** BLAZE_DEATH */
    public static final SoundEvent f_11703_ = register("entity.blaze.death");
    /** BLAZE_HURT */
    public static final SoundEvent f_11704_ = register("entity.blaze.hurt");
    /** BLAZE_SHOOT */
    public static final SoundEvent f_11705_ = register("entity.blaze.shoot");
    /** BAT_AMBIENT */
    public static final SoundEvent f_11731_ = register("entity.bat.ambient");
    /** BAT_LOOP */
    public static final SoundEvent f_11734_ = register("entity.bat.loop");
    /** CHICKEN_AMBIENT */
    public static final SoundEvent f_11750_ = register("entity.chicken.ambient");
    /** CHICKEN_DEATH */
    public static final SoundEvent f_11751_ = register("entity.chicken.death");
    /** CHICKEN_HURT */
    public static final SoundEvent f_11753_ = register("entity.chicken.hurt");
    /** CHICKEN_STEP */
    public static final SoundEvent f_11754_ = register("entity.chicken.step");
    /** COD_AMBIENT */
    public static final SoundEvent f_11758_ = register("entity.cod.ambient");
    /** CAT_DEATH */
    public static final SoundEvent f_11787_ = register("entity.cat.death");
    /** CAT_HISS */
    public static final SoundEvent f_11789_ = register("entity.cat.hiss");
    /** CAT_HURT */
    public static final SoundEvent f_11791_ = register("entity.cat.hurt");
    /** CAT_PURR */
    public static final SoundEvent f_11792_ = register("entity.cat.purr");
    /** DOLPHIN_AMBIENT */
    public static final SoundEvent f_11799_ = register("entity.dolphin.ambient");
    /** DOLPHIN_SWIM */
    public static final SoundEvent f_11806_ = register("entity.dolphin.swim");
    /** DONKEY_AMBIENT */
    public static final SoundEvent f_11814_ = register("entity.donkey.ambient");
    /** COW_AMBIENT */
    public static final SoundEvent f_11830_ = register("entity.cow.ambient");
    /** COW_DEATH */
    public static final SoundEvent f_11831_ = register("entity.cow.death");
    /** COW_HURT */
    public static final SoundEvent f_11832_ = register("entity.cow.hurt");
    /** COW_STEP */
    public static final SoundEvent f_11834_ = register("entity.cow.step");
    /** CREEPER_DEATH */
    public static final SoundEvent f_11835_ = register("entity.creeper.death");
    /** CREEPER_HURT */
    public static final SoundEvent f_11836_ = register("entity.creeper.hurt");
    /** CREEPER_PRIMED */
    public static final SoundEvent f_11837_ = register("entity.creeper.primed");
    /** ENDERMAN_HURT */
    public static final SoundEvent f_11849_ = register("entity.enderman.hurt");
    /** ENDERMAN_STARE */
    public static final SoundEvent f_11851_ = register("entity.enderman.stare");
    /** ENDERMAN_TELEPORT */
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    /** EVOKER_AMBIENT */
    public static final SoundEvent f_11861_ = register("entity.evoker.ambient");
    /** EVOKER_DEATH */
    public static final SoundEvent f_11864_ = register("entity.evoker.death");
    /** EVOKER_FANGS_ATTACK */
    public static final SoundEvent f_11865_ = register("entity.evoker_fangs.attack");
    /** EVOKER_HURT */
    public static final SoundEvent f_11866_ = register("entity.evoker.hurt");
    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    /** FIRECHARGE_USE */
    public static final SoundEvent f_11874_ = register("item.firecharge.use");
    /** ELDER_GUARDIAN_AMBIENT */
    public static final SoundEvent f_11878_ = register("entity.elder_guardian.ambient");
    /** ELDER_GUARDIAN_DEATH */
    public static final SoundEvent f_11881_ = register("entity.elder_guardian.death");
    /** ELDER_GUARDIAN_HURT */
    public static final SoundEvent f_11884_ = register("entity.elder_guardian.hurt");
    /** DRAGON_FIREBALL_EXPLODE */
    public static final SoundEvent f_11892_ = register("entity.dragon_fireball.explode");
    /** ENDER_DRAGON_FLAP */
    public static final SoundEvent f_11893_ = register("entity.ender_dragon.flap");
    /** ENDER_DRAGON_GROWL */
    public static final SoundEvent f_11894_ = register("entity.ender_dragon.growl");
    /** ENDER_EYE_DEATH */
    public static final SoundEvent f_11897_ = register("entity.ender_eye.death");
    /** ENDERMAN_DEATH */
    public static final SoundEvent f_11900_ = register("entity.enderman.death");
    /** GENERIC_DRINK */
    public static final SoundEvent f_11911_ = register("entity.generic.drink");
    /** GENERIC_EXPLODE */
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    /** GHAST_AMBIENT */
    public static final SoundEvent f_11919_ = register("entity.ghast.ambient");
    /** GHAST_DEATH */
    public static final SoundEvent f_11920_ = register("entity.ghast.death");
    /** GHAST_HURT */
    public static final SoundEvent f_11921_ = register("entity.ghast.hurt");
    /** GHAST_SCREAM */
    public static final SoundEvent f_11922_ = register("entity.ghast.scream");
    /** FOX_AMBIENT */
    public static final SoundEvent f_11944_ = register("entity.fox.ambient");
    /** FOX_DEATH */
    public static final SoundEvent f_11946_ = register("entity.fox.death");
    /** FOX_HURT */
    public static final SoundEvent f_11948_ = register("entity.fox.hurt");
    /** HOGLIN_AMBIENT */
    public static final SoundEvent f_11956_ = register("entity.hoglin.ambient");
    /** HOGLIN_DEATH */
    public static final SoundEvent f_11960_ = register("entity.hoglin.death");
    /** HOGLIN_HURT */
    public static final SoundEvent f_11961_ = register("entity.hoglin.hurt");
    /** HOGLIN_STEP */
    public static final SoundEvent f_11963_ = register("entity.hoglin.step");
    /** HORSE_AMBIENT */
    public static final SoundEvent f_11971_ = register("entity.horse.ambient");
    /** HORSE_DEATH */
    public static final SoundEvent f_11975_ = register("entity.horse.death");
    /** HORSE_HURT */
    public static final SoundEvent f_11978_ = register("entity.horse.hurt");
    /** GUARDIAN_AMBIENT */
    public static final SoundEvent f_11999_ = register("entity.guardian.ambient");
    /** GUARDIAN_ATTACK */
    public static final SoundEvent f_12001_ = register("entity.guardian.attack");
    /** GUARDIAN_DEATH */
    public static final SoundEvent f_12002_ = register("entity.guardian.death");
    /** GUARDIAN_HURT */
    public static final SoundEvent f_12005_ = register("entity.guardian.hurt");
    /** IRON_GOLEM_HURT */
    public static final SoundEvent f_12008_ = register("entity.iron_golem.hurt");
    /** IRON_GOLEM_STEP */
    public static final SoundEvent f_12010_ = register("entity.iron_golem.step");
    /** HORSE_STEP */
    public static final SoundEvent f_12035_ = register("entity.horse.step");
    /** ILLUSIONER_AMBIENT */
    public static final SoundEvent f_12048_ = register("entity.illusioner.ambient");
    /** ILLUSIONER_MIRROR_MOVE */
    public static final SoundEvent f_12052_ = register("entity.illusioner.mirror_move");
    /** IRON_GOLEM_DEATH */
    public static final SoundEvent f_12059_ = register("entity.iron_golem.death");
    /** MAGMA_CUBE_JUMP */
    public static final SoundEvent f_12061_ = register("entity.magma_cube.jump");
    /** MULE_AMBIENT */
    public static final SoundEvent f_12081_ = register("entity.mule.ambient");
    /** LLAMA_AMBIENT */
    public static final SoundEvent f_12092_ = register("entity.llama.ambient");
    /** MAGMA_CUBE_DEATH */
    public static final SoundEvent f_12108_ = register("entity.magma_cube.death");
    /** MAGMA_CUBE_HURT */
    public static final SoundEvent f_12109_ = register("entity.magma_cube.hurt");
    /** MAGMA_CUBE_SQUISH */
    public static final SoundEvent f_12112_ = register("entity.magma_cube.squish");
    /** OCELOT_HURT */
    public static final SoundEvent f_12172_ = register("entity.ocelot.hurt");
    /** OCELOT_AMBIENT */
    public static final SoundEvent f_12173_ = register("entity.ocelot.ambient");
    /** PANDA_SNEEZE */
    public static final SoundEvent f_12178_ = register("entity.panda.sneeze");
    /** PANDA_AMBIENT */
    public static final SoundEvent f_12179_ = register("entity.panda.ambient");
    /** PARROT_AMBIENT */
    public static final SoundEvent f_12188_ = register("entity.parrot.ambient");
    /** PARROT_FLY */
    public static final SoundEvent f_12191_ = register("entity.parrot.fly");
    /** PHANTOM_AMBIENT */
    public static final SoundEvent f_12228_ = register("entity.phantom.ambient");
    /** PHANTOM_DEATH */
    public static final SoundEvent f_12229_ = register("entity.phantom.death");
    /** PHANTOM_FLAP */
    public static final SoundEvent f_12230_ = register("entity.phantom.flap");
    /** PHANTOM_HURT */
    public static final SoundEvent f_12231_ = register("entity.phantom.hurt");
    /** PHANTOM_SWOOP */
    public static final SoundEvent f_12232_ = register("entity.phantom.swoop");
    /** PIG_AMBIENT */
    public static final SoundEvent f_12233_ = register("entity.pig.ambient");
    /** PIG_DEATH */
    public static final SoundEvent f_12234_ = register("entity.pig.death");
    /** PIG_HURT */
    public static final SoundEvent f_12235_ = register("entity.pig.hurt");
    /** PIG_STEP */
    public static final SoundEvent f_12237_ = register("entity.pig.step");
    /** PIGLIN_AMBIENT */
    public static final SoundEvent f_12239_ = register("entity.piglin.ambient");
    /** PIGLIN_DEATH */
    public static final SoundEvent f_12242_ = register("entity.piglin.death");
    /** PIGLIN_HURT */
    public static final SoundEvent f_12244_ = register("entity.piglin.hurt");
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    /** POLAR_BEAR_AMBIENT */
    public static final SoundEvent f_12280_ = register("entity.polar_bear.ambient");
    /** POLAR_BEAR_DEATH */
    public static final SoundEvent f_12282_ = register("entity.polar_bear.death");
    /** POLAR_BEAR_STEP */
    public static final SoundEvent f_12284_ = register("entity.polar_bear.step");
    /** POLAR_BEAR_WARNING */
    public static final SoundEvent f_12285_ = register("entity.polar_bear.warning");
    /** RABBIT_AMBIENT */
    public static final SoundEvent f_12297_ = register("entity.rabbit.ambient");
    /** PIGLIN_STEP */
    public static final SoundEvent f_12299_ = register("entity.piglin.step");
    /** PIGLIN_BRUTE_AMBIENT */
    public static final SoundEvent f_12301_ = register("entity.piglin_brute.ambient");
    /** PILLAGER_AMBIENT */
    public static final SoundEvent f_12307_ = register("entity.pillager.ambient");
    /** PILLAGER_DEATH */
    public static final SoundEvent f_12309_ = register("entity.pillager.death");
    /** PILLAGER_HURT */
    public static final SoundEvent f_12310_ = register("entity.pillager.hurt");
    /** PLAYER_ATTACK_STRONG */
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");
    /** SALMON_AMBIENT */
    public static final SoundEvent f_12327_ = register("entity.salmon.ambient");
    /** SHEEP_AMBIENT */
    public static final SoundEvent f_12341_ = register("entity.sheep.ambient");
    /** SHEEP_DEATH */
    public static final SoundEvent f_12342_ = register("entity.sheep.death");
    /** SHEEP_HURT */
    public static final SoundEvent f_12343_ = register("entity.sheep.hurt");
    /** SHEEP_STEP */
    public static final SoundEvent f_12345_ = register("entity.sheep.step");
    /** RABBIT_DEATH */
    public static final SoundEvent f_12352_ = register("entity.rabbit.death");
    /** RABBIT_JUMP */
    public static final SoundEvent f_12353_ = register("entity.rabbit.jump");
    /** RAVAGER_DEATH */
    public static final SoundEvent f_12359_ = register("entity.ravager.death");
    /** RAVAGER_HURT */
    public static final SoundEvent f_12360_ = register("entity.ravager.hurt");
    /** RAVAGER_STEP */
    public static final SoundEvent f_12361_ = register("entity.ravager.step");
    /** RAVAGER_ROAR */
    public static final SoundEvent f_12363_ = register("entity.ravager.roar");
    /** SKELETON_HURT */
    public static final SoundEvent f_12381_ = register("entity.skeleton.hurt");
    /** SKELETON_STEP */
    public static final SoundEvent f_12383_ = register("entity.skeleton.step");
    /** SLIME_DEATH */
    public static final SoundEvent f_12385_ = register("entity.slime.death");
    /** SLIME_HURT */
    public static final SoundEvent f_12386_ = register("entity.slime.hurt");
    /** SLIME_JUMP */
    public static final SoundEvent f_12387_ = register("entity.slime.jump");
    /** SLIME_SQUISH */
    public static final SoundEvent f_12388_ = register("entity.slime.squish");
    /** SHULKER_AMBIENT */
    public static final SoundEvent f_12407_ = register("entity.shulker.ambient");
    /** SHULKER_SHOOT */
    public static final SoundEvent f_12417_ = register("entity.shulker.shoot");
    /** SKELETON_AMBIENT */
    public static final SoundEvent f_12423_ = register("entity.skeleton.ambient");
    /** SKELETON_DEATH */
    public static final SoundEvent f_12424_ = register("entity.skeleton.death");
    /** SPIDER_AMBIENT */
    public static final SoundEvent f_12432_ = register("entity.spider.ambient");
    /** SPIDER_DEATH */
    public static final SoundEvent f_12433_ = register("entity.spider.death");
    /** SPIDER_HURT */
    public static final SoundEvent f_12434_ = register("entity.spider.hurt");
    /** SPIDER_STEP */
    public static final SoundEvent f_12435_ = register("entity.spider.step");
    /** SQUID_AMBIENT */
    public static final SoundEvent f_12438_ = register("entity.squid.ambient");
    /** STRAY_DEATH */
    public static final SoundEvent f_12452_ = register("entity.stray.death");
    /** STRAY_HURT */
    public static final SoundEvent f_12453_ = register("entity.stray.hurt");
    /** STRAY_STEP */
    public static final SoundEvent f_12454_ = register("entity.stray.step");
    /** STRIDER_AMBIENT */
    public static final SoundEvent f_12458_ = register("entity.strider.ambient");
    /** SLIME_SQUISH_SMALL */
    public static final SoundEvent f_12470_ = register("entity.slime.squish_small");
    /** SNOWBALL_THROW */
    public static final SoundEvent f_12473_ = register("entity.snowball.throw");
    /** SNOW_STEP */
    public static final SoundEvent f_12478_ = register("block.snow.step");
    /** VEX_AMBIENT */
    public static final SoundEvent f_12499_ = register("entity.vex.ambient");
    /** VEX_DEATH */
    public static final SoundEvent f_12501_ = register("entity.vex.death");
    /** VEX_HURT */
    public static final SoundEvent f_12502_ = register("entity.vex.hurt");
    /** VILLAGER_AMBIENT */
    public static final SoundEvent f_12509_ = register("entity.villager.ambient");
    /** TRIDENT_THROW */
    public static final SoundEvent f_12520_ = register("item.trident.throw");
    /** TROPICAL_FISH_AMBIENT */
    public static final SoundEvent f_12526_ = register("entity.tropical_fish.ambient");
    /** TURTLE_AMBIENT_LAND */
    public static final SoundEvent f_12530_ = register("entity.turtle.ambient_land");
    /** WITCH_AMBIENT */
    public static final SoundEvent f_12548_ = register("entity.witch.ambient");
    /** WITHER_AMBIENT */
    public static final SoundEvent f_12554_ = register("entity.wither.ambient");
    /** WITHER_DEATH */
    public static final SoundEvent f_12556_ = register("entity.wither.death");
    /** WITHER_HURT */
    public static final SoundEvent f_12557_ = register("entity.wither.hurt");
    /** WITHER_SHOOT */
    public static final SoundEvent f_12558_ = register("entity.wither.shoot");
    /** WITHER_SKELETON_DEATH */
    public static final SoundEvent f_12560_ = register("entity.wither_skeleton.death");
    /** WITHER_SKELETON_HURT */
    public static final SoundEvent f_12561_ = register("entity.wither_skeleton.hurt");
    /** WITHER_SKELETON_STEP */
    public static final SoundEvent f_12562_ = register("entity.wither_skeleton.step");
    /** VINDICATOR_AMBIENT */
    public static final SoundEvent f_12576_ = register("entity.vindicator.ambient");
    /** VINDICATOR_DEATH */
    public static final SoundEvent f_12578_ = register("entity.vindicator.death");
    /** VINDICATOR_HURT */
    public static final SoundEvent f_12579_ = register("entity.vindicator.hurt");
    /** WANDERING_TRADER_AMBIENT */
    public static final SoundEvent f_12582_ = register("entity.wandering_trader.ambient");
    /** ZOGLIN_AMBIENT */
    public static final SoundEvent f_12592_ = register("entity.zoglin.ambient");
    /** ZOMBIE_AMBIENT */
    public static final SoundEvent f_12598_ = register("entity.zombie.ambient");
    /** ZOMBIE_DEATH */
    public static final SoundEvent f_12603_ = register("entity.zombie.death");
    /** ZOMBIE_HURT */
    public static final SoundEvent f_12608_ = register("entity.zombie.hurt");
    /** ZOMBIFIED_PIGLIN_AMBIENT */
    public static final SoundEvent f_12610_ = register("entity.zombified_piglin.ambient");
    /** ZOMBIFIED_PIGLIN_HURT */
    public static final SoundEvent f_12613_ = register("entity.zombified_piglin.hurt");
    /** ZOMBIE_STEP */
    public static final SoundEvent f_12614_ = register("entity.zombie.step");
    /** WOLF_DEATH */
    public static final SoundEvent f_12618_ = register("entity.wolf.death");
    /** WOLF_HOWL */
    public static final SoundEvent f_12620_ = register("entity.wolf.howl");
    /** WOLF_HURT */
    public static final SoundEvent f_12621_ = register("entity.wolf.hurt");
    /** WOLF_STEP */
    public static final SoundEvent f_12624_ = register("entity.wolf.step");
    /** WOLF_WHINE */
    public static final SoundEvent f_12625_ = register("entity.wolf.whine");
    /** ZOMBIE_VILLAGER_DEATH */
    public static final SoundEvent f_12645_ = register("entity.zombie_villager.death");
    /** ZOMBIE_VILLAGER_HURT */
    public static final SoundEvent f_12646_ = register("entity.zombie_villager.hurt");
    /** ZOMBIE_VILLAGER_STEP */
    public static final SoundEvent f_12647_ = register("entity.zombie_villager.step");
    /** AXOLOTL_SWIM */
    public static final SoundEvent f_144063_ = register("entity.axolotl.swim");
    /** AXOLOTL_IDLE_AIR */
    public static final SoundEvent f_144064_ = register("entity.axolotl.idle_air");
    /** GOAT_AMBIENT */
    public static final SoundEvent f_144163_ = register("entity.goat.ambient");
    /** ALLAY_ITEM_TAKEN */
    public static final SoundEvent f_215677_ = register("entity.allay.item_taken");
    /** FROG_AMBIENT */
    public static final SoundEvent f_215690_ = register("entity.frog.ambient");
    /** FROG_TONGUE */
    public static final SoundEvent f_215697_ = register("entity.frog.tongue");
    /** WARDEN_STEP */
    public static final SoundEvent f_215763_ = register("entity.warden.step");
    /** WARDEN_AMBIENT */
    public static final SoundEvent f_215771_ = register("entity.warden.ambient");
    /** WARDEN_HEARTBEAT */
    public static final SoundEvent f_215776_ = register("entity.warden.heartbeat");
    /** WARDEN_SONIC_BOOM */
    public static final SoundEvent f_215778_ = register("entity.warden.sonic_boom");
    /** WARDEN_DEATH */
    public static final SoundEvent f_215779_ = register("entity.warden.death");
    /** GOAT_HORN_SOUND_VARIANTS */
    public static final List<Holder.Reference<SoundEvent>> f_215702_ = List.of(
            registerForHolder("item.goat_horn.sound.0"), registerForHolder("item.goat_horn.sound.1"),
            registerForHolder("item.goat_horn.sound.2"), registerForHolder("item.goat_horn.sound.3"),
            registerForHolder("item.goat_horn.sound.4"), registerForHolder("item.goat_horn.sound.5"),
            registerForHolder("item.goat_horn.sound.6"), registerForHolder("item.goat_horn.sound.7"));

    private static SoundEvent register(String id) {
        ResourceLocation key = new ResourceLocation(id);
        SoundEvent sound = SoundEvent.m_262824_(key);
        ForgeRegistries.SOUND_EVENTS.register(key, sound);
        return sound;
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String id) {
        return new Holder.Reference<>(register(id));
    }
}
