// Stand-in for Minecraft's GoalSelector: prioritized goals; a tick stops goals that cannot continue, starts usable ones whose flags are free (or held by a lower-priority goal) and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        this.goals.add(new Entry(priority, goal));
    }

    public void m_25373_() {
        for (Entry entry : List.copyOf(this.goals)) {
            if (entry.running && !entry.goal.m_8045_()) {
                entry.stop();
            }
        }
        this.lockedFlags.values().removeIf(entry -> !entry.running);
        for (Entry entry : List.copyOf(this.goals)) {
            if (!entry.running && this.flagsAvailableFor(entry) && entry.goal.m_8036_()) {
                for (Goal.Flag flag : entry.goal.flags()) {
                    Entry holder = this.lockedFlags.get(flag);
                    if (holder != null && holder.running) {
                        holder.stop();
                    }
                    this.lockedFlags.put(flag, entry);
                }
                entry.running = true;
                entry.goal.m_8056_();
            }
        }
        this.tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAll) {
        for (Entry entry : List.copyOf(this.goals)) {
            if (entry.running && (tickAll || entry.goal.m_183429_())) {
                entry.goal.m_8037_();
            }
        }
    }

    private boolean flagsAvailableFor(Entry entry) {
        for (Goal.Flag flag : entry.goal.flags()) {
            Entry holder = this.lockedFlags.get(flag);
            // A running holder only gives way to a smaller priority number; Minecraft also keeps
            // it when its goal is not interruptable and blocks goals using disabled control flags,
            // which this stub lacks.
            if (holder != null && holder.running && holder.priority <= entry.priority) {
                return false;
            }
        }
        return true;
    }

    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        private void stop() {
            this.running = false;
            this.goal.m_8041_();
        }
    }
}
