// Stand-in for RegisterCommandsEvent.
package net.minecraftforge.event;

public class RegisterCommandsEvent {
}
