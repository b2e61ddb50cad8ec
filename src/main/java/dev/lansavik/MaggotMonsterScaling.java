/*
 * Scales hostile mobs on the server from two inputs: whole in-game days elapsed and the highest
 * maximum health among living, non-spectator players. calculate reads those inputs, and forValues
 * turns them into a Scaling record of tiers and bonuses. A per-server cache holds the latest
 * record; it is refreshed every 20 server ticks and whenever an Enemy joins a level. apply writes
 * health, armor and speed modifiers onto each Enemy when it joins and every 20 of its own ticks,
 * keeping its health fraction, while onLivingHurt raises damage from Enemy attackers as it is
 * dealt. Each modifier has a fixed UUID, so re-applying it replaces the old one rather than
 * stacking.
 */
package dev.lansavik;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The hostile side of day progress.
 *
 * <p>Monster difficulty is based on elapsed in-game days and the highest player maximum health.</p>
 * <ul>
 *   <li>Every 5 days: +10% hostile attack damage dealt.</li>
 *   <li>Every 10 days: +10% maximum health.</li>
 *   <li>Every 15 days: +0.5 armor points.</li>
 *   <li>Every 100 points of the highest player maximum health: +5% movement speed and +1 attack damage.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "lansavik", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaggotMonsterScaling {
    /**
     * calculate divides the level's day time by this length, so a day time of 47,999 ticks still
     * counts as one completed day.
     */
    public static final long TICKS_PER_DAY = 24_000L;

    /**
     * Tolerance used by updateModifier to treat an amount as zero or unchanged, so floating-point
     * noise does not cause needless remove-and-add cycles.
     */
    private static final double EPSILON = 0.0000001D;

    /**
     * Fixed modifier ids let updateModifier find and replace this class's own modifier on each
     * attribute instead of adding another one every pass.
     */
    private static final UUID DAY_HEALTH_ID = UUID.fromString("952106cd-08ed-4dcf-afde-482129d8ea51");
    private static final UUID DAY_ARMOR_ID = UUID.fromString("8343ca6e-e610-48c8-92c6-54e15348b231");
    private static final UUID PLAYER_SPEED_ID = UUID.fromString("efc0c9c9-07e4-447d-9cd2-7ca4a56c3238");

    /**
     * Holds the latest Scaling for each server, and weak keys let an entry go once its server is
     * no longer referenced. Readers calculate on a miss, so the cache is only a shortcut and may
     * lag by up to 20 ticks.
     */
    private static final Map<MinecraftServer, Scaling> CACHE = new WeakHashMap<>();

    private MaggotMonsterScaling() {
    }

    /**
     * Refreshes the cached scaling on the end phase of every twentieth server tick, so changes to
     * day time or player health reach the cache within a second.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % 20 != 0) {
            return;
        }

        CACHE.put(event.getServer(), calculate(event.getServer()));
    }

    /**
     * Scales each new Enemy at once, using freshly computed values rather than the cache, then
     * stores those values so later readers use the same numbers.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Client levels, non-living entities and living entities that are not Enemy are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof LivingEntity living)
                || !(living instanceof Enemy)) {
            return;
        }

        Scaling scaling = calculate(level.m_7654_());
        CACHE.put(level.m_7654_(), scaling);
        apply(living, scaling);
    }

    /**
     * Re-applies scaling to every Enemy each 20 of its own ticks, so mobs already in the world
     * follow later tiers; updateModifier makes passes with no change cheap.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (!(living.m_9236_() instanceof ServerLevel level) || !(living instanceof Enemy) || living.f_19797_ % 20 != 0) {
            return;
        }

        Scaling scaling = CACHE.computeIfAbsent(level.m_7654_(), MaggotMonsterScaling::calculate);
        apply(living, scaling);
    }

    /**
     * HIGH priority means handlers at normal or lower priority see the scaled amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Zero or negative damage is left alone; otherwise the flat player bonus would turn a zero
        // hit into real damage.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level) || event.getAmount() <= 0.0F) {
            return;
        }

        if (!isHostileAttack(event.getSource())) {
            return;
        }

        Scaling scaling = CACHE.computeIfAbsent(level.m_7654_(), MaggotMonsterScaling::calculate);
        event.setAmount(scaleAttackDamage(event.getAmount(), scaling));
    }

    /**
     * Dead and spectating players are skipped; with no eligible player the health input stays 0,
     * giving player tier 0.
     */
    public static Scaling calculate(MinecraftServer server) {
        // Integer division floors to whole days, and the max guards against a negative day time.
        long completedDays = Math.max(0L, server.m_129783_().m_46468_() / TICKS_PER_DAY);

        double highestMaximumHealth = 0.0D;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_6084_() && !player.m_5833_()) {
                highestMaximumHealth = Math.max(highestMaximumHealth, player.m_21233_());
            }
        }

        return forValues(completedDays, highestMaximumHealth);
    }

    /**
     * Converts inputs to tiers after clamping negatives to zero. Example: 23 days and 250 maximum
     * health give attack tier 4 (+40% damage), health tier 2 (+20% maximum health), armor tier 1
     * (+0.5 armor) and player tier 2, for +2 flat damage and +10% speed.
     */
    static Scaling forValues(long completedDays, double playerMaximumHealth) {
        long days = Math.max(0L, completedDays);
        double health = Math.max(0.0D, playerMaximumHealth);
        // Tiers step at each full 100 health, so 199.9 still gives tier 1.
        long playerHealthTier = (long) Math.floor(health / 100.0D);

        long attackTier = days / 5L;
        long healthTier = days / 10L;
        long armorTier = days / 15L;

        // The player tier is passed twice, once as the tier and once as the flat attack bonus,
        // giving one damage point per tier.
        return new Scaling(
                days,
                attackTier,
                healthTier,
                armorTier,
                playerHealthTier,
                attackTier * 0.10D,
                healthTier * 0.10D,
                armorTier * 0.5D,
                playerHealthTier,
                playerHealthTier * 0.05D
        );
    }

    /**
     * Refreshes the three modifiers on one mob, then rescales its current health so it keeps the
     * same fraction of its maximum.
     */
    static void apply(LivingEntity monster, Scaling scaling) {
        float oldMaximumHealth = monster.m_21233_();
        float oldHealth = monster.m_21223_();
        // The ratio is taken before any modifier changes, and a zero maximum yields 0 instead of
        // dividing by zero.
        double healthRatio = oldMaximumHealth <= 0.0F ? 0.0D : oldHealth / oldMaximumHealth;

        // MULTIPLY_BASE adds the amount times the base value, so 0.2 on a base of 20 health adds
        // 4.
        updateModifier(
                monster.m_21051_(Attributes.f_22276_),
                DAY_HEALTH_ID,
                "day_health",
                scaling.dayHealthMultiplier(),
                AttributeModifier.Operation.MULTIPLY_BASE
        );

        updateModifier(
                monster.m_21051_(Attributes.f_22284_),
                DAY_ARMOR_ID,
                "day_armor",
                scaling.dayArmorBonus(),
                AttributeModifier.Operation.ADDITION
        );

        updateModifier(
                monster.m_21051_(Attributes.f_22279_),
                PLAYER_SPEED_ID,
                "player_health_speed",
                scaling.playerSpeedMultiplier(),
                AttributeModifier.Operation.MULTIPLY_BASE
        );

        float newMaximumHealth = monster.m_21233_();
        // Health is rewritten only when the maximum actually moved; for example, 10 of 20 health
        // becomes 12 of 24 after +20%. The clamp keeps the result within 0 and the new maximum.
        if (Math.abs(newMaximumHealth - oldMaximumHealth) > 0.0001F) {
            monster.m_21153_(Mth.m_14036_((float) (newMaximumHealth * healthRatio), 0.0F, newMaximumHealth));
        }
    }

    /**
     * The day multiplier applies first, then the flat player bonus: 6 damage with +40% and +2
     * becomes 6 × 1.4 + 2 = 10.4.
     */
    static float scaleAttackDamage(float baseDamage, Scaling scaling) {
        double afterDayScaling = Math.max(0.0F, baseDamage) * (1.0D + scaling.dayAttackMultiplier());
        return (float) Math.max(0.0D, afterDayScaling + scaling.playerAttackBonus());
    }

    /**
     * Uses the entity the source credits as the attacker; only a living Enemy qualifies, so damage
     * with no such attacker is not scaled.
     */
    static boolean isHostileAttack(DamageSource source) {
        Entity actualAttacker = source.m_7639_();
        return actualAttacker instanceof LivingEntity attacker && attacker instanceof Enemy;
    }

    /**
     * Makes repeat calls idempotent. A missing attribute is skipped, a near-zero amount removes
     * the modifier, and a modifier with the same operation and amount is left untouched. Anything
     * else is removed and added again with the new amount.
     */
    private static void updateModifier(
            AttributeInstance attribute,
            UUID id,
            String name,
            double amount,
            AttributeModifier.Operation operation
    ) {
        if (attribute == null) {
            return;
        }

        AttributeModifier current = attribute.m_22111_(id);
        if (Math.abs(amount) <= EPSILON) {
            if (current != null) {
                attribute.m_22120_(id);
            }
            return;
        }

        if (current != null
                && current.m_22217_() == operation
                && Math.abs(current.m_22218_() - amount) <= EPSILON) {
            return;
        }

        if (current != null) {
            // The old modifier is removed first because the attribute rejects a second modifier
            // with an id it already holds.
            attribute.m_22120_(id);
        }

        attribute.m_22118_(new AttributeModifier(id, "lansavik:" + name, amount, operation));
    }

    /**
     * Snapshot of one computation: the raw day count, the four tiers, and the bonus values that
     * apply and scaleAttackDamage read.
     */
    public record Scaling(
            long completedDays,
            long dayAttackTier,
            long dayHealthTier,
            long dayArmorTier,
            long playerHealthTier,
            double dayAttackMultiplier,
            double dayHealthMultiplier,
            double dayArmorBonus,
            double playerAttackBonus,
            double playerSpeedMultiplier
    ) {
    }
}
