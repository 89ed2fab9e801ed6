package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.ModLauncher;

import org.lwjgl.glfw.GLFW;

/**
 * The example host: does what Forge and the game would do for this mod, and no more. It loads the mod,
 * starts an integrated server with one level, logs one player in on both sides, then reads lines from
 * standard input: "/..." runs a command as that player (permission level 2), "quit" ends.
 */
public class ExampleHost {
    static {
        // Async work (profile lookups) runs in the common pool, where the host can wait for it after a command;
        // with fewer than two cores CompletableFuture would otherwise start a bare thread per task.
        if (System.getProperty("java.util.concurrent.ForkJoinPool.common.parallelism") == null)
            System.setProperty("java.util.concurrent.ForkJoinPool.common.parallelism", "2");
    }

    public final MinecraftServer server = new MinecraftServer();
    /** The player this host's client mirrors; a new object after a respawn or relog. */
    public ServerPlayer player;
    /** Stand-in of the profile service that /morph transform player looks offline players up in. */
    public final com.mojang.profileservice.ProfileServer profiles;
    /** Saved player data by UUID (what the server writes to disk when a player leaves). */
    private final java.util.Map<UUID, net.minecraft.nbt.CompoundTag> saved = new java.util.HashMap<>();
    private final PrintStream out;

    /** {@code before}: lines run before the mods load (for the example, its arguments), e.g. "mods cobblemon" for a
     *  mod that this mod looks for at setup. */
    public ExampleHost(PrintStream out, String... before) throws Exception {
        this.out = out;
        // These lines run before ModLoader.load, so mods added with "mods" are in ModList when
        // this mod's setup looks for them. handle's result is ignored here, so "quit" does not
        // stop the host.
        for (String line : before) handle(line);
        profiles = com.mojang.profileservice.ProfileServer.start();
        // Both properties point at the local profile server. They are set before the mods load, so
        // anything read during load already sees them.
        System.setProperty("morphosof.profileApi", profiles.baseUrl());
        System.setProperty("morphosof.sessionServer", profiles.baseUrl());
        net.minecraftforge.server.ServerLifecycleHooks.handleServerAboutToStart(server);
        ModLoader.load(Dist.CLIENT);
        // Commands are registered and the server start is posted only after load, so listeners the
        // mods register while loading receive both events.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // The client level has to exist before the first join, since enter builds the player's
        // client copy in it.
        Minecraft.m_91087_().f_91073_ = new ClientLevel();
        // A fixed UUID keeps the developer player's id the same on every run.
        player = join("Dev", UUID.fromString("0f6b8e3a-7c1d-4d2e-9a5b-3c4d5e6f7a8b"));
    }

