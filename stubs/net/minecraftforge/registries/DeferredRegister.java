// Stand-in for DeferredRegister.
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
