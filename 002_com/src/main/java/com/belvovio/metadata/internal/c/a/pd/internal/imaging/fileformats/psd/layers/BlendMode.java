/*
 * Defines the four-character blend mode keys used for layers as long constants and registers each
 * one by name with the shared Enum base, using Long as the underlying type. The static block is
 * the only behaviour, and the class cannot be instantiated, so code uses the constants directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

/**
 * Layer blending modes
 */
public final class BlendMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/**
	 * The static block comes before the field declarations in source order. This works because
	 * each field is a compile-time constant whose value is already fixed, so the registered
	 * numbers are the real keys and not zero.
	 */
	static
 {
        // Each constant below is added under a name equal to its field name. A new mode needs both
        // a field and a matching addConstant line, or it will not be registered.
        register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(BlendMode.class, Long.class) {
            {
                addConstant("Normal", (long) Normal);
                addConstant("Darken", (long) Darken);
                addConstant("Lighten", (long) Lighten);
                addConstant("Hue", (long) Hue);
                addConstant("Saturation", (long) Saturation);
                addConstant("Color", (long) Color);
                addConstant("Luminosity", (long) Luminosity);
                addConstant("Multiply", (long) Multiply);
                addConstant("Screen", (long) Screen);
                addConstant("Dissolve", (long) Dissolve);
                addConstant("Overlay", (long) Overlay);
                addConstant("HardLight", (long) HardLight);
                addConstant("SoftLight", (long) SoftLight);
                addConstant("Difference", (long) Difference);
                addConstant("Exclusion", (long) Exclusion);
                addConstant("ColorDodge", (long) ColorDodge);
                addConstant("ColorBurn", (long) ColorBurn);
                addConstant("LinearBurn", (long) LinearBurn);
                addConstant("LinearDodge", (long) LinearDodge);
                addConstant("VividLight", (long) VividLight);
                addConstant("LinearLight", (long) LinearLight);
                addConstant("PinLight", (long) PinLight);
                addConstant("HardMix", (long) HardMix);
                addConstant("PassThrough", (long) PassThrough);
                addConstant("DarkerColor", (long) DarkerColor);
                addConstant("LighterColor", (long) LighterColor);
                addConstant("Subtract", (long) Subtract);
                addConstant("Divide", (long) Divide);
            }
        });
    }

	/**
	 * Each value packs the four characters of its trailing comment one per byte, with the first
	 * character in the highest byte. The key therefore fits in 32 bits even though the type is
	 * long.
	 */
	public static final long Normal = 0x6E6F726D; // "norm"
	public static final long Darken = 0x6461726B; // "dark"
	public static final long Lighten = 0x6C697465; // "lite"
	public static final long Hue = 0x68756520; // "hue "

	public static final long Saturation = 0x73617420; // "sat "

	public static final long Color = 0x636F6C72; // "colr"

	public static final long Luminosity = 0x6C756D20; // "lum "

	public static final long Multiply = 0x6D756C20; // "mul "

	public static final long Screen = 0x7363726E; // "scrn"

	public static final long Dissolve = 0x64697373; // "diss"

	public static final long Overlay = 0x6F766572; // "over"

	public static final long HardLight = 0x684C6974; // "hLit"

	public static final long SoftLight = 0x734C6974; // "sLit"

	public static final long Difference = 0x64696666; // "diff"

	public static final long Exclusion = 0x736D7564; // "smud"

	public static final long ColorDodge = 0x64697620; // "div "

	public static final long ColorBurn = 0x69646976; // "idiv"

	public static final long LinearBurn = 0x6C62726E; // "lbrn"

	public static final long LinearDodge = 0x6C646467; // "lddg"

	public static final long VividLight = 0x764C6974; // "vLit"

	public static final long LinearLight = 0x6C4C6974; // "lLit"

	public static final long PinLight = 0x704C6974; // "pLit"

	public static final long HardMix = 0x684D6978; // "hMix"

	public static final long PassThrough = 0x70617373; // "pass"

	public static final long DarkerColor = 0x646B436C; // "dkCl"

	public static final long LighterColor = 0x6C67436C; // "lgCl"

	public static final long Subtract = 0x66737562; // "fsub"

	public static final long Divide = 0x66646976; // "fdiv"

	/**
	 * The private constructor prevents instances, since the type is used only for its constants
	 * and registration.
	 */
	private BlendMode()
	{
	}
}
