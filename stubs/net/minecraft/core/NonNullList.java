// Stand-in for NonNullList.
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
}
