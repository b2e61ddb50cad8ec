// Stand-in for LogUtils.
package com.mojang.logging;

public class LogUtils {
}
