/*
 * Keeps a player's attributes, speed modifier and stored morph size in step with the morph held in
 * MORPH_CAP. On each end-phase player tick, and on demand through applyMorphImmediately, a state
 * key built from the morph type and variant NBT is compared with the last key stored for the
 * player's UUID. Only a changed key triggers a reset-and-reapply or a plain reset. Values come
 * from MorphDataCache, then dragon age data and CobblemonSupport species values override them, and
 * they are written as attribute bases and as persistent-data entries. Attribute writes run inside
 * FirstAidSupport.preserve, and the respawn and logout handlers keep the per-UUID records
 * consistent.
 */
package morph;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public class MorphAttributeHandler {
    /**
     * Fixed identifier for the speed modifier, so a later apply or reset can find and remove
     * exactly the modifier this class added before it adds a new one.
     */
    private static final UUID MORPH_SPEED_UUID =
            UUID.fromString("7f2a5a9b-3c7b-4e7a-9d6e-9b2f1d3a4c11");

    /**
     * Last state key applied for each player UUID. A stored empty string means no morph was
     * applied. An absent entry means nothing is recorded, and the disabled-transfer branch uses
     * that to skip the reset.
     */
    private static final Map<UUID, String> lastAppliedState = new ConcurrentHashMap<>();
    /** Tek oyunculuda istemci ve sunucu aynı UUID'yi işler; istemci kopyası kendi kaydını tutar. */
    private static final Map<UUID, String> lastAppliedClientState = new ConcurrentHashMap<>();

    /**
     * Chooses the map by the boolean f_46443_ of the player's m_9236_() value, so the two copies
     * described above never overwrite each other's key for the same UUID.
     */
    private static Map<UUID, String> appliedStates(Player player) {
        return player.m_9236_().f_46443_ ? lastAppliedClientState : lastAppliedState;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Tick events fire in two phases, so working only on END keeps the reapply from running
        // twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        McaSupport.refreshIdentity(player);

        // ── ÖLÜYSEK: öznitelik işlemeyi tamamen atla ─────────────────────────
        if (player.m_21223_() <= 0) {
            return;
        }

        // Güncel modu al
        MorphMode mode = Config.getCurrentMode();

        // Attribute transfer kapalıysa attribute değiştirme
        if (!mode.isTransferAttributes()) {
            // Eğer daha önce attribute uygulandıysa, sıfırla
            UUID uuid = player.m_20148_();
            // Any recorded key, even the empty one, means attributes were once managed here.
            // Switching the mode off therefore resets them once and removes the record, and later
            // ticks find null and do nothing.
            String previous = appliedStates(player).get(uuid);

            if (previous != null) {
                resetPlayerAttributes(player);
                appliedStates(player).remove(uuid);
                try {
                    // Any throwable from m_6210_() is swallowed so the tick handler still returns
                    // normally.
                    player.m_6210_();
                } catch (Throwable ignored) {}
            }
            return;
        }

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            UUID uuid = player.m_20148_();
            // Example: a variant with NBT gives the type id, then '#', then the NBT text. A baby
            // growing up changes the NBT and so the key, which forces a reapply even though the
            // type stays the same.
            String stateKey = stateKey(player, morphType);
            String previous = appliedStates(player).get(uuid);

            // Durum değişmemişse tekrar uygulama (performans)
            if (Objects.equals(stateKey, previous)) {
                return;
            }

            // With no morph, a reset happens only if a key was recorded before. The empty key is
            // then stored, so a player who never morphed is not reset, and later ticks stop at the
            // equality check above.
            if (morphType == null) {
                if (previous != null) {
                    resetPlayerAttributes(player);
                }
                appliedStates(player).put(uuid, stateKey);
            } else {
                // applyMorphAttributes resets everything first, so a direct switch from one morph
                // to another leaves none of the old morph's values behind.
                applyMorphAttributes(player, morphType);
                appliedStates(player).put(uuid, stateKey);
            }

            try {
                player.m_6210_();
            } catch (Throwable ignored) {}
        });
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the record means a player who logs back in has no previous key and gets a full
        // apply on the first tick.
        appliedStates(event.getEntity()).remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            // Without a morph, the respawned player gets base 20.0 for f_22276_ and
            // m_21153_(20.0f). The empty key is stored so the next tick sees no change and does
            // not reset again.
            if (morphType == null) {
                setBase(player, Attributes.f_22276_, 20.0);
                player.m_21153_(20.0f);
                appliedStates(player).put(player.m_20148_(), "");
            } else {
                // The morph is applied again through MorphManager, then attributes are set and the
                // current key is stored. The next tick therefore matches the key and does not
                // repeat this work.
                MorphManager.applyMorph(player, morphType);
                applyMorphAttributes(player, morphType);
                appliedStates(player).put(player.m_20148_(), stateKey(player, morphType));
                try {
                    player.m_6210_();
                } catch (Throwable ignored) {}
            }
        });
        // Sunucu tarafında güncel morph durumunu ve favorileri istemciye gönder
        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
            sp.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        SyncMorphPacket.currentStatePacket(sp, cap));
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        SyncFavoritesPacket.fromCapability(cap));
            });
        }
    }

    /**
     * Morph durumunu benzersiz anahtarlar: tip id'si +
     * varyant nbt stringi. Aynı tip içinde bebek→yetişkin gibi geçişlerde de
     * doğru anlık görüntü yakalar.
     */
    private static String stateKey(Player player, EntityType<?> morphType) {
        // Null maps to the same empty key the handlers store for the no-morph state, so the two
        // compare equal.
        if (morphType == null) return "";
        // Varyant parçası yalnız variant aynı tipi taşıyorsa eklenir;
        // aksi halde yalnız tip id'si kullanılır.
        String[] variantPart = {""};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            MorphVariant v = cap.getCurrentVariant();
            // A variant whose type differs from morphType, or that has no NBT, adds nothing, and
            // the key is then the type id followed by '#'.
            if (v != null && v.getType() == morphType && v.getNbtData() != null) {
                variantPart[0] = v.getNbtData().toString();
            }
        });
        // String.valueOf turns a missing id into the text "null" instead of throwing.
        return String.valueOf(EntityType.m_20613_(morphType)) + "#" + variantPart[0];
    }

    private static void applyMorphAttributes(Player player, EntityType<?> morphType) {
        // Öznitelik değişiklikleri FirstAidSupport.preserve içinde uygulanır.
        FirstAidSupport.preserve(player, () -> applyMorphAttributesInner(player, morphType));
    }

    private static void applyMorphAttributesInner(Player player, EntityType<?> morphType) {
        // Önce tüm öznitelikleri sıfırla
        resetPlayerAttributes(player);

        // Aynı tipteki aktif varyantı al
        final MorphVariant[] variantHolder = { null };
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            MorphVariant v = cap.getCurrentVariant();
            if (v != null && v.getType() == morphType) {
                variantHolder[0] = v;
            }
        });

        // Bebek bilgisini al (varyant NBT'sinden)
        MorphVariant activeVariant = variantHolder[0];
        // The IsBaby flag is read from the variant NBT. With no matching variant or no NBT, adult
        // data is used.
        boolean isBaby = activeVariant != null && activeVariant.getNbtData() != null
                && activeVariant.getNbtData().m_128471_("IsBaby");

        // Bebek/yetişkin verisini al
        MorphDataCache.MorphData data;
        if (isBaby) {
            data = MorphDataCache.getBabyData(morphType, player.m_9236_());
        } else {
            data = MorphDataCache.getData(morphType, player.m_9236_());
        }

        // A cached lookup can return null, because computeIfAbsent stores nothing when its
        // function returns null. One direct scan is tried before giving up.
        if (data == null) {
            data = MorphDataCache.getDataUncached(morphType, player.m_9236_(), isBaby);
        }

        // With no data, the player keeps the reset values set at the start of this method.
        if (data == null) return;

        // Varyant boyut çarpanı
        final float variantScale = MorphVariant.variantSizeScale(activeVariant);

        // Dragon: varyant NBT'sine göre yaşa bağlı veriler (varsa)
        MorphVariant.DragonData dd = MorphVariant.dragonDataAtAge(
                morphType,
                activeVariant != null ? activeVariant.getNbtData() : null,
                player.m_9236_());
        // Dragon age data, when present, replaces health, attack, speed and size. Otherwise the
        // scanned max health is raised to at least 1.0, so a scan of 0 never yields a zero
        // maximum.
        float morphMaxHealth = dd != null ? dd.maxHealth : Math.max(1.0f, data.maxHealth);
        double morphAttackDamage = dd != null ? dd.attackDamage : data.attackDamage;
        double morphArmor = data.armor;
        double morphArmorToughness = data.armorToughness;

        // Cobblemon: türün pozitif taban değerleri taranan değerlerin yerine geçer.
        if (CobblemonSupport.isCobblemonType(morphType) && activeVariant != null) {
            String species = CobblemonSupport.speciesIdFromEntityNbt(activeVariant.getNbtData());
            float hp = CobblemonSupport.maxHealthForSpecies(species);
            // Only positive species values replace the scanned ones, so a zero or negative result
            // keeps the value from the scan.
            if (hp > 0.0f) morphMaxHealth = hp;
            float atk = CobblemonSupport.attackDamageForSpecies(species);
            if (atk > 0.0f) morphAttackDamage = atk;
            float armor = CobblemonSupport.armorForSpecies(species);
            if (armor > 0.0f) morphArmor = armor;
            float tough = CobblemonSupport.armorToughnessForSpecies(species);
            if (tough > 0.0f) morphArmorToughness = tough;
        }

        // Max can: yalnız First Aid YOKSA doğrudan uygula.
        if (!FirstAidSupport.isPresent()) {
            setBase(player, Attributes.f_22276_, morphMaxHealth);
            player.m_21153_(morphMaxHealth);
        }

        // Saldırı hasarı
        setBase(player, Attributes.f_22281_, morphAttackDamage);

        // Saldırı hızı
        setBase(player, Attributes.f_22283_, data.attackSpeed);

        // Zırh
        setBase(player, Attributes.f_22284_, morphArmor);
        setBase(player, Attributes.f_22285_, morphArmorToughness);

        // Geri tepme direnci
        setBase(player, Attributes.f_22278_, data.knockbackResistance);

        // Takip mesafesi
        setBase(player, Attributes.f_22277_, data.followRange);

        // Hız: taban değer yerine çarpan modifier'ı olarak uygulanır.
        double morphSpeed = dd != null ? dd.movementSpeed : data.movementSpeed;
        // Speed is not written as a base value. applyMorphSpeedModifier turns it into a ratio
        // against 0.1.
        applyMorphSpeedModifier(player, morphType, morphSpeed);

        // Dragon sizes are used as given, while scanned sizes are multiplied by variantScale.
        // Example: width 0.9 with scale 0.5 gives 0.45.
        float realWidth = dd != null ? dd.width : data.width * variantScale;
        float realHeight = dd != null ? dd.height : data.height * variantScale;
        // eyeHeight data'dan gelmemişse height*0.85 fallback (clamp edilecek).
        float realEyeHeight = dd != null
                ? dd.eyeHeight
                : (data.eyeHeight > 0.0f ? data.eyeHeight : data.height * 0.85f) * variantScale;
        // A Cobblemon variant with its own dimensions overrides width and height, and its eye
        // height becomes 0.8 of that height before the clamp below.
        if (activeVariant != null && CobblemonSupport.isCobblemonType(morphType)) {
            EntityDimensions cobbleDims =
                    CobblemonSupport.variantDimensions(activeVariant.getNbtData());
            if (cobbleDims != null) {
                realWidth = cobbleDims.f_20377_; // width
                realHeight = cobbleDims.f_20378_; // height
                realEyeHeight = realHeight * 0.8f;
            }
        }
        // Göz yüksekliği 0.1 ile boyun hemen altı arasında tutulur.
        realEyeHeight = Math.max(0.1f, Math.min(realEyeHeight, realHeight - 0.01f));

        // These persistent entries carry the computed size, and resetPlayerAttributesInner removes
        // all five keys written here.
        player.getPersistentData().m_128350_("morph_width", realWidth);
        player.getPersistentData().m_128350_("morph_height", realHeight);
        player.getPersistentData().m_128350_("morph_eye_height", realEyeHeight);

        // Boyutların ait olduğu tipi ve (varsa) varyant anahtarını PersistentData'ya yaz.
        ResourceLocation rl = EntityType.m_20613_(morphType);
        if (rl != null) {
            player.getPersistentData().m_128359_("morph_dims_type", rl.toString());
        }
        if (activeVariant != null) {
            player.getPersistentData().m_128359_("morph_dims_variant", activeVariant.getVariantKey());
        } else {
            player.getPersistentData().m_128473_("morph_dims_variant");
        }
    }

    /**
     * Morph özniteliklerini bir sonraki tick'i beklemeden hemen uygular.
     */
    public static void applyMorphImmediately(Player player) {
        // Runs the same checks as the tick handler for callers that cannot wait a tick. A null
        // player, or one whose m_21223_() is at or below 0, is ignored.
        if (player == null || player.m_21223_() <= 0) return;
        McaSupport.refreshIdentity(player);

        UUID uuid = player.m_20148_();

        // Güncel modu al
        MorphMode mode = Config.getCurrentMode();

        // Attribute transfer kapalıysa attribute uygulama yok; önceki durum varsa sıfırla
        if (!mode.isTransferAttributes()) {
            String previous = appliedStates(player).get(uuid);
            if (previous != null) {
                resetPlayerAttributes(player);
                appliedStates(player).remove(uuid);
                try {
                    player.m_6210_();
                } catch (Throwable ignored) {}
            }
            return;
        }

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();

            String stateKey = stateKey(player, morphType);
            String previous = appliedStates(player).get(uuid);
            if (Objects.equals(stateKey, previous)) return;

            if (morphType == null) {
                if (previous != null) {
                    resetPlayerAttributes(player);
                }
                appliedStates(player).put(uuid, stateKey);
            } else {
                applyMorphAttributes(player, morphType);
                appliedStates(player).put(uuid, stateKey);
            }
        });
        // Unlike the tick handler, m_6210_() runs here even when the key is unchanged or the
        // capability is absent.
        try {
            player.m_6210_();
        } catch (Throwable ignored) {}
    }

    /**
     * Morph hızını oyuncu taban hızına (0.1) göre MULTIPLY_TOTAL modifier'ı olarak
     * uygular; oran -0.7 ile 1.5 arasına sıkıştırılır. Aynı UUID'li eski modifier
     * önce kaldırılır.
     */
    private static void applyMorphSpeedModifier(Player player, EntityType<?> morphType, double morphSpeed) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed == null) return;

        // Eski değiştiriciyi kaldır
        AttributeModifier existing = speed.m_22111_(MORPH_SPEED_UUID);
        // The old modifier is removed first, so at most one modifier with this UUID is present at
        // a time.
        if (existing != null) {
            speed.m_22130_(existing);
        }

        double playerBase = 0.1;
        double amount;
        // Example: speed 0.25 gives 0.25 / 0.1 − 1 = 1.5, which is the upper clamp. Speed 0.02
        // gives −0.8, clamped to −0.7. A non-positive speed, or one within 0.001 of 0.1, adds no
        // modifier.
        if (morphSpeed > 0.0 && Math.abs(morphSpeed - playerBase) > 0.001) {
            amount = (morphSpeed / playerBase) - 1.0;
            amount = Math.max(-0.7, Math.min(1.5, amount));
        } else {
            amount = 0.0;
        }

        // MULTIPLY_TOTAL scales the final value by 1 + amount, so 1.5 gives 2.5 times the speed
        // and −0.7 gives 0.3 times.
        if (amount != 0.0) {
            speed.m_22118_(new AttributeModifier(
                    MORPH_SPEED_UUID,
                    "morph_speed",
                    amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /**
     * A missing attribute instance is skipped without error.
     */
    private static void setBase(Player player, Attribute attribute, double value) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    static void resetPlayerAttributes(Player player) {
        // Runs inside FirstAidSupport.preserve, the same wrapper the apply path uses.
        FirstAidSupport.preserve(player, () -> resetPlayerAttributesInner(player));
    }

    private static void resetPlayerAttributesInner(Player player) {
        // f_22276_ and m_21153_ are touched only when FirstAidSupport reports absent, mirroring
        // the apply path.
        if (!FirstAidSupport.isPresent()) {
            setBase(player, Attributes.f_22276_, 20.0);
            player.m_21153_(20.0f);
        }
        // The values written here, 0.1, 1.0, 4.0, 0.0, 0.0, 0.0 and 32.0, match the fallbacks
        // MorphData uses when an attribute is missing.
        setBase(player, Attributes.f_22279_, 0.1);
        setBase(player, Attributes.f_22281_, 1.0);
        setBase(player, Attributes.f_22283_, 4.0);
        setBase(player, Attributes.f_22284_, 0.0);
        setBase(player, Attributes.f_22285_, 0.0);
        setBase(player, Attributes.f_22278_, 0.0);
        setBase(player, Attributes.f_22277_, 32.0);
        // Morph hız modifier'ını kaldır
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            AttributeModifier existing = speed.m_22111_(MORPH_SPEED_UUID);
            if (existing != null) {
                speed.m_22130_(existing);
            }
        }
        // Kaydedilmiş morph boyutlarını temizle
        player.getPersistentData().m_128473_("morph_width");
        player.getPersistentData().m_128473_("morph_height");
        player.getPersistentData().m_128473_("morph_eye_height");
        player.getPersistentData().m_128473_("morph_dims_type");
        player.getPersistentData().m_128473_("morph_dims_variant");
        // Pasif yetenek etkilerini kaldır.
        MorphAbilityHandler.clearPassives(player);
    }
}
