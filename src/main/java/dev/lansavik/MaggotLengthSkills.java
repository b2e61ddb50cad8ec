/*
 * Runs the three length-gated abilities, Headbutt, Tail Sweep and Molt, for a player who triggers
 * one by numeric id. tryUse checks the id, the length requirement and a per-player cooldown, then
 * sends the call to the skill's handler. Only a handler that returns true gets an animation and a
 * new cooldown. The cooldown is stored as an absolute game-time tick in a concurrent map keyed by
 * player UUID, and clearPlayer drops that entry. Every range, damage, healing and cooldown value
 * grows with the length above the skill's minimum, is capped, and is then scaled by
 * MaggotSkillProgress.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotPlayerAnimatable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MaggotLengthSkills {
	public static final int MOLT_BIOMASS_COST = 2;
	/**
	 * Each value is the game tick at which the skill is usable again, not a remaining duration.
	 */
	private static final Map<UUID, EnumMap<Skill, Long>> COOLDOWNS = new ConcurrentHashMap<>();

	private MaggotLengthSkills() {
	}

	public static void tryUse(ServerPlayer player, int skillId) {
		Skill skill = Skill.fromId(skillId);
		// Unknown ids and the two player-state checks end the call silently, with no message and
		// no cooldown.
		if (skill == null || !player.m_6084_() || player.m_5833_()) return;

		int length = MaggotState.getLength(player);
		if (length < skill.minimumLength()) {
			player.m_5661_(Component.m_237110_("message.lansavik.length_skill_locked", Component.m_237115_(skill.translationKey()), skill.minimumLength(), length), true);
			return;
		}

		long gameTime = player.m_9236_().m_46467_();
		// A skill that has never been used defaults to Long.MIN_VALUE, so it is always available.
		long availableAt = cooldowns(player).getOrDefault(skill, Long.MIN_VALUE);
		if (availableAt > gameTime) {
			// Two ticks per tenth of a second.
			int tenths = (int) Math.ceil((availableAt - gameTime) / 2.0D);
			player.m_5661_(Component.m_237110_("message.lansavik.length_skill_cooldown", Component.m_237115_(skill.translationKey()), tenths / 10.0D), true);
			return;
		}

		boolean activated = switch (skill) {
			case HEADBUTT -> useHeadbutt(player, length);
			case TAIL_SWEEP -> useTailSweep(player, length);
			case MOLT -> useMolt(player, length);
		};
		// A handler that declines, such as a Molt that is not needed or not paid for, leaves no
		// animation and starts no cooldown, so the player can retry at once.
		if (!activated) return;

		MaggotPlayerAnimatable.INSTANCE.triggerAnim(player, "action", switch (skill) {
			case HEADBUTT -> "headbutt";
			case TAIL_SWEEP -> "tail_sweep";
			case MOLT -> "molt";
		});

		// The cooldown uses the gameTime read before activation, so the wait counts from the tick
		// the skill was used.
		cooldowns(player).put(skill, gameTime + cooldownTicks(player, skill, length));
	}

	public static void notifyUnlocks(ServerPlayer player, int previousLength, int currentLength) {
		for (Skill skill : Skill.values()) {
			// Only threshold crossings are announced, so a jump from length 5 to 40 announces all
			// three skills and a decrease announces nothing.
			if (previousLength < skill.minimumLength() && currentLength >= skill.minimumLength()) {
				player.m_213846_(Component.m_237110_("message.lansavik.length_skill_unlocked", Component.m_237115_(skill.translationKey()), skill.defaultKeyName()));
			}
		}
	}

	public static void showSkills(ServerPlayer player) {
		int length = MaggotState.getLength(player);
		// The tick values are divided by 20 to show seconds.
		player.m_213846_(Component.m_237110_("command.lansavik.skills_summary", length, MaggotBrood.larvaeForLength(length), MaggotBrood.larvaDamageForLength(length), MaggotMovement.speedBoostDurationTicks(player) / 20.0D));
		for (Skill skill : Skill.values()) {
			if (length >= skill.minimumLength()) {
				player.m_213846_(Component.m_237110_("command.lansavik.skill_unlocked", skill.defaultKeyName(), Component.m_237115_(skill.translationKey()), cooldownTicks(player, skill, length) / 20.0D));
			} else {
				player.m_213846_(Component.m_237110_("command.lansavik.skill_locked", skill.defaultKeyName(), Component.m_237115_(skill.translationKey()), skill.minimumLength()));
			}
		}
	}

	public static void clearPlayer(Player player) {
		COOLDOWNS.remove(player.m_20148_());
	}

	private static boolean useHeadbutt(ServerPlayer player, int length) {
		Vec3 horizontalLook = new Vec3(player.m_20154_().f_82479_, 0.0D, player.m_20154_().f_82481_);
		// A look that is almost vertical has no horizontal part to normalize, so the headbutt is
		// refused and no cooldown starts.
		if (horizontalLook.m_82556_() < 1.0E-8D || player.m_20159_() || player.m_150110_().f_35935_) return false;
		Vec3 direction = horizontalLook.m_82541_();
		double range = headbuttRange(player, length);
		float damage = headbuttDamage(player, length);
		// The player's box is stretched forward by the range along the flat look direction, then
		// padded 0.8 sideways and 0.45 vertically.
		AABB hitBox = player.m_20191_().m_82369_(direction.m_82490_(range)).m_82377_(0.8D, 0.45D, 0.8D);
		int hits = 0;
		for (LivingEntity target : validTargets(player, hitBox)) {
			// Targets that fail this player check are skipped and take no damage.
			if (!player.m_142582_(target)) continue;
			if (target.m_6469_(player.m_269291_().m_269075_(player), damage)) {
				// Knockback only follows a hit that landed, and only landed hits count toward the
				// message.
				target.m_147240_(0.65D, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
				hits++;
			}
		}
		// The lunge speed starts at 0.72 and gains 0.01 per length above 10, reaching the cap of
		// 1.0 at length 38.
		double boost = Math.min(1.0D, 0.72D + Math.max(0, length - Skill.HEADBUTT.minimumLength()) * 0.01D);
		Vec3 motion = player.m_20184_();
		// Vertical velocity is kept but clamped to the range -0.12 to 0.22, so the lunge stays
		// mostly horizontal.
		player.m_20334_(direction.f_82479_ * boost, Math.max(-0.12D, Math.min(0.22D, motion.f_82480_)), direction.f_82481_ * boost);
		player.f_19812_ = true;
		player.f_19864_ = true;
		// The motion packet sends the new velocity to the player's client; the dash depends on it
		// reaching the client.
		player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.18D, player.m_20189_(), 14, 0.28D, 0.08D, 0.28D, 0.05D);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12387_, SoundSource.PLAYERS, 1.0F, 0.72F);
		player.m_5661_(Component.m_237110_("message.lansavik.headbutt_used", hits, damage), true);
		return true;
	}

	private static boolean useTailSweep(ServerPlayer player, int length) {
		double radius = tailSweepRadius(player, length);
		float damage = tailSweepDamage(player, length);
		AABB area = player.m_20191_().m_82377_(radius, 1.4D, radius);
		int hits = 0;
		for (LivingEntity target : validTargets(player, area)) {
			// The query box is a square, so this squared-distance test trims its corners to a
			// circle of the sweep radius.
			if (target.m_20280_(player) > radius * radius || !player.m_142582_(target)) continue;
			if (target.m_6469_(player.m_269291_().m_269075_(player), damage)) {
				target.m_147240_(1.05D, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
				hits++;
			}
		}
		ServerLevel level = player.m_284548_();
		// Eighteen particles, 20 degrees apart, draw a ring at 72% of the radius.
		for (int index = 0; index < 18; index++) {
			double angle = index * Math.PI * 2.0D / 18.0D;
			level.m_8767_(ParticleTypes.f_123766_, player.m_20185_() + Math.cos(angle) * radius * 0.72D, player.m_20186_() + 0.28D, player.m_20189_() + Math.sin(angle) * radius * 0.72D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 0.72F);
		player.m_5661_(Component.m_237110_("message.lansavik.tail_sweep_used", hits, damage, radius), true);
		return true;
	}

	private static boolean useMolt(ServerPlayer player, int length) {
		// Harmful effects are collected first and removed later, so the active-effect collection
		// is not changed while it is being iterated.
		List<MobEffectInstance> harmful = new ArrayList<>();
		for (MobEffectInstance effect : player.m_21220_()) {
			if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) harmful.add(effect);
		}
		boolean damaged = player.m_21223_() < player.m_21233_();
		// With full health, no harmful effect and this third check false, nothing is charged and
		// no cooldown starts.
		if (!damaged && harmful.isEmpty() && !player.m_6060_()) {
			player.m_5661_(Component.m_237115_("message.lansavik.molt_not_needed"), true);
			return false;
		}
		boolean renewal = MaggotEnchantments.hasEquipped(player, MaggotEnchantments.MOLT_RENEWAL);
		// Molt Renewal halves the biomass cost from 2 to 1 and also adds 2 healing below.
		int cost = renewal ? 1 : MOLT_BIOMASS_COST;
		MaggotSkillProgress.Payment payment = MaggotSkillProgress.payAbilityCost(player, MaggotSkillProgress.Skill.MOLT, cost);
		if (!payment.paid()) {
			player.m_5661_(Component.m_237110_("message.lansavik.molt_no_biomass", cost), true);
			return false;
		}

		// Health is read before healing so the message reports the amount actually healed, which
		// is less than requested when the player is near full health.
		float before = player.m_21223_();
		player.m_5634_(moltHealing(player, length) + (renewal ? 2.0F : 0.0F));
		for (MobEffectInstance effect : harmful) {
			player.m_21195_(effect.m_19544_());
		}
		player.m_20095_();
		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123767_, player.m_20185_(), player.m_20186_() + 0.32D, player.m_20189_(), 28, 0.42D, 0.2D, 0.42D, 0.08D);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12388_, SoundSource.PLAYERS, 1.0F, 0.7F);
		if (renewal) {
			MaggotSpecialEnchantmentEffects.playMoltRenewal(player);
		}
		player.m_5661_(Component.m_237110_("message.lansavik.molt_used", player.m_21223_() - before, harmful.size(), payment.description()), true);
		return true;
	}

	private static List<LivingEntity> validTargets(ServerPlayer player, AABB area) {
		// Only living non-player mobs are hit; armor stands, larvae and entities that pass the
		// player-relation check are excluded, as are other players.
		return player.m_284548_().m_6443_(LivingEntity.class, area, target -> target.m_6084_() && target != player && !(target instanceof Player) && !(target instanceof ArmorStand) && !(target instanceof MaggotLarvaEntity) && !target.m_7307_(player));
	}

	private static EnumMap<Skill, Long> cooldowns(Player player) {
		// Each player's map is created on first use and stays until clearPlayer.
		return COOLDOWNS.computeIfAbsent(player.m_20148_(), ignored -> new EnumMap<>(Skill.class));
	}

	/**
	 * Example for Headbutt at length 25: the surplus is 15, the base is 120 - 30 = 90, and with a
	 * divisor of 1 the result is 90 ticks. The surplus caps hold the bases at no less than 60, 120
	 * and 360 ticks, and the result never goes below 5.
	 */
	public static int cooldownTicks(ServerPlayer player, Skill skill, int length) {
		int surplus = Math.max(0, length - skill.minimumLength());
		int base = switch (skill) {
			case HEADBUTT -> 120 - Math.min(30, surplus) * 2;
			case TAIL_SWEEP -> 200 - Math.min(80, surplus);
			case MOLT -> 600 - Math.min(120, surplus) * 2;
		};
		return Math.max(5, (int) Math.round(base / MaggotSkillProgress.cooldownDivisor(player, reinforcementSkill(skill))));
	}

	public static int cooldownRemainingTicks(ServerPlayer player, Skill skill) {
		// For a skill that has never been used, get returns null, and that null is passed on as it
		// is.
		return MaggotCooldownMath.remainingTicks(cooldowns(player).get(skill), player.m_9236_().m_46467_());
	}

	private static double headbuttRange(ServerPlayer player, int length) {
		// Range grows 0.04 per length above 10 and caps at 4.0 at length 50; the progress range
		// bonus is added after the cap, so it can exceed 4.
		return Math.min(4.0D, 2.4D + Math.max(0, length - Skill.HEADBUTT.minimumLength()) * 0.04D) + MaggotSkillProgress.rangeBonus(player, MaggotSkillProgress.Skill.HEADBUTT);
	}

	private static float headbuttDamage(ServerPlayer player, int length) {
		// Integer division adds one damage per full 10 lengths over the minimum. Length 25 gives
		// 3.0, and the base peaks at 6.0 from length 50.
		float base = 2.0F + Math.min(4, Math.max(0, length - Skill.HEADBUTT.minimumLength()) / 10);
		return (float) (base * MaggotSkillProgress.potency(player, MaggotSkillProgress.Skill.HEADBUTT));
	}

	private static double tailSweepRadius(ServerPlayer player, int length) {
		// The radius grows 0.03 per length over 20 and caps at 5.0 from about length 95, before
		// the bonus is added.
		return Math.min(5.0D, 2.75D + Math.max(0, length - Skill.TAIL_SWEEP.minimumLength()) * 0.03D) + MaggotSkillProgress.rangeBonus(player, MaggotSkillProgress.Skill.TAIL_SWEEP);
	}

	private static float tailSweepDamage(ServerPlayer player, int length) {
		// Damage adds one per full 12 lengths over 20, up to a base of 8.0 from length 80.
		float base = 3.0F + Math.min(5, Math.max(0, length - Skill.TAIL_SWEEP.minimumLength()) / 12);
		return (float) (base * MaggotSkillProgress.potency(player, MaggotSkillProgress.Skill.TAIL_SWEEP));
	}

	private static float moltHealing(ServerPlayer player, int length) {
		// Healing starts at 4 and gains 0.2 per length over 35, reaching the 16 cap at length 95.
		float base = Math.min(16.0F, 4.0F + Math.max(0, length - Skill.MOLT.minimumLength()) * 0.2F);
		return (float) (base * MaggotSkillProgress.potency(player, MaggotSkillProgress.Skill.MOLT));
	}

	private static MaggotSkillProgress.Skill reinforcementSkill(Skill skill) {
		return switch (skill) {
			case HEADBUTT -> MaggotSkillProgress.Skill.HEADBUTT;
			case TAIL_SWEEP -> MaggotSkillProgress.Skill.TAIL_SWEEP;
			case MOLT -> MaggotSkillProgress.Skill.MOLT;
		};
	}

	/**
	 * The id is the number that tryUse receives. minimumLength gates the skill, and defaultKeyName
	 * is only the key label shown in messages.
	 */
	public enum Skill {
		HEADBUTT(0, 10, "skill.lansavik.headbutt", "C"),
		TAIL_SWEEP(1, 20, "skill.lansavik.tail_sweep", "V"),
		MOLT(2, 35, "skill.lansavik.molt", "X");

		private final int id;
		private final int minimumLength;
		private final String translationKey;
		private final String defaultKeyName;

		Skill(int id, int minimumLength, String translationKey, String defaultKeyName) {
			this.id = id;
			this.minimumLength = minimumLength;
			this.translationKey = translationKey;
			this.defaultKeyName = defaultKeyName;
		}

		public int id() {
			return id;
		}

		public int minimumLength() {
			return minimumLength;
		}

		public String translationKey() {
			return translationKey;
		}

		public String defaultKeyName() {
			return defaultKeyName;
		}

		/**
		 * A linear scan returns null for an unmatched id, and tryUse treats null as a silent
		 * no-op.
		 */
		private static Skill fromId(int id) {
			for (Skill skill : values()) {
				if (skill.id == id) return skill;
			}
			return null;
		}
	}
}
