// Stand-in for Minecraft's Resource: one resource file that can be opened as a stream.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final IoSupplier<InputStream> opener;

    public Resource(IoSupplier<InputStream> opener) {
        this.opener = opener;
    }

    public InputStream m_215507_() throws IOException {
        return this.opener.get();
    }
}
