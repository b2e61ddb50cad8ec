// Stand-in for Forge's GameData: fires RegisterEvent for every registry, blocks and items first, then by name.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    public static void postRegisterEvents(IEventBus modBus) {
        List<ForgeRegistry<?>> order = new ArrayList<>();
        ForgeRegistries.init();
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            order.add(registry);
        }
        order.sort(Comparator.comparing((ForgeRegistry<?> registry) -> registry != ForgeRegistries.BLOCKS)
                .thenComparing(registry -> registry != ForgeRegistries.ITEMS)
                .thenComparing(registry -> registry.getRegistryKey().m_135782_()));
        for (ForgeRegistry<?> registry : order) {
            modBus.post(new RegisterEvent(registry));
        }
    }
}
