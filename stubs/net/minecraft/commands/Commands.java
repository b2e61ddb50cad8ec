// Stand-in for Commands.
package net.minecraft.commands;

public class Commands {
}
