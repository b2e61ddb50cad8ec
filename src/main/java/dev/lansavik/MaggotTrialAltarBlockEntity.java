/*
 * Holds the trial's state and drives it, one server tick at a time. startTrial arms the altar for
 * one challenger. Each serverTick then checks that the challenger is online and within 72 blocks,
 * clears dead or missing mobs from the tracked set, and, once that set is empty and a countdown
 * has run out, spawns the next of four waves. After the fourth wave is cleared, complete pays out
 * rewards and starts a cooldown. If the challenger stays away too long, resetAbandoned removes
 * this altar's mobs. All fields are stored in and restored from NBT so that a trial survives
 * reloads.
 */
package dev.lansavik;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class MaggotTrialAltarBlockEntity extends BlockEntity {
    private static final String ACTIVE_TAG = "Active"; private static final String WAVE_TAG = "Wave"; private static final String WAVE_DELAY_TAG = "WaveDelay"; private static final String COOLDOWN_TAG = "Cooldown"; private static final String CHALLENGER_TAG = "Challenger"; private static final String MISSING_TICKS_TAG = "MissingTicks"; private static final String TRACKED_TAG = "TrackedMobs"; private static final String TRIAL_MOB_TAG = "MaggotTrialAltar";
    /**
     * Durations are counted in serverTick calls. Cooldown messages divide by 20 to show seconds,
     * so COMPLETION_COOLDOWN 12000 reads as 600 seconds. CHALLENGER_RADIUS is compared squared,
     * against 5184.
     */
    public static final int MAX_WAVES = 4; public static final double CHALLENGER_RADIUS = 72.0D; private static final int WAVE_DELAY = 80; private static final int RESET_AFTER_MISSING_TICKS = 600; private static final int COMPLETION_COOLDOWN = 12_000;
    /**
     * trackedMobs keeps insertion order and holds the UUIDs of every entity in the current wave
     * that was spawned successfully. The next wave waits until this set is empty.
     */
    private boolean active; private int wave; private int waveDelay; private int cooldown; private int missingTicks; @Nullable private UUID challenger; private final Set<UUID> trackedMobs = new LinkedHashSet<>();

    public MaggotTrialAltarBlockEntity(BlockPos pos, BlockState state) { super(MaggotBlockEntities.TRIAL_ALTAR.get(), pos, state); }

    public boolean startTrial(ServerPlayer player) {
        // Refuses while a trial is running or cooling down, and changes no state in either case.
        // The remaining time is rounded up, so a cooldown of 1 tick still shows 1 second.
        if (active) { player.m_5661_(Component.m_237110_("message.lansavik.trial_already_active", wave, MAX_WAVES), true); return false; }
        if (cooldown > 0) { int seconds = (int)Math.ceil(cooldown / 20.0D); player.m_5661_(Component.m_237110_("message.lansavik.trial_cooldown", seconds), true); return false; }
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return false;
        // Full reset for a new run. waveDelay starts at 40 rather than WAVE_DELAY, so the first
        // wave comes sooner than later ones. trackedMobs is cleared, so stale UUIDs cannot block
        // wave 1.
        active = true; wave = 0; waveDelay = 40; missingTicks = 0; challenger = player.m_20148_(); trackedMobs.clear(); setLit(true); m_6596_();
        player.m_5661_(Component.m_237115_("message.lansavik.trial_started"), false);
        serverLevel.m_8767_(ParticleTypes.f_123745_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.1, f_58858_.m_123343_() + 0.5, 64, 2.5, 0.9, 2.5, 0.05);
        serverLevel.m_5594_(null, f_58858_, SoundEvents.f_12376_, SoundSource.BLOCKS, 1.2F, 0.68F);
        return true;
    }

    /**
     * Reports one of three messages in priority order: active trial progress with the remaining
     * mob count, then the cooldown in seconds, then a prompt for the sigil.
     */
    public void showStatus(ServerPlayer player) {
        if (active) player.m_5661_(Component.m_237110_("message.lansavik.trial_status", wave, MAX_WAVES, trackedMobs.size()), true);
        else if (cooldown > 0) player.m_5661_(Component.m_237110_("message.lansavik.trial_cooldown", (int)Math.ceil(cooldown / 20.0D)), true);
        else player.m_5661_(Component.m_237115_("message.lansavik.trial_needs_sigil"), true);
    }

    public static void serverTick(Level rawLevel, BlockPos pos, BlockState state, MaggotTrialAltarBlockEntity altar) {
        if (!(rawLevel instanceof ServerLevel level)) return;
        // The cooldown only counts down while inactive. m_6596_ fires only when the decremented
        // value is a multiple of 200, for example 11800, 11600, down to 0, rather than on every
        // tick.
        if (altar.cooldown > 0 && !altar.active && --altar.cooldown % 200 == 0) altar.m_6596_();
        if (!altar.active) return;
        ServerPlayer player = altar.resolveChallenger(level);
        // An offline challenger or one beyond 72 blocks adds one to missingTicks. 600 consecutive
        // such ticks abandon the trial. A single tick in range resets the count on the next line.
        if (player == null || player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > CHALLENGER_RADIUS * CHALLENGER_RADIUS) {
            if (++altar.missingTicks >= RESET_AFTER_MISSING_TICKS) altar.resetAbandoned(level);
            return;
        }
        altar.missingTicks = 0; altar.removeDefeatedMobs(level);
        // Dead or missing mobs are removed first, so this check sees only living tracked mobs.
        // Completion and the next wave both wait until none remain.
        if (!altar.trackedMobs.isEmpty()) return;
        // The completion check comes before the delay, so completion happens on the first tick
        // after the final wave is cleared, with no pause.
        if (altar.wave >= MAX_WAVES) { altar.complete(level, player); return; }
        // The post-decrement means a delay of n waits n ticks and spawns on the next one: 40 gives
        // the 41st eligible tick. The countdown only runs while trackedMobs is empty.
        if (altar.waveDelay-- > 0) return;
        // waveDelay is reset to WAVE_DELAY after spawning but is not consumed until the new wave
        // is cleared. If nothing spawned, the set stays empty and the countdown starts right away.
        altar.wave++; altar.spawnWave(level, player); altar.waveDelay = WAVE_DELAY; altar.m_6596_();
    }

    private void spawnWave(ServerLevel level, ServerPlayer player) {
        MaggotBiomeMonsterEntity.Variant local = localVariant(level);
        List<MaggotBiomeMonsterEntity.Variant> roster = new ArrayList<>();
        // Roster sizes: wave 1 has 4 of the local variant. Wave 2 has 5 local plus 3 of the next
        // variant. Wave 3 has one of each of the six variants with the local one doubled, 7 in
        // all. Wave 4 has 2 local plus four fixed variants, 6 in all, and the warden is added
        // below.
        if (wave == 1) add(roster, local, 4);
        else if (wave == 2) { add(roster, local, 5); add(roster, next(local), 3); }
        else if (wave == 3) for (MaggotBiomeMonsterEntity.Variant variant : MaggotBiomeMonsterEntity.Variant.values()) add(roster, variant, variant == local ? 2 : 1);
        else { add(roster, local, 2); add(roster, MaggotBiomeMonsterEntity.Variant.MIRE_LEECH, 1); add(roster, MaggotBiomeMonsterEntity.Variant.CARRION_STALKER, 1); add(roster, MaggotBiomeMonsterEntity.Variant.BONE_BURROWER, 1); add(roster, MaggotBiomeMonsterEntity.Variant.FROST_ANTLER, 1); }
        int spawned = 0;
        for (int i = 0; i < roster.size(); i++) {
            MaggotBiomeMonsterEntity monster = create(level, roster.get(i)); if (monster == null) continue;
            // Mobs are spread evenly on a circle whose start is rotated by 0.47 rad per wave.
            // Radius cycles 6, 7.3 and 8.6 by index. For wave 1's four mobs, the angles are 0.47,
            // 0.47+π/2 and so on, at radii 6, 7.3, 8.6 and 6.
            double angle = i * Math.PI * 2.0D / roster.size() + wave * 0.47D; double radius = 6.0D + (i % 3) * 1.3D;
            double x = f_58858_.m_123341_() + 0.5 + Math.cos(angle) * radius; double z = f_58858_.m_123343_() + 0.5 + Math.sin(angle) * radius; double y = f_58858_.m_123342_() + 1.0;
            // Each mob is targeted at the challenger and tagged with this altar's packed position.
            // resetAbandoned later removes only mobs carrying the matching tag.
            monster.m_7678_(x, y, z, (float)Math.toDegrees(-angle), 0.0F); monster.m_6710_(player); monster.m_21530_(); monster.getPersistentData().m_128356_(TRIAL_MOB_TAG, f_58858_.m_121878_());
            // The last mob of the third wave becomes a stronger, named champion.
            if (wave == 3 && i == roster.size() - 1) { double boosted = monster.m_21233_() * 1.35D; if (monster.m_21051_(Attributes.f_22276_) != null) monster.m_21051_(Attributes.f_22276_).m_22100_(boosted); if (monster.m_21051_(Attributes.f_22281_) != null) monster.m_21051_(Attributes.f_22281_).m_22100_(monster.m_21133_(Attributes.f_22281_) * 1.18D); monster.m_21153_((float)boosted); monster.m_6593_(Component.m_237115_("entity.lansavik.trial_champion")); }
            // Only mobs the level accepted are tracked and counted, so the wave message reports
            // the number actually spawned.
            if (level.m_7967_(monster)) { trackedMobs.add(monster.m_20148_()); spawned++; }
        }
        // The final wave adds one warden, set 11.5 blocks from the altar centre along z and
        // centred on x, and tracked like the others. Wave 4 cannot end until it dies.
        if (wave == MAX_WAVES) {
            MaggotCarrionWardenEntity warden = MaggotEntities.CARRION_WARDEN.get().m_20615_(level);
            if (warden != null) {
                warden.m_7678_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() - 11.5, 0.0F, 0.0F);
                warden.m_6710_(player); warden.m_21530_(); warden.getPersistentData().m_128356_(TRIAL_MOB_TAG, f_58858_.m_121878_());
                warden.m_6593_(Component.m_237115_("entity.lansavik.trial_carrion_warden"));
                if (level.m_7967_(warden)) { trackedMobs.add(warden.m_20148_()); spawned++; }
            }
        }
        player.m_5661_(Component.m_237110_("message.lansavik.trial_wave", wave, MAX_WAVES, spawned), false);
        level.m_8767_(ParticleTypes.f_123746_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, 42, 5.0, 0.8, 5.0, 0.04);
        level.m_5594_(null, f_58858_, SoundEvents.f_11868_, SoundSource.BLOCKS, 1.1F, 0.82F + wave * 0.08F);
    }

    /**
     * Clears active state and tracking before paying out, then starts the 12000-tick cooldown.
     * Reward counts come from the level random: m_188503_(2) adds 0 or 1, giving 2–3 pearls, and
     * m_188503_(4) gives 4–7 capsules. The enchanted book is picked uniformly from
     * SPECIAL_ENCHANTMENTS.
     */
    private void complete(ServerLevel level, ServerPlayer player) {
        active = false; cooldown = COMPLETION_COOLDOWN; waveDelay = 0; trackedMobs.clear(); setLit(false); m_6596_();
        giveOrDrop(player, new ItemStack(MaggotItems.TRIAL_CORE.get())); giveOrDrop(player, new ItemStack(MaggotItems.MIRE_PEARL.get(), 2 + level.f_46441_.m_188503_(2))); giveOrDrop(player, new ItemStack(MaggotItems.BIOMASS_CAPSULE.get(), 4 + level.f_46441_.m_188503_(4))); giveOrDrop(player, new ItemStack(Items.f_42415_, 4)); giveOrDrop(player, new ItemStack(Items.f_42436_)); giveOrDrop(player, new ItemStack(MaggotItems.ECHO_PULP.get(), 2)); giveOrDrop(player, MaggotEnchantments.createBook(MaggotEnchantments.SPECIAL_ENCHANTMENTS.get(level.f_46441_.m_188503_(MaggotEnchantments.SPECIAL_ENCHANTMENTS.size()))));
        MaggotGrowth.awardFromItem(player, 48); MaggotAdvancements.award(player, "complete_fourfold_trial");
        player.m_5661_(Component.m_237115_("message.lansavik.trial_complete"), false);
        level.m_8767_(ParticleTypes.f_123767_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.2, f_58858_.m_123343_() + 0.5, 90, 3.0, 1.3, 3.0, 0.12);
        level.m_8767_(ParticleTypes.f_123810_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.5, f_58858_.m_123343_() + 0.5, 72, 3.8, 1.8, 3.8, 0.045);
        level.m_8767_(ParticleTypes.f_175830_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.8, f_58858_.m_123343_() + 0.5, 80, 4.2, 0.35, 4.2, 0.08);
        level.m_5594_(null, f_58858_, SoundEvents.f_12496_, SoundSource.BLOCKS, 1.3F, 0.86F);
    }

    /**
     * Discards only tracked mobs that are still found as Mob and whose tag equals this altar's
     * position. It then resets the trial without starting a cooldown, so the altar can be
     * restarted at once.
     */
    private void resetAbandoned(ServerLevel level) { for (UUID uuid : trackedMobs) if (level.m_8791_(uuid) instanceof Mob mob && mob.getPersistentData().m_128454_(TRIAL_MOB_TAG) == f_58858_.m_121878_()) mob.m_146870_(); active = false; wave = 0; waveDelay = 0; missingTicks = 0; challenger = null; trackedMobs.clear(); setLit(false); m_6596_(); }
    /**
     * A UUID is dropped when its entity is not found as a Mob in this level or is no longer alive.
     * A tracked mob that cannot be found therefore counts as defeated.
     */
    private void removeDefeatedMobs(ServerLevel level) { trackedMobs.removeIf(uuid -> { if (!(level.m_8791_(uuid) instanceof Mob mob)) return true; return !mob.m_6084_(); }); }
    /**
     * Looks the challenger up in the server's player list by UUID, so a player who logged out
     * resolves to null and counts as missing.
     */
    @Nullable private ServerPlayer resolveChallenger(ServerLevel level) { return challenger == null ? null : level.m_7654_().m_6846_().m_11259_(challenger); }

    /**
     * Picks the wave's main variant from the biome at the altar. Any biome outside the four listed
     * falls back to MIRE_LEECH.
     */
    private MaggotBiomeMonsterEntity.Variant localVariant(ServerLevel level) { Holder<Biome> biome = level.m_204166_(f_58858_); if (biome.m_203565_(MaggotBiomes.ROTTING_MARSH)) return MaggotBiomeMonsterEntity.Variant.MIRE_LEECH; if (biome.m_203565_(MaggotBiomes.CARRION_GROVE)) return MaggotBiomeMonsterEntity.Variant.CARRION_STALKER; if (biome.m_203565_(MaggotBiomes.FLESH_DUNES)) return MaggotBiomeMonsterEntity.Variant.BONE_BURROWER; if (biome.m_203565_(MaggotBiomes.MARROW_TUNDRA)) return MaggotBiomeMonsterEntity.Variant.FROST_ANTLER; return MaggotBiomeMonsterEntity.Variant.MIRE_LEECH; }
    /**
     * Wraps to the first constant after the last one, so wave 2's second group always exists.
     */
    private static MaggotBiomeMonsterEntity.Variant next(MaggotBiomeMonsterEntity.Variant variant) { MaggotBiomeMonsterEntity.Variant[] values = MaggotBiomeMonsterEntity.Variant.values(); return values[(variant.ordinal() + 1) % values.length]; }
    private static void add(List<MaggotBiomeMonsterEntity.Variant> list, MaggotBiomeMonsterEntity.Variant variant, int count) { for (int i = 0; i < count; i++) list.add(variant); }
    /**
     * The switch covers all six variants with no default. The result can still be null if the
     * entity type fails to create one, and spawnWave skips such entries.
     */
    @Nullable private static MaggotBiomeMonsterEntity create(ServerLevel level, MaggotBiomeMonsterEntity.Variant variant) { return switch (variant) { case MIRE_LEECH -> MaggotEntities.MIRE_LEECH.get().m_20615_(level); case CARRION_STALKER -> MaggotEntities.CARRION_STALKER.get().m_20615_(level); case BONE_BURROWER -> MaggotEntities.BONE_BURROWER.get().m_20615_(level); case FROST_ANTLER -> MaggotEntities.FROST_ANTLER.get().m_20615_(level); case CINDER_MAW -> MaggotEntities.CINDER_MAW.get().m_20615_(level); case RIFT_MITE -> MaggotEntities.RIFT_MITE.get().m_20615_(level); }; }
    /**
     * Items that do not fit in the inventory are dropped near the player instead of being lost.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) { if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false); }
    /**
     * Writes the block only when the state has the property and its value would change, which
     * avoids redundant block updates, using update flags 3.
     */
    private void setLit(boolean lit) { if (!(f_58857_ instanceof ServerLevel serverLevel)) return; BlockState state = m_58900_(); if (state.m_61138_(BlockStateProperties.f_61443_) && state.m_61143_(BlockStateProperties.f_61443_) != lit) serverLevel.m_7731_(f_58858_, state.m_61124_(BlockStateProperties.f_61443_, lit), 3); }

    /**
     * The challenger is written only when set. Load checks that the key exists, so an absent
     * challenger comes back as null.
     */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128379_(ACTIVE_TAG, active); tag.m_128405_(WAVE_TAG, wave); tag.m_128405_(WAVE_DELAY_TAG, waveDelay); tag.m_128405_(COOLDOWN_TAG, cooldown); tag.m_128405_(MISSING_TICKS_TAG, missingTicks); if (challenger != null) tag.m_128362_(CHALLENGER_TAG, challenger); ListTag list = new ListTag(); for (UUID uuid : trackedMobs) list.add(NbtUtils.m_129226_(uuid)); tag.m_128365_(TRACKED_TAG, list); }
    /**
     * Loaded counters are clamped to at least 0. The tracked set is cleared before the saved UUIDs
     * are read back, so reloading never merges old and new entries.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); active = tag.m_128471_(ACTIVE_TAG); wave = Math.max(0, tag.m_128451_(WAVE_TAG)); waveDelay = Math.max(0, tag.m_128451_(WAVE_DELAY_TAG)); cooldown = Math.max(0, tag.m_128451_(COOLDOWN_TAG)); missingTicks = Math.max(0, tag.m_128451_(MISSING_TICKS_TAG)); challenger = tag.m_128403_(CHALLENGER_TAG) ? tag.m_128342_(CHALLENGER_TAG) : null; trackedMobs.clear(); ListTag list = tag.m_128437_(TRACKED_TAG, 11); for (int i = 0; i < list.size(); i++) trackedMobs.add(NbtUtils.m_129233_(list.get(i))); }
}
