/*
 * Drives the /morph commands through one shared TestHost and checks the morph state on both the
 * server player's capability and the client player's copy, so each assertion on the client copy
 * also tests syncing. The host is built once for the class and lasts across all tests. Each test
 * starts with the morph menu emptied. Tests that join players leave them again at their end. A
 * static Forge handler cancels morph events while cancelMorphs is set, so a test can check that a
 * cancelled transform changes nothing.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** /morph transform, menu and clear, and the morph state kept and synced. */
class StateCommandsTest {
    /**
     * Shared by every test, so players joined or config changed in one test stay for later tests
     * unless they are undone.
     */
    static TestHost host;
    /**
     * Read by onMorph; it is static because that handler is static and registered through the
     * class.
     */
    static boolean cancelMorphs;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
        // Registering the class rather than an instance subscribes its static @SubscribeEvent
        // methods, such as onMorph.
        MinecraftForge.EVENT_BUS.register(StateCommandsTest.class);
    }

    @SubscribeEvent
    public static void onMorph(MorphEvent.Morph event) {
        if (cancelMorphs) event.setCanceled(true);
    }

    @BeforeEach
    void reset() {
        // Empties the morph menu before each test, so counts such as a single unlocked variant
        // start from zero.
        run("/morph menu del all");
    }

    static String run(String... lines) {
        // The result holds only what these lines printed, since TestHost clears its buffer when
        // each run begins.
        return host.run(lines);
    }

    static IMorphCapability serverCap() {
        // The server-side state; null when the player has no such capability.
        return host.player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    static IMorphCapability clientCap() {
        // The client player's copy only matches the server after the mod syncs it, so assertions
        // made on it check syncing too.
        return Minecraft.m_91087_().f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    @Test
    void transformMobsVariantsAndRefusals() {
        assertTrue(run("/morph transform zombie").contains("Transformed into zombie."));
        assertEquals(EntityType.f_20501_, clientCap().getCurrentMorph());
        assertTrue(run("/morph transform minecraft:cow baby").contains("Transformed into minecraft:cow [Baby]."));
        assertTrue(clientCap().getCurrentVariant().getNbtData().m_128471_("IsBaby"));
        run("/morph transform sheep v=Red");
        assertEquals("red", serverCap().getCurrentVariant().getNbtData().m_128461_("Variant"));
        assertTrue(run("/morph transform nosuchmob").contains("Invalid mob id."));
        // Listing creeper as disabled makes its transform refused; the config line with an empty
        // value lifts the ban again so later tests are unaffected.
        run("config general.disabledMobs minecraft:creeper");
        assertTrue(run("/morph transform creeper").contains("You cannot morph into that mob."));
        run("config general.disabledMobs ");
        // Turned off again before any assertion, so a failing check cannot leave every later morph
        // in other tests cancelled.
        cancelMorphs = true;
        String out = run("/morph transform pig");
        cancelMorphs = false;
        assertFalse(out.contains("Transformed"));
        // Neither the refused transforms nor the cancelled one replaced the morph set by the
        // earlier sheep transform.
        assertEquals(EntityType.f_20520_, serverCap().getCurrentMorph());
        // The menu was emptied before this test, so zombie is listed only because a successful
        // transform also unlocks it.
        assertTrue(run("/morph menu list").contains("(minecraft:zombie)"));
    }

    @Test
    void transformIntoOnlineOfflineAndUnknownPlayers() {
        // Steve joins and then leaves, so he is a known player who is offline.
        run("join Alex", "join Steve", "leave Steve");
        // The lower-case alex still resolves to the online player Alex.
        assertTrue(run("/morph transform player alex").contains("Transformed into player Alex."));
        assertEquals("Alex", clientCap().getCurrentPlayerMorph().getPlayerName());
        assertTrue(run("/morph transform player").contains("You are yourself again."));
        assertNull(clientCap().getCurrentPlayerMorph());
        String out = run("/morph transform player Steve");
        assertTrue(out.contains("Looking up player Steve") && out.contains("Transformed into player Steve."), out);
        PlayerMorphData steve = clientCap().getCurrentPlayerMorph();
        // An offline but known player gets the name-based UUID of "Player:" plus the name and a
        // textures property; an unknown name falls back to the offline-mode UUID built from
        // "OfflinePlayer:" plus the name.
        assertEquals(java.util.UUID.nameUUIDFromBytes("Player:Steve".getBytes(StandardCharsets.UTF_8)), steve.getPlayerUUID());
        assertTrue(steve.getGameProfile().getProperties().containsKey("textures"));
        run("/morph transform player Nobody");
        assertEquals(java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Nobody".getBytes(StandardCharsets.UTF_8)), serverCap().getCurrentPlayerMorph().getPlayerUUID());
        run("leave Alex");
    }

    @Test
    void menuAddDelListClearAndSuggestions() {
        assertTrue(run("/morph menu add zombie").contains("Added zombie to the morph menu."));
        // Adding the same morph a second time is refused rather than duplicated.
        assertTrue(run("/morph menu add zombie").contains("already in the morph menu"));
        run("/morph menu add cow baby", "join Bob", "/morph menu add player Bob");
        // Only the baby cow counts as a variant; zombie and the player Bob are kept in other sets.
        assertEquals(1, clientCap().getUnlockedVariants().size());
        assertEquals("Bob", clientCap().getUnlockedPlayerMorphs().iterator().next().getPlayerName());
        // Matching the player name ignores case, and the reply echoes the name as it was typed.
        assertTrue(run("/morph menu del player bob").contains("Removed bob from the morph menu."));
        assertTrue(clientCap().getUnlockedPlayerMorphs().isEmpty());
        run("/morph transform zombie");
        assertTrue(run("/morph menu del zombie").contains("Removed zombie"));
        // Deleting the morph that is currently worn also clears it.
        assertNull(clientCap().getCurrentMorph());
        assertTrue(run("/morph menu list").contains("Your morph menu is empty."));
        // (?s) lets the dots match across line breaks; the reported count must be one or more.
        assertTrue(run("/morph menu add all").matches("(?s).*Added [1-9]\\d* morphs to the menu.*"));
        // "add all" leaves out at least this entity type.
        assertFalse(clientCap().getUnlockedMorphs().contains(EntityType.f_20532_));
        run("/morph transform pig");
        assertTrue(run("/morph clear").contains("Morph cleared."));
        assertNull(clientCap().getCurrentMorph());
        String sugg = run("suggest /morph transform zomb");
        assertTrue(sugg.contains("minecraft:zombie_villager") && sugg.contains("player"), sugg);
        assertTrue(run("suggest /morph transform player B").contains("Bob"));
        // A trailing space makes the next word empty, and that word must still get suggestions.
        assertTrue(run("suggest /morph ").contains("transform"), "the empty next word");
        run("leave Bob");
    }

    @Test
    void stateLastsAndIsSynced() {
        run("/morph transform cow baby", "relog");
        assertTrue(clientCap().getCurrentVariant().getNbtData().m_128471_("IsBaby"));
        run("die", "respawn");
        assertEquals(EntityType.f_20557_, serverCap().getCurrentMorph());
        // Transforming into a baby cow unlocked one variant, and death and respawn kept both that
        // variant and the morph.
        assertEquals(1, clientCap().getUnlockedVariants().size());
        // Another player's morph reaches this client while tracking, and when it starts tracking later.
        run("join Carl", "as Carl /morph transform wolf");
        // "state" shows what this client holds for Carl while tracking him.
        assertTrue(run("state Carl").contains("client: morph=minecraft:wolf"));
        // Leaving and rejoining makes this client start tracking Carl anew, so his morph has to be
        // sent again.
        run("leave Carl", "join Carl");
        assertTrue(run("state Carl").contains("client: morph=minecraft:wolf"));
        // The client's own choices: a locked morph is refused, a favorite is toggled on the server.
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(host.player.m_19879_(), host.player.m_20148_(), EntityType.f_20566_));
        assertEquals(EntityType.f_20557_, serverCap().getCurrentMorph());
        run("/morph menu add enderman");
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(host.player.m_19879_(), host.player.m_20148_(), EntityType.f_20566_));
        assertEquals(EntityType.f_20566_, serverCap().getCurrentMorph());
        // Toggling a favorite from the client changes it on the server, which syncs it back to the
        // client.
        NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(new ResourceLocation("minecraft:enderman")));
        assertTrue(serverCap().isFavorite(EntityType.f_20566_) && clientCap().isFavorite(EntityType.f_20566_));
        // Carl is removed because the host and its players are shared with the other tests.
        run("leave Carl");
    }
}
