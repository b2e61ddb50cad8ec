/*
 * Runs the socket ritual that carries a player between their current dimension and the chrysalis
 * depths, and builds the walled arrival yard at the depths' origin. begin stores the ritual state
 * in the player's persistent data. tick must then be called once per server tick: it holds the
 * player over the socket while they sink, and on the last tick finish moves them. If the player is
 * already in the depths, finish sends them back to the recorded return point. Otherwise it sends
 * them to the yard, which ensureArrival builds or repairs. cancel clears the in-progress keys but
 * keeps the return point.
 */
package dev.lansavik;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** Server-side state machine for the liminal socket ritual and the chrysalis arrival area. */
public final class MaggotLiminalTravel {
    /**
     * Dimension key "lansavik:chrysalis_depths"; being in this dimension is what marks a ritual as
     * the return trip.
     */
    public static final ResourceKey<Level> CHRYSALIS_DEPTHS = ResourceKey.m_135785_(Registries.f_256858_,
        ResourceLocation.fromNamespaceAndPath("lansavik", "chrysalis_depths"));
    /**
     * Length of the sink in ticks; the effect durations in begin and the halfway events in tick
     * (tick 18) are derived from it.
     */
    public static final int TRANSITION_TICKS = 36;
    /**
     * Top of the arrival floor; arrival teleports use y 64.05, so the player stands just above
     * this layer.
     */
    public static final int ARRIVAL_FLOOR_Y = 63;
    /**
     * One flag value passed to every block placement in the arrival build, so all of them update
     * in the same way.
     */
    private static final int STRUCTURE_UPDATE_FLAGS = 18;
    /**
     * Prefix shared by all keys in the player's persistent data, e.g. TICKS_TAG becomes
     * "lansavik:liminal_ticks".
     */
    private static final String PREFIX = "lansavik:liminal_";
    private static final String TICKS_TAG = PREFIX + "ticks";
    private static final String SOCKET_X_TAG = PREFIX + "socket_x";
    private static final String SOCKET_Y_TAG = PREFIX + "socket_y";
    private static final String SOCKET_Z_TAG = PREFIX + "socket_z";
    private static final String ORIGIN_X_TAG = PREFIX + "origin_x";
    private static final String ORIGIN_Y_TAG = PREFIX + "origin_y";
    private static final String ORIGIN_Z_TAG = PREFIX + "origin_z";
    private static final String ACTIVE_DIMENSION_TAG = PREFIX + "active_dim";
    /**
     * The source dimension and return keys are the only keys cancel leaves in place, so the return
     * point outlives each ritual.
     */
    private static final String SOURCE_DIMENSION_TAG = PREFIX + "source_dim";
    private static final String RETURN_X_TAG = PREFIX + "return_x";
    private static final String RETURN_Y_TAG = PREFIX + "return_y";
    private static final String RETURN_Z_TAG = PREFIX + "return_z";

    private MaggotLiminalTravel() {}