    /** Logs a player in on the server (with its saved data, if it was here before). */
    public ServerPlayer join(String name, UUID uuid) {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(uuid, name));
        // Only a UUID that went through leave has saved data. It is applied before enter and
        // before the login event.
        if (saved.containsKey(uuid)) p.m_20258_(saved.get(uuid));
        // The name is registered with the profile server. leave never removes it, so lookups still
        // find it after the player leaves.
        profiles.add(name, uuid);
        server.m_129927_().m_10991_(p.m_36316_());
        // A join is local on the first call, when player is still null (from the constructor). It
        // is also local when the UUID matches the current player, as on relog, where player still
        // holds the object that just left. Every other join gets a RemotePlayer copy.
        enter(p, player == null || player.m_20148_().equals(uuid));
        // This is posted after enter, so handlers find the new player in the player list and the
        // level.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        // The list already holds p (enter added it), hence the skip. Each other player and p start
        // tracking each other in both directions, once per join.
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (other == p) continue;
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, p));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, other));
        }
        return p;
    }

    /** Puts a server player in the level and its copy in the client level (the local player when it is ours). */
    private void enter(ServerPlayer p, boolean local) {
        server.m_6846_().m_11314_().add(p);
        server.m_129783_().m_7967_(p);
        Minecraft mc = Minecraft.m_91087_();
        Player copy = local ? new LocalPlayer(mc.f_91073_, p.m_36316_())
                : new net.minecraft.client.player.RemotePlayer(mc.f_91073_, p.m_36316_());
        // The copy takes p.m_19879_(), the value that exit, state and attrs use to find it in the
        // client level.
        copy.m_20234_(p.m_19879_());
        // Only the local copy becomes the client player that flush, key, hold and render read.
        if (local) mc.f_91074_ = (LocalPlayer) copy;
        mc.f_91073_.m_7967_(copy);
    }

    /** Takes a server player out of the level and its copy out of the client level. */
    private void exit(ServerPlayer p) {
        p.f_8906_ = null;
        server.m_6846_().m_11314_().remove(p);
        p.m_146870_();
        net.minecraft.world.entity.Entity copy = Minecraft.m_91087_().f_91073_.m_6815_(p.m_19879_());
        // The client copy can be missing, so its absence is skipped here.
        if (copy != null) copy.m_146870_();
    }

    /** Logs a player out; the server keeps its data for the next join. */
    public void leave(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        // The tag is taken after the logout event, so changes its handlers make are part of what
        // the next join with this UUID gets back.
        saved.put(p.m_20148_(), p.m_20240_(new net.minecraft.nbt.CompoundTag()));
        exit(p);
    }

    /** After death: a new player object takes the old one's place and id (PlayerList.respawn). */
    private void respawn() {
        ServerPlayer old = player;
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        // Only the PERSISTED_NBT_TAG part of the persistent data carries over, and only when it is
        // non-empty.
        net.minecraft.nbt.CompoundTag persisted = old.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        if (!persisted.m_128456_()) p.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted.m_6426_());
        // Clone is posted while the old player is still in the level and the list, so handlers can
        // read both players.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old));
        // The new player takes the old one's id before exit(old) runs. exit then finds and removes
        // the old client copy under that id, and enter gives the new copy the same id. If enter
        // ran first, exit's lookup could return the new copy.
        p.m_20234_(old.m_19879_());
        exit(old);
        player = p;
        enter(p, true);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
    }

    /** "state [name]": the morph state on the server and in the client's copy of that player. */
    private void state(String name) {
        // No name means this host's own player. An unknown name prints a message instead.
        ServerPlayer p = name == null ? player : server.m_6846_().m_11255_(name);
        if (p == null) {
            out.println("No player " + name);
            return;
        }
        net.minecraft.world.entity.Entity copy = Minecraft.m_91087_().f_91073_.m_6815_(p.m_19879_());
        out.println("[state] " + p.m_36316_().getName() + " server: " + describe(p));
        out.println("[state] " + p.m_36316_().getName() + " client: " + (copy == null ? "(not on the client)" : describe(copy)));
        UUID id = p.m_20148_();
        if (morph.SecurityCraftIdentityStore.identityOf(id) != null)
            out.println("[state] " + p.m_36316_().getName() + " SecurityCraft identity: " + morph.SecurityCraftIdentityStore.identityOf(id));
        if (morph.MorphTransition.isActive(id)) {
            morph.PlayerMorphData was = morph.MorphTransition.getPrevPlayer(id);
            out.println("[state] " + p.m_36316_().getName() + " client: transition from " + (was != null ? "player " + was.getPlayerName()
                    : morph.MorphTransition.getPrevMorph(id) + " " + morph.MorphTransition.getPrevVariant(id))
                    + ", progress " + morph.MorphTransition.getProgress(id));
        }
    }

    private static String describe(net.minecraft.world.entity.Entity e) {
        morph.IMorphCapability cap = e.getCapability(morph.MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return "(no morph capability)";
        return "morph=" + cap.getCurrentMorph() + " variant=" + cap.getCurrentVariant() + " player=" + cap.getCurrentPlayerMorph()
                + " | unlocked=" + cap.getUnlockedMorphs() + " variants=" + cap.getUnlockedVariants()
                + " players=" + cap.getUnlockedPlayerMorphs() + " favorites=" + cap.getFavorites().getTypes() + cap.getFavorites().getPlayers();
    }

    /** "config path value": sets a value of the mod's config (a list is given comma-separated). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void config(String path, String value) {
        for (var c : net.minecraftforge.fml.ModLoadingContext.get().configs) {
            for (net.minecraftforge.common.ForgeConfigSpec.ConfigValue v : c.spec().getValues()) {
                if (!v.getPath().equals(path)) continue;
                Object d = v.getDefault();
                // The value is parsed to the type of the default; anything else is stored as the
                // raw string. Lists are split on commas without trimming, so "a, b" gives "a" and
                // " b". A missing or non-numeric value for an Integer or Double throws
                // NumberFormatException. For a Boolean, anything but "true" in any case gives
                // false.
                v.set(d instanceof Boolean ? Boolean.valueOf(value) : d instanceof Integer ? Integer.valueOf(value)
                        : d instanceof Double ? Double.valueOf(value) : d instanceof java.util.List ? java.util.List.of(value.split(","))
                        : value);
                out.println("[config] " + path + " = " + v.get());
                // Only the first value with that path is set.
                return;
            }
        }
        out.println("No config value " + path);
    }

    /** "villager <name> [dx dz]": an MCA villager with that name, dx/dz blocks from the player. */
    private void villager(String[] w) {
        var type = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(new net.minecraft.resources.ResourceLocation("mca:male_villager"));
        if (type == null) {
            out.println("MCA is not loaded (mods mca)");
            return;
        }
        // MCA's classes are looked up by name: they exist only once MCA is installed.
        net.minecraft.world.entity.Entity v = type.m_20615_(server.m_129783_());
        try {
            v.getClass().getMethod("setVillagerName", String.class).invoke(v, w[1]);
        } catch (ReflectiveOperationException e) {
            // The reflective failure is rethrown with its cause kept.
            throw new IllegalStateException(e);
        }
        // The offset is used only when both dx and dz are given, so "villager Ann 5" still lands 2
        // blocks along x. Only the first word after the verb becomes the name.
        v.m_6034_(player.m_20185_() + (w.length > 3 ? Double.parseDouble(w[2]) : 2), player.m_20186_(),
                player.m_20189_() + (w.length > 3 ? Double.parseDouble(w[3]) : 0));
        server.m_129783_().m_7967_(v);
        out.println("Spawned MCA villager " + w[1] + " " + v.m_20148_());
    }

    /** Runs one input line; false when the host should stop. */
    public boolean handle(String typed) {
        String line = typed.trim();
        if (line.isEmpty()) return true;
        if (line.equals("quit")) return false;
        String[] w = line.split("\\s+");
        if (line.startsWith("/")) {
            // Commands run as the current player at permission level 2.
            server.m_129892_().m_230957_(new CommandSourceStack(player, server, 2), line);
            // Work a command started off the server thread (profile lookups) finishes before the next line.
            java.util.concurrent.ForkJoinPool.commonPool().awaitQuiescence(10, java.util.concurrent.TimeUnit.SECONDS);
            // Tasks that the finished async work queued for the server run here, before the line's
            // output is printed.
            server.runTasks();
        } else {
            switch (w[0]) {
                case "mods" -> loadMods(w);
                case "interact" -> interact(w[1]);
                case "cobblemon" -> cobblemon(w);
                case "render" -> render(w.length > 1 ? Float.parseFloat(w[1]) : 1f);
                case "swing" -> { player.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND); Minecraft.m_91087_().f_91074_.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND); }
                case "sneak" -> { boolean on = w.length < 2 || !w[1].equals("off"); player.m_20260_(on); Minecraft.m_91087_().f_91074_.m_20260_(on); }
                case "hold" -> hold(w);
                // The UUID is derived from "Player:" plus the name. Joining the same name again
                // gives the same id and picks up the data saved by leave.
                case "join" -> join(w[1], UUID.nameUUIDFromBytes(("Player:" + w[1]).getBytes(StandardCharsets.UTF_8)));
                case "leave" -> leave(server.m_6846_().m_11255_(w[1]));
                case "die" -> { player.m_21153_(0f); out.println(player.m_36316_().getName() + " died"); }
                case "respawn" -> respawn();
                // The id and name are read before leave. join then sees the same UUID as the
                // still-assigned player and makes the new object local again.
                case "relog" -> { UUID id = player.m_20148_(); String name = player.m_36316_().getName(); leave(player); player = join(name, id); }
                case "state" -> state(w.length > 1 ? w[1] : null);
                // This uses typed rather than the trimmed line, so trailing spaces reach the
                // suggester. substring(8) drops "suggest " and then one leading '/', e.g. "suggest
                // /morph " gives "morph ".
                case "suggest" -> out.println("[suggest] " + server.m_129892_().m_82094_().suggest(typed.stripLeading().substring(8).replaceFirst("^/", ""), new CommandSourceStack(player, server, 2)));
                case "config" -> config(w[1], w.length > 2 ? w[2] : "");
                case "villager" -> villager(w);
                // The command is everything from the first '/' in the line. Unlike a plain "/"
                // line, this one does not wait for the common pool.
                case "as" -> { server.m_129892_().m_230957_(new CommandSourceStack(server.m_6846_().m_11255_(w[1]), server, 2), line.substring(line.indexOf('/'))); server.runTasks(); }
                case "key" -> key(w);
                case "release" -> key(new String[]{"key", w.length > 1 ? w[1] : "", "up"});
                case "screen" -> screen(w);
                case "click", "clickw" -> click(w);
                // substring(4) removes "type", and the trim after it drops spaces around the text,
                // so leading or trailing spaces cannot be typed.
                case "type" -> type(line.substring(4).trim());
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "spawn" -> spawn(w);
                case "hit" -> hit(Integer.parseInt(w[1]));
                case "damage" -> damage(Float.parseFloat(w[1]), w.length > 2 ? w[2] : "generic");
                case "fall" -> { boolean hurt = player.m_142535_(Float.parseFloat(w[1]), 1.0f, player.m_269291_().m_268989_());
                    out.println(player.m_36316_().getName() + " fell " + w[1] + " blocks" + (hurt ? "" : ", unhurt") + ": health " + player.m_21223_() + "/" + player.m_21233_()); }
                case "walk" -> walk(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "player", "attrs" -> attrs();
                case "setblock", "time", "weather", "gamerule", "look", "give", "items" -> world(w);
                default -> out.println("Unknown verb: " + w[0]);
            }
        }
        // Output is printed after every non-empty line, so messages appear next to the line that
        // caused them.
        flush();
        return true;
    }

    /** "tick [n]": n game ticks. The server runs its tasks, then each level posts PlayerTickEvent START for its
     *  players, ticks its entities and posts END; the client's tick (ClientTickEvent) comes after the server's. */
    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.runTasks();
            tickLevel(server.m_129783_());
            server.countTick();
            Minecraft.m_91087_().m_91398_();
            tickLevel(Minecraft.m_91087_().f_91073_);
        }
    }

    private static void tickLevel(net.minecraft.world.level.Level level) {
        // The list is copied first, so a player who leaves during level.tick() still gets an END
        // for its START. A player who joins during it gets neither.
        java.util.List<? extends Player> players = List.copyOf(level.m_6907_());
        for (Player p : players) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        level.tick();
        for (Player p : players) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
    }

    /** "spawn <mob> [x y z]": a new mob in the server level, 3 blocks from the player unless placed. */
    private void spawn(String[] w) {
        var type = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(new net.minecraft.resources.ResourceLocation(w[1]));
        net.minecraft.world.entity.Entity e = type == null ? null : type.m_20615_(server.m_129783_());
        if (e == null) {
            out.println("No mob " + w[1]);
            return;
        }
        // Placement needs all three coordinates; with fewer, the mob is put 3 blocks along x from
        // the player.
        if (w.length > 4) e.m_6034_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        else e.m_6034_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        server.m_129783_().m_7967_(e);
        out.println("Spawned " + type + " #" + e.m_19879_());
    }

    /** "hit <entityId>": the player attacks that entity with its attack damage; prints the result and the mob's target. */
    private void hit(int id) {
        net.minecraft.world.entity.Entity e = server.m_129783_().m_6815_(id);
        if (!(e instanceof net.minecraft.world.entity.LivingEntity target)) {
            out.println("No living entity #" + id);
            return;
        }
        float amount = (float) player.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        // A false result prints "no damage" without the attack value.
        boolean hurt = target.m_6469_(player.m_269291_().m_269075_(player), amount);
        out.println("Hit " + target.m_6095_() + " #" + id + (hurt ? " for " + amount : " (no damage)") + ": health "
                + target.m_21223_() + "/" + target.m_21233_()
                + (target instanceof net.minecraft.world.entity.Mob mob ? ", target " + describeTarget(mob) : ""));
    }

    /** "damage <amount> [generic|fall|lava|fire|drown|magic|lightning]": the player is hurt. */
    private void damage(float amount, String kind) {
        var sources = player.m_269291_();
        var source = switch (kind) {
            case "fall" -> sources.m_268989_();
            case "lava" -> sources.m_269233_();
            case "fire" -> sources.m_269387_();
            case "drown" -> sources.m_269063_();
            case "magic" -> sources.m_269425_();
            case "lightning" -> sources.m_269548_();
            // Unknown kinds fall back to this source but keep their own word in the printed line.
            default -> sources.m_269264_();
        };
        boolean hurt = player.m_6469_(source, amount);
        out.println(player.m_36316_().getName() + (hurt ? " took " + amount + " " + kind + " damage" : " took no damage")
                + ": health " + player.m_21223_() + "/" + player.m_21233_());
    }

    /** "walk [ticks]": each tick the game ticks, then the player walks forward (where he looks); prints where he got to. */
    private void walk(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The tick comes before each step, so the last step is not ticked before the position
            // is printed.
            tick(1);
            player.m_7023_(new net.minecraft.world.phys.Vec3(0, 0, 1));
        }
        out.println(player.m_36316_().getName() + " walked to " + round(player.m_20185_()) + " " + round(player.m_20186_()) + " "
                + round(player.m_20189_()) + (player.m_20096_() ? ", on the ground" : ", in the air"));
    }

    private static String describeTarget(net.minecraft.world.entity.Mob mob) {
        var t = mob.m_5448_();
        return t == null ? "none" : t instanceof Player p ? p.m_36316_().getName() : t.m_6095_() + " #" + t.m_19879_();
    }

    /** "setblock <x> <y> <z> <block>", "time <ticks>", "weather clear|rain|thunder", "gamerule mobGriefing <true|false>",
     *  "look <yaw> [pitch]", "give <item> [count]": the world and the player as a command or the mouse would set them;
     *  "items": the item entities lying in the level. */
    private void world(String[] w) {
        var level = server.m_129783_();
        switch (w[0]) {
            case "setblock" -> {
                var block = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(new net.minecraft.resources.ResourceLocation(w[4]));
                if (block == null) { out.println("No block " + w[4]); return; }
                level.m_46597_(new net.minecraft.core.BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), block.m_49966_());
                out.println("Set " + w[1] + " " + w[2] + " " + w[3] + " to " + block);
            }
            // The server sends the new time to its clients (ClientboundSetTimePacket).
            case "time" -> { level.setDayTime(Long.parseLong(w[w.length - 1])); Minecraft.m_91087_().f_91073_.setDayTime(level.m_46468_()); out.println("Time of day " + level.m_46468_()); }
            case "weather" -> { level.m_8606_(0, 6000, !w[1].equals("clear"), w[1].equals("thunder")); out.println("Weather " + w[1]); }
            case "gamerule" -> {
                // Only mobGriefing changes, whatever w[1] names. Anything but "true" in any case
                // sets it false.
                level.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46132_).m_46246_(Boolean.parseBoolean(w[2]), server);
                out.println("mobGriefing = " + level.m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46132_));
            }
            case "look" -> { player.m_146922_(Float.parseFloat(w[1])); player.m_146926_(w.length > 2 ? Float.parseFloat(w[2]) : 0f); }
            case "items" -> {
                var items = level.m_6443_(net.minecraft.world.entity.item.ItemEntity.class, player.m_20191_().m_82400_(64), e -> true);
                out.println("[items] " + (items.isEmpty() ? "none" : items.stream().map(i -> i.m_32055_().toString()).toList()));
            }
            default -> {
                var item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(w[1]));
                if (item == null) { out.println("No item " + w[1]); return; }
                // The count defaults to 1.
                player.m_150109_().m_36054_(new net.minecraft.world.item.ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
                out.println("Gave " + w[1]);
            }
        }
    }

    /** "player" / "attrs": the player's health, attributes, box, eye height, flight and effects, and its client copy's box;
     *  then the mobs in the level with their targets. */
    private void attrs() {
        String name = player.m_36316_().getName();
        out.println("[player] " + name + " health " + player.m_21223_() + "/" + player.m_21233_());
        for (var a : player.m_21204_().all()) {
            out.println("[player]   " + a.m_22099_().m_22087_() + " = " + round(a.m_22135_()) + " (base " + round(a.m_22115_()) + ")"
                    + (a.m_22122_().isEmpty() ? "" : " " + a.m_22122_()));
        }
        out.println("[player]   size " + round(player.m_20205_()) + " x " + round(player.m_20206_()) + ", eye " + round(player.m_20192_())
                + ", pose " + player.m_20089_());
        var ab = player.m_150110_();
        out.println("[player]   mayfly " + ab.f_35936_ + ", flying " + ab.f_35935_ + ", effects " + player.m_21220_());
        out.println("[player]   pushable " + player.m_6094_() + ", standing eye " + round(player.m_20236_(net.minecraft.world.entity.Pose.STANDING))
                + ", stands on the fluid below " + player.m_203441_(server.m_129783_().m_6425_(player.m_20183_().m_7495_())));
        net.minecraft.world.entity.Entity copy = Minecraft.m_91087_().f_91073_.m_6815_(player.m_19879_());
        if (copy != null) out.println("[player]   client copy size " + round(copy.m_20205_()) + " x " + round(copy.m_20206_()) + ", eye " + round(copy.m_20192_()));
        for (net.minecraft.world.entity.Entity e : server.m_129783_().getAllEntities()) {
            if (e instanceof net.minecraft.world.entity.Mob mob) {
                out.println("[mob] " + mob.m_6095_() + " #" + mob.m_19879_() + " health " + mob.m_21223_() + "/" + mob.m_21233_()
                        + ", target " + describeTarget(mob) + ", can attack " + name + " " + mob.m_6779_(player));
            }
        }
    }

    private static String round(double v) {
        // Rounds half up to three decimals, e.g. 1.23456 becomes 1235, then 1.235.
        return String.valueOf(Math.round(v * 1000) / 1000.0);
    }

    /** "interact <entityId>|block|air": the player right-clicks that entity (main hand), the block he stands on, or
     *  into the air (the client's event). */
    private void interact(String what) {
        var hand = net.minecraft.world.InteractionHand.MAIN_HAND;
        net.minecraftforge.event.entity.player.PlayerInteractEvent event;
        if (what.equals("block")) {
            event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock(player, hand);
        } else if (what.equals("air")) {
            event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickEmpty(Minecraft.m_91087_().f_91074_, hand);
        } else {
            net.minecraft.world.entity.Entity e = server.m_129783_().m_6815_(Integer.parseInt(what));
            if (e == null) {
                out.println("No entity #" + what);
                return;
            }
            event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(player, hand, e);
        }
        // post returns true when a handler cancelled the event, which is printed as "handled".
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        out.println("Interacted with " + what + (canceled ? " (handled)" : ""));
    }

    /** "mods iceandfire alexsmobs citadel": puts those other mods' stand-ins in place, as if installed. */
    private void loadMods(String[] w) {
        for (int i = 1; i < w.length; i++) {
            ModList.get().add(w[i], w[i]); // installed first: the launcher shows a mod's classes only then
            switch (w[i]) {
                case "iceandfire" -> com.github.alexthe666.iceandfire.IceAndFire.load();
                case "alexsmobs" -> com.github.alexthe666.alexsmobs.AlexsMobs.load();
                case "citadel" -> com.github.alexthe666.citadel.Citadel.load();
                case "cobblemon" -> com.cobblemon.mod.common.Cobblemon.load();
                case "mca" -> net.mca.MCA.load();
                case "firstaid" -> ichttt.mods.firstaid.FirstAid.load();
                case "securitycraft" -> net.geforcemods.securitycraft.SecurityCraft.load();
                // An unknown name is taken out of ModList again, and "Loaded" is skipped.
                default -> { ModList.get().remove(w[i]); out.println("Unknown mod: " + w[i]); continue; }
            }
            out.println("Loaded " + w[i]);
        }
    }

    /** "hold <item> [mainhand|offhand|head|chest|legs|feet]": the item in that slot of the player and of its client copy. */
    private void hold(String[] w) {
        var item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(w[1]));
        if (item == null) { out.println("No item " + w[1]); return; }
        // Locale.ROOT keeps "mainhand" mapping to MAINHAND under any default locale. An unknown
        // slot name makes valueOf throw IllegalArgumentException.
        var slot = net.minecraft.world.entity.EquipmentSlot.valueOf(w.length > 2 ? w[2].toUpperCase(java.util.Locale.ROOT) : "MAINHAND");
        // The server player and the client copy each get their own new ItemStack rather than one
        // shared object.
        player.m_8061_(slot, new net.minecraft.world.item.ItemStack(item));
        Minecraft.m_91087_().f_91074_.m_8061_(slot, new net.minecraft.world.item.ItemStack(item));
        out.println("Holding " + item + " in " + slot);
    }

    /**
     * "render [partialTick]": one frame on the client. Every player in the client level is drawn
     * (the player renderer posts RenderPlayerEvent.Pre/Post), then the first-person hand
     * (RenderHandEvent), the level's last stage (RenderLevelStageEvent AFTER_LEVEL) and the open
     * screen; prints what the renderer was asked to draw.
     */
    private void render(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        var dispatcher = mc.m_91290_();
        var buffers = mc.m_91269_().m_110104_();
        var tesselator = com.mojang.blaze3d.vertex.Tesselator.m_85913_();
        var poseStack = new com.mojang.blaze3d.vertex.PoseStack();
        // Both record lists start empty so that only this frame is reported.
        dispatcher.drawn.clear();
        tesselator.drawn.clear();
        for (Player p : mc.f_91073_.m_6907_()) {
            // The buffers are cleared before each player and dispatcher.drawn after each, so every
            // printed line belongs to that player.
            buffers.clear();
            // Positions are relative to the local player, who is therefore drawn at the origin.
            dispatcher.m_114384_(p, p.m_20185_() - mc.f_91074_.m_20185_(), p.m_20186_() - mc.f_91074_.m_20186_(),
                    p.m_20189_() - mc.f_91074_.m_20189_(), p.m_146908_(), partialTick, poseStack, buffers,
                    dispatcher.m_114394_(p, partialTick));
            buffers.m_109911_();
            String name = p.m_36316_().getName();
            if (dispatcher.drawn.isEmpty()) out.println("[render] " + name + ": nothing drawn");
            for (String d : dispatcher.drawn) out.println("[render] " + name + ": " + d);
            if (!buffers.vertices.isEmpty())
                out.println("[render] " + name + ": effect " + buffers.totalVertices() + " vertices " + buffers.vertices);
            dispatcher.drawn.clear();
        }
        boolean handHidden = MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.client.event.RenderHandEvent(net.minecraft.world.InteractionHand.MAIN_HAND));
        out.println("[render] hand " + (handHidden ? "hidden" : "drawn"));
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLevelStageEvent(
                net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack));
        out.println("[render] tint " + (tesselator.drawn.isEmpty() ? "none" : String.join("; ", tesselator.drawn)));
        if (mc.f_91080_ != null) {
            buffers.clear();
            mc.f_91080_.m_88315_(new net.minecraft.client.gui.GuiGraphics(), 0, 0, partialTick);
            for (String d : dispatcher.drawn) out.println("[render] screen: " + d);
            if (!buffers.vertices.isEmpty())
                out.println("[render] screen: effect " + buffers.totalVertices() + " vertices " + buffers.vertices);
            dispatcher.drawn.clear();
        }
        if (!poseStack.m_85851_()) out.println("[render] pose stack left unbalanced");
    }

    /** "cobblemon capture|battle|evolve|fossil|trade <species> [level]": the player catches, beats in a wild battle,
     *  evolves into, revives from a fossil or trades for that Pokémon; the Cobblemon stand-in fires its event. */
    private void cobblemon(String[] w) {
        if (!ModList.get().isLoaded("cobblemon")) {
            out.println("Cobblemon is not installed (mods cobblemon, before load)");
            return;
        }
        // The level defaults to 20.
        var mon = com.cobblemon.mod.common.Cobblemon.pokemon(w.length > 2 ? w[2] : "", w.length > 3 ? Integer.parseInt(w[3]) : 20);
        if (mon == null) {
            out.println("No such Pokémon (is Cobblemon loaded?)");
            return;
        }
        switch (w[1]) {
            case "capture" -> com.cobblemon.mod.common.Cobblemon.capture(player, mon);
            case "battle" -> com.cobblemon.mod.common.Cobblemon.winWildBattle(player, mon);
            case "evolve" -> com.cobblemon.mod.common.Cobblemon.evolve(player, mon);
            case "fossil" -> com.cobblemon.mod.common.Cobblemon.reviveFossil(player, mon);
            case "trade" -> com.cobblemon.mod.common.Cobblemon.trade(player, mon);
            default -> out.println("Unknown Cobblemon action: " + w[1]);
        }
        // Work that the Cobblemon event handlers queued for the server runs before the output is
        // printed.
        server.runTasks();
    }

    /**
     * "key <morph|demorph|next|prev|ability|favorite|hints|drop> [down|up] [shift] [ctrl] [ticks]": the
     * keyboard sends that key (pressed and let go unless down/up is given). An open screen gets the key
     * and its character, otherwise the key mapping does. Game ticks run after each change (default 1).
     */
    private void key(String[] w) {
        Minecraft mc = Minecraft.m_91087_();
        // "morph" maps to "key.morphosof.morph_menu", "next" to "key.morphosof.next_morph", "drop"
        // to the game's "key.drop", and any other word to "key.morphosof." plus that word.
        String id = w.length < 2 ? "" : switch (w[1]) {
            case "morph" -> "key.morphosof.morph_menu";
            case "next", "prev" -> "key.morphosof." + w[1] + "_morph";
            case "drop" -> "key.drop";
            default -> "key.morphosof." + w[1];
        };
        KeyMapping k = mc.f_91066_.f_92059_.stream().filter(m -> m.m_90860_().equals(id)).findFirst().orElse(null);
        if (k == null) {
            out.println("Unknown key: " + (w.length < 2 ? "" : w[1]));
            return;
        }
        List<String> opts = List.of(w).subList(2, w.length);
        // The first all-digit word is the tick count. For example, "key ability shift 5" ticks 5
        // after the press and 5 after the release, 10 in all.
        int ticks = opts.stream().filter(o -> o.matches("\\d+")).map(Integer::parseInt).findFirst().orElse(1);
        boolean ctrl = opts.contains("ctrl");
        mc.f_91074_.m_20260_(opts.contains("shift"));
        InputConstants.setHeld(GLFW.GLFW_KEY_LEFT_CONTROL, ctrl);
        // With neither "down" nor "up" the key is pressed and then let go, each followed by its
        // ticks. "down" alone only presses, "up" alone only releases, and both together send
        // nothing.
        if (!opts.contains("up")) keyChange(k, true, ctrl ? GLFW.GLFW_MOD_CONTROL : 0, ticks);
        if (!opts.contains("down")) keyChange(k, false, ctrl ? GLFW.GLFW_MOD_CONTROL : 0, ticks);
        // Shift and ctrl are reset afterwards so they do not carry into the next input line.
        mc.f_91074_.m_20260_(false);
        InputConstants.setHeld(GLFW.GLFW_KEY_LEFT_CONTROL, false);
    }

    private void keyChange(KeyMapping k, boolean down, int mods, int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        int code = k.getKey().m_84873_();
        // The held state changes before the screen or mapping hears of the key, so a handler that
        // polls the held state during it sees the new state.
        InputConstants.setHeld(code, down);
        if (mc.f_91080_ == null) {
            k.press(down);
        } else if (!down) {
            mc.f_91080_.m_7920_(code, 0, mods);
            k.m_7249_(false);
        } else {
            mc.f_91080_.m_7933_(code, 0, mods);
            // The screen is checked again because the key press may have closed it. A character
            // goes only with codes 33 to 96 and no modifier. GLFW letter keys share the upper-case
            // ASCII codes, so the A key (65) types 'a'. Space (32) and codes above 96 send no
            // character.
            if (mc.f_91080_ != null && code > 32 && code < 97 && mods == 0) mc.f_91080_.m_5534_(Character.toLowerCase((char) code), 0);
        }
        tick(ticks);
        server.runTasks();
    }

    /** Moves the mouse to (x, y) in GUI coordinates; the mouse handler keeps window pixels. */
    private void moveMouse(double x, double y) {
        Window win = Minecraft.m_91087_().m_91268_();
        // GUI coordinates are scaled to window pixels by the ratio of the two sizes, and frame()
        // divides by the same ratio. With a ratio of 2, GUI (100, 50) becomes (200, 100), and
        // frame() draws with the mouse at (100, 50) again.
        Minecraft.m_91087_().f_91067_.moveTo(x * win.m_85443_() / win.m_85445_(), y * win.m_85444_() / win.m_85446_());
    }

    /** Draws the open screen once with the mouse where it is. */
    private GuiGraphics frame() {
        Minecraft mc = Minecraft.m_91087_();
        Window win = mc.m_91268_();
        GuiGraphics g = new GuiGraphics();
        // Cleared so that screen() lists only the entities drawn in this frame.
        mc.m_91290_().drawn.clear();
        // The cast to int truncates, so a fractional GUI position rounds toward zero.
        mc.f_91080_.m_88315_(g, (int) (mc.f_91067_.m_91589_() * win.m_85445_() / win.m_85443_()),
                (int) (mc.f_91067_.m_91594_() * win.m_85446_() / win.m_85444_()), 1f);
        return g;
    }

    /** "screen [x y] [fills]": draws the open screen (mouse at x, y) and prints its widgets and what it drew. */
    private void screen(String[] w) {
        Minecraft mc = Minecraft.m_91087_();
        Screen s = mc.f_91080_;
        if (s == null) {
            out.println("[screen] none");
            return;
        }
        // The mouse moves only when the first word is an integer, so "screen fills" draws with the
        // mouse where it already was.
        if (w.length >= 3 && w[1].matches("-?\\d+")) moveMouse(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
        GuiGraphics g = frame();
        out.println("[screen] " + s.getClass().getSimpleName() + " \"" + s.m_96636_().getString() + "\" " + s.f_96543_ + "x" + s.f_96544_);
        for (AbstractWidget b : s.getWidgets())
            out.println("[screen] " + b.getClass().getSimpleName() + " \"" + b.m_6035_().getString() + "\" at (" + b.m_252754_() + ","
                    + b.m_252907_() + ") " + b.m_5711_() + "x" + b.m_93694_() + (b.m_93696_() ? " focused" : "")
                    + (b instanceof EditBox e ? " value \"" + e.m_94155_() + "\"" : ""));
        for (GuiGraphics.Drawn d : g.drawn)
            if (!d.kind().equals("fill") || List.of(w).contains("fills")) out.println("[screen] " + d);
        for (String d : mc.m_91290_().drawn) out.println("[screen] entity " + d);
        mc.m_91290_().drawn.clear();
    }

    /** "click <x> <y> [right]" / "clickw <label> [right]": a mouse click on the open screen (clickw: on that widget or text). */
    private void click(String[] w) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ == null) {
            out.println("[screen] none");
            return;
        }
        // A trailing "right" selects button 1, otherwise button 0. For clickw it is not part of
        // the label.
        boolean right = w[w.length - 1].equals("right");
        double[] at = null;
        if (w[0].equals("click") && w.length >= 3) {
            at = new double[]{Double.parseDouble(w[1]), Double.parseDouble(w[2])};
        } else if (w[0].equals("clickw")) {
            // The label is the words in between, rejoined with single spaces, since the line was
            // split on runs of whitespace. Matching ignores case.
            String label = String.join(" ", List.of(w).subList(1, w.length - (right ? 1 : 0)));
            // Widgets are searched before drawn text, and the first match wins. The point clicked
            // is the centre of its box.
            for (AbstractWidget b : mc.f_91080_.getWidgets())
                if (at == null && b.m_6035_().getString().equalsIgnoreCase(label))
                    at = new double[]{b.m_252754_() + b.m_5711_() / 2.0, b.m_252907_() + b.m_93694_() / 2.0};
            for (GuiGraphics.Drawn d : frame().drawn)
                if (at == null && d.kind().equals("text") && d.text().equalsIgnoreCase(label))
                    at = new double[]{(d.x() + d.x2()) / 2.0, (d.y() + d.y2()) / 2.0};
            if (at == null) {
                out.println("[screen] nothing labelled \"" + label + "\"");
                return;
            }
        }
        // A "click" with fewer than two numbers has no point and does nothing.
        if (at == null) return;
        moveMouse(at[0], at[1]);
        out.println("[screen] click at (" + (int) at[0] + "," + (int) at[1] + ")" + (right ? " right" : ""));
        mc.f_91080_.m_6375_(at[0], at[1], right ? 1 : 0);
        // The release goes only to a screen that is still open after the press.
        if (mc.f_91080_ != null) mc.f_91080_.m_6348_(at[0], at[1], right ? 1 : 0);
        server.runTasks();
    }

    /** "type <text>": types into the open screen; <esc>, <backspace>, <enter> and <ctrl+a|c|v> press those keys. */
    private void type(String text) {
        Minecraft mc = Minecraft.m_91087_();
        // Each match is either a "<...>" token with an optional "ctrl+" or a single character.
        // "<ctrl+a>" sends key 'A' (65) with the control modifier. An unrecognised name sends its
        // upper-cased first letter, so "<tab>" presses T.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(ctrl\\+)?(\\w+)>|(.)").matcher(text);
        // Typing stops once the screen closes, e.g. after <esc> or <enter>.
        while (m.find() && mc.f_91080_ != null) {
            if (m.group(3) != null) {
                mc.f_91080_.m_5534_(m.group(3).charAt(0), 0);
                continue;
            }
            int mods = m.group(1) != null ? GLFW.GLFW_MOD_CONTROL : 0;
            int code = switch (m.group(2)) {
                case "esc" -> GLFW.GLFW_KEY_ESCAPE;
                case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
                case "enter" -> GLFW.GLFW_KEY_ENTER;
                default -> Character.toUpperCase(m.group(2).charAt(0));
            };
            mc.f_91080_.m_7933_(code, 0, mods);
            // The release goes only to a screen the press left open.
            if (mc.f_91080_ != null) mc.f_91080_.m_7920_(code, 0, mods);
        }
        server.runTasks();
    }

    /** Prints what the player was shown since the last line. */
    public void flush() {
        for (Player p : server.m_6846_().m_11314_()) {
            for (String text : p.shown) out.println("[" + p.m_36316_().getName() + "] " + text);
            // Cleared after printing so that each message is printed once.
            p.shown.clear();
        }
        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        if (self != null) {
            for (String text : self.shown) out.println("[client] " + text);
            self.shown.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        // Outside the launcher, the program starts itself again through ModLauncher with the same
        // arguments and returns.
        if (!ModLauncher.isRunningGame(ExampleHost.class)) {
            ModLauncher.launch(ExampleHost.class.getName(), args);
            return;
        }
        // Autoflushing UTF-8 output, so each line appears at once and non-ASCII names print
        // intact.
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        ExampleHost host = new ExampleHost(out, args);
        out.println("Ready. Type /morph ... as player " + host.player.m_36316_().getName() + ", or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        try {
            // The loop ends at end of input or on "quit".
            while ((line = in.readLine()) != null && host.handle(line)) {
            }
        } finally {
            host.profiles.stop(); // its server thread would keep the process alive
        }
    }
}
