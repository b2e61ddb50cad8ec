/*
 * Implements a usable item that, on the server, links up to six nearby visible hostile mobs with
 * particle beams. It damages each with a hit scaled by brood potency and heals the user for every
 * hit that lands. A use runs in a fixed order: cooldown check, target search, biomass payment
 * through MaggotSkillProgress, then damage, cooldown, effects and an action-bar summary. As a
 * crafting ingredient it leaves a one-count copy of itself behind, so it acts as a reusable
 * catalyst.
 */
package dev.lansavik;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class MaggotVeilboundSoulCoreItem extends Item {
    private static final int BIOMASS_COST = 2;
    /**
     * At the standard 20 ticks per second, 500 ticks is 25 seconds.
     */
    private static final int COOLDOWN_TICKS = 500;
    private static final DustParticleOptions SOUL_CHAIN = new DustParticleOptions(new Vector3f(0.27F, 0.96F, 0.86F), 1.05F);

    public MaggotVeilboundSoulCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns at once, and the search, cost, damage and cooldown happen only on the
        // server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer) || player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // The search box is the player's bounding box grown by 12 blocks each way horizontally and
        // 6 vertically. Candidates must be alive, not the player, hostile, not allied with the
        // player and in line of sight, and only the 6 closest by squared distance are kept.
        List<LivingEntity> targets = serverPlayer.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82377_(12.0D, 6.0D, 12.0D),
                candidate -> candidate.m_6084_() && candidate != player && candidate instanceof Enemy && !candidate.m_7307_(player) && player.m_142582_(candidate)
        )
                .stream()
                .sorted(Comparator.comparingDouble(player::m_20280_))
                .limit(6L)
                .toList();
        // Targets are checked before paying, so a use with nothing in range costs no biomass and
        // starts no cooldown.
        if (targets.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.lansavik.soul_core_no_targets"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        MaggotSkillProgress.Payment payment = MaggotSkillProgress.payAbilityCost(serverPlayer, MaggotSkillProgress.Skill.BROOD, BIOMASS_COST);
        // If payment fails, the method returns before any damage or cooldown.
        if (!payment.paid()) {
            player.m_5661_(Component.m_237110_("message.lansavik.soul_core_no_biomass", BIOMASS_COST), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        ServerLevel serverLevel = serverPlayer.m_284548_();
        // Base damage is 4.5 times brood potency; for example, a potency of 1.2 gives 5.4.
        float damage = (float) (4.5D * MaggotSkillProgress.potency(serverPlayer, MaggotSkillProgress.Skill.BROOD));
        // Beams start 0.35 blocks in front of the eyes along the look direction, so they don't
        // appear inside the player's head.
        Vec3 origin = player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.35D));
        int struck = 0;
        for (LivingEntity target : targets) {
            Vec3 destination = target.m_146892_();
            soulLine(serverLevel, origin, destination);
            // The two effects and the 1.25 heal apply only when the hit is accepted, so six landed
            // hits heal 7.5. The struck count in the message likewise counts only landed hits.
            if (target.m_6469_(player.m_269291_().m_269104_(player, player), damage)) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                player.m_5634_(1.25F);
                struck++;
            }
        }

        // The cooldown starts whenever biomass was paid, even if every hit was rejected.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        serverLevel.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 0.8D, player.m_20189_(), 28, 0.45D, 0.6D, 0.45D, 0.05D);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.0F, 0.78F);
        player.m_5661_(Component.m_237110_("message.lansavik.soul_core_used", struck, damage, payment.description()), true);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Draws 19 evenly spaced points from start to end, with the fraction stepping by 1/18 from 0
     * to 1. Indices 0, 4, 8, 12 and 16 use the plain particle type and the other 14 use the tinted
     * dust.
     */
    private static void soulLine(ServerLevel level, Vec3 start, Vec3 end) {
        for (int index = 0; index <= 18; index++) {
            Vec3 point = start.m_165921_(end, index / 18.0D);
            level.m_8767_(index % 4 == 0 ? ParticleTypes.f_123745_ : SOUL_CHAIN, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.01D, 0.01D, 0.01D, 0.0D);
        }
    }

    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return true;
    }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        // The copy is cut to one item, so each craft hands back a single core instead of consuming
        // it.
        ItemStack remainder = stack.m_41777_();
        remainder.m_41764_(1);
        return remainder;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both lines are fixed keys and do not depend on the stack.
        tooltip.add(Component.m_237115_("tooltip.lansavik.soul_core.active"));
        tooltip.add(Component.m_237115_("tooltip.lansavik.soul_core.catalyst"));
    }
}
