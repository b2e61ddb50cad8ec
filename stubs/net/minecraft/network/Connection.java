// Stand-in for Minecraft's Connection: in this one process it stays open and only remembers the packets sent through it.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;

public class Connection {
    public final List<Packet<?>> sentPackets = new ArrayList<>();

    public void m_129512_(Packet<?> packet) {
        sentPackets.add(packet);
    }

    public boolean m_129536_() {
        return true;
    }
}
