// Stand-in for Forge's mod launcher: runs the game in its own class loader, in which another mod's classes
// exist only once that mod is installed (in the ModList); before that, looking one up finds no class.
package net.minecraftforge.fml.loading;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

public class ModLauncher extends URLClassLoader {
    /** Each other mod's id and its entry class; that class's package is hidden until the mod is installed. */
    private static final Map<String, String> MODS = Map.of(
            "securitycraft", "net.geforcemods.securitycraft.SecurityCraft",
            "firstaid", "ichttt.mods.firstaid.FirstAid",
            "mca", "net.mca.MCA",
            "cobblemon", "com.cobblemon.mod.common.Cobblemon",
            "iceandfire", "com.github.alexthe666.iceandfire.IceAndFire",
            "alexsmobs", "com.github.alexthe666.alexsmobs.AlexsMobs",
            "citadel", "com.github.alexthe666.citadel.Citadel");

    private ModLauncher() throws MalformedURLException {
        super(classPath(), ClassLoader.getPlatformClassLoader());
    }

    private static URL[] classPath() throws MalformedURLException {
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) urls[i] = new File(entries[i]).toURI().toURL();
        return urls;
    }

    public static boolean isRunningGame(Class<?> c) {
        return c.getClassLoader() instanceof ModLauncher;
    }

    /** Runs mainClass.main(args) inside the game's class loader. */
    public static void launch(String mainClass, String[] args) throws Exception {
        ModLauncher loader = new ModLauncher();
        Thread.currentThread().setContextClassLoader(loader);
        Method main = loader.loadClass(mainClass).getMethod("main", String[].class);
        main.invoke(null, (Object) args);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(ModLauncher.class.getName())) return ModLauncher.class;
        for (Map.Entry<String, String> mod : MODS.entrySet()) {
            String entry = mod.getValue();
            if (name.startsWith(entry.substring(0, entry.lastIndexOf('.') + 1)) && !installed(mod.getKey()))
                throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }

    private boolean installed(String modId) throws ClassNotFoundException {
        try {
            Class<?> modList = loadClass("net.minecraftforge.fml.ModList");
            Object list = modList.getMethod("get").invoke(null);
            return (Boolean) modList.getMethod("isLoaded", String.class).invoke(list, modId);
        } catch (ReflectiveOperationException e) {
            throw new ClassNotFoundException("ModList", e);
        }
    }
}
