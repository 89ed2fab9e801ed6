/*
 * Shows the player's unlocked morphs as a scrollable grid with a mob tab and a player tab. A left
 * click switches form, a right click or the favorite key toggles a favorite, and a popup picks
 * among a mob type's variants. Drawing, hit tests and scroll limits each rebuild the list through
 * getFilteredMorphEntries or getFilteredPlayerMorphs and place index i at row i / getCols(),
 * column i % getCols(). Input therefore matches what was drawn only while both use the same origin
 * and column count. Preview entities are cached while drawing and discarded in m_7379_; form and
 * favorite changes update the capability and send a packet.
 */
package morph;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * Input handlers and m_88315_ read and write the same instance fields, so a field changed by a
 * click or key takes effect on the next drawn frame.
 */
@ParametersAreNonnullByDefault
public class MorphMenuScreen extends Screen {

    /**
     * Pixel distance the grid is shifted up: each cell's y is startY + row * 50 - scrollOffset.
     * The wheel and the scrollbar drag clamp it to 0..getMaxScroll(); tab switches and search
     * changes set it back to 0.
     */
    private int scrollOffset = 0;
    /**
     * Cells are 44 pixels square; with ITEM_SPACING the row and column pitch is 50, the figure
     * every layout formula below multiplies by.
     */
    private static final int ITEM_SIZE = 44;
    private static final int ITEM_SPACING = 6;
    // Column count is derived from the screen width, clamped to this range
    private static final int MIN_COLS = 8;
    private static final int MAX_COLS = 16;
    /**
     * Only getCols reads this; it is subtracted on both sides of f_96543_ before columns are
     * counted.
     */
    private static final int PADDING = 16;

    /**
     * Worked example: f_96543_ = 854 gives avail = 854 - 32 - 24 - 6 = 792, and 792 / 50 = 15
     * columns; 427 gives 365 / 50 = 7, raised to MIN_COLS 8; 1000 gives 938 / 50 = 18, capped at
     * 16. Because of the lower clamp, eight columns (394 pixels) are used even when avail is
     * smaller. The count is recomputed on every call, so drawing and hit tests pick up a new
     * f_96543_ at the same time.
     */
    private int getCols() {
        int avail = this.f_96543_ - 2 * PADDING - (getScrollbarWidth() + 16) - ITEM_SPACING;
        int cols = avail / (ITEM_SIZE + ITEM_SPACING);
        return Math.max(MIN_COLS, Math.min(MAX_COLS, cols));
    }

    /**
     * Never read or changed in this class; it stays -1.
     */
    private int selectedIndex = -1;

    private int animationTickCounter = 0;
    /**
     * Preview entity per bare EntityType, created the first time its cell is drawn in
     * renderMobMorphs and kept until m_7379_ discards each entity and clears the map.
     */
    private final Map<EntityType<?>, LivingEntity> entityCache = new ConcurrentHashMap<>();
    /**
     * Same for variant cells, keyed by MorphVariant, so a hit depends on MorphVariant's equals and
     * hashCode treating two lookups of the same variant as equal; each entry gets the variant's
     * NBT applied once, when it is created.
     */
    private final Map<MorphVariant, LivingEntity> variantEntityCache = new ConcurrentHashMap<>();
    // Cache for player morph entries
    private final Map<PlayerMorphData, FakePlayerEntry> playerCache = new ConcurrentHashMap<>();

    /**
     * True from a left press on the scrollbar track until the left button is released; while set,
     * m_7979_ moves scrollOffset instead of passing the drag on.
     */
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse y and scrollOffset at the press; m_7979_ computes the new offset from these fixed
     * start values instead of from per-event deltas, so rounding does not add up over a long drag.
     */
    private double dragStartY = 0;
    private int dragStartScrollOffset = 0;

    /**
     * Built in m_7856_ and null before that runs; resetSearchBox checks for that case.
     */
    private PassiveEditBox searchBox;
    /**
     * Current query, compared by contains against lowercased names, so it is expected in
     * lowercase; the box responder set in m_7856_ stores the box text lowercased. It outlives
     * widget rebuilds because m_7856_ seeds each new box from it.
     */
    private String searchText = "";

    private DarkButton clearButton;
    private GearButton gearButton;

    // Tab system: 0 = mobs, 1 = players
    private int activeTab = 0;
    /**
     * Set when the favorite key is handled; the next m_5534_ call then returns true without adding
     * a character, and the next m_7933_ call clears it first, so it swallows at most one
     * character.
     */
    private boolean suppressNextCharTyped = false;

    private DarkButton mobTabButton;
    private DarkButton playerTabButton;

    /**
     * When true, m_88315_ draws only the popup, m_6375_ sends every click to
     * handleVariantPopupClick, the wheel scrolls the popup list, and Escape closes the popup
     * instead of the screen.
     */
    private boolean variantPopupOpen = false;
    /**
     * Tooltip lines for the hovered cell, written during grid drawing and consumed (drawn, then
     * nulled) later in the same m_88315_ call, after the grid scissor is popped.
     */
    private List<Component> favTooltipText = null;
    /**
     * Variants listed in the popup, in the order given to openVariantSelectionPopup;
     * closeVariantPopup empties it.
     */
    private List<MorphVariant> popupVariants = new ArrayList<>();
    private int popupX = 0;
    private int popupY = 0;
    /**
     * Pixel offset of the popup list, kept in 0..getPopupMaxScroll() by the wheel handler and
     * clamped again when drawing and clicking.
     */
    private int popupScrollOffset = 0;

    /**
     * The title comes from the translation key morph.gui.title and is drawn centred near the top
     * by m_88315_.
     */
    public MorphMenuScreen() {
        super(Component.m_237115_("morph.gui.title"));
    }

    /**
     * Builds the two tab buttons, the search box, the clear button and the gear button, positioned
     * from f_96543_ and f_96544_, and registers each with m_142416_.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Create tab buttons
        int tabWidth = 100;
        // The tabs sit side by side with a 10-pixel gap centred on f_96543_ / 2: mobs span
        // f_96543_/2 - 105 to f_96543_/2 - 5, players f_96543_/2 + 5 to f_96543_/2 + 105. m_88315_
        // repeats these coordinates for the highlight, so both must change together.
        int tabY = 20;

        mobTabButton = new DarkButton(this.f_96543_ / 2 - tabWidth - 5, tabY, tabWidth, 20, Component.m_237115_("morph.gui.tabs.mobs"), btn -> {
            // Switching tabs returns the grid to the top and clears the query, because
            // scrollOffset and searchText are shared by both tabs.
            activeTab = 0;
            scrollOffset = 0;
            resetSearchBox();
        });

        playerTabButton = new DarkButton(this.f_96543_ / 2 + 5, tabY, tabWidth, 20, Component.m_237115_("morph.gui.tabs.players"), btn -> {
            activeTab = 1;
            scrollOffset = 0;
            resetSearchBox();
        });

        this.m_142416_(mobTabButton);
        this.m_142416_(playerTabButton);

        // Search box
        this.searchBox = new PassiveEditBox(
                this.f_96547_,
                (this.f_96543_ - 220) / 2,
                48,
                220,
                20,
                Component.m_237115_("morph.gui.search")
        );
        this.searchBox.m_94199_(32);
        this.searchBox.m_257771_(Component.m_237115_("morph.gui.search"));
        // Seeds the box from searchText, so running this method again keeps the current query.
        this.searchBox.m_94144_(searchText);
        // Responder for box changes: stores the text lowercased and returns the grid to the top.
        this.searchBox.m_94151_(text -> {
            searchText = text.toLowerCase();
            scrollOffset = 0; // Reset to top when search changes
        });

        this.m_142416_(searchBox);

        // Example: f_96543_ = 854 gives a 140-wide button at x = 357, and f_96543_ = 150 shrinks
        // the width to 118. f_96544_ = 240 puts it at y = 212, and any f_96544_ under 103 pins it
        // at y = 75.
        int buttonWidth = Math.min(140, this.f_96543_ - 32);
        int buttonX = (this.f_96543_ - buttonWidth) / 2;
        int buttonY = Math.max(this.f_96544_ - 28, 75);

        clearButton = new DarkButton(buttonX, buttonY,
                buttonWidth, 22,
                Component.m_237115_("morph.gui.clear_morph"), btn -> {
            // Leaving a mob form starts a MorphTransition from it; from a player form or no form,
            // none starts here. The capability is cleared and RenderHandler's cache reset. Unless
            // f_35937_ is set or m_5833_() is true, the two flags on m_150110_() are set to false
            // and m_6885_ is called. The server is then told the morph is null. The screen closes
            // even when there is no player.
            Minecraft mc = this.f_96541_;
            if (mc != null && mc.f_91074_ != null) {
                mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                    EntityType<?> current = cap.getCurrentMorph();
                    if (current != null) {
                        MorphTransition.start(mc.f_91074_.m_20148_(), current, cap.getCurrentVariant());
                    }
                    cap.clearMorph();
                    RenderHandler.resetCache();
                    if (!mc.f_91074_.m_150110_().f_35937_ && !mc.f_91074_.m_5833_()) {
                        mc.f_91074_.m_150110_().f_35936_ = false;
                        mc.f_91074_.m_150110_().f_35935_ = false;
                        mc.f_91074_.m_6885_();
                    }
                    // The cast picks the SyncMorphPacket constructor that takes an EntityType; a
                    // bare null would also match the MorphVariant and PlayerMorphData overloads
                    // used elsewhere.
                    NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(mc.f_91074_.m_19879_(), mc.f_91074_.m_20148_(), (net.minecraft.world.entity.EntityType<?>) null));
                    mc.f_91074_.m_5661_(Component.m_237115_("morph.message.morph_cleared"), true);
                });
            }
            this.m_7379_();
        });

        this.m_142416_(clearButton);

        // Pinned 36 pixels from the right edge and 6 from the top; pressing it replaces this
        // screen with TransformStyleScreen through m_91152_.
        gearButton = new GearButton(this.f_96543_ - 36, 6, 30, 20, Component.m_237115_("morph.transform.title"), btn -> {
            Minecraft mc = this.f_96541_;
            if (mc != null) mc.m_91152_(new TransformStyleScreen());
        });
        this.m_142416_(gearButton);
    }

    /**
     * Empties both searchText and the box text and sets m_93692_ and m_94186_ to false. The null
     * check covers calls made before m_7856_ has created the box.
     */
    private void resetSearchBox() {
        if (searchBox != null) {
            searchText = "";
            searchBox.m_94144_("");
            searchBox.m_93692_(false);
            searchBox.m_94186_(false);
        }
    }

