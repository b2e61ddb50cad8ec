/*
 * Registers the mod's game tests, runs all of them on the shared TestHost server, and checks that
 * exactly the tests in ON_MOD_CODE pass. Result names and registered names are both cut at their
 * first dot, so passes and failures are compared by the bare lowercase method name. The failure
 * messages become the assertion message, so a mismatch shows why each test failed.
 */
package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class GameTestsTest {
    /** The game tests that rest on the mod's own code; the rest need structure templates, recipes, loot tables or worldgen data. */
    private static final Set<String> ON_MOD_CODE = Set.of(
            "bossterrainfracturerespectsprotectedblocks",
            "chrysalismazeanduniquerocarenaremaindeterministic",
            "cooldowndefaultsandplayerdescentstayfinite",
            "dimensionbossesusedistinctmovementarchetypes",
            "evolutionaltarusesweighteduncappedresonance",
            "liminalritualusespylonswithoutgeneratinggateway",
            "liminalsocketrequiresexactacidring",
            "monsterscalingreplacesmodifierswithoutstacking",
            "monsterscalingusesexactdayandhealththresholds",
            "sulfuricacidcraftingflowandcorrosionwork",
            "wormequipmentactivatesdistincteffects");

    /** I1: the start's game-test mode registers the 24 @GameTest methods and runs them; those on the mod's code pass. */
    @Test
    void gameTestsRunOnTheStandIn() {
        MinecraftServer server = TestHost.SERVER;
        // One TestFunction comes back for each @GameTest method found in the mod classes, so the
        // expected 24 pins the whole set.
        List<GameTestRunner.TestFunction> tests = GameTestRunner.register(ModLoader.MOD_CLASSES);
        assertEquals(24, tests.size());
        assertEquals("lansavik:rotting_nest/arena", tests.stream()
                .filter(test -> test.name().endsWith(".cooldowndefaultsandplayerdescentstayfinite"))
                .findFirst().orElseThrow().template());
        // Failed results are keyed by the name after the first dot. If a name has no dot, indexOf
        // gives -1 and +1 gives 0, so the whole name is kept. Collectors.toMap throws on a
        // duplicate key, so two failed names with the same suffix stop the test before the
        // assertion.
        Map<String, String> failures = GameTestRunner.runAll(server, tests).stream()
                .filter(result -> !result.passed())
                .collect(Collectors.toMap(result -> result.name().substring(result.name().indexOf('.') + 1),
                        GameTestRunner.Result::message));
        Set<String> passed = new TreeSet<>();
        tests.forEach(test -> passed.add(test.name().substring(test.name().indexOf('.') + 1)));
        // Passes are all registered names minus the failed ones.
        passed.removeAll(failures.keySet());
        // Set equality fails both ways: a mod-code test that fails, and any other test that
        // passes.
        assertEquals(new TreeSet<>(ON_MOD_CODE), passed, failures.toString());
    }
}
