// Stand-in for Minecraft's DamageType: a damage kind's message id and the damage-type tags it belongs to.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public final class DamageType {
    private final String msgId;
    private final Set<TagKey<DamageType>> tags;

    DamageType(String msgId, Set<TagKey<DamageType>> tags) {
        this.msgId = msgId;
        this.tags = Set.copyOf(tags);
    }

    boolean is(TagKey<DamageType> tag) {
        return this.tags.contains(tag);
    }

    @Override
    public String toString() {
        return this.msgId;
    }
}
