// Stand-in for the game-test framework's registry and runner (Forge's @GameTestHolder scan with Minecraft's runner):
// registers each @GameTest method with its template and timeout and runs it in an empty arena of the overworld; no
// structure templates are placed, tests run one after another.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

public final class GameTestRunner {
    // Arenas sit side by side along x, far from the players' spots; the size is what templates of this mod span.
    private static final int ARENA_SPACING = 128;
    private static final BlockPos FIRST_ARENA = new BlockPos(-100_000, 64, -100_000);
    private static final Vec3i ARENA_SIZE = new Vec3i(48, 32, 48);

    private GameTestRunner() {
    }

    /** One registered test: its name (class.method, lower case as the game names it), template and timeout. */
    public record TestFunction(String name, String template, int timeoutTicks, Method method) {
    }

    public record Result(String name, boolean passed, String message) {
    }

    /** Every @GameTest method of the @GameTestHolder classes among the mod's classes. */
    public static List<TestFunction> register(List<Class<?>> classes) {
        List<TestFunction> tests = new ArrayList<>();
        for (Class<?> holderClass : classes) {
            GameTestHolder holder = holderClass.getAnnotation(GameTestHolder.class);
            if (holder == null) {
                continue;
            }
            PrefixGameTestTemplate prefix = holderClass.getAnnotation(PrefixGameTestTemplate.class);
            String className = holderClass.getSimpleName().toLowerCase(Locale.ROOT);
            Method[] methods = holderClass.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test == null || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                String namespace = test.templateNamespace().isEmpty() ? holder.value() : test.templateNamespace();
                String path = (prefix == null || prefix.value() ? className + "." : "") + test.m_177046_();
                tests.add(new TestFunction(className + "." + method.getName().toLowerCase(Locale.ROOT),
                        namespace + ":" + path, test.m_177042_(), method));
            }
        }
        return tests;
    }

    /** Runs each test in its own arena, ticking the server until it succeeds, throws or times out. */
    public static List<Result> runAll(MinecraftServer server, List<TestFunction> tests) {
        ServerLevel level = server.m_129783_();
        List<Result> results = new ArrayList<>();
        for (int index = 0; index < tests.size(); index++) {
            TestFunction test = tests.get(index);
            BlockPos origin = FIRST_ARENA.m_7918_(index * ARENA_SPACING, 0, 0);
            GameTestHelper helper = new GameTestHelper(level, origin, ARENA_SIZE);
            results.add(run(server, helper, test));
            // As the game clears a finished test's structure, its entities leave the level.
            helper.m_177301_();
        }
        return results;
    }

    private static Result run(MinecraftServer server, GameTestHelper helper, TestFunction test) {
        try {
            test.method().invoke(null, helper);
            for (int tick = 0; !helper.hasSucceeded(); tick++) {
                if (tick >= test.timeoutTicks()) {
                    return new Result(test.name(), false, "Timed out after " + test.timeoutTicks() + " ticks");
                }
                Main.tick(server);
                helper.tick();
            }
            return new Result(test.name(), true, "");
        } catch (InvocationTargetException e) {
            return failure(test, e.getCause());
        } catch (IllegalAccessException | RuntimeException | Error e) {
            // The game's runner reports any throwable of a test as its failure.
            return failure(test, e);
        }
    }

    private static Result failure(TestFunction test, Throwable error) {
        String message = error instanceof GameTestAssertException ? error.getMessage() : error.toString();
        return new Result(test.name(), false, message);
    }

    /** The start's game-test mode: registers the mod's tests, runs them and prints each result, then the counts. */
    public static int runFromStart(MinecraftServer server) {
        List<Result> results = runAll(server, register(ModLoader.MOD_CLASSES));
        int passed = 0;
        for (Result result : results) {
            System.out.println(result.name() + ": " + (result.passed() ? "pass" : "FAIL " + result.message()));
            passed += result.passed() ? 1 : 0;
        }
        System.out.println(passed + " passed, " + (results.size() - passed) + " failed, " + results.size() + " tests");
        return results.size() - passed;
    }
}
