/*
 * Defines the named GeckoLib animations used by maggot-family models and two factories that build
 * their controllers. Each constant wraps one animation key: loop() gives a repeating animation,
 * play() a one-shot. locomotion() builds a controller that asks a caller-supplied selector for an
 * animation on every evaluation and scales playback speed with limb swing. actions() builds a
 * controller that plays nothing on its own and only runs animations triggered by name. Callers
 * register one controller of each kind, under the distinct names "locomotion" and "action".
 */
package dev.lansavik.animation;

import java.util.Map;
import java.util.function.Function;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public final class MaggotGeoAnimationLibrary {
    /**
     * Controller names are how GeckoLib addresses a controller, so triggering an animation by name
     * must target ACTION_CONTROLLER to reach the animations registered by actions().
     */
    public static final String LOCOMOTION_CONTROLLER = "locomotion";
    public static final String ACTION_CONTROLLER = "action";

    /**
     * Looping animations for continuous states; in the code shown, IDLE, CRAWL and FALL are
     * returned by a locomotion selector.
     */
    public static final RawAnimation IDLE = loop("animation.maggot.idle");
    public static final RawAnimation REST = loop("animation.maggot.rest");
    public static final RawAnimation CRAWL = loop("animation.maggot.crawl");
    public static final RawAnimation FLY = loop("animation.maggot.fly");
    public static final RawAnimation FALL = loop("animation.maggot.fall");
    /**
     * One-shot animations built with play(), which run once rather than repeating; the PLAYER_*
     * ones below are registered as triggerable actions.
     */
    public static final RawAnimation BITE = play("animation.maggot.bite");
    public static final RawAnimation ABILITY_PULSE = play("animation.maggot.ability_pulse");
    public static final RawAnimation ABILITY_DASH = play("animation.maggot.ability_dash");
    public static final RawAnimation ABILITY_BURST = play("animation.maggot.ability_burst");
    public static final RawAnimation ABILITY_BLINK = play("animation.maggot.ability_blink");

    public static final RawAnimation QUEEN_MANDIBLE_COMBO = play("animation.maggot.queen_mandible_combo");
    public static final RawAnimation QUEEN_TAIL_SWEEP = play("animation.maggot.queen_tail_sweep");
    public static final RawAnimation QUEEN_BURROW_SHOCKWAVE = play("animation.maggot.queen_burrow_shockwave");
    public static final RawAnimation QUEEN_ICHOR_VOLLEY = play("animation.maggot.queen_ichor_volley");
    public static final RawAnimation QUEEN_ACID_SPRAY = play("animation.maggot.queen_acid_spray");
    public static final RawAnimation QUEEN_BROOD_CALL = play("animation.maggot.queen_brood_call");

    public static final RawAnimation BOSS_MANDIBLE_COMBO = play("animation.maggot.boss_mandible_combo");
    public static final RawAnimation BOSS_ANGULAR_SLAM = play("animation.maggot.boss_angular_slam");
    public static final RawAnimation BOSS_BREACH_CHARGE = play("animation.maggot.boss_breach_charge");
    public static final RawAnimation BOSS_CORRUPTION_BARRAGE = play("animation.maggot.boss_corruption_barrage");
    public static final RawAnimation BOSS_DOMAIN_CASCADE = play("animation.maggot.boss_domain_cascade");
    public static final RawAnimation BOSS_SWARM_CALL = play("animation.maggot.boss_swarm_call");

    public static final RawAnimation WARDEN_IDLE = loop("animation.maggot.warden_idle");
    public static final RawAnimation WARDEN_WALK = loop("animation.maggot.warden_walk");
    public static final RawAnimation WARDEN_BARK_CLEAVE = play("animation.maggot.warden_bark_cleave");
    public static final RawAnimation WARDEN_SPORE_LANCE = play("animation.maggot.warden_spore_lance");
    public static final RawAnimation WARDEN_ROOT_CAGE = play("animation.maggot.warden_root_cage");
    public static final RawAnimation WARDEN_FUNGAL_STEP = play("animation.maggot.warden_fungal_step");
    public static final RawAnimation WARDEN_BLOOM_CALL = play("animation.maggot.warden_bloom_call");

    public static final RawAnimation TOLLWRAITH_IDLE = loop("animation.maggot.tollwraith_idle");
    public static final RawAnimation TOLLWRAITH_WALK = loop("animation.maggot.tollwraith_walk");
    public static final RawAnimation TOLLWRAITH_RESONANCE_PROCESSION = play("animation.maggot.tollwraith_resonance_procession");
    public static final RawAnimation TOLLWRAITH_BACKTIDE_RECALL = play("animation.maggot.tollwraith_backtide_recall");
    public static final RawAnimation TOLLWRAITH_ANCHOR_GAUNTLET = play("animation.maggot.tollwraith_anchor_gauntlet");
    public static final RawAnimation TOLLWRAITH_BREACH_LANES = play("animation.maggot.tollwraith_breach_lanes");
    public static final RawAnimation TOLLWRAITH_HIGH_TIDE_VERDICT = play("animation.maggot.tollwraith_high_tide_verdict");

    public static final RawAnimation JUDGE_IDLE = loop("animation.maggot.judge_idle");
    public static final RawAnimation JUDGE_WALK = loop("animation.maggot.judge_walk");
    public static final RawAnimation JUDGE_SUNDIAL_SENTENCE = play("animation.maggot.judge_sundial_sentence");
    public static final RawAnimation JUDGE_RIBCAGE_REBUKE = play("animation.maggot.judge_ribcage_rebuke");
    public static final RawAnimation JUDGE_SAND_DEBT = play("animation.maggot.judge_sand_debt");
    public static final RawAnimation JUDGE_FLENSING_LINES = play("animation.maggot.judge_flensing_lines");
    public static final RawAnimation JUDGE_MARROW_METEOR = play("animation.maggot.judge_marrow_meteor");

    public static final RawAnimation FUNERAL_RIDER_IDLE = loop("animation.maggot.funeral_rider_idle");
    public static final RawAnimation FUNERAL_RIDER_WALK = loop("animation.maggot.funeral_rider_walk");
    public static final RawAnimation FUNERAL_CHARGE = play("animation.maggot.funeral_charge");
    public static final RawAnimation WHITE_SPINE_CAST = play("animation.maggot.white_spine_cast");
    public static final RawAnimation COFFIN_WAKE = play("animation.maggot.coffin_wake");
    public static final RawAnimation MARROW_ECLIPSE = play("animation.maggot.marrow_eclipse");
    public static final RawAnimation DISMOUNTED_HUNT = play("animation.maggot.dismounted_hunt");
    public static final RawAnimation LAST_PROCESSION = play("animation.maggot.last_procession");

    public static final RawAnimation PLAYER_HEADBUTT = play("animation.maggot.player_headbutt");
    public static final RawAnimation PLAYER_TAIL_SWEEP = play("animation.maggot.player_tail_sweep");
    public static final RawAnimation PLAYER_MOLT = play("animation.maggot.player_molt");

    /**
     * Holds only static members, so it is never instantiated.
     */
    private MaggotGeoAnimationLibrary() {}

    /**
     * The name must match an animation key in the model's animation data, because GeckoLib looks
     * the animation up by this string.
     */
    public static RawAnimation loop(String name) {
        return RawAnimation.begin().thenLoop(name);
    }

    public static RawAnimation play(String name) {
        return RawAnimation.begin().thenPlay(name);
    }

    /**
     * transitionTicks is passed to the controller as its blend length when switching animations;
     * the selector receives the same state object, so it can read its data tickets and movement
     * flag.
     */
    public static <T extends GeoAnimatable> AnimationController<T> locomotion(
            T animatable, int transitionTicks, Function<AnimationState<T>, RawAnimation> selector) {
        return new AnimationController<>(animatable, LOCOMOTION_CONTROLLER, transitionTicks, state -> {
            // Moving speed is 0.68 + 0.95 × limb swing, clamped to 0.68..1.55: swing 0.5 gives
            // 1.155, swing 0 gives 0.68, and any swing above about 0.916 hits the 1.55 cap. A
            // stationary animatable plays at 1.0.
            float speed = state.isMoving()
                    ? Math.max(0.68F, Math.min(1.55F, 0.68F + state.getLimbSwingAmount() * 0.95F))
                    : 1.0F;
            // Speed is set on every evaluation before the animation is chosen, so it drops back to
            // 1.0 as soon as movement stops.
            state.setControllerSpeed(speed);
            // setAndContinue keeps the controller running with whatever the selector picked this
            // evaluation, so a change of state switches animation on the next frame.
            return state.setAndContinue(selector.apply(state));
        });
    }

    /**
     * Each map key becomes the trigger name of its animation on the "action" controller.
     */
    public static <T extends GeoAnimatable> AnimationController<T> actions(
            T animatable, Map<String, RawAnimation> animations) {
        // The handler always answers STOP, so the controller stays idle until a trigger fires, and
        // the triggered animation then blends in over 1 tick.
        AnimationController<T> controller = new AnimationController<>(
                animatable, ACTION_CONTROLLER, 1, state -> PlayState.STOP);
        // Every entry is registered; a Map cannot hold duplicate names, so each trigger name maps
        // to exactly one animation.
        animations.forEach(controller::triggerableAnim);
        return controller;
    }
}
