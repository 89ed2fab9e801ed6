// Stand-in for Minecraft's Player: a living entity with a game profile; messages it is shown are kept in order.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Forge: the persistent-data key that is kept when the player respawns. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile profile;
    /** Texts shown to this player (chat and action bar), for the host to print. */
    public final List<String> shown = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    private final Abilities abilities = new Abilities();

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** addAdditionalSaveData: the abilities and the active effects, as the game saves them with the player */
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag flags = new CompoundTag();
        flags.m_128379_("flying", abilities.f_35935_);
        flags.m_128379_("mayfly", abilities.f_35936_);
        flags.m_128379_("instabuild", abilities.f_35937_);
        tag.m_128365_("abilities", flags);
        ListTag effects = new ListTag();
        for (MobEffectInstance e : m_21220_()) effects.add(e.m_19555_(new CompoundTag()));
        tag.m_128365_("ActiveEffects", effects);
    }

    /** readAdditionalSaveData: what m_7380_ saved */
    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag flags = tag.m_128469_("abilities");
        abilities.f_35935_ = flags.m_128471_("flying");
        abilities.f_35936_ = flags.m_128471_("mayfly");
        abilities.f_35937_ = flags.m_128471_("instabuild");
        for (Tag t : tag.m_128437_("ActiveEffects", 10)) {
            MobEffectInstance e = MobEffectInstance.m_19560_((CompoundTag) t);
            if (e != null) m_7292_(e);
        }
    }

    /** onUpdateAbilities: the server would send the abilities to the client */
    public void m_6885_() {
    }

    /** isSpectator */
    @Override
    public boolean m_5833_() {
        // Always false; Minecraft's player reports the spectator game mode.
        return false;
    }

    /** isCreative */
    public boolean m_7500_() {
        // Reads instabuild; Minecraft's server player checks its game mode instead.
        return abilities.f_35937_;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** Records a sound, particles or an explosion the player was sent; a line repeated right away is counted
     *  on the earlier one ("(x3)") so a sound played every tick doesn't flood the output. */
    public void show(String line) {
        if (!shown.isEmpty()) {
            String last = shown.get(shown.size() - 1);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*) \\(x(\\d+)\\)").matcher(last);
            if (last.equals(line)) { shown.set(shown.size() - 1, line + " (x2)"); return; }
            if (m.matches() && m.group(1).equals(line)) { shown.set(shown.size() - 1, line + " (x" + (Integer.parseInt(m.group(2)) + 1) + ")"); return; }
        }
        shown.add(line);
    }

    /** playSound: heard by the players around, not by this player himself (his client plays it) */
    @Override
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        m_9236_().m_6263_(this, m_20185_(), m_20186_(), m_20189_(), sound, net.minecraft.sounds.SoundSource.PLAYERS, volume, pitch);
    }

    private final Inventory inventory = new Inventory(this);

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getMainHandItem: the selected hotbar slot (the first one here) */
    public net.minecraft.world.item.ItemStack m_21205_() {
        return inventory.f_35974_.get(0);
    }

    /** getItemBySlot: the main hand is the selected hotbar slot */
    @Override
    public net.minecraft.world.item.ItemStack m_6844_(net.minecraft.world.entity.EquipmentSlot slot) {
        return slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND ? m_21205_() : super.m_6844_(slot);
    }

    /** setItemSlot */
    @Override
    public void m_8061_(net.minecraft.world.entity.EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        if (slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND) inventory.f_35974_.set(0, stack);
        else super.m_8061_(slot, stack);
    }

    private net.minecraft.world.entity.HumanoidArm mainArm = net.minecraft.world.entity.HumanoidArm.RIGHT;

    /** setMainArm */
    public void m_36163_(net.minecraft.world.entity.HumanoidArm arm) {
        mainArm = arm;
    }

    @Override
    public net.minecraft.world.entity.HumanoidArm m_5737_() {
        return mainArm;
    }

    /** dropEquipment: the whole inventory falls out */
    @Override
    protected void m_5907_() {
        // Drops even under keepInventory; Minecraft skips it then and first destroys
        // vanishing-cursed items.
        inventory.m_36071_();
    }

    /** drop(stack, dropAround, includeThrowerName): an item entity at the player's feet; while dying it is
     *  gathered for the drops event instead of being added to the level at once */
    public net.minecraft.world.entity.item.ItemEntity m_36176_(net.minecraft.world.item.ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // Ignores dropAround and includeThrowerName; Minecraft's drop adds motion and a pickup
        // delay.
        net.minecraft.world.entity.item.ItemEntity item =
                new net.minecraft.world.entity.item.ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (capturedDrops != null) capturedDrops.add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    /** displayClientMessage: chat, or the action bar when overlay is true */
    public void m_5661_(Component message, boolean overlay) {
        shown.add((overlay ? "[action bar] " : "") + message.getString());
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** tick; then updatePlayerPose: swimming, crouching (shift key held, not flying) or standing, unless asleep */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_5803_() || m_21255_()) return;
        // No spin-attack pose or room check, unlike Minecraft, which falls back when the box won't
        // fit.
        m_20124_(m_6069_() ? Pose.SWIMMING : m_6144_() && !abilities.f_35935_ ? Pose.CROUCHING : Pose.STANDING);
    }

    /** getDimensions: the player's box for each pose */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case SLEEPING, DYING -> EntityDimensions.m_20398_(0.2f, 0.2f);
            case FALL_FLYING, SWIMMING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6f, 0.6f);
            case CROUCHING -> EntityDimensions.m_20395_(0.6f, 1.5f);
            default -> EntityDimensions.m_20395_(0.6f, 1.8f);
        };
    }

    /** getStandingEyeHeight */
    @Override
    protected float m_6380_(Pose pose, EntityDimensions dims) {
        return switch (pose) {
            case FALL_FLYING, SWIMMING, SPIN_ATTACK -> 0.4f;
            case CROUCHING -> 1.27f;
            default -> 1.62f;
        };
    }
}
