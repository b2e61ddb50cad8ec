// Stand-in for Minecraft's SoundType: a named block sound group; inert (no sound events, volume or pitch).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56711_ = new SoundType("fungus");
    public static final SoundType f_56719_ = new SoundType("wart_block");
    public static final SoundType f_56724_ = new SoundType("bone_block");
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56740_ = new SoundType("grass");
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56745_ = new SoundType("wool");
    public static final SoundType f_56746_ = new SoundType("sand");
    public static final SoundType f_56751_ = new SoundType("honey_block");
    public static final SoundType f_56763_ = new SoundType("stem");
    public static final SoundType f_154654_ = new SoundType("amethyst");
    public static final SoundType f_154666_ = new SoundType("azalea");
    public static final SoundType f_154669_ = new SoundType("moss");
    public static final SoundType f_154672_ = new SoundType("rooted_dirt");
    public static final SoundType f_222469_ = new SoundType("f_222469_");
    public static final SoundType f_222472_ = new SoundType("f_222472_");

    private final String name;

    /**
     * Private and name-only, unlike the real public constructor taking volume, pitch and five
     * sound events, so no new sound groups can be built.
     */
    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
