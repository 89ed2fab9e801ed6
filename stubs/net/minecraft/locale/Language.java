// Stand-in for Minecraft's Language: the en_us.json files of every mod on the class path.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

/**
 * Holds only the en_us entries of mods named in mods.toml files and none of Minecraft's own. A
 * missing entity key gets a title-cased name, so entity.minecraft.zombie_villager gives Zombie
 * Villager, where Minecraft's getOrDefault returns the key.
 */
public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                String mods = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(mods);
                while (m.find()) {
                    URL lang = loader.getResource("assets/" + m.group(1) + "/lang/en_us.json");
                    if (lang == null) continue;
                    try (Reader r = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    /** getOrDefault: the key itself when it has no translation; the game's own entity names are made from their ids. */
    public String m_6834_(String key) {
        String text = entries.get(key);
        if (text != null) return text;
        if (!key.startsWith("entity.")) return key;
        StringBuilder name = new StringBuilder();
        for (String word : key.substring(key.lastIndexOf('.') + 1).split("_"))
            if (!word.isEmpty()) name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return name.toString();
    }

}
