/*
 * Stand-in for ZBar (net.sourceforge.zbar): the served library's native code cannot load on the
 * JVM. The scanner options the app sets.
 */
package net.sourceforge.zbar;

public class Config {
	public static final int ENABLE = 0;
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
