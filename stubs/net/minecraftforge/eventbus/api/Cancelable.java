// Stand-in for Cancelable.
package net.minecraftforge.eventbus.api;

public @interface Cancelable {
}