    /**
     * Any printable character (code 32 or above, except 127) goes to the query whether or not the
     * box has focus, so typing anywhere on this screen searches. Example: searchText "zom" plus
     * 'b' becomes "zomb" and the box is set to it; only other characters reach super.
     */
    @Override
    public boolean m_5534_(char typedChar, int keyCode) {
        // The favorite key's own character arrives here after m_7933_ handled the key; if that key
        // is a letter, the letter would otherwise be appended to the query.
        if (suppressNextCharTyped) {
            suppressNextCharTyped = false;
            return true;
        }

        // Capture typed characters for search
        if (typedChar >= 32 && typedChar != 127) {
            searchText += typedChar;
            searchBox.m_94144_(searchText);
            return true; // Consume the event
        }
        return super.m_5534_(typedChar, keyCode);
    }

    /** Toggles the favorite state of the grid entry under the mouse cursor. */
    public void toggleHoveredFavorite() {
        // Does nothing unless there is a player and the cursor is over a visible cell of the
        // active tab; the cursor position is read here instead of being passed in.
        Minecraft mc = this.f_96541_;
        if (mc == null || mc.f_91074_ == null) return;

        // Compute mouse position in GUI-scaled coordinates
        double mouseX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
        // Both axes scale the raw cursor value by the scaled size over the window size; example: a
        // raw x of 1200 with values 480 and 1920 from m_91268_() gives 1200 * 480 / 1920 = 300.
        double mouseY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();

        // Ensure it's actually hovering over the grid
        int cols = getCols();
        // Same layout as m_88315_: with 15 columns and f_96543_ = 854, totalWidth = 15 * 50 - 6 =
        // 744 and startX = (854 - 744 - 24) / 2 = 43, so cells start at x 43, 93, 143 and so on.
        int totalWidth = cols * (ITEM_SIZE + ITEM_SPACING) - ITEM_SPACING;
        int scrollbarArea = getScrollbarWidth() + 16;
        int startX = (this.f_96543_ - totalWidth - scrollbarArea) / 2;
        int startY = 70;
        int endX = startX + totalWidth;
        // The lower bound is the same one m_6375_ uses for grid clicks.
        int endY = this.f_96544_ - 40; // Bottom boundary above the footer
        boolean isInsideGridBounds = mouseX >= startX && mouseX < endX && mouseY >= startY && mouseY < endY;

        if (!isInsideGridBounds) return;

        // Identify which entry the hovering mouse is over
        if (activeTab == 0) { // Mobs
            List<Object> entries = getFilteredMorphEntries();
            for (int i = 0; i < entries.size(); i++) {
                Object entry = entries.get(i);
                // Example: with 8 columns, index 17 is row 2, column 1, so its cell starts at x =
                // startX + 50 and y = 170 - scrollOffset and spans 44 pixels each way.
                int row = i / cols;
                int col = i % cols;
                int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffset;

                // Only cells whose top edge is inside the visible grid area count
                if (y >= startY && y < endY) {
                    if (mouseX >= x && mouseX < x + ITEM_SIZE &&
                            mouseY >= y && mouseY < y + ITEM_SIZE) {
                        toggleFavoriteForEntry(entry);
                        return;
                    }
                }
            }
        } else if (activeTab == 1) { // Players
            // The player tab uses the same index-to-cell mapping over the filtered,
            // favorites-first player list.
            List<PlayerMorphData> playerMorphs = getFilteredPlayerMorphs();
            for (int i = 0; i < playerMorphs.size(); i++) {
                PlayerMorphData playerData = playerMorphs.get(i);
                int row = i / cols;
                int col = i % cols;
                int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffset;
                if (y >= startY && y < endY) {
                    if (mouseX >= x && mouseX < x + ITEM_SIZE &&
                            mouseY >= y && mouseY < y + ITEM_SIZE) {
                        toggleFavoriteForEntry(playerData);
                        return;
                    }
                }
            }
        }
    }

