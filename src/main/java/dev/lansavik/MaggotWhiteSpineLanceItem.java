/*
 * Gives the lance item a two-step use, run only on the server. The first use throws a
 * MaggotWhiteSpineLanceProjectileEntity and stores its UUID and dimension in the stack's tag. A
 * later use finds that projectile again through resolveProjectile and recalls it. The recall
 * sweeps the line from the projectile back to the player, hurts and pulls enemies near that line,
 * then removes the projectile and clears the tag. If the stored projectile can't be found, the tag
 * is cleared and a new one is thrown, so each stack tracks at most one projectile.
 */
package dev.lansavik;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MaggotWhiteSpineLanceItem extends SwordItem {
    /**
     * Tag keys for the planted projectile. launch writes both and clearPlant removes both, so the
     * pair changes together.
     */
    private static final String PROJECTILE = "WhiteSpineProjectile";
    private static final String DIMENSION = "WhiteSpineDimension";
    /**
     * A recall from farther than this many blocks only removes the projectile. There is no sweep,
     * cooldown or durability cost.
     */
    private static final double MAX_RECALL_DISTANCE = 48;

    public MaggotWhiteSpineLanceItem(Item.Properties properties) {
        super(MaggotToolTier.WORM, 6, -2.65f, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns a result without touching the tag. All spawning, lookup and tag
        // changes happen on the server.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        CompoundTag tag = stack.m_41784_();
        // Null means there is no stored UUID, it was stored in another dimension, or that entity
        // is gone or not alive.
        MaggotWhiteSpineLanceProjectileEntity active = resolveProjectile(serverLevel, tag);
        if (active != null) {
            return recall(serverLevel, player, hand, stack, tag, active);
        }

        // Drops keys left by a projectile that resolveProjectile could not find, before new ones
        // are written.
        clearPlant(tag);
        return launch(serverLevel, player, hand, stack, tag);
    }

    private InteractionResultHolder<ItemStack> launch(ServerLevel level, Player player, InteractionHand hand, ItemStack stack, CompoundTag tag) {
        MaggotWhiteSpineLanceProjectileEntity projectile = new MaggotWhiteSpineLanceProjectileEntity(level, player);
        projectile.m_37446_(stack.m_255036_(1));
        // Spawns the projectile 0.12 below the player's eye-level coordinate rather than exactly
        // at it.
        projectile.m_6034_(player.m_20185_(), player.m_20188_() - 0.12d, player.m_20189_());
        projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 2.35f, 0.25f);
        level.m_7967_(projectile);

        tag.m_128362_(PROJECTILE, projectile.m_20148_());
        // The dimension is stored as the level key's text form. resolveProjectile compares that
        // text, so the UUID is only looked up in the level it was thrown in.
        tag.m_128359_(DIMENSION, level.m_46472_().m_135782_().toString());

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.2f, 0.78f);
        player.m_21011_(hand, true);
        // A short 12-tick cooldown after a throw, against 42 ticks after a recall.
        player.m_36335_().m_41524_(this, 12);
        return InteractionResultHolder.m_19090_(stack);
    }

    @Nullable
    private static MaggotWhiteSpineLanceProjectileEntity resolveProjectile(ServerLevel level, CompoundTag tag) {
        // Both checks must pass before the UUID is read. Otherwise the projectile counts as absent
        // and the caller launches again.
        if (!tag.m_128403_(PROJECTILE) || !tag.m_128461_(DIMENSION).equals(level.m_46472_().m_135782_().toString())) {
            return null;
        }
        UUID id = tag.m_128342_(PROJECTILE);
        Entity entity = level.m_8791_(id);
        // The entity found must be this projectile type and alive. Any other entity with the same
        // UUID is ignored.
        return entity instanceof MaggotWhiteSpineLanceProjectileEntity projectile && projectile.m_6084_() ? projectile : null;
    }

    private InteractionResultHolder<ItemStack> recall(
            ServerLevel level,
            Player player,
            InteractionHand hand,
            ItemStack stack,
            CompoundTag tag,
            MaggotWhiteSpineLanceProjectileEntity projectile
    ) {
        Vec3 start = projectile.m_20182_();
        // The sweep ends at 55% of the player's height above their position, roughly at the torso.
        Vec3 end = player.m_20182_().m_82520_(0.0d, player.m_20206_() * 0.55d, 0.0d);
        double distance = start.m_82554_(end);
        if (distance > MAX_RECALL_DISTANCE) {
            projectile.m_146870_();
            clearPlant(tag);
            return InteractionResultHolder.m_19100_(stack);
        }

        // The box spans both points, grown by 1.35 on every side. It only gathers candidates
        // cheaply; the exact 1.25-block test against the line is done per target below.
        AABB sweep = new AABB(start, end).m_82400_(1.35d);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, sweep,
                entity -> entity != player && entity.m_6084_() && entity instanceof Enemy)) {
            if (distanceToSegment(target.m_20182_(), start, end) <= 1.25d) {
                // Damage grows with recall distance and is capped at 24. At 10 blocks it is 14 +
                // 3.2 = 17.2, and the cap is reached at 31.25 blocks.
                float damage = (float) Math.min(24.0d, 14.0d + distance * 0.32d);
                // The pull is applied only when the hurt call reports that damage landed.
                if (target.m_6469_(level.m_269111_().m_269075_(player), damage)) {
                    Vec3 pull = end.m_82546_(start);
                    // Guards the normalisation against a zero-length line. The pull is horizontal
                    // toward the player at 0.70 strength, plus a fixed 0.20 upward.
                    if (pull.m_82556_() > 0.001d) {
                        pull = pull.m_82541_();
                        target.m_5997_(pull.f_82479_ * 0.70d, 0.20d, pull.f_82481_ * 0.70d);
                        target.f_19864_ = true;
                    }
                }
            }
        }

        // Three particle points per block, with at least 12 intervals. At 10 blocks that is 30
        // intervals and 31 points, both ends included, and every fourth point uses the other
        // particle type.
        int samples = Math.max(12, (int) Math.ceil(distance * 3.0d));
        for (int i = 0; i <= samples; i++) {
            Vec3 point = start.m_165921_(end, i / (double) samples);
            level.m_8767_(
                    i % 4 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_175821_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.0d,
                    0.0d,
                    0.0d,
                    0.0d
            );
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12516_, SoundSource.PLAYERS, 1.35f, 0.82f);

        // Removing the projectile and clearing the tag together makes the next use throw a fresh
        // one.
        projectile.m_146870_();
        clearPlant(tag);
        player.m_21011_(hand, true);
        player.m_36335_().m_41524_(this, 42);
        // Costs one point of durability per completed recall. The callback receives the owner
        // together with the hand that held the lance.
        stack.m_41622_(1, player, owner -> owner.m_21190_(hand));
        return InteractionResultHolder.m_19090_(stack);
    }

    private static void clearPlant(CompoundTag tag) {
        tag.m_128473_(PROJECTILE);
        tag.m_128473_(DIMENSION);
    }

    // Distance from the point to the nearest point on the segment between start and end.
    private static double distanceToSegment(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSq = segment.m_82556_();
        // A near-zero length would make the division blow up, so the segment is treated as the
        // single point start.
        if (lengthSq < 1.0e-7d) {
            return point.m_82554_(start);
        }
        // Projects the point onto the line and clamps the fraction t to 0..1, so points beyond
        // either end measure to that end. Example: from 0,0,0 to 10,0,0 and point 12,1,0 gives t =
        // 1.2, clamped to 1, so the distance is √5 ≈ 2.24.
        double t = Math.max(0.0d, Math.min(1.0d, point.m_82546_(start).m_82526_(segment) / lengthSq));
        return point.m_82554_(start.m_82549_(segment.m_82490_(t)));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.lansavik.white_spine_lance.plant")
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.lansavik.white_spine_lance.recall")
                .m_130940_(ChatFormatting.GRAY));
    }
}
