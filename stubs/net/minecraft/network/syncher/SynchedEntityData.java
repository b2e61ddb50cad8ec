// Stand-in for SynchedEntityData.
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
