// Stand-in for IntegerArgumentType.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
