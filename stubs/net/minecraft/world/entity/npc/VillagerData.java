// Stand-in for Minecraft's VillagerData: a villager's profession (null = none) and level, as an immutable value.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        // Levels under 1 are kept as given, while Minecraft raises them to 1.
        this.level = level;
    }

    public VillagerData m_35565_(VillagerProfession newProfession) {
        return new VillagerData(newProfession, level);
    }

    public VillagerData m_35561_(int newLevel) {
        return new VillagerData(profession, newLevel);
    }
}