    /** Toggle favorite for a given entry (EntityType, MorphVariant, or PlayerMorphData) */
    private void toggleFavoriteForEntry(Object entry) {
        // A variant cell toggles its whole EntityType, since favorites here are tracked per type.
        // A player entry is toggled in the capability, reported, and sent to the server by player
        // name. Anything else, or a missing capability, does nothing.
        Minecraft mc = this.f_96541_;
        if (mc == null || mc.f_91074_ == null) return;

        mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (entry instanceof MorphVariant variant) {
                toggleFavorite(cap, variant.getType());
            } else if (entry instanceof EntityType<?> type) {
                toggleFavorite(cap, type);
            } else if (entry instanceof PlayerMorphData playerData) {
                MorphFavorites.FavoriteResult result = cap.toggleFavorite(playerData);
                showFavoriteMessage(result);
                NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(playerData.getPlayerName()));
            }
        });
    }

    /**
     * The capability is toggled and the result shown before the registry lookup, so a type with no
     * ForgeRegistries key changes only on the client.
     */
    private void toggleFavorite(IMorphCapability cap, EntityType<?> type) {
        MorphFavorites.FavoriteResult result = cap.toggleFavorite(type);
        showFavoriteMessage(result);
        ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (rl != null) {
            NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(rl));
        }
    }

    /**
     * The switch expression has no default branch, so it must name every FavoriteResult constant;
     * adding a constant means adding a case here or the class will not compile.
     */
    private void showFavoriteMessage(MorphFavorites.FavoriteResult result) {
        Minecraft mc = this.f_96541_;
        if (mc == null || mc.f_91074_ == null) return;

        Component msg = switch (result) {
            case ADDED -> Component.m_237115_("morph.gui.add_favorite");
            case REMOVED -> Component.m_237115_("morph.gui.del_favorite");
            case LIMIT_REACHED -> Component.m_237115_("morph.favorite.limit_reached");
        };
        mc.f_91074_.m_5661_(msg, true);
    }

    /**
     * The order of checks matters: Ctrl shortcuts first, then Backspace/Delete, then the favorite
     * key, then Escape, and only then super. Because Backspace and Delete always return true here,
     * the search box never receives them, so editing happens only at the end of searchText.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // A key press ends the wait for the favorite key's char event: a key without a character
        // sends none.
        suppressNextCharTyped = false;
        // Ctrl shortcuts work regardless of focus
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            // Ctrl+A: clear search
            if (keyCode == GLFW.GLFW_KEY_A) {
                searchText = "";
                searchBox.m_94144_(searchText);
                return true;
            }
            // Ctrl+C: Copy search text
            if (keyCode == GLFW.GLFW_KEY_C) {
                Minecraft.m_91087_().f_91068_.m_90911_(searchText);
                return true;
            }
            // Ctrl+V: Paste into search
            if (keyCode == GLFW.GLFW_KEY_V) {
                // The clipboard text is appended at the end of searchText, not at the box cursor;
                // a null result still consumes the key.
                String clip = Minecraft.m_91087_().f_91068_.m_90876_();
                if (clip != null) {
                    searchText += clip;
                    searchBox.m_94144_(searchText);
                }
                return true;
            }
        }

        // Handle backspace specially
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE) {
            // Both keys drop the last character: "zomb" becomes "zom". On an empty query the key
            // is consumed with no change.
            if (!searchText.isEmpty()) {
                searchText = searchText.substring(0, searchText.length() - 1);
                searchBox.m_94144_(searchText);
            }
            return true;
        }

        // The favorite key toggles the hovered entry while the search box is unfocused;
        // the following typed character is swallowed so it doesn't reach the search.
        if (!variantPopupOpen && !searchBox.m_93696_() && keyCode == KeyBindings.FAVORITE_KEY.getKey().m_84873_()) {
            suppressNextCharTyped = true;
            toggleHoveredFavorite();
            return true;
        }

        // The first Escape closes an open popup; a second press closes the screen through m_7379_,
        // which also frees the preview caches.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (variantPopupOpen) {
                closeVariantPopup();
                return true;
            }
            this.m_7379_();
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Builds the mob tab's cells from the capability. Normally each unlocked type that
     * MorphVariant.normalizeMorphType maps to itself gets one cell, holding a MorphVariant when
     * one applies and the EntityType otherwise. For types where CobblemonSupport.isCobblemonType
     * is true, each matching unlocked variant gets its own cell. Entries are then reordered
     * favorites first. The list is rebuilt from scratch on every call, several times per frame, so
     * capability changes show at once. There is no player or capability: empty list.
     */
    private List<Object> getFilteredMorphEntries() {
        Minecraft mc = this.f_96541_;
        if (mc == null || mc.f_91074_ == null) return new ArrayList<>();

        IMorphCapability cap = mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return new ArrayList<>();

        List<Object> entries = new ArrayList<>();
        // Each type adds at most one group of cells; the loop checks this set first.
        Set<EntityType<?>> typesAdded = new HashSet<>();

        Set<MorphVariant> variants = cap.getUnlockedVariants();
        Set<EntityType<?>> unlockedSet = cap.getUnlockedMorphs();

        for (EntityType<?> type : unlockedSet) {
            if (typesAdded.contains(type)) continue;
            // Skip unlocked types that normalize to a different morph type
            if (MorphVariant.normalizeMorphType(type) != type) continue;

            boolean isCobblemon = CobblemonSupport.isCobblemonType(type);

            // A search starting with "@" filters by the entity's mod namespace or mod display name
            boolean matches;
            // Query modes: empty matches everything, "@…" matches by mod, and anything else
            // matches the type's name or the name of any of its unlocked variants.
            if (searchText == null || searchText.isEmpty()) {
                matches = true;
            } else if (searchText.startsWith("@")) {
                // Example: "@craft" gives modQuery "craft", which matches the namespace
                // "minecraft"; "@" or "@  " trims to empty and matches every type.
                String modQuery = searchText.substring(1).trim();
                if (modQuery.isEmpty()) {
                    matches = true;
                } else {
                    matches = matchesModQuery(type, modQuery);
                }
            } else {
                // The type's m_20676_() text is compared lowercased; if that misses, any unlocked
                // variant of this type whose display name contains the query makes the type match,
                // so "red" finds a type through a variant named "Red Sheep".
                matches = type.m_20676_().getString().toLowerCase().contains(searchText);
                if (!matches) {
                    for (MorphVariant variant : variants) {
                        if (variant.getType() == type && variant.getDisplayName().toLowerCase().contains(searchText)) {
                            matches = true;
                            break;
                        }
                    }
                }
            }

            // Non-matching types are skipped, except isCobblemonType types under a plain query:
            // those continue so that each of their variants is tested by name or Pokedex number
            // below. Under an "@" query they are skipped like any other type.
            if (!matches && (!isCobblemon || searchText.startsWith("@"))) continue;

            // Cobblemon: one cell per unlocked variant
            if (isCobblemon) {
                // Variants of this type only, ordered by display name so the cells come out in the
                // same order from call to call.
                List<MorphVariant> cobbleVariants = variants.stream()
                        .filter(v -> v.getType() == type)
                        .sorted(Comparator.comparing(MorphVariant::getDisplayName)) // Stable order
                        .collect(Collectors.toList());

                for (MorphVariant cv : cobbleVariants) {
                    // When the query is empty or the type already matched by mod, every variant is
                    // shown; otherwise a variant needs its display name to contain the query, or
                    // its number from CobblemonSupport.pokedexNumber to equal the trimmed query.
                    if (searchText == null || searchText.isEmpty() || searchText.startsWith("@")
                            || cv.getDisplayName().toLowerCase().contains(searchText)) {
                        entries.add(cv);
                    } else {
                        // Pokedex search
                        String q = searchText.trim();
                        String sp = CobblemonSupport.speciesIdFromEntityNbt(cv.getNbtData());
                        int dex = CobblemonSupport.pokedexNumber(sp);
                        // Exact text match against String.valueOf: the query "25" matches number
                        // 25, but "025" does not, since no leading zeros are produced; numbers of
                        // 0 or less never match.
                        if (dex > 0 && String.valueOf(dex).equals(q)) {
                            entries.add(cv);
                        }
                    }
                }
                // The type is marked done even when no variant passed, so it adds no cell at all
                // instead of falling back to its bare EntityType.
                typesAdded.add(type);
                continue;
            }

            // Normal mobs
            MorphVariant selectedVariant = null;
            // Preferring the active variant makes the cell show the form currently in use;
            // otherwise the alphabetically first unlocked variant stands for the type.
            MorphVariant currentVariant = cap.getCurrentVariant();

            // 1. If there is an active variant, select that one
            if (currentVariant != null && currentVariant.getType() == type) {
                selectedVariant = currentVariant;
            } else {
                // 2. Otherwise select the first variant (sorted)
                List<MorphVariant> typeVariants = new ArrayList<>();
                for (MorphVariant v : variants) {
                    if (v.getType() == type) {
                        typeVariants.add(v);
                    }
                }
                typeVariants.sort(Comparator.comparing(MorphVariant::getDisplayName));
                if (!typeVariants.isEmpty()) {
                    selectedVariant = typeVariants.get(0);
                }
            }

            // A type with no unlocked variant yields the bare EntityType, which clicks route to
            // selectMobMorph instead of selectVariantMorph.
            if (selectedVariant != null) {
                entries.add(selectedVariant);
            } else {
                // Unlocked but no variants -> EntityType
                entries.add(type);
            }
            typesAdded.add(type);
        }
        // The comparator only separates favorites from non-favorites and returns 0 within a group.
        // List.sort is stable, so each group keeps the order built by the loop above. Favorites
        // are looked up per type through isEntryFavorite.
        entries.sort((a, b) -> {
            boolean aFav = isEntryFavorite(cap, a);
            boolean bFav = isEntryFavorite(cap, b);
            if (aFav && !bFav) return -1;
            if (!aFav && bFav) return 1;
            return 0;
        });

        return entries;
    }

    /** Returns true when the entity belongs to a mod matching the given (already lowercased, prefix-stripped) substring. */
    private static boolean matchesModQuery(EntityType<?> type, String modQuery) {
        // Checks the type's registry namespace first, then the display name of the mod with that
        // id from ModList. Example: the namespace "minecraft" matches the query "craft". A null
        // key, no such mod, or any Throwable during the lookup yields false.
        ResourceLocation key = EntityType.m_20613_(type);
        if (key == null) return false;
        String ns = key.m_135827_().toLowerCase(Locale.ROOT);
        if (ns.contains(modQuery)) return true;
        try {
            // The lookup uses the namespace as stored; only the comparisons are lowercased.
            Optional<? extends ModContainer> container =
                    ModList.get().getModContainerById(key.m_135827_());
            if (container.isPresent()) {
                String display = container.get().getModInfo().getDisplayName().toLowerCase(Locale.ROOT);
                return display.contains(modQuery);
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /** Check if an object (MorphVariant or EntityType) is a favorite */
    private boolean isEntryFavorite(IMorphCapability cap, Object entry) {
        // Variants count as favorites through their type. Any other object, PlayerMorphData
        // included, returns false here; player favorites are checked with cap.isFavorite directly.
        if (entry instanceof MorphVariant v) {
            return cap.isFavorite(v.getType());
        } else if (entry instanceof EntityType<?> t) {
            return cap.isFavorite(t);
        }
        return false;
    }

    /**
     * Not called in this class.
     */
    private List<EntityType<?>> getFilteredMobMorphs() {
        // Keeps only the cells that are bare EntityTypes and drops every MorphVariant cell, so
        // types shown through a variant are not in the result.
        List<Object> entries = getFilteredMorphEntries();
        return entries.stream()
                .filter(e -> e instanceof EntityType)
                .map(e -> (EntityType<?>)e)
                .collect(Collectors.toList());
    }

    private List<PlayerMorphData> getFilteredPlayerMorphs() {
        Minecraft mc = this.f_96541_;
        if (mc == null || mc.f_91074_ == null) return new ArrayList<>();

        IMorphCapability cap = mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return new ArrayList<>();

        Set<PlayerMorphData> unlocked = cap.getUnlockedPlayerMorphs();
        List<PlayerMorphData> playerMorphs = new ArrayList<>(unlocked);
        playerMorphs.sort((a, b) -> {
            boolean aFav = cap.isFavorite(a);
            boolean bFav = cap.isFavorite(b);
            if (aFav && !bFav) return -1;
            if (!aFav && bFav) return 1;
            return 0;
        });

        if (searchText == null || searchText.isEmpty()) {
            return playerMorphs;
        }
        return playerMorphs.stream()
                .filter(data -> data.getPlayerName().toLowerCase().contains(searchText))
                .collect(Collectors.toList());
    }

    /**
     * Chooses the transition source before the capability changes: the current mob when it differs
     * from type, the current player form when there is no mob, or the player's own profile when
     * there is neither. Picking the type already active starts no transition but still sets it
     * again, resets RenderHandler, syncs and closes. The screen closes even when the capability is
     * absent.
     */
    private void selectMobMorph(EntityType<?> type) {
        Minecraft mc = this.f_96541_;
        if (mc != null && mc.f_91074_ != null) {
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> current = cap.getCurrentMorph();
                PlayerMorphData currentPlayer = cap.getCurrentPlayerMorph();
                UUID pid = mc.f_91074_.m_20148_();
                if (current != null && !current.equals(type)) {
                    MorphTransition.start(pid, current, cap.getCurrentVariant());
                } else if (current == null && currentPlayer != null) {
                    MorphTransition.start(pid, currentPlayer);
                } else if (current == null) {
                    // A PlayerMorphData built from the player's UUID and profile name stands for
                    // the player's own form as the transition's starting point.
                    MorphTransition.start(pid, new PlayerMorphData(pid, mc.f_91074_.m_36316_().getName()));
                }
                cap.setCurrentMorph(type);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(mc.f_91074_.m_19879_(), mc.f_91074_.m_20148_(), type));
                mc.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", type.m_20676_().getString()), true);
            });
        }
        this.m_7379_();
    }

    /** Select a variant morph and sync it to the server */
    private void selectVariantMorph(MorphVariant variant) {
        // A transition starts only for a different variant of the type already in use, or from a
        // player form or the own profile when no mob is active. Switching from one mob type
        // straight to a variant of another type matches none of the branches, so no transition
        // starts; picking the same variant starts none either. The capability, render cache and
        // server are then updated and the screen closes.
        Minecraft mc = this.f_96541_;
        if (mc != null && mc.f_91074_ != null) {
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                UUID pid = mc.f_91074_.m_20148_();
                EntityType<?> cur = cap.getCurrentMorph();
                MorphVariant curVariant = cap.getCurrentVariant();
                if (cur != null && cur == variant.getType() && curVariant != null && !curVariant.equals(variant)) {
                    MorphTransition.start(pid, cur, curVariant);
                } else if (cur == null && cap.getCurrentPlayerMorph() != null) {
                    MorphTransition.start(pid, cap.getCurrentPlayerMorph());
                } else if (cur == null) {
                    MorphTransition.start(pid, new PlayerMorphData(pid, mc.f_91074_.m_36316_().getName()));
                }
                cap.setCurrentVariant(variant);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(mc.f_91074_.m_19879_(), mc.f_91074_.m_20148_(), variant));
                mc.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", variant.getDisplayName()), true);
            });
        }
        this.m_7379_();
    }

    /**
     * Leaving any mob form always starts a transition from it. Between player forms, one starts
     * only when the new form differs by equals; with no form at all, it starts from the own
     * profile. Choosing the current player form again starts none.
     */
    private void selectPlayerMorph(PlayerMorphData data) {
        Minecraft mc = this.f_96541_;
        if (mc != null && mc.f_91074_ != null) {
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> currentMob = cap.getCurrentMorph();
                PlayerMorphData currentPlayer = cap.getCurrentPlayerMorph();
                UUID pid = mc.f_91074_.m_20148_();
                if (currentMob != null) {
                    MorphTransition.start(pid, currentMob, cap.getCurrentVariant());
                } else if (currentPlayer != null && !currentPlayer.equals(data)) {
                    MorphTransition.start(pid, currentPlayer);
                } else if (currentPlayer == null) {
                    MorphTransition.start(pid, new PlayerMorphData(pid, mc.f_91074_.m_36316_().getName()));
                }
                cap.setCurrentPlayerMorph(data);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(mc.f_91074_.m_19879_(), mc.f_91074_.m_20148_(), data));
                mc.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", data.getPlayerName()), true);
            });
        }
        this.m_7379_();
    }

    /**
     * The popup takes the wheel first, moving 30 pixels per unit of delta; the grid moves 40, and
     * a positive delta lowers the offset. Example: 37 mob cells in 8 columns make 5 rows, 250
     * pixels; with f_96544_ = 240 the limit is 250 - 150 = 100, so an offset of 90 with delta -1
     * becomes 130 and is clamped to 100.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Variant popup scroll
        if (variantPopupOpen) {
            int max = getPopupMaxScroll();
            popupScrollOffset = Math.max(0, Math.min(popupScrollOffset - (int)(delta * 30), max));
            return true;
        }

        int maxScroll;
        if (activeTab == 0) {
            List<Object> iconList = getFilteredMorphEntries();
            int totalRows = (iconList.size() + getCols() - 1) / getCols();
            maxScroll = Math.max(0, totalRows * (ITEM_SIZE + ITEM_SPACING) - (this.f_96544_ - 90));
        } else {
            List<PlayerMorphData> playerList = getFilteredPlayerMorphs();
            int totalRows = (playerList.size() + getCols() - 1) / getCols();
            maxScroll = Math.max(0, totalRows * (ITEM_SIZE + ITEM_SPACING) - (this.f_96544_ - 90));
        }
        scrollOffset -= (int)(delta * 40);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    /**
     * Ceiling division of the active tab's entry count by getCols(): 17 entries in 8 columns give
     * (17 + 7) / 8 = 3 rows, and no entries give 0.
     */
    private int getTotalRows() {
        if (activeTab == 0) {
            List<Object> entries = getFilteredMorphEntries();
            return (entries.size() + getCols() - 1) / getCols();
        } else {
            List<PlayerMorphData> list = getFilteredPlayerMorphs();
            return (list.size() + getCols() - 1) / getCols();
        }
    }

    /**
     * Content height rows * 50 minus f_96544_ - 90, floored at 0. The same f_96544_ - 90 figure
     * appears in m_6050_ and getThumbHeight; if they drift apart, the thumb and the wheel limit
     * disagree.
     */
    private int getMaxScroll() {
        int totalRows = getTotalRows();
        return Math.max(0, totalRows * (ITEM_SIZE + ITEM_SPACING) - (this.f_96544_ - 90));
    }

    // Grid layout helpers
    private int getTotalGridWidth() {
        return getCols() * (ITEM_SIZE + ITEM_SPACING) - ITEM_SPACING;
    }

    /**
     * Places the track 8 pixels right of the grid's last column. Example: f_96543_ = 854 and 15
     * columns give startX 43, so x = 43 + 744 + 8 = 795.
     */
    private int getScrollbarX() {
        int totalWidth = getTotalGridWidth();
        int startX = (this.f_96543_ - totalWidth - (getScrollbarWidth() + 16)) / 2;
        return startX + totalWidth + 8;
    }
    private int getScrollbarY() { return 65; }
    /**
     * The track runs from y 65 down to f_96544_ - 20.
     */
    private int getScrollbarHeight() { return this.f_96544_ - 85; }
    private int getScrollbarWidth() { return 8; }

    /**
     * Thumb length is the visible height times its share of the content, at least 28. Example:
     * f_96544_ = 240 gives 150 visible over 250 of content, so 150 * 0.6 = 90. With zero rows the
     * minimum is returned directly, which also avoids dividing by zero.
     */
    private float getThumbHeight() {
        int totalRows = getTotalRows();
        if (totalRows <= 0) return 28.0f;

        float totalHeight = totalRows * (ITEM_SIZE + ITEM_SPACING);
        float contentAreaHeight = this.f_96544_ - 90;
        return Math.max(28.0f, contentAreaHeight * (contentAreaHeight / totalHeight));
    }

    /**
     * Maps scrollOffset linearly onto the part of the track the thumb can travel. Example: a track
     * of 155 with a 90 thumb leaves 65 of travel; offset 50 of 100 puts the thumb at 65 + 32.5 =
     * 97.5.
     */
    private float getThumbY() {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return getScrollbarY(); // Move to the top if there is no scrolling

        float trackHeight = getScrollbarHeight() - getThumbHeight();
        return getScrollbarY() + ((float) scrollOffset / maxScroll) * trackHeight;
    }

    /**
     * Dispatch order: an open popup takes every click; a left press on the scrollbar track starts
     * a drag; left presses outside the grid go to the widgets; inside the grid a right click
     * toggles a favorite and a left click picks a cell or its dots. Anything left over, such as a
     * right click outside the grid or a click between cells, also reaches super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Block all clicks while variant popup is open
        if (variantPopupOpen) return handleVariantPopupClick(mouseX, mouseY);

        // Check Scrollbar interaction
        if (isHoveredOverScrollbar(mouseX, mouseY) && button == 0) {
            // The hover test covers the whole track, thumb or not, so a press anywhere on it
            // starts a drag; m_7979_ then moves nothing while getMaxScroll() is 0.
            this.isDraggingScrollbar = true;
            this.dragStartY = mouseY;
            this.dragStartScrollOffset = this.scrollOffset;
            return true;
        }

        // Left clicks outside the grid go to the widgets
        int scrollbarArea = getScrollbarWidth() + 16;
        // Same grid bounds as toggleHoveredFavorite.
        int totalWidth = getTotalGridWidth();
        int startX = (this.f_96543_ - totalWidth - scrollbarArea) / 2;
        int endX = startX + totalWidth;
        int startY = 70;
        int endY = this.f_96544_ - 40;
        boolean isClickInsideGrid = (mouseX >= startX && mouseX < endX && mouseY >= startY && mouseY < endY);

        if (!isClickInsideGrid && button == 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Right click toggles favorite
        if (button == 1 && isClickInsideGrid) {
            // Unlike toggleHoveredFavorite, these loops do not check whether a cell's top lies
            // inside the grid; only the overall grid-bounds test above limits them.
            if (activeTab == 0) {
                List<Object> entries = getFilteredMorphEntries();
                for (int i = 0; i < entries.size(); i++) {
                    Object entry = entries.get(i);
                    int row = i / getCols();
                    int col = i % getCols();
                    int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                    int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffset;
                    if (mouseX >= x && mouseX < x + ITEM_SIZE &&
                            mouseY >= y && mouseY < y + ITEM_SIZE) {
                        toggleFavoriteForEntry(entry);
                        return true;
                    }
                }
            }
            if (activeTab == 1) {
                List<PlayerMorphData> playerMorphs = getFilteredPlayerMorphs();
                for (int i = 0; i < playerMorphs.size(); i++) {
                    PlayerMorphData playerData = playerMorphs.get(i);
                    int row = i / getCols();
                    int col = i % getCols();
                    int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                    int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffset;
                    if (mouseX >= x && mouseX < x + ITEM_SIZE &&
                            mouseY >= y && mouseY < y + ITEM_SIZE) {
                        toggleFavoriteForEntry(playerData);
                        return true;
                    }
                }
            }
        }

        // Left click, morph or open dots popup
        if (button == 0 && isClickInsideGrid) {
            if (activeTab == 0) {
                List<Object> entries = getFilteredMorphEntries();
                for (int i = 0; i < entries.size(); i++) {
                    Object entry = entries.get(i);
                    int row = i / getCols();
                    int col = i % getCols();
                    int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                    int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffset;

                    if (mouseX >= x && mouseX < x + ITEM_SIZE &&
                            mouseY >= y && mouseY < y + ITEM_SIZE) {

                        // --- 3-dots button detect (top-right corner of hover card) ---
                        // If this entry is a favorite, the dots sit to the left of the star
                        boolean dotsEntryFav = false;
                        // The dots hit area shifts left on favorite cells because the star takes
                        // the cell's top-right corner.
                        Minecraft dotsMc = this.f_96541_;
                        if (dotsMc != null && dotsMc.f_91074_ != null) {
                            dotsEntryFav = dotsMc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).map(cap -> {
                                if (entry instanceof MorphVariant v) return cap.isFavorite(v.getType());
                                if (entry instanceof EntityType<?> t) return cap.isFavorite(t);
                                return false;
                            }).orElse(false);
                        }
                        // Hit area: 10 wide and 12 tall from y + 2; it starts at x + 28 on
                        // favorite cells and at x + 32 otherwise, within a 44-pixel cell.
                        int dotsX = dotsEntryFav ? (x + ITEM_SIZE - 16) : (x + ITEM_SIZE - 12);
                        int dotsY = y + 2;
                        int dotsW = 10, dotsH = 12;

                        // A press here always returns true, even when no popup opens (one variant,
                        // or an isCobblemonType type), so the dots area never morphs directly.
                        if (mouseX >= dotsX && mouseX < dotsX + dotsW &&
                                mouseY >= dotsY && mouseY < dotsY + dotsH) {

                            dotsMc = this.f_96541_;
                            if (dotsMc != null && dotsMc.f_91074_ != null) {
                                dotsMc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                                    EntityType<?> morphType = null;
                                    if (entry instanceof MorphVariant variant) morphType = variant.getType();
                                    else if (entry instanceof EntityType<?> type) morphType = type;

                                    // Variant popup only for non-Cobblemon mobs
                                    if (morphType != null && !CobblemonSupport.isCobblemonType(morphType)) {
                                        EntityType<?> finalMorphType = morphType; // Copy for the lambda
                                        // Collects this type's unlocked variants alphabetically,
                                        // the same order getFilteredMorphEntries uses to pick the
                                        // cell's default variant.
                                        List<MorphVariant> typeVariants = cap.getUnlockedVariants().stream()
                                                .filter(v -> v.getType() == finalMorphType)
                                                .sorted(Comparator.comparing(MorphVariant::getDisplayName)) // Stable order
                                                .collect(Collectors.toList());

                                        // One variant or none gives nothing to choose, so the
                                        // popup opens only for two or more; the cell's x and y are
                                        // stored along with the list.
                                        if (typeVariants.size() > 1) {
                                            openVariantSelectionPopup(typeVariants, x, y);
                                        }
                                    }
                                });
                            }
                            return true;
                        }

                        // Otherwise morph directly
                        if (entry instanceof MorphVariant variant) {
                            // A MorphVariant entry applies its NBT through selectVariantMorph;
                            // anything else in the mob list is a bare EntityType.
                            selectVariantMorph(variant);
                        } else {
                            selectMobMorph((EntityType<?>) entry);
                        }
                        return true;
                    }
                }
            } else {
                // Player cells have no dots area; a left click selects the form directly.
                List<PlayerMorphData> playerMorphs = getFilteredPlayerMorphs();
                for (int i = 0; i < playerMorphs.size(); i++) {
                    PlayerMorphData playerData = playerMorphs.get(i);
                    int row = i / getCols();
                    int col = i % getCols();
                    int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                    int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffset;

                    if (mouseX >= x && mouseX < x + ITEM_SIZE &&
                            mouseY >= y && mouseY < y + ITEM_SIZE) {
                        selectPlayerMorph(playerData);
                        return true;
                    }
                }
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Example: with 65 pixels of travel and a limit of 100, dragging 13 pixels down gives 13 / 65
     * = 0.2, so the offset becomes the start offset + 20, clamped to 0..100. With no travel or
     * nothing to scroll, the drag is still consumed.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (isDraggingScrollbar && button == 0) {
            int maxScroll = getMaxScroll();
            float trackHeight = getScrollbarHeight() - getThumbHeight();

            if (maxScroll > 0 && trackHeight > 0) {
                double relativeY = mouseY - dragStartY;
                double scrollRatio = relativeY / trackHeight;

                // Apply the difference directly to the saved start point
                this.scrollOffset = dragStartScrollOffset + (int) Math.round(scrollRatio * maxScroll);
                this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, maxScroll));
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only the left button ends a drag; other releases, and releases with no drag running, go
        // to super.
        if (button == 0 && isDraggingScrollbar) {
            this.isDraggingScrollbar = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Draw order: background, then only the popup if it is open; otherwise the tab highlight, the
     * clipped grid, the empty message, the deferred tooltip, the scrollbar, the widgets via super,
     * the title, the gear tooltip and the footer. Later draws cover earlier ones.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draw background
        this.m_280273_(guiGraphics);

        // While open, the variant popup replaces the whole menu
        if (variantPopupOpen) {
            renderVariantPopup(guiGraphics, mouseX, mouseY);
            // After m_280262_ the method returns, so the widgets, title and footer are not drawn
            // while the popup is open.
            guiGraphics.m_280262_();
            return;
        }

        // Render tab highlight backgrounds
        int tabWidth = 100;
        int tabY = 20;
        if (activeTab == 0) {
            // Coordinates match the tab buttons built in m_7856_.
            guiGraphics.m_280509_(this.f_96543_ / 2 - tabWidth - 5, tabY, this.f_96543_ / 2 - 5, tabY + 20, 0xFF4488FF);
        } else {
            guiGraphics.m_280509_(this.f_96543_ / 2 + 5, tabY, this.f_96543_ / 2 + tabWidth + 5, tabY + 20, 0xFF4488FF);
        }

        // Grid layout
        int scrollbarArea = getScrollbarWidth() + 16;
        int totalWidth = getTotalGridWidth();
        int startX = (this.f_96543_ - totalWidth - scrollbarArea) / 2;
        int startY = 70;
        // The scissor starts at 65, five pixels above the first row at 70, and spans only the
        // grid's columns.
        int scissorY = 65;
        int scissorBottom = this.f_96544_;

        // Computed before the grid is drawn, from its own rebuild of the list.
        boolean gridEmpty = (activeTab == 0) ? getFilteredMorphEntries().isEmpty() : getFilteredPlayerMorphs().isEmpty();

        // Scissor the rendering
        guiGraphics.m_280588_(startX, scissorY, startX + totalWidth, scissorBottom);

        // Render Grid Items (Both Mobs and Players)
        if (activeTab == 0) {
            renderMobMorphs(guiGraphics, startX, startY, mouseX, mouseY);
        } else {
            renderPlayerMorphs(guiGraphics, startX, startY, mouseX, mouseY);
        }

        // Popped before the tooltip is drawn, so the tooltip is not clipped to the grid.
        guiGraphics.m_280618_();

        // Empty list feedback
        if (gridEmpty) {
            guiGraphics.m_280653_(
                    this.f_96547_,
                    Component.m_237115_(activeTab == 0 ? "morph.gui.empty_mobs" : "morph.gui.empty_players"),
                    this.f_96543_ / 2,
                    startY + 24,
                    0xFF909090
            );
        }

        // Render deferred fav tooltip outside the scissor area
        if (favTooltipText != null) {
            // Taking and nulling the field means a tooltip shows only on frames where a cell set
            // it; without the reset it would stay after the cursor left the cell.
            List<Component> tip = favTooltipText;
            favTooltipText = null;
            guiGraphics.m_280677_(this.f_96547_, tip, Optional.empty(), mouseX, mouseY);
        }

        // Draw Custom Scrollbar
        int maxScroll = getMaxScroll();
        // Track and thumb are drawn only when the content exceeds f_96544_ - 90; the hover test
        // and drag press still apply to the area otherwise.
        if (maxScroll > 0) {
            int sbWidth = getScrollbarWidth();
            int sbX = getScrollbarX();
            int sbY = getScrollbarY();
            int sbHeight = getScrollbarHeight();

            // Track background
            guiGraphics.m_280509_(sbX - 2, sbY, sbX + sbWidth + 2, sbY + sbHeight, 0x60202020);

            float thumbH = getThumbHeight();
            float thumbY = getThumbY();

            // Thumb color depends on hover and drag state
            int thumbColor = isHoveredOverScrollbar(mouseX, mouseY)
                    ? (isDraggingScrollbar ? 0xFFCCCCCC : 0xFFAAAAAA)
                    : 0xFF888888;

            guiGraphics.m_280509_(sbX, (int) thumbY, sbX + sbWidth, (int) (thumbY + thumbH), thumbColor);

            // Inner thumb border
            guiGraphics.m_280509_(sbX, (int) thumbY, sbX + 1, (int) (thumbY + thumbH), 0xFF606060);
            guiGraphics.m_280509_(sbX + sbWidth - 1, (int) thumbY, sbX + sbWidth, (int) (thumbY + thumbH), 0xFF606060);
        }

        // Render Widgets (search box, clear button, tabs) ON TOP of everything
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Render Title on top of EditBox
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);

        // Tooltip cog btn
        if (gearButton != null && gearButton.m_198029_()) {
            guiGraphics.m_280557_(this.f_96547_, Component.m_237115_("morph.transform.title"), mouseX, mouseY);
        }

        // Footer Rendering
        Component footer = Component.m_237110_("morph.gui.footer",
                KeyBindings.MORPH_KEY.m_90863_(),
                KeyBindings.DEMORPH_KEY.m_90863_(),
                KeyBindings.NEXT_MORPH_KEY.m_90863_(),
                KeyBindings.PREV_MORPH_KEY.m_90863_(),
                KeyBindings.ABILITY_KEY.m_90863_(),
                KeyBindings.FAVORITE_KEY.m_90863_());
        // The six key names above fill morph.gui.footer in that order, so the translation's
        // placeholders must follow the same order.
        guiGraphics.m_280653_(this.f_96547_, footer, this.f_96543_ / 2, this.f_96544_ - 12, 0xFFA0A0A0);
    }

    /**
     * For each cell of the filtered mob list: skip it if off screen, draw the background and a
     * cached preview entity, then the star, tooltip text, dots, short name and current-form frame.
     * The try around each cell means one failing entry leaves the others drawn.
     */
    private void renderMobMorphs(GuiGraphics guiGraphics, int startX, int startY, int mouseX, int mouseY) {
        List<Object> entries = getFilteredMorphEntries();

        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);

            int row = i / getCols();
            int col = i % getCols();

            int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
            int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffset;

            // A cell is skipped when it lies fully above y 0 or its top is below f_96544_ - 30;
            // example: f_96544_ = 240 skips cells whose top is past 210. Partly visible cells are
            // cut by the grid scissor.
            if (y + ITEM_SIZE < 0 || y > this.f_96544_ - 30) continue;

            boolean isHovered = mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE;

            if (isHovered) {
                guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x90555555);
                guiGraphics.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, 0x80000000);
            } else {
                guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x70303030);
                guiGraphics.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, 0x80000000);
            }

            try {
                EntityType<?> morphType;
                String displayName;

                LivingEntity entity = null;

                if (entry instanceof MorphVariant variant) {
                    morphType = variant.getType();
                    displayName = variant.getDisplayName();

                    // Cobblemon: no preview for missing or unknown species
                    boolean skipPreview = false;
                    // For isCobblemonType types, the species id from the variant NBT must be
                    // non-empty and known to CobblemonSupport, or no preview is drawn.
                    if (CobblemonSupport.isCobblemonType(morphType)) {
                        String sp = CobblemonSupport.speciesIdFromEntityNbt(variant.getNbtData());
                        if (sp.isEmpty() || !CobblemonSupport.isKnownSpecies(sp)) {
                            skipPreview = true;
                        }
                    }

                    entity = skipPreview ? null : variantEntityCache.get(variant);
                    // On a cache miss the entity is created with m_20615_ on f_91073_, loaded from
                    // the variant NBT, and passed through setupMenuEntity. IsBaby and Color are
                    // then applied again, and MorphVariantHandler runs, before the entity is
                    // stored.
                    if (entity == null) {
                        entity = (LivingEntity) morphType.m_20615_(this.f_96541_.f_91073_);
                        if (entity != null) {
                            try { entity.m_20258_(variant.getNbtData()); } catch (Exception ignored) {}
                            // Runs after the NBT load, so the position and rotation reset in
                            // setupMenuEntity overwrite loaded values.
                            setupMenuEntity(entity, morphType);

                            try {
                                CompoundTag vn = variant.getNbtData();
                                // IsBaby is read again and applied directly, for AgeableMob
                                // entities only.
                                if (vn.m_128471_("IsBaby") && entity instanceof AgeableMob ag) {
                                    ag.m_6863_(true);
                                }
                                // For EntityType.f_20521_ with a Color tag, the id goes through
                                // DyeColor.m_41053_ and is written by reflection into Shulker's
                                // field f_103851_; failures are ignored and the preview keeps its
                                // default.
                                if (morphType == EntityType.f_20521_ && vn.m_128441_("Color")) {
                                    int colorId = vn.m_128451_("Color");
                                    try {
                                        Field f = Shulker.class.getDeclaredField("f_103851_");
                                        f.setAccessible(true);
                                        f.set(entity, DyeColor.m_41053_(colorId));
                                    } catch (Exception ignored) {}
                                }
                            } catch (Exception ignored) {}

                            try {
                                // MorphVariantHandler runs last on the cached entity; its failure
                                // is ignored.
                                MorphVariantHandler.applyVariantToEntity(entity, morphType, variant.getNbtData());
                            } catch (Exception ignored) {}

                            // Stored once set up, so later frames reuse the configured entity.
                            variantEntityCache.put(variant, entity);
                        }
                    }
                    if (entity != null && !skipPreview) {
                        final LivingEntity fent = entity;
                        // renderClippedEntity adds a scissor just for this cell.
                        renderClippedEntity(guiGraphics, x, y, () ->
                                RenderHandler.renderEntityInInventory(guiGraphics, x, y, ITEM_SIZE, fent, mouseX, mouseY));
                    }
                } else {
                    morphType = (EntityType<?>) entry;
                    displayName = morphType.m_20676_().getString();

                    // Bare types use entityCache, and their entities get no NBT.
                    entity = entityCache.get(morphType);
                    if (entity == null) {
                        entity = (LivingEntity) morphType.m_20615_(this.f_96541_.f_91073_);
                        if (entity != null) {
                            setupMenuEntity(entity, morphType);
                            entityCache.put(morphType, entity);
                        }
                    }
                    if (entity != null) {
                        final LivingEntity fent = entity;
                        renderClippedEntity(guiGraphics, x, y, () ->
                                RenderHandler.renderEntityInInventory(guiGraphics, x, y, ITEM_SIZE, fent, mouseX, mouseY));
                    }
                }

                // Check if favorite for the ★ or the variant button
                boolean isFav = false;
                Minecraft entryMc = this.f_96541_;
                if (entryMc != null && entryMc.f_91074_ != null) {
                    // A variant cell shows the star when its type is a favorite.
                    isFav = entryMc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).map(cap -> {
                        if (entry instanceof MorphVariant v) return cap.isFavorite(v.getType());
                        if (entry instanceof EntityType<?> t) return cap.isFavorite(t);
                        return false;
                    }).orElse(false);
                }

                if (isFav) {
                    // The star sits at x + 36, y + 2, in the cell's top-right corner.
                    guiGraphics.m_280488_(this.f_96547_, "★", x + ITEM_SIZE - 8, y + 2, 0xFFFF00);
                }

                // Tooltip with name, Cobblemon info and favorite hint
                if (isHovered) {
                    List<Component> tipLines = new java.util.ArrayList<>();
                    // isCobblemonType variants get a numbered title and a detail line; other cells
                    // show only the display name.
                    if (entry instanceof MorphVariant hoverVariant && CobblemonSupport.isCobblemonType(morphType)) {
                        String sp = CobblemonSupport.speciesIdFromEntityNbt(hoverVariant.getNbtData());
                        int dex = CobblemonSupport.pokedexNumber(sp);
                        // Title format: number 7 gives "#007 " before the name via %03d; without a
                        // positive number only the name shows.
                        tipLines.add(Component.m_237113_((dex > 0 ? "#" + String.format("%03d", dex) + " " : "") + displayName)
                                .m_130940_(ChatFormatting.WHITE));
                        CompoundTag pkmnTip = hoverVariant.getNbtData() != null
                                ? hoverVariant.getNbtData().m_128469_("Pokemon") : null;
                        StringBuilder cobInfo = new StringBuilder();
                        if (pkmnTip != null) {
                            // Example detail line: level 12, shiny, and types fire and flying (in
                            // the set's order) give "Lv. 12  ✨ Shiny  Fire/Flying". A level of 0
                            // or less is left out, and each type is capitalised on its first
                            // character.
                            int lvl = pkmnTip.m_128451_("Level");
                            if (lvl > 0) cobInfo.append("Lv. ").append(lvl);
                            if (pkmnTip.m_128471_("Shiny")) {
                                if (cobInfo.length() > 0) cobInfo.append("  ");
                                cobInfo.append("✨ Shiny");
                            }
                        }
                        java.util.Set<String> cobTypes = CobblemonSupport.elementalTypes(sp);
                        if (!cobTypes.isEmpty()) {
                            if (cobInfo.length() > 0) cobInfo.append("  ");
                            boolean first = true;
                            for (String t : cobTypes) {
                                if (!first) cobInfo.append("/");
                                first = false;
                                cobInfo.append(Character.toUpperCase(t.charAt(0))).append(t.substring(1));
                            }
                        }
                        if (cobInfo.length() > 0) {
                            tipLines.add(Component.m_237113_(cobInfo.toString()).m_130940_(ChatFormatting.GOLD));
                        }
                    } else {
                        tipLines.add(Component.m_237113_(displayName).m_130940_(ChatFormatting.WHITE));
                    }
                    // The second line names the favorite key, using a different translation key
                    // depending on whether the entry is already a favorite.
                    tipLines.add(isFav
                            ? Component.m_237110_("morph.gui.fav_hint", KeyBindings.FAVORITE_KEY.m_90863_())
                            : Component.m_237110_("morph.gui.fav_hint_add", KeyBindings.FAVORITE_KEY.m_90863_()));
                    // Only the hovered cell writes this, and m_88315_ draws it after the grid.
                    favTooltipText = tipLines;
                }

                // Check to see if multiple variants exist
                if (entryMc != null && entryMc.f_91074_ != null && !CobblemonSupport.isCobblemonType(entry instanceof MorphVariant mv2 ? mv2.getType() : (EntityType<?>)entry)) {
                    final EntityType<?> fMorphType = (entry instanceof MorphVariant mv3) ? mv3.getType() : (EntityType<?>)entry;
                    boolean hasMultipleVariants = entryMc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).map(cap -> {
                        long variantCount = cap.getUnlockedVariants().stream()
                                .filter(v -> v.getType() == fMorphType)
                                .count();
                        return variantCount > 1;
                    }).orElse(false);

                    if (hasMultipleVariants) {
                        // Three-dot variant indicator
                        int dotsX = isFav ? (x + ITEM_SIZE - 16) : (x + ITEM_SIZE - 8);
                        guiGraphics.m_280488_(this.f_96547_, "⋮", dotsX, y + 2, 0xAAAAFF);
                    }
                }

                // Names over 12 characters keep 11 plus "..": "Zombie Villager" becomes "Zombie
                // Vill..".
                if (displayName.length() > 12) {
                    displayName = displayName.substring(0, 11) + "..";
                }
                guiGraphics.m_280653_(this.f_96547_, Component.m_237113_(displayName), x + ITEM_SIZE / 2, y + ITEM_SIZE - 10, 0xFFFFFF);

                // Highlight the current morph
                boolean isCurrent = false;
                Minecraft mc2 = this.f_96541_;
                if (mc2 != null && mc2.f_91074_ != null) {
                    // A variant cell counts as current when its type is the current morph and its
                    // variant key equals the current variant's key; a bare type cell counts only
                    // when no current variant is set.
                    isCurrent = mc2.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).map(cap -> {
                        EntityType<?> cur = cap.getCurrentMorph();
                        if (cur == null) return false;

                        // If the entry is a variant
                        if (entry instanceof MorphVariant v) {
                            MorphVariant cv = cap.getCurrentVariant();
                            return cur == v.getType() && cv != null && cv.getVariantKey().equals(v.getVariantKey());
                        }

                        // If the entry is a basic EntityType (without a variant)
                        return cur == entry && cap.getCurrentVariant() == null;
                    }).orElse(false);
                }

                if (isCurrent) {
                    // A 2-pixel frame on all four edges plus a ▶ in the top-left corner marks the
                    // current form.
                    guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + 2, 0xFFFFD700);
                    guiGraphics.m_280509_(x, y + ITEM_SIZE - 2, x + ITEM_SIZE, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280509_(x, y, x + 2, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280509_(x + ITEM_SIZE - 2, y, x + ITEM_SIZE, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280488_(this.f_96547_, "▶", x + 2, y + 2, 0xFFFFD700);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Same cell layout as renderMobMorphs, for player forms. Each PlayerMorphData gets one fake
     * AbstractClientPlayer, built the first time it is drawn and kept in playerCache until
     * m_7379_. Model parts and the skin model are refreshed for each drawn cell on every frame.
     */
    private void renderPlayerMorphs(GuiGraphics guiGraphics, int startX, int startY, int mouseX, int mouseY) {
        List<PlayerMorphData> playerMorphs = getFilteredPlayerMorphs();

        for (int i = 0; i < playerMorphs.size(); i++) {
            PlayerMorphData playerData = playerMorphs.get(i);

            int row = i / getCols();
            int col = i % getCols();

            int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
            int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffset;

            if (y + ITEM_SIZE < 0 || y > this.f_96544_ - 30) continue;

            boolean isHovered = mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE;

            if (isHovered) {
                guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x90555555);
                guiGraphics.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, 0x80000000);
            } else {
                guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x70303030);
                guiGraphics.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, 0x80000000);
            }

            try {
                FakePlayerEntry entry = playerCache.get(playerData);
                if (entry == null) {
                    // Make sure the skin is resolved
                    MorphSkinResolver.ensureSkin(playerData);
                    // Profile used for the fake player's skin lookup
                    GameProfile profile = playerData.resolveProfile();
                    // Overrides m_5833_ and m_7500_ to return false. m_108560_ asks m_91109_() for
                    // a texture through m_240306_ and falls back to DefaultPlayerSkin.m_118627_ by
                    // UUID when that is null or throws; m_108564_ takes the name from
                    // RenderHandler, or "default".
                    AbstractClientPlayer fakePlayer = new AbstractClientPlayer(this.f_96541_.f_91073_, profile) {
                        @Override public boolean m_5833_() { return false; }
                        @Override public boolean m_7500_() { return false; }

                        @Override
                        public ResourceLocation m_108560_() {
                            try {
                                Minecraft mc = Minecraft.m_91087_();
                                ResourceLocation loc = (mc != null && mc.m_91109_() != null) ? mc.m_91109_().m_240306_(this.m_36316_()) : null;
                                return loc != null ? loc : DefaultPlayerSkin.m_118627_(this.m_20148_());
                            } catch (Throwable t) { return DefaultPlayerSkin.m_118627_(this.m_20148_()); }
                        }

                        @Override
                        public String m_108564_() {
                            String m = RenderHandler.getFakePlayerModelName(this.m_20148_());
                            return m != null ? m : "default";
                        }
                    };

                    // Set locations and rotations
                    fakePlayer.m_6034_(0, 0, 0);
                    // Together with the position reset above, these zero the rotation fields and
                    // the other listed values, so every cached preview starts from the same state.
                    fakePlayer.m_146922_(0F);
                    fakePlayer.f_19859_ = 0F;
                    fakePlayer.f_20883_ = 0F;
                    fakePlayer.f_20884_ = 0F;
                    fakePlayer.f_20885_ = 0F;
                    fakePlayer.f_20886_ = 0F;
                    fakePlayer.m_146926_(0F);
                    fakePlayer.f_19860_ = 0F;
                    fakePlayer.f_267362_.m_267771_(0F);
                    fakePlayer.f_267362_.m_267566_(0F, 1F);
                    fakePlayer.f_19787_ = 0F;
                    fakePlayer.f_19867_ = 0F;
                    fakePlayer.m_146867_();
                    fakePlayer.f_20913_ = 0;
                    fakePlayer.f_20921_ = 0F;

                    // Try to set skin URL / Model from profile textures
                    if ((!playerData.isSkinLoaded() || playerData.getSkinUrl() == null) && this.f_96541_ != null
                            && this.f_96541_.m_91109_() != null) {
                        // Runs only when the skin is not marked loaded or has no URL. A SKIN
                        // texture fills the URL and, when present, the model metadata. The entry
                        // is marked loaded either way, but when no URL is found the condition
                        // stays true and a later cache miss tries again.
                        try {
                            Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> textures = this.f_96541_.m_91109_().m_118815_(profile);
                            if (textures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
                                MinecraftProfileTexture skinTex = textures.get(MinecraftProfileTexture.Type.SKIN);
                                playerData.setSkinUrl(skinTex.getUrl());
                                String model = skinTex.getMetadata("model");
                                if (model != null) playerData.setSkinModel(model);
                            }
                            playerData.setSkinLoaded(true);
                        } catch (Exception ignored) {}
                    }

                    entry = new FakePlayerEntry(playerData, fakePlayer);
                    playerCache.put(playerData, entry);
                }

                AbstractClientPlayer fakePlayer = entry.fakePlayer;

                // Sync model parts with local player to ensure hats/jackets are visible
                Minecraft mc3 = this.f_96541_;
                if (mc3 != null && mc3.f_91074_ != null) {
                    // Synced on every frame, so changes to the local player's model parts show on
                    // every drawn preview.
                    RenderHandler.syncPlayerModelParts(mc3.f_91074_, fakePlayer);
                }

                // Register the skin model for this fake player
                RenderHandler.registerFakePlayerModel(playerData);

                // Render the fake player clipped to its cell
                renderClippedEntity(guiGraphics, x, y, () ->
                        RenderHandler.renderEntityInInventory(guiGraphics, x, y, ITEM_SIZE, fakePlayer, mouseX, mouseY));

                // Favorite star
                boolean isFav = false;
                Minecraft favMc = this.f_96541_;
                if (favMc != null && favMc.f_91074_ != null) {
                    // Player favorites are checked on the PlayerMorphData itself.
                    isFav = favMc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).map(cap -> cap.isFavorite(playerData)).orElse(false);
                }
                if (isFav) {
                    guiGraphics.m_280488_(this.f_96547_, "★", x + ITEM_SIZE - 8, y + 2, 0xFFFF00);
                }

                // Player favorite tooltip
                if (isHovered) {
                    List<Component> tipLines = new java.util.ArrayList<>();
                    tipLines.add(Component.m_237113_(playerData.getPlayerName()).m_130940_(ChatFormatting.WHITE));
                    tipLines.add(isFav
                            ? Component.m_237110_("morph.gui.fav_hint", KeyBindings.FAVORITE_KEY.m_90863_())
                            : Component.m_237110_("morph.gui.fav_hint_add", KeyBindings.FAVORITE_KEY.m_90863_()));
                    favTooltipText = tipLines;
                }

                String name = playerData.getPlayerName();
                // Names over 8 characters keep 7 plus "..": "abcdefghij" becomes "abcdefg..".
                if (name.length() > 8) name = name.substring(0, 7) + "..";
                guiGraphics.m_280653_(this.f_96547_, Component.m_237113_(name), x + ITEM_SIZE / 2, y + ITEM_SIZE - 10, 0xFFFFFF);

                boolean isCurrent = false;
                Minecraft mc4 = this.f_96541_;
                if (mc4 != null && mc4.f_91074_ != null) {
                    isCurrent = mc4.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).map(cap -> {
                        PlayerMorphData cur = cap.getCurrentPlayerMorph();
                        // Matched by UUID, not by equals.
                        return cur != null && cur.getPlayerUUID().equals(playerData.getPlayerUUID());
                    }).orElse(false);
                }

                if (isCurrent) {
                    guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + 2, 0xFFFFD700);
                    guiGraphics.m_280509_(x, y + ITEM_SIZE - 2, x + ITEM_SIZE, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280509_(x, y, x + 2, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280509_(x + ITEM_SIZE - 2, y, x + ITEM_SIZE, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280488_(this.f_96547_, "▶", x + 2, y + 2, 0xFFFFD700);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Any scissor pushed here is popped before returning, also when entityRender throws.
     */
    private void renderClippedEntity(GuiGraphics guiGraphics, int x, int y, Runnable entityRender) {
        // Limits drawing to this 44-pixel cell; it is pushed while the grid scissor from m_88315_
        // is still active.
        guiGraphics.m_280588_(x, y, x + ITEM_SIZE, y + ITEM_SIZE);
        try {
            entityRender.run();
        } finally {
            guiGraphics.m_280618_();
        }
    }

    /**
     * Prepares an entity for a static preview in the menu grid.
     */
    private static void setupMenuEntity(LivingEntity entity, EntityType<?> type) {
        try {
            // The outer catch ends the setup silently at the first failure, leaving the later
            // steps undone.
            entity.m_20242_(true);
            entity.m_20331_(true);
            entity.f_19794_ = true;
            entity.f_19797_ = 0;
            entity.m_146867_();

            // Strip the attachment data from Shulkers and close their shell
            if (type == net.minecraft.world.entity.EntityType.f_20521_) {
                try {
                    CompoundTag tag = new CompoundTag();
                    entity.m_20240_(tag);
                    tag.m_128473_("AttachFace");
                    tag.m_128473_("APX");
                    tag.m_128473_("APY");
                    tag.m_128473_("APZ");
                    tag.m_128344_("Peek", (byte) 0);
                    entity.m_20258_(tag);
                } catch (Exception ignored) {}
            }

            // Zero-size bounding box
            try { entity.m_20011_(new AABB(0, 0, 0, 0, 0, 0)); } catch (Exception ignored) {}

            // Position and rotation fields are zeroed last, after any tag reload above.
            entity.m_6034_(0, 0, 0);
            entity.m_146922_(0F);
            entity.f_19859_ = 0F;
            entity.f_20883_ = 0F;
            entity.f_20884_ = 0F;
            entity.f_20885_ = 0F;
            entity.f_20886_ = 0F;
            entity.m_146926_(0F);
            entity.f_19860_ = 0F;
            entity.f_20913_ = 0;
            entity.f_20921_ = 0F;
        } catch (Exception ignored) {}
    }

    /**
     * Tests the whole track with 2 pixels of margin on each side, edges included. Example: sbX 795
     * with width 8 accepts x from 793 to 805 and y from 65 to f_96544_ - 20.
     */
    private boolean isHoveredOverScrollbar(double mouseX, double mouseY) {
        int sbX = getScrollbarX();
        int sbY = getScrollbarY();
        int sbW = getScrollbarWidth();
        getThumbY();
        getThumbHeight();

        return mouseX >= sbX - 2 && mouseX <= sbX + sbW + 2 && mouseY >= sbY && mouseY <= sbY + getScrollbarHeight();
    }

    /**
     * Reached from Escape, the clear button and every selection. RenderHandler's preview caches
     * are cleared, each cached entity and fake player gets m_146870_(), and all three maps are
     * emptied before super runs.
     */
    @Override
    public void m_7379_() {
        RenderHandler.clearPreviewCaches();
        for (LivingEntity entity : entityCache.values()) {
            if (entity != null) entity.m_146870_();
        }
        entityCache.clear();
        for (LivingEntity entity : variantEntityCache.values()) {
            if (entity != null) entity.m_146870_();
        }
        variantEntityCache.clear();
        for (FakePlayerEntry entry : playerCache.values()) {
            if (entry != null && entry.fakePlayer != null) entry.fakePlayer.m_146870_();
        }
        playerCache.clear();

        super.m_7379_();
    }

    // Edit box that only takes focus when clicked inside its bounds
    private static class PassiveEditBox extends EditBox {
        public PassiveEditBox(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
        }

        /**
         * A press inside sets m_93692_ and m_94186_ to true and returns true; a press outside sets
         * both to false and returns false, so the click can go on to other widgets.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (m_5953_(mouseX, mouseY)) {
                this.m_93692_(true);
                this.m_94186_(true);
                return true;
            }
            this.m_93692_(false);
            this.m_94186_(false);
            return false;
        }

        /**
         * Half-open bounds: the left and top edges count, the right and bottom edges do not.
         */
        @Override
        public boolean m_5953_(double mouseX, double mouseY) {
            return mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                    mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_;
        }
    }

    /**
     * Draws a flat background, a 1-pixel border and centred message text; the background colour
     * switches while f_93622_ is set.
     */
    private static class DarkButton extends Button {
        public DarkButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
            super(x, y, width, height, message, onPress, Button.f_252438_);
        }

        /**
         * Text y is (height - 8) / 2 below the top: 6 for a 20-pixel button, 7 for the 22-pixel
         * clear button.
         */
        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Static dark background
            boolean isHovered = this.f_93622_;
            int bgColor = isHovered ? 0xCC404040 : 0xCC262626;
            int borderColor = 0xFF666666;


            // Simple Black Background
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bgColor);
            // Border
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + 1, borderColor); // Top
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_() + this.f_93619_ - 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor); // Bottom
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 1, this.m_252907_() + this.f_93619_, borderColor); // Left
            guiGraphics.m_280509_(this.m_252754_() + this.f_93618_ - 1, this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor); // Right

            // Center Text
            guiGraphics.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, 0xFFFFFF);
        }
    }


    /**
     * Draws three horizontal bars, each with a 3-pixel knob at 12%, 55% and 82% of the usable
     * width. Example: width 30 leaves w = 20, so the knobs start at cx + 2, cx + 11 and cx + 16.
     */
    private static class GearButton extends DarkButton {
        public GearButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
            super(x, y, width, height, message, onPress);
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean isHovered = this.f_93622_;
            // Background
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_,
                    isHovered ? 0xCC3A3A3A : 0xCC202020);
            // Border (light blue on hover, grey otherwise)
            int border = isHovered ? 0xFF88BBFF : 0xFF555555;
            guiGraphics.m_280509_(this.m_252754_(),              this.m_252907_(),                    this.m_252754_() + this.f_93618_, this.m_252907_() + 1,                border);
            guiGraphics.m_280509_(this.m_252754_(),              this.m_252907_() + this.f_93619_ - 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_,      border);
            guiGraphics.m_280509_(this.m_252754_(),              this.m_252907_(),                    this.m_252754_() + 1,             this.m_252907_() + this.f_93619_,      border);
            guiGraphics.m_280509_(this.m_252754_() + this.f_93618_ - 1, this.m_252907_(),             this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_,      border);

            // Slider-lines icon drawn entirely with fill rects
            int cx = this.m_252754_() + 5;
            int cy = this.m_252907_() + 4;
            int w  = this.f_93618_ - 10; // usable width
            int knobCol = isHovered ? 0xFF66BBFF : 0xFFDDDDDD;
            // Row 1 — knob near left
            guiGraphics.m_280509_(cx, cy,     cx + w,       cy + 2,  0xFFAAAAAA);
            guiGraphics.m_280509_(cx + (int)(w * 0.12f), cy - 1, cx + (int)(w * 0.12f) + 3, cy + 3, knobCol);
            // Row 2 — knob near centre
            guiGraphics.m_280509_(cx, cy + 6,       cx + w,       cy + 8,  0xFFAAAAAA);
            guiGraphics.m_280509_(cx + (int)(w * 0.55f), cy + 5, cx + (int)(w * 0.55f) + 3, cy + 9, knobCol);
            // Row 3 — knob near right
            guiGraphics.m_280509_(cx, cy + 12,      cx + w,       cy + 14, 0xFFAAAAAA);
            guiGraphics.m_280509_(cx + (int)(w * 0.82f), cy + 11, cx + (int)(w * 0.82f) + 3, cy + 15, knobCol);
        }
    }

    /**
     * Pairs a PlayerMorphData with its cached fake player in playerCache; m_7379_ discards the
     * fake player through this field.
     */
    public static class FakePlayerEntry {
        public final PlayerMorphData data;
        public final AbstractClientPlayer fakePlayer;

        public FakePlayerEntry(PlayerMorphData data, AbstractClientPlayer fakePlayer) {
            this.data = data;
            this.fakePlayer = fakePlayer;
        }
    }

    /**
     * Copies the list so later changes to the caller's list do not reach the popup, and starts the
     * popup at the top of its list.
     */
    private void openVariantSelectionPopup(List<MorphVariant> variants, int x, int y) {
        this.variantPopupOpen = true;
        this.popupVariants = new ArrayList<>(variants);
        this.popupX = x;
        this.popupY = y;
        this.popupScrollOffset = 0;
    }

    // Maximum scroll offset of the popup's variant list
    private int getPopupMaxScroll() {
        // Uses the same layout numbers as renderVariantPopup and handleVariantPopupClick. finalY
        // cancels out, so visibleH is popupHeight - 28 and the limit depends only on the variant
        // count. Example with 10 variants: height min(300 + 27, 220) = 220, visible 192, limit 300
        // - 192 = 108.
        if (popupVariants.isEmpty()) return 0;
        int itemHeight = 30;
        int headerHeight = 22;
        int popupHeight = Math.min(popupVariants.size() * itemHeight + headerHeight + 5, 220);
        int finalY = (this.f_96544_ - popupHeight) / 2;
        int yOffset = finalY + headerHeight + 3;
        int listBottom = finalY + popupHeight - 3;
        int visibleH = listBottom - yOffset;
        return Math.max(0, popupVariants.size() * itemHeight - visibleH);
    }

    /**
     * Clears the list in place; renderVariantPopup and handleVariantPopupClick treat an empty list
     * as nothing to show or hit.
     */
    private void closeVariantPopup() {
        this.variantPopupOpen = false;
        this.popupVariants.clear();
    }

    /**
     * Fills from 0,0 to f_96543_, f_96544_, then draws a centred 200-wide box with a header and a
     * scissored, scrollable list. The active variant gets a tinted row, a left bar and a "> "
     * prefix.
     */
    private void renderVariantPopup(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!variantPopupOpen || popupVariants.isEmpty()) return;

        // full screen black
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);

        int popupWidth = 200;
        int itemHeight = 30;
        int headerHeight = 22;
        int popupHeight = Math.min(popupVariants.size() * itemHeight + headerHeight + 5, 220); // Max height

        int finalX = (this.f_96543_ - popupWidth) / 2;
        int finalY = (this.f_96544_ - popupHeight) / 2;

        // Background
        guiGraphics.m_280509_(finalX, finalY, finalX + popupWidth, finalY + popupHeight, 0xFF202020);

        // Border
        guiGraphics.m_280509_(finalX, finalY, finalX + popupWidth, finalY + 1, 0xFF555555);
        guiGraphics.m_280509_(finalX, finalY, finalX + 1, finalY + popupHeight, 0xFF555555);
        guiGraphics.m_280509_(finalX + popupWidth - 1, finalY, finalX + popupWidth, finalY + popupHeight, 0xFF555555);
        guiGraphics.m_280509_(finalX, finalY + popupHeight - 1, finalX + popupWidth, finalY + popupHeight, 0xFF555555);

        // title on header
        guiGraphics.m_280509_(finalX + 1, finalY + 1, finalX + popupWidth - 1, finalY + headerHeight, 0xFF303030);
        guiGraphics.m_280137_(this.f_96547_, "Varyant Sec", finalX + popupWidth / 2, finalY + 7, 0xFFFFFF);

        // Variant list
        int yOffset = finalY + headerHeight + 3;
        int listBottom = finalY + popupHeight - 3;
        int visibleH = listBottom - yOffset;
        int maxScroll = getPopupMaxScroll();
        // Keeps the offset within range before any row is placed.
        popupScrollOffset = Math.max(0, Math.min(popupScrollOffset, maxScroll));

        guiGraphics.m_280588_(finalX + 2, yOffset - 1, finalX + popupWidth - 2, listBottom + 1);

        // Fetch the active variant once
        MorphVariant currentSelectedVariant = null;
        Minecraft mc = this.f_96541_;
        if (mc != null && mc.f_91074_ != null) {
            // The filter also turns a missing current variant into null.
            currentSelectedVariant = mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                    .filter(cap -> cap != null && cap.getCurrentVariant() != null)
                    .map(IMorphCapability::getCurrentVariant)
                    .orElse(null);
        }

        for (int i = 0; i < popupVariants.size(); i++) {
            MorphVariant variant = popupVariants.get(i);
            int itemY = yOffset + i * itemHeight - popupScrollOffset;

            // Rows entirely outside the list area are skipped; partly visible ones are cut by the
            // scissor.
            if (itemY + itemHeight < yOffset || itemY > listBottom) continue;

            boolean isHovered = mouseX >= finalX && mouseX < finalX + popupWidth &&
                    mouseY >= itemY && mouseY < itemY + itemHeight;

            // Compared with equals, whereas the grid compares variant keys.
            boolean isCurrent = currentSelectedVariant != null && currentSelectedVariant.equals(variant);

            // Hover background
            if (isHovered) {
                guiGraphics.m_280509_(finalX + 2, itemY, finalX + popupWidth - 2, itemY + itemHeight, 0x80555555);
            }

            // Active variant highlight
            if (isCurrent) {
                guiGraphics.m_280509_(finalX + 2, itemY, finalX + popupWidth - 2, itemY + itemHeight, 0xA01E7A1E);
                guiGraphics.m_280509_(finalX + 2, itemY, finalX + 3, itemY + itemHeight, 0xFFFFFFFF);
            }

            // Variant name
            String displayName = variant.getDisplayName();
            // Names over 25 characters keep 24 plus "..".
            if (displayName.length() > 25) {
                displayName = displayName.substring(0, 24) + "..";
            }
            guiGraphics.m_280488_(this.f_96547_, (isCurrent ? "> " : "") + displayName,
                    finalX + 8, itemY + 10, isCurrent ? 0xFFFF55 : 0xFFFFFF);
        }
        guiGraphics.m_280618_();

        if (maxScroll > 0) {
            int barX = finalX + popupWidth - 6;
            // Example with 10 variants: 192 * (192 / 300) = 122.88, above the 14-pixel minimum;
            // the remaining 69.12 pixels of travel map offsets 0..108.
            float thumbH = Math.max(14, visibleH * (visibleH / (float)(popupVariants.size() * itemHeight)));
            float thumbY = yOffset + ((float)popupScrollOffset / maxScroll) * (visibleH - thumbH);

            guiGraphics.m_280509_(barX, yOffset, barX + 3, listBottom, 0xFF111111); // Track
            guiGraphics.m_280509_(barX, (int)thumbY, barX + 3, (int)(thumbY + thumbH), 0xFFAAAAAA); // Thumb
        }
    }

    /**
     * Uses the same layout as renderVariantPopup. A click outside the box closes the popup; a
     * click on a row selects that variant, which also closes the screen; any other click inside is
     * consumed. The mouse button is not checked. Returns false only when no popup with entries is
     * open.
     */
    private boolean handleVariantPopupClick(double mouseX, double mouseY) {
        if (!variantPopupOpen || popupVariants.isEmpty()) return false;

        int popupWidth = 200;
        int itemHeight = 30;
        int headerHeight = 22;
        int popupHeight = Math.min(popupVariants.size() * itemHeight + headerHeight + 5, 220);

        int finalX = (this.f_96543_ - popupWidth) / 2;
        int finalY = (this.f_96544_ - popupHeight) / 2;

        if (mouseX < finalX || mouseX >= finalX + popupWidth ||
                mouseY < finalY || mouseY >= finalY + popupHeight) {
            closeVariantPopup();
            return true;
        }

        int yOffset = finalY + headerHeight + 3;
        int listBottom = finalY + popupHeight - 3;
        int visibleH = listBottom - yOffset;
        int maxScroll = getPopupMaxScroll();
        popupScrollOffset = Math.max(0, Math.min(popupScrollOffset, maxScroll));

        for (int i = 0; i < popupVariants.size(); i++) {
            MorphVariant variant = popupVariants.get(i);
            int itemY = yOffset + i * itemHeight - popupScrollOffset;

            // Same row-skip rule as drawing.
            if (itemY + itemHeight < yOffset || itemY > listBottom) continue;

            if (mouseX >= finalX && mouseX < finalX + popupWidth &&
                    mouseY >= itemY && mouseY < itemY + itemHeight) {
                // Select variant
                selectVariantMorph(variant);
                // selectVariantMorph has already called m_7379_; this then resets the popup state
                // as well.
                closeVariantPopup();
                return true;
            }
        }

        return true; // Consume clicks inside the popup
    }
}
