/*
 * Sends one player's five cooldown timers from the server to that player's client as two parallel
 * arrays: remaining ticks and total ticks per slot. Slots are fixed by position: 0 speed boost, 1
 * brood implant, 2 headbutt, 3 tail sweep, 4 molt. from must fill both arrays in that order,
 * because only indices reach the client. encode and decode walk the slots as remaining/total
 * pairs, and handle forwards the arrays to ClientSkillCooldownData.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotBrood;
import dev.lansavik.MaggotLengthSkills;
import dev.lansavik.MaggotMovement;
import dev.lansavik.MaggotState;
import dev.lansavik.client.ClientSkillCooldownData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncSkillCooldownsPacket(int[] remainingTicks, int[] totalTicks) {
    /**
     * Number of slots written and read; both arrays built in from have exactly this many entries.
     */
    public static final int SKILL_COUNT = 5;

    static SyncSkillCooldownsPacket from(ServerPlayer player) {
        int[] remaining = new int[] {
                MaggotMovement.speedBoostRemainingTicks(player),
                MaggotBrood.implantCooldownRemainingTicks(player),
                MaggotLengthSkills.cooldownRemainingTicks(player, MaggotLengthSkills.Skill.HEADBUTT),
                MaggotLengthSkills.cooldownRemainingTicks(player, MaggotLengthSkills.Skill.TAIL_SWEEP),
                MaggotLengthSkills.cooldownRemainingTicks(player, MaggotLengthSkills.Skill.MOLT)
        };

        // Length is read once and passed to each length skill's total-cooldown calculation.
        int length = MaggotState.getLength(player);
        // Totals follow the same slot order as the remaining array above.
        int[] total = new int[] {
                MaggotMovement.speedBoostDurationTicks(player),
                MaggotBrood.implantCooldownTicks(player),
                MaggotLengthSkills.cooldownTicks(player, MaggotLengthSkills.Skill.HEADBUTT, length),
                MaggotLengthSkills.cooldownTicks(player, MaggotLengthSkills.Skill.TAIL_SWEEP, length),
                MaggotLengthSkills.cooldownTicks(player, MaggotLengthSkills.Skill.MOLT, length)
        };

        return new SyncSkillCooldownsPacket(remaining, total);
    }

    static void encode(SyncSkillCooldownsPacket packet, FriendlyByteBuf buf) {
        for (int i = 0; i < SKILL_COUNT; i++) {
            // Each slot writes its remaining value and then its total, interleaved; clamp turns a
            // missing entry or a negative value into 0.
            buf.m_130130_(clamp(packet.remainingTicks, i));
            buf.m_130130_(clamp(packet.totalTicks, i));
        }
    }

    static SyncSkillCooldownsPacket decode(FriendlyByteBuf buf) {
        int[] remaining = new int[SKILL_COUNT];
        int[] total = new int[SKILL_COUNT];
        for (int i = 0; i < SKILL_COUNT; i++) {
            remaining[i] = Math.max(0, buf.m_130242_());
            // Totals are raised to at least 1, so a sent 0 arrives as 1 and no zero total reaches
            // the client arrays.
            total[i] = Math.max(1, buf.m_130242_());
        }
        return new SyncSkillCooldownsPacket(remaining, total);
    }

    static void handle(SyncSkillCooldownsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientSkillCooldownData.accept(packet.remainingTicks, packet.totalTicks)));
        context.setPacketHandled(true);
    }

    /**
     * Returns 0 for a null array or an out-of-range index, for example index 4 of a 3-element
     * array, and raises negative values to 0.
     */
    private static int clamp(int[] values, int index) {
        if (values == null || index < 0 || index >= values.length) {
            return 0;
        }
        return Math.max(0, values[index]);
    }
}
