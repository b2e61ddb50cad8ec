/*
 * Smoke-tests mod startup and the maggot command on the shared TestHost server. The first test
 * walks each registry holder class by reflection and resolves every public RegistryObject field.
 * It then checks the counts of attribute suppliers, entity renderers, layer definitions, key
 * mappings and menu screens. The second test runs commands as an operator and as a guest, then
 * reads back both the stored length and the messages TestHost recorded.
 */
package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class LoadingTest {
    /** A1: every registry object resolves and every registration event reached the host. */
    @Test
    void modLoadsEverything() throws Exception {
        assertNotNull(TestHost.SERVER);
        // getFields sees only public fields, and get(null) reads them as statics; a field that is
        // not a RegistryObject is skipped, and a null result fails with the holder and field name.
        for (Class<?> holder : new Class<?>[] {MaggotItems.class, MaggotBlocks.class, MaggotEntities.class,
                MaggotEnchantments.class, MaggotFluids.class, MaggotMenus.class, MaggotBlockEntities.class,
                MaggotFeatures.class, MaggotVillagers.class, MaggotRecipeSerializers.class, MaggotCreativeTabs.class}) {
            for (var field : holder.getFields()) {
                if (field.get(null) instanceof RegistryObject<?> object) {
                    assertNotNull(object.get(), holder.getSimpleName() + "." + field.getName());
                }
            }
        }
        assertTrue(DefaultAttributes.forgeSuppliers().containsKey(MaggotEntities.CARRION_WARDEN.get()));
        // Counts the holder's entity types that registered default attributes; 17 of them must
        // have done so.
        int living = 0;
        for (var field : MaggotEntities.class.getFields()) {
            if (field.get(null) instanceof RegistryObject<?> type && DefaultAttributes.forgeSuppliers().containsKey(type.get())) {
                living++;
            }
        }
        assertEquals(17, living);
        assertEquals(19, EntityRenderers.PROVIDERS.size());
        assertEquals(19, Minecraft.m_91087_().entityRenderDispatcher.renderers.size());
        assertEquals(12, ModLoader.LAYER_DEFINITIONS.size());
        assertEquals(1 + 8, Minecraft.m_91087_().f_91066_.f_92059_.length, "the forward key and the mod's eight");
        assertTrue(MenuScreens.SCREENS.containsKey(MaggotMenus.BACKPACK.get()));
        assertTrue(MenuScreens.SCREENS.containsKey(MaggotMenus.EVOLUTION_ALTAR.get()));
    }

    /** B5: the command tree answers the player, and refuses a length under 3 and a player without permission. */
    @Test
    void maggotCommands() {
        ServerPlayer player = TestHost.player(true);
        net.minecraft.server.Main.runCommand(player, "maggot length 40");
        assertEquals(40, MaggotState.getLength(player));
        net.minecraft.server.Main.runCommand(player, "maggot length");
        net.minecraft.server.Main.runCommand(player, "maggot skills");
        // A length of 2 is below the argument's minimum of 3, so it is rejected with the parser's
        // message and the earlier 40 stays.
        net.minecraft.server.Main.runCommand(player, "maggot length 2");
        String told = TestHost.told(player);
        assertTrue(told.contains("command.lansavik.length_set[40]"), told);
        assertTrue(told.contains("command.lansavik.length[40"), told);
        assertTrue(told.contains("command.lansavik.skills_summary[40"), told);
        assertTrue(told.contains("Integer must not be less than 3, found 2"), told);
        assertEquals(40, MaggotState.getLength(player));

        // A player created without permission cannot run the command, so the length stays at the
        // starting 3.
        ServerPlayer guest = TestHost.player(false);
        net.minecraft.server.Main.runCommand(guest, "maggot length 40");
        assertEquals(3, MaggotState.getLength(guest));
    }
}
