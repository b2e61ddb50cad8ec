// Stand-in for Minecraft's Entity: id, UUID, position, rotation, motion, bounding box from the type's size, tickCount, level, random, persistent data, synched data, fire/freeze ticks and removal; no collision physics.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final int TICKS_REQUIRED_TO_FREEZE = 140;

    private int id = ENTITY_COUNTER.incrementAndGet();
    private final EntityType<?> type;
    private Level level;
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB boundingBox;
    private float width;
    private float height;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private final Set<FluidType> fluidTypesInside = new HashSet<>();
    private boolean inLava;
    private boolean inWater;
    private int remainingFireTicks;
    private int ticksFrozen;
    private Pose pose = Pose.STANDING;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;

    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    public int f_19797_;
    public final RandomSource f_19796_;
    public final SynchedEntityData f_19804_;
    public float f_19789_;
    public boolean f_19794_;
    public int f_19802_;
    public boolean f_19812_;
    public boolean f_19864_;
    public boolean f_19862_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeding from the id gives the same rolls and UUIDs on every run; the game seeds each
        // entity's random unpredictably and sets the UUID version bits, which these two raw longs
        // lack.
        this.f_19796_ = RandomSource.m_216335_(0x5DEECE66DL * this.id);
        this.uuid = new UUID(this.f_19796_.m_188505_(), this.f_19796_.m_188505_());
        this.width = type.width();
        this.height = type.height();
        this.boundingBox = this.makeBoundingBox();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    // ---- identity, type, level ----

    public int m_19879_() {
        return this.id;
    }

    /** Host entry (the spawn packet's id): a client-side copy takes the id of the server's entity. */
    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public EntityType<?> m_6095_() {
        return this.type;
    }

    public Level m_9236_() {
        return this.level;
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return this.level.m_7654_();
    }

    public RandomSource m_217043_() {
        return this.f_19796_;
    }

    public DamageSources m_269291_() {
        return this.level.m_269111_();
    }

    public CompoundTag getPersistentData() {
        if (this.persistentData == null) {
            this.persistentData = new CompoundTag();
        }
        return this.persistentData;
    }

    public Component m_5446_() {
        return this.customName != null ? this.customName : Component.m_237115_(this.type.descriptionId());
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    // ---- position, rotation, size ----

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public Vec3 m_20182_() {
        return new Vec3(this.x, this.y, this.z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(this.x, this.y, this.z);
    }

    public double m_20188_() {
        // The eye height is always 0.85 of the height here; the game lets each entity class and
        // pose set its own.
        return this.y + this.height * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(this.x, this.m_20188_(), this.z);
    }

    public float m_146908_() {
        return this.yRot;
    }

    public float m_146909_() {
        return this.xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(this.xRot, this.yRot);
    }

    /**
     * partialTick is ignored; the game blends the previous and current rotation by it.
     */
    public Vec3 m_20252_(float partialTick) {
        return this.m_20154_();
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.boundingBox = this.makeBoundingBox();
    }

    public void m_146884_(Vec3 position) {
        this.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public void m_6021_(double x, double y, double z) {
        this.m_7678_(x, y, z, this.yRot, this.xRot);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.yRot = yRot;
        this.xRot = xRot;
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public float m_20205_() {
        return this.width;
    }

    public float m_20206_() {
        return this.height;
    }

    public AABB m_20191_() {
        return this.boundingBox;
    }

    public void m_6210_() {
        this.width = this.type.width();
        this.height = this.type.height();
        this.boundingBox = this.makeBoundingBox();
    }

    private AABB makeBoundingBox() {
        double halfWidth = this.width / 2.0D;
        return new AABB(this.x - halfWidth, this.y, this.z - halfWidth, this.x + halfWidth, this.y + this.height, this.z + halfWidth);
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    public boolean m_6047_() {
        return this.pose == Pose.CROUCHING;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(this.m_20280_(other));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return this.m_20275_(other.x, other.y, other.z);
    }

    /** Ray from the eyes along the look vector against the level's blocks. */
    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = this.m_146892_();
        Vec3 to = from.m_82549_(this.m_20252_(partialTick).m_82490_(distance));
        // hitFluids is ignored and blocks are hit by their collision shape; the game uses outline
        // shapes and clips any fluid when hitFluids is true.
        return this.level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = this.deltaMovement.m_82520_(x, y, z);
        this.f_19864_ = true;
    }

    /** Moves by the given offset; no block collision in the stand-in. */
    protected void moveBy(Vec3 offset) {
        this.m_6034_(this.x + offset.f_82479_, this.y + offset.f_82480_, this.z + offset.f_82481_);
    }

    /** checkInsideBlocks: each block the bounding box overlaps gets entityInside (m_7892_). */
    protected void m_20101_() {
        AABB box = this.boundingBox;
        for (int bx = (int) Math.floor(box.f_82288_ + 1.0E-7D); bx <= (int) Math.floor(box.f_82291_ - 1.0E-7D); bx++) {
            for (int by = (int) Math.floor(box.f_82289_ + 1.0E-7D); by <= (int) Math.floor(box.f_82292_ - 1.0E-7D); by++) {
                for (int bz = (int) Math.floor(box.f_82290_ + 1.0E-7D); bz <= (int) Math.floor(box.f_82293_ - 1.0E-7D); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = this.level.m_8055_(pos);
                    if (!state.m_60795_()) {
                        state.m_60734_().m_7892_(state, this.level, pos, this);
                    }
                    if (this.m_213877_()) {
                        return;
                    }
                }
            }
        }
    }

    public boolean m_20096_() {
        return this.onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return this.noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    // ---- state flags (water from the fluid check below, no rain; no riding in the stand-in) ----

    public boolean m_20070_() {
        return this.inWater;
    }

    public boolean m_20072_() {
        return this.inWater;
    }

    public boolean m_20077_() {
        return this.inLava;
    }

    /** Forge: records which fluids the bounding box is in (whole block spaces; no fluid heights or pushing). */
    public void updateFluidHeightAndDoFluidPushing(Predicate<FluidState> shouldUpdate) {
        this.fluidTypesInside.clear();
        this.inLava = false;
        this.inWater = false;
        AABB box = this.boundingBox;
        for (int bx = (int) Math.floor(box.f_82288_ + 0.001D); bx <= (int) Math.floor(box.f_82291_ - 0.001D); bx++) {
            for (int by = (int) Math.floor(box.f_82289_ + 0.001D); by <= (int) Math.floor(box.f_82292_ - 0.001D); by++) {
                for (int bz = (int) Math.floor(box.f_82290_ + 0.001D); bz <= (int) Math.floor(box.f_82293_ - 0.001D); bz++) {
                    FluidState fluid = this.level.m_6425_(new BlockPos(bx, by, bz));
                    if (fluid.m_76178_() || !shouldUpdate.test(fluid)) {
                        continue;
                    }
                    if (fluid.m_76152_() == Fluids.f_76195_) {
                        this.inLava = true;
                    } else if (fluid.m_76152_() == Fluids.f_76193_) {
                        this.inWater = true;
                    } else if (fluid.m_76152_() instanceof ForgeFlowingFluid forgeFluid) {
                        this.fluidTypesInside.add(forgeFluid.getFluidType());
                    }
                }
            }
        }
    }

    public boolean isInFluidType(FluidType type) {
        return this.fluidTypesInside.contains(type);
    }

    /** isInWall: the block at the eyes has a collision shape (entities without physics never are). */
    public boolean m_5830_() {
        BlockPos eyes = BlockPos.m_274561_(this.x, this.m_20188_(), this.z);
        // Only the block at the eye point is tested; the game tests every block in a box 0.8
        // widths across around the eyes and also requires the block to suffocate.
        return !this.f_19794_ && !this.level.m_8055_(eyes).m_60812_(this.level, eyes).m_83281_();
    }

    public boolean m_20159_() {
        return false;
    }

    public void m_8127_() {
    }

    public boolean m_5833_() {
        return false;
    }

    // The sneak key as the client last sent it (setShiftKeyDown / isShiftKeyDown).
    private boolean shiftKeyDown;

    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean m_6144_() {
        return this.shiftKeyDown;
    }

    public boolean m_20163_() {
        return this.m_6144_();
    }

    /**
     * An entity is never sprinting, invisible or allied here; the game reads synched flags for the
     * first two and teams for the third.
     */
    public boolean m_20142_() {
        return false;
    }

    public boolean m_20145_() {
        return false;
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public boolean m_20147_() {
        return this.invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    // ---- fire and freezing ----

    public void m_20254_(int seconds) {
        // There is no Fire Protection reduction here, which the game applies to living entities.
        this.remainingFireTicks = Math.max(this.remainingFireTicks, seconds * 20);
    }

    public void m_20095_() {
        this.remainingFireTicks = 0;
    }

    public boolean m_6060_() {
        return this.remainingFireTicks > 0 && !this.type.fireImmune();
    }

    public int m_146888_() {
        return this.ticksFrozen;
    }

    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int m_146891_() {
        return TICKS_REQUIRED_TO_FREEZE;
    }

    // ---- ticking ----

    public void m_8119_() {
        this.f_19854_ = this.x;
        this.f_19855_ = this.y;
        this.f_19856_ = this.z;
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        // Fire only counts down here; the game also hurts a burning entity once a second and puts
        // the fire out in water.
        if (this.remainingFireTicks > 0) {
            this.remainingFireTicks--;
        }
        if (this.ticksFrozen > 0) {
            this.ticksFrozen = Math.max(0, this.ticksFrozen - 2);
        }
        if (this.f_19802_ > 0) {
            this.f_19802_--;
        }
        this.updateFluidHeightAndDoFluidPushing(fluid -> true);
        this.m_146871_();
        this.f_19797_++;
    }

    public void m_146871_() {
        if (this.y < this.level.m_141937_() - 64) {
            this.m_6088_();
        }
    }

    protected void m_6088_() {
        this.m_146870_();
    }

    protected void m_8097_() {
    }

    public void m_7380_(CompoundTag tag) {
    }

    public void m_7378_(CompoundTag tag) {
    }

    @Nullable
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    /**
     * Nothing is played here; the game plays the sound through the level at the entity unless it
     * is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    // ---- damage hooks ----

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * The source is ignored; the game lets sources tagged to bypass invulnerability, and
     * creative-mode players, through.
     */
    public boolean m_6673_(DamageSource source) {
        return this.m_213877_() || this.invulnerable;
    }

    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    // ---- removal ----

    public boolean m_6084_() {
        return !this.m_213877_();
    }

    public boolean m_213877_() {
        return this.removalReason != null;
    }

    @Nullable
    public RemovalReason m_146911_() {
        return this.removalReason;
    }

    public void m_146870_() {
        this.remove(RemovalReason.DISCARDED);
    }

    protected void remove(RemovalReason reason) {
        // Only the reason is recorded; the game also tells the level, which takes the entity out
        // of its tracking.
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    /** Forge's changeDimension: the same entity object moves to the destination level, placed by the teleporter. */
    @Nullable
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (!(this.level instanceof ServerLevel current) || this.m_213877_()) {
            return null;
        }
        // The game's reposition step makes a new entity of the same type in the destination and
        // removes the old one; here the object only switches level.
        Function<Boolean, Entity> reposition = spawnPortal -> {
            this.level = destination;
            return this;
        };
        Entity placed = teleporter.placeEntity(this, current, destination, this.yRot, reposition);
        // Joins the new level once placed (EntityJoinLevelEvent); refused, it stays out of both levels.
        if (placed != null && placed.level == destination) {
            destination.m_7967_(placed);
        }
        return placed;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
