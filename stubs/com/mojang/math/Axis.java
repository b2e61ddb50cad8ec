// Stand-in for Axis.
package com.mojang.math;

public interface Axis {
}
