/*
 * An Item subclass with no behaviour of its own; only the properties are forwarded.
 */
package dev.lansavik;

import net.minecraft.world.item.Item;

public final class MaggotTrialSigilItem extends Item {
    public MaggotTrialSigilItem(Properties properties) {
        super(properties);
    }
}
