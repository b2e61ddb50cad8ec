// Stand-in for Minecraft's SoundEvents: the vanilla sound constants the mod plays (named by SRG id; sounds are inert).
package net.minecraft.sounds;

import com.google.common.collect.ImmutableList;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> REGISTRY =
            ResourceKey.m_135788_(ResourceLocation.withDefaultNamespace("sound_event"));

    /**
     * Each constant's id is its own field name in the default namespace, where Minecraft gives
     * each constant the name of its sound.
     */
    public static final SoundEvent f_11667_ = register("f_11667_");
    public static final SoundEvent f_11668_ = register("f_11668_");
    public static final SoundEvent f_11672_ = register("f_11672_");
    public static final SoundEvent f_11677_ = register("f_11677_");
    public static final SoundEvent f_11678_ = register("f_11678_");
    public static final SoundEvent f_11679_ = register("f_11679_");
    public static final SoundEvent f_11699_ = register("f_11699_");
    public static final SoundEvent f_11700_ = register("f_11700_");
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11710_ = register("f_11710_");
    public static final SoundEvent f_11739_ = register("f_11739_");
    public static final SoundEvent f_11745_ = register("f_11745_");
    public static final SoundEvent f_11757_ = register("f_11757_");
    public static final SoundEvent f_11767_ = register("f_11767_");
    public static final SoundEvent f_11772_ = register("f_11772_");
    public static final SoundEvent f_11778_ = register("f_11778_");
    public static final SoundEvent f_11781_ = register("f_11781_");
    public static final SoundEvent f_11815_ = register("f_11815_");
    public static final SoundEvent f_11823_ = register("f_11823_");
    public static final SoundEvent f_11847_ = register("f_11847_");
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_11853_ = register("f_11853_");
    public static final SoundEvent f_11854_ = register("f_11854_");
    public static final SoundEvent f_11855_ = register("f_11855_");
    public static final SoundEvent f_11860_ = register("f_11860_");
    public static final SoundEvent f_11862_ = register("f_11862_");
    public static final SoundEvent f_11868_ = register("f_11868_");
    public static final SoundEvent f_11874_ = register("f_11874_");
    public static final SoundEvent f_11887_ = register("f_11887_");
    public static final SoundEvent f_11891_ = register("f_11891_");
    public static final SoundEvent f_11893_ = register("f_11893_");
    public static final SoundEvent f_11894_ = register("f_11894_");
    public static final SoundEvent f_11899_ = register("f_11899_");
    public static final SoundEvent f_11912_ = register("f_11912_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_11917_ = register("f_11917_");
    public static final SoundEvent f_11937_ = register("f_11937_");
    public static final SoundEvent f_11956_ = register("f_11956_");
    public static final SoundEvent f_11957_ = register("f_11957_");
    public static final SoundEvent f_11970_ = register("f_11970_");
    public static final SoundEvent f_11983_ = register("f_11983_");
    public static final SoundEvent f_11986_ = register("f_11986_");
    public static final SoundEvent f_11998_ = register("f_11998_");
    public static final SoundEvent f_12008_ = register("f_12008_");
    public static final SoundEvent f_12009_ = register("f_12009_");
    public static final SoundEvent f_12031_ = register("f_12031_");
    public static final SoundEvent f_12034_ = register("f_12034_");
    public static final SoundEvent f_12036_ = register("f_12036_");
    public static final SoundEvent f_12043_ = register("f_12043_");
    public static final SoundEvent f_12052_ = register("f_12052_");
    public static final SoundEvent f_12057_ = register("f_12057_");
    public static final SoundEvent f_12059_ = register("f_12059_");
    public static final SoundEvent f_12098_ = register("f_12098_");
    public static final SoundEvent f_12107_ = register("f_12107_");
    public static final SoundEvent f_12108_ = register("f_12108_");
    public static final SoundEvent f_12109_ = register("f_12109_");
    public static final SoundEvent f_12130_ = register("f_12130_");
    public static final SoundEvent f_12132_ = register("f_12132_");
    public static final SoundEvent f_12227_ = register("f_12227_");
    public static final SoundEvent f_12231_ = register("f_12231_");
    public static final SoundEvent f_12317_ = register("f_12317_");
    public static final SoundEvent f_12326_ = register("f_12326_");
    public static final SoundEvent f_12331_ = register("f_12331_");
    public static final SoundEvent f_12357_ = register("f_12357_");
    public static final SoundEvent f_12359_ = register("f_12359_");
    public static final SoundEvent f_12360_ = register("f_12360_");
    public static final SoundEvent f_12361_ = register("f_12361_");
    public static final SoundEvent f_12363_ = register("f_12363_");
    public static final SoundEvent f_12376_ = register("f_12376_");
    public static final SoundEvent f_12381_ = register("f_12381_");
    public static final SoundEvent f_12387_ = register("f_12387_");
    public static final SoundEvent f_12388_ = register("f_12388_");
    public static final SoundEvent f_12395_ = register("f_12395_");
    public static final SoundEvent f_12404_ = register("f_12404_");
    public static final SoundEvent f_12414_ = register("f_12414_");
    public static final SoundEvent f_12417_ = register("f_12417_");
    public static final SoundEvent f_12419_ = register("f_12419_");
    public static final SoundEvent f_12420_ = register("f_12420_");
    public static final SoundEvent f_12421_ = register("f_12421_");
    public static final SoundEvent f_12424_ = register("f_12424_");
    public static final SoundEvent f_12425_ = register("f_12425_");
    public static final SoundEvent f_12426_ = register("f_12426_");
    public static final SoundEvent f_12427_ = register("f_12427_");
    public static final SoundEvent f_12432_ = register("f_12432_");
    public static final SoundEvent f_12433_ = register("f_12433_");
    public static final SoundEvent f_12434_ = register("f_12434_");
    public static final SoundEvent f_12458_ = register("f_12458_");
    public static final SoundEvent f_12467_ = register("f_12467_");
    public static final SoundEvent f_12468_ = register("f_12468_");
    public static final SoundEvent f_12470_ = register("f_12470_");
    public static final SoundEvent f_12496_ = register("f_12496_");
    public static final SoundEvent f_12499_ = register("f_12499_");
    public static final SoundEvent f_12502_ = register("f_12502_");
    public static final SoundEvent f_12513_ = register("f_12513_");
    public static final SoundEvent f_12514_ = register("f_12514_");
    public static final SoundEvent f_12515_ = register("f_12515_");
    public static final SoundEvent f_12516_ = register("f_12516_");
    public static final SoundEvent f_12520_ = register("f_12520_");
    public static final SoundEvent f_12521_ = register("f_12521_");
    public static final SoundEvent f_12534_ = register("f_12534_");
    public static final SoundEvent f_12535_ = register("f_12535_");
    public static final SoundEvent f_12560_ = register("f_12560_");
    public static final SoundEvent f_12563_ = register("f_12563_");
    public static final SoundEvent f_12566_ = register("f_12566_");
    public static final SoundEvent f_12570_ = register("f_12570_");
    public static final SoundEvent f_12571_ = register("f_12571_");
    public static final SoundEvent f_12572_ = register("f_12572_");
    public static final SoundEvent f_12601_ = register("f_12601_");
    public static final SoundEvent f_12615_ = register("f_12615_");
    public static final SoundEvent f_144052_ = register("f_144052_");
    public static final SoundEvent f_144066_ = register("f_144066_");
    public static final SoundEvent f_144074_ = register("f_144074_");
    public static final SoundEvent f_144108_ = register("f_144108_");
    public static final SoundEvent f_144163_ = register("f_144163_");
    public static final SoundEvent f_144164_ = register("f_144164_");
    public static final SoundEvent f_144166_ = register("f_144166_");
    public static final SoundEvent f_144206_ = register("f_144206_");
    public static final SoundEvent f_144212_ = register("f_144212_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_215671_ = register("f_215671_");
    public static final SoundEvent f_215740_ = register("f_215740_");
    public static final SoundEvent f_215750_ = register("f_215750_");
    public static final SoundEvent f_215763_ = register("f_215763_");
    public static final SoundEvent f_215769_ = register("f_215769_");
    public static final SoundEvent f_215771_ = register("f_215771_");
    public static final SoundEvent f_215772_ = register("f_215772_");
    public static final SoundEvent f_215779_ = register("f_215779_");
    public static final SoundEvent f_215781_ = register("f_215781_");
    public static final SoundEvent f_276532_ = register("f_276532_");
    public static final Holder.Reference<SoundEvent> f_12377_ = registerForHolder("f_12377_");
    public static final ImmutableList<Holder.Reference<SoundEvent>> f_215702_ = ImmutableList.of(
            registerForHolder("item.goat_horn.sound.0"),
            registerForHolder("item.goat_horn.sound.1"),
            registerForHolder("item.goat_horn.sound.2"),
            registerForHolder("item.goat_horn.sound.3"),
            registerForHolder("item.goat_horn.sound.4"),
            registerForHolder("item.goat_horn.sound.5"),
            registerForHolder("item.goat_horn.sound.6"),
            registerForHolder("item.goat_horn.sound.7"));

    /**
     * Only makes the event; Minecraft's register also enters it in the sound event registry, which
     * this stub never does.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Wraps the key and event in a holder made here rather than one returned by registering, so no
     * registry holds these, unlike Minecraft.
     */
    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace(name);
        return new Holder.Reference<>(ResourceKey.m_135785_(REGISTRY, location), SoundEvent.m_262824_(location));
    }
}
