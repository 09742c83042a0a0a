/*
 * Shared ARGB colour constants in 0xAARRGGBB form. alpha sets only the top byte, so OR-ing it with
 * a colour's RGB bits gives that colour at this alpha.
 */
package net.quatenor.altimeter;

public class COLOR {
	public static int alpha = 0xc0000000;
	public static int LightCyan = 0xffe0ffff;
	public static int DarkSlateGray = 0xff2f4f4f;
	public static int SpringGreen = 0xff00ff7f;
	public static int DarkSlateBlue = 0xff483d8b;
	public static int SeaGreen = 0xff2e8b57;
	public static int DimGray = 0xff696969;
	public static int Crimson = 0xffdc143c;
	public static int Black = 0xff000000;
	public static int White = 0xffffffff;
	public static int Gold = 0xffffd700;
}
