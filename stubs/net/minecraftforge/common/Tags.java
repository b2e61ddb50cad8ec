// Stand-in for Tags.
package net.minecraftforge.common;

public class Tags {
}
