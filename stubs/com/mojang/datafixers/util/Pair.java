// Stand-in for Pair.
package com.mojang.datafixers.util;

public class Pair<F, S> {
}
