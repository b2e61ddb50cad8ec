/*
 * An Item subclass adding no behaviour; the constructor just forwards properties.
 */
package dev.lansavik;

import net.minecraft.world.item.Item;

public final class MaggotEightfoldKeyItem extends Item {
    public MaggotEightfoldKeyItem(Properties properties) {
        super(properties);
    }
}
