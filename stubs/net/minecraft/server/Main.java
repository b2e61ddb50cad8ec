// Stand-in for the dedicated server's entry point: loads the mod as Forge would, starts a server with its levels and
// the mod's data, logs one operator in, then runs each line of standard input as a command typed by that player
// (respawning it when it has died) and stops the server at the end of input; started with the argument `gametest` it
// runs the mod's game tests instead.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = startServer();
        if (args.length > 0 && args[0].equals("gametest")) {
            System.exit(GameTestRunner.runFromStart(server) == 0 ? 0 : 1);
        }
        ServerPlayer player = logIn(server, "Dev", true);
        printNewMessages(player, 0);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            int seen = player.receivedMessages.size();
            runCommand(player, line.strip());
            tick(server);
            printNewMessages(player, seen);
            if (!player.m_6084_()) {
                player = respawn(server, player);
                printNewMessages(player, 0);
            }
        }
        stop(server);
        System.out.println("Server stopped after " + server.m_129921_() + " ticks");
    }

    /** Loads the mod, creates the levels (vanilla and data-declared), loads the mod's data and registers commands. */
    public static MinecraftServer startServer() {
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer();
        Holder<Biome> plains = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_,
                ResourceLocation.withDefaultNamespace("plains")), new Biome(new BiomeGenerationSettings(List.of())));
        DimensionType vanilla = new DimensionType(OptionalLong.empty(), true, -64, 384);
        for (ResourceKey<Level> dimension : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            server.addLevel(new ServerLevel(server, dimension, vanilla, new FlatLevelSource(new FixedBiomeSource(plains)), 0L));
        }
        // The void overworld's spawn gets a stone platform to stand on, where the game has terrain.
        BlockPos spawn = server.m_129783_().m_220360_();
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                server.m_129783_().m_7731_(spawn.m_7918_(dx, -1, dz), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        Map<ResourceLocation, JsonObject> types = readData("dimension_type");
        readData("dimension").forEach((id, json) -> {
            JsonObject type = types.get(ResourceLocation.parse(json.get("type").getAsString()));
            DimensionType dimensionType = new DimensionType(
                    type.has("fixed_time") ? OptionalLong.of(type.get("fixed_time").getAsLong()) : OptionalLong.empty(),
                    type.get("natural").getAsBoolean(), type.get("min_y").getAsInt(), type.get("height").getAsInt());
            server.addLevel(new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, id), dimensionType,
                    new FlatLevelSource(new FixedBiomeSource(plains)), 0L));
        });
        readData("advancements").forEach((id, json) -> server.m_129889_().register(id,
                new Advancement(id, new ArrayList<>(json.getAsJsonObject("criteria").keySet()))));
        List<Recipe<?>> recipes = new ArrayList<>();
        readData("recipes").forEach((id, json) -> {
            if (ForgeRegistries.RECIPE_SERIALIZERS.getValue(ResourceLocation.parse(json.get("type").getAsString()))
                    instanceof SimpleCraftingRecipeSerializer<?> serializer) {
                recipes.add(serializer.create(id, json.has("category")
                        ? CraftingBookCategory.valueOf(json.get("category").getAsString().toUpperCase()) : CraftingBookCategory.MISC));
            }
        });
        server.m_129894_().m_44024_(recipes);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
        for (var profession : ForgeRegistries.VILLAGER_PROFESSIONS.getValues()) {
            VillagerTradesEvent trades = new VillagerTradesEvent(new Int2ObjectOpenHashMap<>(), profession);
            MinecraftForge.EVENT_BUS.post(trades);
            VillagerTrades.f_35627_.put(profession, trades.getTrades());
        }
        return server;
    }

    /**
     * Logs a player into the overworld at its spawn, with what the player list saved of that name when it logged out,
     * and the client side of this process following it.
     */
    public static ServerPlayer logIn(MinecraftServer server, String name, boolean operator) {
        ServerLevel overworld = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, overworld, name);
        server.m_6846_().load(player);
        player.permissionLevel = operator ? 4 : 0;
        new ServerGamePacketListenerImpl(new Connection(), player);
        server.m_6846_().addPlayer(player);
        overworld.m_7967_(player);
        followOnClient(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: the logout event, then it leaves the player list (which saves it) and its level. */
    public static void logOut(MinecraftServer server, ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().removePlayer(player);
        player.m_146870_();
    }

    /**
     * The respawn button of a dead player: the player list respawns it; the client that followed the dead player
     * follows the new one, as the respawn packet makes it.
     */
    public static ServerPlayer respawn(MinecraftServer server, ServerPlayer dead) {
        ServerPlayer player = server.m_6846_().respawn(dead);
        if (SimpleChannel.clientPlayer.get() == dead) {
            followOnClient(player);
        }
        return player;
    }

    /** Stops the server: every player logs out, each level saves its data and is unloaded (LevelEvent.Unload). */
    public static void stop(MinecraftServer server) {
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            logOut(server, player);
        }
        for (ServerLevel level : server.m_129785_()) {
            level.m_8895_().m_78151_();
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
    }

    // The client side of this process plays as this player: its channel, its game mode and a local player of its id.
    private static void followOnClient(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        SimpleChannel.clientPlayer = () -> player;
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91072_.serverPlayer = player;
        minecraft.f_91073_ = new ClientLevel(level.m_46472_(), level.m_6042_());
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, level.m_220360_());
        minecraft.f_91074_.m_20234_(player.m_19879_());
    }

    /** One server tick: every level with its entities and block entities, between the tick events; then the client's, with the open screen's. */
    public static void tick(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.tick();
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.m_8793_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (Minecraft.m_91087_().f_91080_ != null) {
            Minecraft.m_91087_().f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Runs a command line as typed by the player; a refused command is told to the player, as the game does. */
    public static void runCommand(ServerPlayer player, String line) {
        try {
            COMMANDS.execute(line, new CommandSourceStack(player, player.permissionLevel));
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()));
        }
    }

    private static void printNewMessages(ServerPlayer player, int from) {
        for (Component message : player.receivedMessages.subList(from, player.receivedMessages.size())) {
            System.out.println(message.getString());
        }
    }

    /** Reads every data/<namespace>/<folder>/**.json file on the class path, keyed by namespace:path. */
    public static Map<ResourceLocation, JsonObject> readData(String folder) {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("data"))) {
                Path data = Path.of(url.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path namespace : namespaces.toList()) {
                        Path root = namespace.resolve(folder);
                        if (!Files.isDirectory(root)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(root)) {
                            for (Path file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
                                String path = root.relativize(file).toString().replace('\\', '/');
                                try (Reader reader = Files.newBufferedReader(file)) {
                                    found.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                                            path.substring(0, path.length() - 5)), JsonParser.parseReader(reader).getAsJsonObject());
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + folder, e);
        }
        return found;
    }
}
