// Stand-in for Minecraft's SkinManager: reads a profile's "textures" property; downloads nothing.
package net.minecraft.client.resources;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads only the first textures property and downloads or registers no texture. It names the skin
 * location from the texture hash with non-alphanumerics stripped, where Minecraft names it from a
 * SHA-1 of that hash.
 */
public class SkinManager {
    /** getInsecureSkinInformation: the textures the profile's property names, unchecked signature. */
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> m_118815_(GameProfile profile) {
        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> out = new EnumMap<>(MinecraftProfileTexture.Type.class);
        for (Property p : profile.getProperties().get("textures")) {
            String json = new String(Base64.getDecoder().decode(p.getValue()), StandardCharsets.UTF_8);
            JsonObject textures = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures");
            if (textures == null) break;
            for (Map.Entry<String, JsonElement> e : textures.entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                Map<String, String> meta = new HashMap<>();
                if (t.has("metadata")) {
                    for (Map.Entry<String, JsonElement> m : t.getAsJsonObject("metadata").entrySet())
                        meta.put(m.getKey(), m.getValue().getAsString());
                }
                out.put(MinecraftProfileTexture.Type.valueOf(e.getKey()), new MinecraftProfileTexture(t.get("url").getAsString(), meta));
            }
            break;
        }
        return out;
    }

    /** getInsecureSkinLocation: the skin texture of the profile's skin url, else the default skin. */
    public ResourceLocation m_240306_(GameProfile profile) {
        MinecraftProfileTexture skin = m_118815_(profile).get(MinecraftProfileTexture.Type.SKIN);
        if (skin == null) return DefaultPlayerSkin.m_118627_(profile.getId());
        return new ResourceLocation("minecraft", "skins/" + skin.getHash().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""));
    }
}
