// Stand-in for PrefixGameTestTemplate.
package net.minecraftforge.gametest;

public @interface PrefixGameTestTemplate {
}
