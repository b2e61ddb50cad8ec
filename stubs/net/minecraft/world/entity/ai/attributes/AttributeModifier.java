// Stand-in for Minecraft's AttributeModifier: a UUID-keyed amount applied by addition, multiply-base or multiply-total.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * This stub has no equals or hashCode, so modifiers compare by identity, unlike vanilla, which
 * compares them by UUID.
 */
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() {
        return this.id;
    }

    public double m_22218_() {
        return this.amount;
    }

    public Operation m_22217_() {
        return this.operation;
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + this.name + " " + this.operation + " " + this.amount + " " + this.id + "}";
    }

    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }
}
