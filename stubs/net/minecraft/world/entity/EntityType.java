// Stand-in for Minecraft's EntityType: the factory, category, size and fire immunity of an entity kind; create(level) builds a new entity.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Monster> f_20458_ = vanilla("husk", EntityType::plainMonster, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> f_20479_ = vanilla("spider", EntityType::plainMonster, MobCategory.MONSTER, 1.4F, 0.9F);
    public static final EntityType<Monster> f_20481_ = vanilla("stray", EntityType::plainMonster, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Vex> f_20491_ = vanilla("vex", Vex::new, MobCategory.MONSTER, 0.4F, 0.8F);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item",
            (type, level) -> new ItemEntity(level, 0.0D, 0.0D, 0.0D, ItemStack.f_41583_), MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<Villager> f_20492_ = vanilla("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<Monster> f_20495_ = vanilla("witch", EntityType::plainMonster, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> f_20501_ = vanilla("zombie", EntityType::plainMonster, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Pillager> f_20513_ = vanilla("pillager", Pillager::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> f_20526_ = vanilla("slime", EntityType::plainMonster, MobCategory.MONSTER, 2.04F, 2.04F);
    public static final EntityType<Player> f_20532_ = vanilla("player", (type, level) -> null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<Arrow> f_20548_ = vanilla("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<Cow> f_20557_ = vanilla("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final String id;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> vanilla(String path, EntityFactory<T> factory, MobCategory category, float width, float height) {
        return new EntityType<>(factory, category, width, height, false, "minecraft:" + path);
    }

    // A vanilla monster the stand-in has no own class for (zombie, spider, ...): a plain Monster.
    private static Monster plainMonster(EntityType<Monster> type, Level level) {
        return new Monster(type, level) {
        };
    }

    @Nullable
    public T m_20615_(Level level) {
        // The factory is called every time in this stub, unlike Minecraft's create, which first
        // returns null when the type's feature flags are not enabled in the level.
        return this.factory.m_20721_(this, level);
    }

    public float width() {
        return this.width;
    }

    public float height() {
        return this.height;
    }

    public boolean fireImmune() {
        return this.fireImmune;
    }

    public String descriptionId() {
        return "entity." + this.id.replace(':', '.');
    }

    @Override
    public String toString() {
        return this.id;
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        // Network tracking range and update interval: no network distance in the stand-in.
        public Builder<T> m_20702_(int chunks) {
            return this;
        }

        public Builder<T> m_20717_(int ticks) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this.factory, this.category, this.width, this.height, this.fireImmune, id);
        }
    }
}
