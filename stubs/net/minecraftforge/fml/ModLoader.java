// Stand-in for FML's mod loading: finds the @Mod class beside META-INF/mods.toml, constructs it, subscribes the
// @Mod.EventBusSubscriber classes, then fires registration and the setup events, the client side included.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.GameData;

public final class ModLoader {
    public static final Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement<?>> SPAWN_PLACEMENTS = new HashMap<>();
    public static final Map<ModelLayerLocation, LayerDefinition> LAYER_DEFINITIONS = new HashMap<>();
    public static final List<Class<?>> MOD_CLASSES = new ArrayList<>();
    private static Object mod;

    private ModLoader() {
    }

    /** Loads the mod once per process, as Forge does on a physical client (which runs its own server). */
    public static synchronized Object loadMods() {
        if (mod != null) {
            return mod;
        }
        try {
            FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
            IEventBus modBus = context.getModEventBus();
            for (Class<?> type : scanModClasses()) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
                // Every @Mod class is constructed, but only the last one in name order is kept and
                // returned. Forge loads each such class as its own mod.
                if (type.isAnnotationPresent(Mod.class)) {
                    mod = type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
                }
            }
            if (mod == null) {
                throw new IllegalStateException("No @Mod class beside META-INF/mods.toml");
            }
            GameData.postRegisterEvents(modBus);
            modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.forgeSuppliers()));
            modBus.post(new SpawnPlacementRegisterEvent(SPAWN_PLACEMENTS));
            modBus.post(new FMLCommonSetupEvent());
            // Runs whatever FMLEnvironment.dist says. Forge fires the key mapping, client setup
            // and renderer events on a physical client only.
            loadClient(modBus);
            return mod;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static void loadClient(IEventBus modBus) {
        Minecraft minecraft = Minecraft.m_91087_();
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        modBus.post(new FMLClientSetupEvent());
        Map<ModelLayerLocation, Supplier<LayerDefinition>> suppliers = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(suppliers));
        suppliers.forEach((location, supplier) -> LAYER_DEFINITIONS.put(location, supplier.get()));
        minecraft.entityModels = new EntityModelSet(LAYER_DEFINITIONS);
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.entityModels, minecraft.itemRenderer);
        // Renderers are built once here. In the game, the dispatcher rebuilds them from
        // EntityRenderers on each resource reload.
        EntityRenderers.PROVIDERS.forEach((type, provider) ->
                minecraft.entityRenderDispatcher.renderers.put(type, provider.m_174009_(context)));
    }

    /** The classes of the mod: every .class file under the root that holds META-INF/mods.toml. */
    private static List<Class<?>> scanModClasses() throws ClassNotFoundException {
        if (!MOD_CLASSES.isEmpty()) {
            return MOD_CLASSES;
        }
        ClassLoader loader = ModLoader.class.getClassLoader();
        // Only the file's presence is used. Its contents, such as the mod id and dependencies, are
        // never read here, unlike FML.
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) {
            throw new IllegalStateException("META-INF/mods.toml is not on the class path");
        }
        try {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<String> names = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                        .forEach(name -> names.add(name.substring(0, name.length() - 6).replace('/', '.')));
            }
            names.sort(null);
            for (String name : names) {
                MOD_CLASSES.add(Class.forName(name, false, loader));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        return MOD_CLASSES;
    }
}
