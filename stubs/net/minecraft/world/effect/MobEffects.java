// Stand-in for Minecraft's MobEffects: the vanilla effects the mod uses, with their vanilla categories and colors.
package net.minecraft.world.effect;

/**
 * Each effect here is a bare category-and-color object with no attribute modifiers, unlike
 * Minecraft, where speed, slowness, strength and others change attributes while active.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed", MobEffectCategory.BENEFICIAL, 3402751);
    public static final MobEffect f_19597_ = new MobEffect("slowness", MobEffectCategory.HARMFUL, 9154528);
    public static final MobEffect f_19598_ = new MobEffect("haste", MobEffectCategory.BENEFICIAL, 14270531);
    public static final MobEffect f_19600_ = new MobEffect("strength", MobEffectCategory.BENEFICIAL, 16762624);
    public static final MobEffect f_19603_ = new MobEffect("jump_boost", MobEffectCategory.BENEFICIAL, 16646020);
    public static final MobEffect f_19604_ = new MobEffect("nausea", MobEffectCategory.HARMFUL, 5578058);
    public static final MobEffect f_19605_ = new MobEffect("regeneration", MobEffectCategory.BENEFICIAL, 13458603);
    public static final MobEffect f_19606_ = new MobEffect("resistance", MobEffectCategory.BENEFICIAL, 9520880);
    public static final MobEffect f_19607_ = new MobEffect("fire_resistance", MobEffectCategory.BENEFICIAL, 16750848);
    public static final MobEffect f_19609_ = new MobEffect("invisibility", MobEffectCategory.BENEFICIAL, 16185078);
    public static final MobEffect f_19610_ = new MobEffect("blindness", MobEffectCategory.HARMFUL, 2039587);
    public static final MobEffect f_19611_ = new MobEffect("night_vision", MobEffectCategory.BENEFICIAL, 12779366);
    public static final MobEffect f_19612_ = new MobEffect("hunger", MobEffectCategory.HARMFUL, 5797459);
    public static final MobEffect f_19613_ = new MobEffect("weakness", MobEffectCategory.HARMFUL, 4738376);
    public static final MobEffect f_19614_ = new MobEffect("poison", MobEffectCategory.HARMFUL, 8889187);
    public static final MobEffect f_19615_ = new MobEffect("wither", MobEffectCategory.HARMFUL, 7561558);
    public static final MobEffect f_19617_ = new MobEffect("absorption", MobEffectCategory.BENEFICIAL, 2445989);
    public static final MobEffect f_19619_ = new MobEffect("glowing", MobEffectCategory.NEUTRAL, 9740385);
    public static final MobEffect f_19620_ = new MobEffect("levitation", MobEffectCategory.HARMFUL, 13565951);
    public static final MobEffect f_19591_ = new MobEffect("slow_falling", MobEffectCategory.BENEFICIAL, 15978425);
    public static final MobEffect f_216964_ = new MobEffect("darkness", MobEffectCategory.HARMFUL, 2696993);
}
