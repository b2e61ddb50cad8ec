// Stand-in for Minecraft's Attribute (with RangedAttribute's bounds): a named value with a default and a clamp range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    /**
     * There is no check that min ≤ default ≤ max here, unlike vanilla RangedAttribute, which
     * throws.
     */
    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double m_22082_() {
        return this.defaultValue;
    }

    public double m_6740_(double value) {
        return Double.isNaN(value) ? this.minValue : Math.max(this.minValue, Math.min(this.maxValue, value));
    }

    @Override
    public String toString() {
        return this.descriptionId;
    }
}
