package dev.lansavik;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/** The mod started once per test run through the start's own loader; each test gets its own player far from the others. */
final class TestHost {
    /**
     * Started once when the class loads and shared by every test in the run, so any state a test
     * leaves behind is seen by later tests.
     */
    static final MinecraftServer SERVER = Main.startServer();
    private static int players;

    private TestHost() {
    }

    static ServerLevel overworld() {
        return SERVER.m_129783_();
    }

    /** Logs a fresh player in and stands it on a stone floor at its own spot, 2000 blocks from the last one. */
    static ServerPlayer player(boolean operator) {
        // The name uses the count before it is raised, so "Tester0" stands at x = 2000, "Tester1"
        // at 4000, and so on.
        ServerPlayer player = Main.logIn(SERVER, "Tester" + players, operator);
        // 2000 blocks apart keeps each test's floors, mobs and area scans (up to 400 blocks out,
        // or 200 around the arena) clear of the others.
        int x = ++players * 2000;
        floor(overworld(), new BlockPos(x, 63, 0), 8);
        // Stands on the floor laid at y 63, in the middle of the block.
        player.m_6021_(x + 0.5D, 64.0D, 0.5D);
        return player;
    }

    /** After each test its players log out, so one test's players never weigh on the next (monster scaling reads them all). */
    public static final class LogOutAfterEach implements AfterEachCallback {
        @Override
        public void afterEach(ExtensionContext context) {
            // Copied first: logging out removes the player from the live list, which would break
            // iterating it directly.
            for (ServerPlayer player : java.util.List.copyOf(SERVER.m_6846_().m_11314_())) {
                Main.logOut(SERVER, player);
            }
        }
    }

    static void floor(ServerLevel level, BlockPos center, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                level.m_7731_(center.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Main.tick(SERVER);
        }
    }

    /** What the player was told, as text. */
    static String told(ServerPlayer player) {
        StringBuilder text = new StringBuilder();
        // One line per message, so contains() can match a key with its arguments.
        player.receivedMessages.forEach(message -> text.append(message.getString()).append('\n'));
        return text.toString();
    }
}