    /**
     * Checks the block under the socket: it must be a fluid-free floor that passes the state's
     * shape test. Each of the eight cells around it at the same height must hold a sulfuric acid
     * source.
     */
    public static boolean hasValidAcidRing(Level level, BlockPos socketPos) {
        BlockPos base = socketPos.m_7495_();
        BlockState floor = level.m_8055_(base);
        if (!floor.m_60819_().m_76178_() || !floor.m_60838_(level, base)) return false;
        // dx and dz run from -1 to 1, and the centre cell (0,0) is skipped because it is the floor
        // itself.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (dx != 0 || dz != 0) {
                    FluidState fluid = level.m_6425_(base.m_7918_(dx, 0, dz));
                    if (!fluid.m_76170_() || fluid.m_76152_() != MaggotFluids.SULFURIC_ACID_SOURCE.get()) return false;
                }
        return true;
    }

    /**
     * Starts a ritual and returns false if one is already counting down. Otherwise it records
     * where the player stands, freezes them in place and plays the opening particles and sound.
     */
    public static boolean begin(ServerPlayer player, BlockPos socketPos) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128451_(TICKS_TAG) > 0) return false;
        // The return point is recorded only when leaving a dimension other than the depths. A
        // ritual started inside the depths therefore keeps the outside point that the return trip
        // needs.
        if (!player.m_9236_().m_46472_().equals(CHRYSALIS_DEPTHS)) {
            data.m_128359_(SOURCE_DIMENSION_TAG, player.m_9236_().m_46472_().m_135782_().toString());
            data.m_128347_(RETURN_X_TAG, player.m_20185_());
            data.m_128347_(RETURN_Y_TAG, player.m_20186_());
            data.m_128347_(RETURN_Z_TAG, player.m_20189_());
        }
        data.m_128405_(TICKS_TAG, TRANSITION_TICKS);
        data.m_128405_(SOCKET_X_TAG, socketPos.m_123341_());
        data.m_128405_(SOCKET_Y_TAG, socketPos.m_123342_());
        data.m_128405_(SOCKET_Z_TAG, socketPos.m_123343_());
        data.m_128347_(ORIGIN_X_TAG, player.m_20185_());
        data.m_128347_(ORIGIN_Y_TAG, player.m_20186_());
        data.m_128347_(ORIGIN_Z_TAG, player.m_20189_());
        data.m_128359_(ACTIVE_DIMENSION_TAG, player.m_9236_().m_46472_().m_135782_().toString());
        // Zeroing motion and setting the two flags that tick reasserts and cancel clears keeps the
        // player from drifting while they are pinned.
        player.m_8127_();
        player.m_20256_(Vec3.f_82478_);
        player.f_19794_ = true;
        player.m_20242_(true);
        // The effect durations are derived from the transition length: 70, 55 and 80 ticks. The
        // last effect has amplifier 4, so each effect outlasts the 36-tick sink.
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, TRANSITION_TICKS + 34, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, TRANSITION_TICKS + 19, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, TRANSITION_TICKS + 44, 4));
        ServerLevel level = player.m_284548_();
        // Spawns 64 particles centred half a block into the socket cell.
        level.m_8767_(ParticleTypes.f_123789_, socketPos.m_123341_() + 0.5, socketPos.m_123342_() + 0.45,
            socketPos.m_123343_() + 0.5, 64, 0.65D, 0.45D, 0.65D, 0.18D);
        level.m_5594_(null, socketPos, SoundEvents.f_215750_, SoundSource.BLOCKS, 1.0F, 0.55F);
        return true;
    }

    /**
     * Advances an active ritual by one tick. It returns false when none is running, so callers can
     * tell whether the player was handled.
     */
    public static boolean tick(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int ticks = data.m_128451_(TICKS_TAG);
        if (ticks <= 0) return false;
        // A dimension change in mid-ritual, e.g. through another portal, aborts the ritual rather
        // than finishing it in the wrong level.
        if (!data.m_128461_(ACTIVE_DIMENSION_TAG).equals(player.m_9236_().m_46472_().m_135782_().toString())) {
            cancel(player);
            return false;
        }
        BlockPos socket = new BlockPos(data.m_128451_(SOCKET_X_TAG), data.m_128451_(SOCKET_Y_TAG), data.m_128451_(SOCKET_Z_TAG));
        double x = data.m_128459_(ORIGIN_X_TAG);
        // Only y changes: x and z stay fixed at the recorded origin, and the player sinks by
        // descentOffsetForTicks below it.
        double y = data.m_128459_(ORIGIN_Y_TAG) - descentOffsetForTicks(ticks);
        double z = data.m_128459_(ORIGIN_Z_TAG);
        // The flags and zero motion are set again each tick because other game logic may change
        // them between calls.
        player.f_19794_ = true;
        player.m_20242_(true);
        player.m_20256_(Vec3.f_82478_);
        player.m_6021_(x, y, z);
        // Particles appear on every fourth tick. The type switches once the counter reaches 18 or
        // lower, the second half of the sink.
        if (ticks % 4 == 0) {
            player.m_284548_().m_8767_(ticks > TRANSITION_TICKS / 2 ? ParticleTypes.f_123783_ : ParticleTypes.f_123789_,
                x, y + player.m_20206_() * 0.45D, z, 12, 0.34D, 0.22D, 0.34D, 0.02D);
        }
        // Fires once, at tick 18, the midpoint.
        if (ticks == TRANSITION_TICKS / 2) {
            player.m_284548_().m_5594_(null, socket, SoundEvents.f_144108_, SoundSource.PLAYERS, 1.3F, 0.45F);
            player.m_5661_(Component.m_237115_("message.lansavik.liminal_clipping"), true);
        }
        // The counter is decremented before finish runs, because finish calls cancel, which
        // removes the key, so the next tick sees 0 and returns false.
        data.m_128405_(TICKS_TAG, ticks - 1);
        if (ticks <= 1) finish(player);
        return true;
    }


    /** Smoothstep sink of up to two blocks over the course of the transition. */
    static double descentOffsetForTicks(int ticks) {
        // Maps the counter to a 0..1 progress value, and counters outside 1..36 are clamped. At
        // 36, progress is 0 and the offset is 0. At 18, progress is 1 - 17/35 ≈ 0.514, eased ≈
        // 0.521, giving an offset of ≈ 1.04. At 1, progress is 1, giving an offset of 2.0.
        float progress = 1.0F - (Mth.m_14045_(ticks, 1, TRANSITION_TICKS) - 1) / (float) (TRANSITION_TICKS - 1);
        double eased = progress * progress * (3.0 - 2.0 * progress);
        return eased * 2.0D;
    }
    /**
     * Ends any ritual state. It clears the in-progress keys and the two flags, and puts the player
     * back at the recorded origin when one exists.
     */
    public static void cancel(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // The origin is read before the keys are removed; once they are gone, the reads would
        // return defaults.
        boolean hasOrigin = data.m_128441_(ORIGIN_X_TAG);
        double originX = data.m_128459_(ORIGIN_X_TAG), originY = data.m_128459_(ORIGIN_Y_TAG), originZ = data.m_128459_(ORIGIN_Z_TAG);
        data.m_128473_(TICKS_TAG); data.m_128473_(SOCKET_X_TAG); data.m_128473_(SOCKET_Y_TAG); data.m_128473_(SOCKET_Z_TAG);
        data.m_128473_(ORIGIN_X_TAG); data.m_128473_(ORIGIN_Y_TAG); data.m_128473_(ORIGIN_Z_TAG); data.m_128473_(ACTIVE_DIMENSION_TAG);
        player.f_19794_ = false; player.m_20242_(false);
        if (hasOrigin) { player.m_6021_(originX, originY, originZ); player.m_20256_(Vec3.f_82478_); }
    }


    /**
     * Copies the return point from one player object to another. Nothing is copied when the source
     * holds no recorded dimension, so a missing point never overwrites the target with defaults.
     */
    public static void copyReturnPoint(ServerPlayer original, ServerPlayer replacement) {
        CompoundTag source = original.getPersistentData();
        CompoundTag target = replacement.getPersistentData();
        if (!source.m_128441_(SOURCE_DIMENSION_TAG)) return;
        target.m_128359_(SOURCE_DIMENSION_TAG, source.m_128461_(SOURCE_DIMENSION_TAG));
        target.m_128347_(RETURN_X_TAG, source.m_128459_(RETURN_X_TAG));
        target.m_128347_(RETURN_Y_TAG, source.m_128459_(RETURN_Y_TAG));
        target.m_128347_(RETURN_Z_TAG, source.m_128459_(RETURN_Z_TAG));
    }

    /**
     * Completes the ritual by choosing the destination from the current dimension. Outside the
     * depths the destination is the arrival yard; inside, it is the recorded return point.
     */
    private static void finish(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        boolean usedReturnRitual = player.m_9236_().m_46472_().equals(CHRYSALIS_DEPTHS);
        ServerLevel level; double x; double y; double z;
        if (!usedReturnRitual) {
            level = server.m_129880_(CHRYSALIS_DEPTHS);
            // If the depths level is not loaded on this server, the player is told and returned to
            // the socket origin instead of moving.
            if (level == null) { player.m_5661_(Component.m_237115_("message.lansavik.liminal_dimension_missing"), false); cancel(player); return; }
            ensureArrival(level); x = 0.5D; y = 64.05D; z = 0.5D;
        } else {
            CompoundTag data = player.getPersistentData();
            ResourceLocation id = ResourceLocation.m_135820_(data.m_128461_(SOURCE_DIMENSION_TAG));
            // An unparsable stored id falls back to the Level.f_46428_ key.
            ResourceKey<Level> key = id == null ? Level.f_46428_ : ResourceKey.m_135785_(Registries.f_256858_, id);
            level = server.m_129880_(key);
            // If the source level is gone, the player lands one block above that level's spawn
            // position, centred on the block. Otherwise the stored x and z are used, and y is
            // clamped to between one above the level's minimum height and two below its maximum.
            if (level == null) { level = server.m_129783_(); BlockPos spawn = level.m_220360_(); x = spawn.m_123341_() + 0.5D; y = spawn.m_123342_() + 1.0D; z = spawn.m_123343_() + 0.5D; }
            else { x = data.m_128459_(RETURN_X_TAG); y = Mth.m_14008_(data.m_128459_(RETURN_Y_TAG), level.m_141937_() + 1.0D, level.m_151558_() - 2.0D); z = data.m_128459_(RETURN_Z_TAG); }
        }
        // Yaw and pitch are captured first; cancel then clears the state and the flags before the
        // cross-level teleport, which overrides cancel's move back to the origin.
        float yaw = player.m_146908_(), pitch = player.m_146909_(); cancel(player);
        player.m_8999_(level, x, y, z, yaw, pitch); player.m_20256_(Vec3.f_82478_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 80, 0)); player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 2));
        level.m_8767_(ParticleTypes.f_235898_, x, y + 0.6D, z, 56, 0.7D, 0.65D, 0.7D, 0.04D);
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.62F);
    }

    /**
     * Runs only for players already in the depths. It makes sure the yard exists and moves the
     * player onto the arrival point when their feet lack safe footing. It then sends the arena
     * centre's x and z.
     */
    public static void prepareChrysalisEntry(ServerPlayer player) {
        if (!player.m_9236_().m_46472_().equals(CHRYSALIS_DEPTHS)) return;
        ServerLevel level = player.m_284548_(); ensureArrival(level); BlockPos feet = BlockPos.m_274446_(player.m_20182_());
        if (!hasSafeFooting(level, feet)) { player.m_8999_(level, 0.5D, 64.05D, 0.5D, player.m_146908_(), player.m_146909_()); player.m_20256_(Vec3.f_82478_); }
        BlockPos rookery = MaggotChrysalisWorldgen.arenaCenter(level.m_7328_());
        player.m_5661_(Component.m_237110_("message.lansavik.chrysalis_entry_ready", rookery.m_123341_(), rookery.m_123343_()), false);
    }

    /**
     * Footing is safe when the block below passes the shape test and the feet and head cells hold
     * no fluid and have an empty shape.
     */
    static boolean hasSafeFooting(ServerLevel level, BlockPos feet) {
        BlockPos floorPos = feet.m_7495_(); BlockState floor = level.m_8055_(floorPos); BlockState body = level.m_8055_(feet); BlockState head = level.m_8055_(feet.m_7494_());
        return floor.m_60838_(level, floorPos) && body.m_60819_().m_76178_() && head.m_60819_().m_76178_()
            && body.m_60812_(level, feet).m_83281_() && head.m_60812_(level, feet.m_7494_()).m_83281_();
    }

    /**
     * Builds the arrival yard: a 45-by-37 floor (x -22..22, z -18..18) with walls, four pillars, a
     * roof and a keyed return socket at (0, 64, -12). It can be run again without effect.
     */
    public static void ensureArrival(ServerLevel level) {
        BlockPos returnSocket = new BlockPos(0, ARRIVAL_FLOOR_Y + 1, -12);
        // If the socket is already there, the yard counts as built. The gateway at the socket is
        // removed, the ritual is rebuilt only if invalid, and the roof and gates are refreshed.
        if (level.m_8055_(returnSocket).m_60713_(MaggotBlocks.LIMINAL_SOCKET.get())) {
            MaggotLiminalGateway.remove(level, returnSocket, level.m_8055_(returnSocket).m_61143_(MaggotLiminalSocketBlock.FACING));
            if (!MaggotLiminalRitual.isValid(level, returnSocket))
                MaggotLiminalRitual.buildReturnRitual(level, returnSocket);
            buildArrivalRoof(level); openArrivalGates(level); return;
        }
        final int y = ARRIVAL_FLOOR_Y;
        for (int x = -22; x <= 22; x++) for (int z = -18; z <= 18; z++) {
            boolean border = Math.abs(x) == 22 || Math.abs(z) == 18; boolean gate = isArrivalGate(x, z);
            // The first block type appears where (x + z) is a multiple of 4, e.g. at (1, 3) or
            // (-2, -2), giving diagonal stripes.
            BlockState floor = ((x + z) & 3) == 0 ? Blocks.f_152555_.m_49966_() : Blocks.f_152559_.m_49966_();
            level.m_7731_(new BlockPos(x, y, z), floor, STRUCTURE_UPDATE_FLAGS);
            level.m_7731_(new BlockPos(x, y - 1, z), Blocks.f_220863_.m_49966_(), STRUCTURE_UPDATE_FLAGS);
            for (int upper = y + 1; upper <= y + 5; upper++) {
                BlockPos p = new BlockPos(x, upper, z);
                // Border cells that are not gates get wall blocks up to y 66 (floor + 3). Every
                // other cell up to y 68 is cleared, and only when not already empty.
                if (border && !gate && upper <= y + 3)
                    level.m_7731_(p, ((x + z + upper) & 1) == 0 ? Blocks.f_50735_.m_49966_()
                        : Blocks.f_50736_.m_49966_(), STRUCTURE_UPDATE_FLAGS);
                else if (!level.m_8055_(p).m_60795_()) level.m_7731_(p, Blocks.f_50016_.m_49966_(), STRUCTURE_UPDATE_FLAGS);
            }
        }
        // One pillar stands at each of the corners (±18, ±14).
        for (int x : new int[] { -18, 18 }) for (int z : new int[] { -14, 14 }) buildAngularPillar(level, new BlockPos(x, y + 1, z));
        // A single block is placed at x = ±10 for z = -8, -4, 0, 4 and 8.
        for (int z = -8; z <= 8; z += 4) { level.m_7731_(new BlockPos(-10, y + 1, z), Blocks.f_50682_.m_49966_(), STRUCTURE_UPDATE_FLAGS); level.m_7731_(new BlockPos(10, y + 1, z), Blocks.f_50682_.m_49966_(), STRUCTURE_UPDATE_FLAGS); }
        // The ritual is built before the socket is placed, and the socket is set with KEYED true.
        MaggotLiminalRitual.buildReturnRitual(level, returnSocket);
        level.m_7731_(returnSocket, MaggotBlocks.LIMINAL_SOCKET.get().m_49966_().m_61124_(MaggotLiminalSocketBlock.KEYED, true), STRUCTURE_UPDATE_FLAGS);
        // The roof and gates come last because the roof pass overwrites the border columns up to y
        // 72.
        buildArrivalRoof(level); openArrivalGates(level);
    }

    /**
     * Raises the border walls to y 72 and lays the roof at y 73. In gate cells the wall is air up
     * to y 69, which matches openArrivalGates.
     */
    private static void buildArrivalRoof(ServerLevel level) {
        final int floorY = ARRIVAL_FLOOR_Y, roofY = floorY + 10;
        for (int x = -22; x <= 22; x++) for (int z = -18; z <= 18; z++) {
            boolean border = Math.abs(x) == 22 || Math.abs(z) == 18, gate = isArrivalGate(x, z);
            if (border) for (int y = floorY + 1; y < roofY; y++) {
                BlockPos p = new BlockPos(x, y, z);
                // Java's % keeps the sign, but a remainder of 0 still matches for negative sums,
                // e.g. x + z + y = -7.
                BlockState state = gate && y <= floorY + 6 ? Blocks.f_50016_.m_49966_()
                        : (x + z + y) % 7 == 0 ? Blocks.f_152593_.m_49966_()
                        : Blocks.f_50735_.m_49966_();
                level.m_7731_(p, state, STRUCTURE_UPDATE_FLAGS);
            }
            // The first block goes where (3x + 5z) mod 19 is 0, e.g. at (0, 0). Otherwise ((x + z)
            // & 7) == 0, e.g. at (4, 4), chooses the second block.
            BlockState state = Math.floorMod(x * 3 + z * 5, 19) == 0 ? Blocks.f_50701_.m_49966_() : (x + z & 7) == 0
                ? Blocks.f_152593_.m_49966_() : Blocks.f_50735_.m_49966_();
            level.m_7731_(new BlockPos(x, roofY, z), state, STRUCTURE_UPDATE_FLAGS);
        }
    }

    /**
     * Each wall has two five-block openings. On the x walls (|x| = 22) they cover z 5..9 and
     * -11..-7, and on the z walls (|z| = 18) they cover x 5..9 and -11..-7.
     */
    private static boolean isArrivalGate(int x, int z) {
        boolean xGate = Math.abs(x) == 22 && (Math.abs(z - 7) <= 2 || Math.abs(z + 9) <= 2);
        boolean zGate = Math.abs(z) == 18 && (Math.abs(x - 7) <= 2 || Math.abs(x + 9) <= 2);
        return xGate || zGate;
    }

    /**
     * Clears gate cells from y 64 to 69, so openings stay passable after an earlier build, or
     * later changes, filled them.
     */
    private static void openArrivalGates(ServerLevel level) {
        int y = ARRIVAL_FLOOR_Y;
        for (int x = -22; x <= 22; x++) for (int z = -18; z <= 18; z++)
            if (isArrivalGate(x, z)) for (int upper = y + 1; upper <= y + 6; upper++) {
                BlockPos p = new BlockPos(x, upper, z);
                if (!level.m_8055_(p).m_60795_()) level.m_7731_(p, Blocks.f_50016_.m_49966_(), STRUCTURE_UPDATE_FLAGS);
            }
    }

    /**
     * Stacks eight layers above base and caps them with one block at +8; the middle layer (y 4)
     * uses a different block.
     */
    private static void buildAngularPillar(ServerLevel level, BlockPos base) {
        for (int y = 0; y < 8; y++) {
            // The bottom and top layers use radius 2, where the |dx| + |dz| <= 3 test drops the
            // four corners and leaves 21 cells. The inner layers use radius 1, which the test
            // never trims, giving full 3×3 squares.
            int radius = y == 0 || y == 7 ? 2 : 1;
            for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
                if (Math.abs(dx) + Math.abs(dz) <= radius + 1)
                    level.m_7731_(base.m_7918_(dx, y, dz), y == 4 ? Blocks.f_152490_.m_49966_()
                        : Blocks.f_50735_.m_49966_(), STRUCTURE_UPDATE_FLAGS);
            }
        }
        level.m_7731_(base.m_6630_(8), Blocks.f_50682_.m_49966_(), STRUCTURE_UPDATE_FLAGS);
    }
}
