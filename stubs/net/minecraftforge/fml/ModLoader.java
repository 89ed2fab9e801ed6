// Stand-in for FML's mod loading: reads META-INF/mods.toml, constructs the @Mod class, registers the mod's
// @Mod.EventBusSubscriber classes for the running side, then fires the setup events on the mod bus.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ModLoader {
    /** Loads every mod whose mods.toml is on the class path; returns the constructed mod objects. */
    public static List<Object> load(Dist dist) throws IOException, ReflectiveOperationException {
        FMLEnvironment.dist = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Object> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            String toml;
            try (InputStream in = url.openStream()) {
                toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String modId = tomlValue(toml, "modId"), displayName = tomlValue(toml, "displayName");
            ModList.get().add(modId, displayName == null ? modId : displayName);
            Path root;
            try {
                // Only a mods.toml in a folder on the class path works; inside a jar this step
                // fails and loading stops with an IOException, while FML loads mod jars.
                root = Paths.get(url.toURI()).getParent().getParent();
            } catch (Exception e) {
                throw new IOException("mods.toml must lie in a class folder: " + url, e);
            }
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    String rel = root.relativize(f).toString().replace('\\', '/');
                    // Nested classes, whose names contain $, are never registered here, while FML
                    // also registers nested @Mod.EventBusSubscriber classes.
                    if (!rel.endsWith(".class") || rel.contains("$")) continue;
                    Class<?> c;
                    try {
                        c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, loader);
                    } catch (ClassNotFoundException | LinkageError notInstalled) {
                        continue; // another mod's class, hidden while that mod isn't installed
                    }
                    if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(Mod.EventBusSubscriber.class)) classes.add(c);
                }
            }
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) mods.add(c.getDeclaredConstructor().newInstance());
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
                if (Arrays.asList(sub.value()).contains(dist)) sub.bus().bus().register(c);
            }
        }
        postModBus(new net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent());
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        postModBus(common);
        common.work.forEach(Runnable::run);
        if (dist == Dist.CLIENT) {
            postModBus(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(net.minecraft.client.Minecraft.m_91087_().f_91066_));
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            postModBus(client);
            client.work.forEach(Runnable::run);
        }
        return mods;
    }

    public static void postModBus(Event event) {
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
    }

    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return m.find() ? m.group(1) : null;
    }
}
