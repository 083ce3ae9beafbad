/*
 * Builds one 175-slot table of ArgbColor entries, indexed by color number, when the class is first
 * initialized, and serves names and copies from it. The static block fills slots 1–26 and 168–174
 * with system colors, read from java.awt.SystemColor or set to fixed ARGB values when DpiProvider
 * reports a headless environment. It then places 141 named colors in slots 27–167. colorAt reads
 * the table and returns copies, and builds a placeholder for indices outside 1–174. nameOf and
 * nameOfIndex map an index to its name through a fixed switch that never reads the table, so the
 * names and indices in the static block and in nameOf must match.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.rendering.transform.DpiProvider;
import com.belvovio.metadata.internal.c.a.b.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.system.ArrayBase;
import com.belvovio.metadata.internal.c.a.b.internal.system.EnumHelper;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * Holds only static state and static methods; every caller shares the one palette array below.
 */
public final class NamedColors
{
	/**
	 * Slot i holds the color whose colorIndex is i, so the array length of 175 allows indices 0
	 * through 174. The static block never writes slot 0, and colorAt never reads it. The field has
	 * no access modifier, so other classes in this package can also change its entries. It is
	 * declared above the static block, so its initializer runs first and the array already exists
	 * when the block fills it.
	 */
	static ArgbColor[] palette = (ArgbColor[]) ArrayBase.getArray(ArrayBase
					.newInstance(ObjectConverter.getTypeInfo(ArgbColor.class), 175));

	/**
	 * System colors are filled first and named colors second. The two index ranges do not overlap,
	 * so neither step overwrites the other. The block runs once, on the first use of the class,
	 * including a first call to nameOf.
	 */
	static
	{
		// Only this flag chooses between the two branches. Both branches fill the same 33 slots
		// with the same names and indices and differ only in where the RGB values come from.
		boolean isHeadless = DpiProvider.isHeadless();
		// In this branch each fixed color is written into the object already held in its slot with
		// copyTo. The else branch instead puts a new object into the slot.
		if (isHeadless)
		{
			// No system colors to read, so fixed default values are used
			ArgbColor.createSystem(255, 212, 208, 200, "ActiveBorder", 1).copyTo(palette[1]);
			ArgbColor.createSystem(255, 10, 36, 106, "ActiveCaption", 2).copyTo(palette[2]);
			ArgbColor.createSystem(255, 255, 255, 255, "ActiveCaptionText", 3).copyTo(palette[3]);
			ArgbColor.createSystem(255, 128, 128, 128, "AppWorkspace", 4).copyTo(palette[4]);
			ArgbColor.createSystem(255, 212, 208, 200, "Control", 5).copyTo(palette[5]);
			ArgbColor.createSystem(255, 128, 128, 128, "ControlDark", 6).copyTo(palette[6]);
			ArgbColor.createSystem(255, 64, 64, 64, "ControlDarkDark", 7).copyTo(palette[7]);
			ArgbColor.createSystem(255, 212, 208, 200, "ControlLight", 8).copyTo(palette[8]);
			ArgbColor.createSystem(255, 255, 255, 255, "ControlLightLight", 9).copyTo(palette[9]);
			ArgbColor.createSystem(255, 0, 0, 0, "ControlText", 10).copyTo(palette[10]);
			ArgbColor.createSystem(255, 58, 110, 165, "Desktop", 11).copyTo(palette[11]);
			ArgbColor.createSystem(255, 128, 128, 128, "GrayText", 12).copyTo(palette[12]);
			ArgbColor.createSystem(255, 10, 36, 106, "Highlight", 13).copyTo(palette[13]);
			ArgbColor.createSystem(255, 255, 255, 255, "HighlightText", 14).copyTo(palette[14]);
			ArgbColor.createSystem(255, 0, 0, 128, "HotTrack", 15).copyTo(palette[15]);
			ArgbColor.createSystem(255, 212, 208, 200, "InactiveBorder", 16).copyTo(palette[16]);
			ArgbColor.createSystem(255, 128, 128, 128, "InactiveCaption", 17).copyTo(palette[17]);
			ArgbColor.createSystem(255, 212, 208, 200, "InactiveCaptionText", 18).copyTo(palette[18]);
			ArgbColor.createSystem(255, 255, 255, 225, "Info", 19).copyTo(palette[19]);
			ArgbColor.createSystem(255, 0, 0, 0, "InfoText", 20).copyTo(palette[20]);
			ArgbColor.createSystem(255, 212, 208, 200, "Menu", 21).copyTo(palette[21]);
			ArgbColor.createSystem(255, 0, 0, 0, "MenuText", 22).copyTo(palette[22]);
			ArgbColor.createSystem(255, 212, 208, 200, "ScrollBar", 23).copyTo(palette[23]);
			ArgbColor.createSystem(255, 255, 255, 255, "Window", 24).copyTo(palette[24]);
			ArgbColor.createSystem(255, 0, 0, 0, "WindowFrame", 25).copyTo(palette[25]);
			ArgbColor.createSystem(255, 0, 0, 0, "WindowText", 26).copyTo(palette[26]);
			// The remaining system colors sit in slots 168–174, after the named range, so system
			// colors form two separate runs: 1–26 and 168–174.
			ArgbColor.createSystem(255, 192, 192, 192, "ButtonFace", 168).copyTo(palette[168]);
			ArgbColor.createSystem(255, 255, 255, 255, "ButtonHighlight", 169).copyTo(palette[169]);
			ArgbColor.createSystem(255, 128, 128, 128, "ButtonShadow", 170).copyTo(palette[170]);
			ArgbColor.createSystem(255, 16, 132, 208, "GradientActiveCaption", 171).copyTo(palette[171]);
			ArgbColor.createSystem(255, 181, 181, 181, "GradientInactiveCaption", 172).copyTo(palette[172]);
			ArgbColor.createSystem(255, 192, 192, 192, "MenuBar", 173).copyTo(palette[173]);
			ArgbColor.createSystem(255, 0, 0, 0, "MenuHighlight", 174).copyTo(palette[174]);
		}
		else
		{
			// Each slot takes the live desktop value at class initialization. Later changes to the
			// desktop theme are not read again, because this block runs only once.
			palette[1] = fromSystemColor(SystemColor.activeCaptionBorder, "ActiveBorder", 1);
			palette[2] = fromSystemColor(SystemColor.activeCaption, "ActiveCaption", 2);
			palette[3] = fromSystemColor(SystemColor.activeCaptionText, "ActiveCaptionText", 3);
			// AppWorkspace and Desktop read the same SystemColor.desktop, so in this branch the
			// two slots hold equal ARGB values under different names and indices.
			palette[4] = fromSystemColor(SystemColor.desktop, "AppWorkspace", 4);
			palette[5] = fromSystemColor(SystemColor.control, "Control", 5);
			palette[6] = fromSystemColor(SystemColor.controlShadow, "ControlDark", 6);
			palette[7] = fromSystemColor(SystemColor.controlDkShadow, "ControlDarkDark", 7);
			palette[8] = fromSystemColor(SystemColor.controlHighlight, "ControlLight", 8);
			palette[9] = fromSystemColor(SystemColor.controlLtHighlight, "ControlLightLight", 9);
			palette[10] = fromSystemColor(SystemColor.controlText, "ControlText", 10);
			palette[11] = fromSystemColor(SystemColor.desktop, "Desktop", 11);
			palette[12] = fromSystemColor(SystemColor.textInactiveText, "GrayText", 12);
			palette[13] = fromSystemColor(SystemColor.textHighlight, "Highlight", 13);
			palette[14] = fromSystemColor(SystemColor.textHighlightText, "HighlightText", 14);
			palette[15] = fromSystemColor(SystemColor.textText, "HotTrack", 15);
			palette[16] = fromSystemColor(SystemColor.inactiveCaptionBorder, "InactiveBorder", 16);
			palette[17] = fromSystemColor(SystemColor.inactiveCaption, "InactiveCaption", 17);
			palette[18] = fromSystemColor(SystemColor.inactiveCaptionText, "InactiveCaptionText", 18);
			palette[19] = fromSystemColor(SystemColor.info, "Info", 19);
			palette[20] = fromSystemColor(SystemColor.infoText, "InfoText", 20);
			palette[21] = fromSystemColor(SystemColor.menu, "Menu", 21);
			palette[22] = fromSystemColor(SystemColor.menuText, "MenuText", 22);
			palette[23] = fromSystemColor(SystemColor.scrollbar, "ScrollBar", 23);
			palette[24] = fromSystemColor(SystemColor.window, "Window", 24);
			palette[25] = fromSystemColor(SystemColor.windowBorder, "WindowFrame", 25);
			palette[26] = fromSystemColor(SystemColor.windowText, "WindowText", 26);
			// ButtonFace, ButtonHighlight and ButtonShadow reuse the sources of Control,
			// ControlLight and ControlDark. In this branch they carry the same ARGB values as
			// slots 5, 8 and 6, but keep their own indices 168–170.
			palette[168] = fromSystemColor(SystemColor.control, "ButtonFace", 168);
			palette[169] = fromSystemColor(SystemColor.controlHighlight, "ButtonHighlight", 169);
			palette[170] = fromSystemColor(SystemColor.controlShadow, "ButtonShadow", 170);
			palette[171] = fromSystemColor(SystemColor.activeCaption, "GradientActiveCaption", 171);
			palette[172] = fromSystemColor(SystemColor.inactiveCaption, "GradientInactiveCaption", 172);
			// MenuBar and MenuHighlight read the same SystemColor.menu as slot 21, so all three
			// get one ARGB value when not headless.
			palette[173] = fromSystemColor(SystemColor.menu, "MenuBar", 173);
			palette[174] = fromSystemColor(SystemColor.menu, "MenuHighlight", 174);
		}
		// Entry k of this array has colorIndex 27 + k, for example entry 0 is Transparent with
		// index 27 and entry 140 is YellowGreen with index 167. Inserting or removing an entry
		// shifts every later slot away from its own colorIndex. Transparent is the only entry with
		// alpha 0; all the others pass 255.
		ArgbColor[] namedColors = new ArgbColor[]
		{
						ArgbColor.createNamed(0, 255, 255, 255, "Transparent", 27),
						ArgbColor.createNamed(255, 240, 248, 255, "AliceBlue", 28),
						ArgbColor.createNamed(255, 250, 235, 215, "AntiqueWhite", 29),
						ArgbColor.createNamed(255, 0, 255, 255, "Aqua", 30),
						ArgbColor.createNamed(255, 127, 255, 212, "Aquamarine", 31),
						ArgbColor.createNamed(255, 240, 255, 255, "Azure", 32),
						ArgbColor.createNamed(255, 245, 245, 220, "Beige", 33),
						ArgbColor.createNamed(255, 255, 228, 196, "Bisque", 34),
						ArgbColor.createNamed(255, 0, 0, 0, "Black", 35),
						ArgbColor.createNamed(255, 255, 235, 205, "BlanchedAlmond", 36),
						ArgbColor.createNamed(255, 0, 0, 255, "Blue", 37),
						ArgbColor.createNamed(255, 138, 43, 226, "BlueViolet", 38),
						ArgbColor.createNamed(255, 165, 42, 42, "Brown", 39),
						ArgbColor.createNamed(255, 222, 184, 135, "BurlyWood", 40),
						ArgbColor.createNamed(255, 95, 158, 160, "CadetBlue", 41),
						ArgbColor.createNamed(255, 127, 255, 0, "Chartreuse", 42),
						ArgbColor.createNamed(255, 210, 105, 30, "Chocolate", 43),
						ArgbColor.createNamed(255, 255, 127, 80, "Coral", 44),
						ArgbColor.createNamed(255, 100, 149, 237, "CornflowerBlue", 45),
						ArgbColor.createNamed(255, 255, 248, 220, "Cornsilk", 46),
						ArgbColor.createNamed(255, 220, 20, 60, "Crimson", 47),
						ArgbColor.createNamed(255, 0, 255, 255, "Cyan", 48),
						ArgbColor.createNamed(255, 0, 0, 139, "DarkBlue", 49),
						ArgbColor.createNamed(255, 0, 139, 139, "DarkCyan", 50),
						ArgbColor.createNamed(255, 184, 134, 11, "DarkGoldenrod", 51),
						ArgbColor.createNamed(255, 169, 169, 169, "DarkGray", 52),
						ArgbColor.createNamed(255, 0, 100, 0, "DarkGreen", 53),
						ArgbColor.createNamed(255, 189, 183, 107, "DarkKhaki", 54),
						ArgbColor.createNamed(255, 139, 0, 139, "DarkMagenta", 55),
						ArgbColor.createNamed(255, 85, 107, 47, "DarkOliveGreen", 56),
						ArgbColor.createNamed(255, 255, 140, 0, "DarkOrange", 57),
						ArgbColor.createNamed(255, 153, 50, 204, "DarkOrchid", 58),
						ArgbColor.createNamed(255, 139, 0, 0, "DarkRed", 59),
						ArgbColor.createNamed(255, 233, 150, 122, "DarkSalmon", 60),
						ArgbColor.createNamed(255, 143, 188, 139, "DarkSeaGreen", 61),
						ArgbColor.createNamed(255, 72, 61, 139, "DarkSlateBlue", 62),
						ArgbColor.createNamed(255, 47, 79, 79, "DarkSlateGray", 63),
						ArgbColor.createNamed(255, 0, 206, 209, "DarkTurquoise", 64),
						ArgbColor.createNamed(255, 148, 0, 211, "DarkViolet", 65),
						ArgbColor.createNamed(255, 255, 20, 147, "DeepPink", 66),
						ArgbColor.createNamed(255, 0, 191, 255, "DeepSkyBlue", 67),
						ArgbColor.createNamed(255, 105, 105, 105, "DimGray", 68),
						ArgbColor.createNamed(255, 30, 144, 255, "DodgerBlue", 69),
						ArgbColor.createNamed(255, 178, 34, 34, "Firebrick", 70),
						ArgbColor.createNamed(255, 255, 250, 240, "FloralWhite", 71),
						ArgbColor.createNamed(255, 34, 139, 34, "ForestGreen", 72),
						ArgbColor.createNamed(255, 255, 0, 255, "Fuchsia", 73),
						ArgbColor.createNamed(255, 220, 220, 220, "Gainsboro", 74),
						ArgbColor.createNamed(255, 248, 248, 255, "GhostWhite", 75),
						ArgbColor.createNamed(255, 255, 215, 0, "Gold", 76),
						ArgbColor.createNamed(255, 218, 165, 32, "Goldenrod", 77),
						ArgbColor.createNamed(255, 128, 128, 128, "Gray", 78),
						ArgbColor.createNamed(255, 0, 128, 0, "Green", 79),
						ArgbColor.createNamed(255, 173, 255, 47, "GreenYellow", 80),
						ArgbColor.createNamed(255, 240, 255, 240, "Honeydew", 81),
						ArgbColor.createNamed(255, 255, 105, 180, "HotPink", 82),
						ArgbColor.createNamed(255, 205, 92, 92, "IndianRed", 83),
						ArgbColor.createNamed(255, 75, 0, 130, "Indigo", 84),
						ArgbColor.createNamed(255, 255, 255, 240, "Ivory", 85),
						ArgbColor.createNamed(255, 240, 230, 140, "Khaki", 86),
						ArgbColor.createNamed(255, 230, 230, 250, "Lavender", 87),
						ArgbColor.createNamed(255, 255, 240, 245, "LavenderBlush", 88),
						ArgbColor.createNamed(255, 124, 252, 0, "LawnGreen", 89),
						ArgbColor.createNamed(255, 255, 250, 205, "LemonChiffon", 90),
						ArgbColor.createNamed(255, 173, 216, 230, "LightBlue", 91),
						ArgbColor.createNamed(255, 240, 128, 128, "LightCoral", 92),
						ArgbColor.createNamed(255, 224, 255, 255, "LightCyan", 93),
						ArgbColor.createNamed(255, 250, 250, 210, "LightGoldenrodYellow", 94),
						ArgbColor.createNamed(255, 211, 211, 211, "LightGray", 95),
						ArgbColor.createNamed(255, 144, 238, 144, "LightGreen", 96),
						ArgbColor.createNamed(255, 255, 182, 193, "LightPink", 97),
						ArgbColor.createNamed(255, 255, 160, 122, "LightSalmon", 98),
						ArgbColor.createNamed(255, 32, 178, 170, "LightSeaGreen", 99),
						ArgbColor.createNamed(255, 135, 206, 250, "LightSkyBlue", 100),
						ArgbColor.createNamed(255, 119, 136, 153, "LightSlateGray", 101),
						ArgbColor.createNamed(255, 176, 196, 222, "LightSteelBlue", 102),
						ArgbColor.createNamed(255, 255, 255, 224, "LightYellow", 103),
						ArgbColor.createNamed(255, 0, 255, 0, "Lime", 104),
						ArgbColor.createNamed(255, 50, 205, 50, "LimeGreen", 105),
						ArgbColor.createNamed(255, 250, 240, 230, "Linen", 106),
						ArgbColor.createNamed(255, 255, 0, 255, "Magenta", 107),
						ArgbColor.createNamed(255, 128, 0, 0, "Maroon", 108),
						ArgbColor.createNamed(255, 102, 205, 170, "MediumAquamarine", 109),
						ArgbColor.createNamed(255, 0, 0, 205, "MediumBlue", 110),
						ArgbColor.createNamed(255, 186, 85, 211, "MediumOrchid", 111),
						ArgbColor.createNamed(255, 147, 112, 219, "MediumPurple", 112),
						ArgbColor.createNamed(255, 60, 179, 113, "MediumSeaGreen", 113),
						ArgbColor.createNamed(255, 123, 104, 238, "MediumSlateBlue", 114),
						ArgbColor.createNamed(255, 0, 250, 154, "MediumSpringGreen", 115),
						ArgbColor.createNamed(255, 72, 209, 204, "MediumTurquoise", 116),
						ArgbColor.createNamed(255, 199, 21, 133, "MediumVioletRed", 117),
						ArgbColor.createNamed(255, 25, 25, 112, "MidnightBlue", 118),
						ArgbColor.createNamed(255, 245, 255, 250, "MintCream", 119),
						ArgbColor.createNamed(255, 255, 228, 225, "MistyRose", 120),
						ArgbColor.createNamed(255, 255, 228, 181, "Moccasin", 121),
						ArgbColor.createNamed(255, 255, 222, 173, "NavajoWhite", 122),
						ArgbColor.createNamed(255, 0, 0, 128, "Navy", 123),
						ArgbColor.createNamed(255, 253, 245, 230, "OldLace", 124),
						ArgbColor.createNamed(255, 128, 128, 0, "Olive", 125),
						ArgbColor.createNamed(255, 107, 142, 35, "OliveDrab", 126),
						ArgbColor.createNamed(255, 255, 165, 0, "Orange", 127),
						ArgbColor.createNamed(255, 255, 69, 0, "OrangeRed", 128),
						ArgbColor.createNamed(255, 218, 112, 214, "Orchid", 129),
						ArgbColor.createNamed(255, 238, 232, 170, "PaleGoldenrod", 130),
						ArgbColor.createNamed(255, 152, 251, 152, "PaleGreen", 131),
						ArgbColor.createNamed(255, 175, 238, 238, "PaleTurquoise", 132),
						ArgbColor.createNamed(255, 219, 112, 147, "PaleVioletRed", 133),
						ArgbColor.createNamed(255, 255, 239, 213, "PapayaWhip", 134),
						ArgbColor.createNamed(255, 255, 218, 185, "PeachPuff", 135),
						ArgbColor.createNamed(255, 205, 133, 63, "Peru", 136),
						ArgbColor.createNamed(255, 255, 192, 203, "Pink", 137),
						ArgbColor.createNamed(255, 221, 160, 221, "Plum", 138),
						ArgbColor.createNamed(255, 176, 224, 230, "PowderBlue", 139),
						ArgbColor.createNamed(255, 128, 0, 128, "Purple", 140),
						ArgbColor.createNamed(255, 255, 0, 0, "Red", 141),
						ArgbColor.createNamed(255, 188, 143, 143, "RosyBrown", 142),
						ArgbColor.createNamed(255, 65, 105, 225, "RoyalBlue", 143),
						ArgbColor.createNamed(255, 139, 69, 19, "SaddleBrown", 144),
						ArgbColor.createNamed(255, 250, 128, 114, "Salmon", 145),
						ArgbColor.createNamed(255, 244, 164, 96, "SandyBrown", 146),
						ArgbColor.createNamed(255, 46, 139, 87, "SeaGreen", 147),
						ArgbColor.createNamed(255, 255, 245, 238, "SeaShell", 148),
						ArgbColor.createNamed(255, 160, 82, 45, "Sienna", 149),
						ArgbColor.createNamed(255, 192, 192, 192, "Silver", 150),
						ArgbColor.createNamed(255, 135, 206, 235, "SkyBlue", 151),
						ArgbColor.createNamed(255, 106, 90, 205, "SlateBlue", 152),
						ArgbColor.createNamed(255, 112, 128, 144, "SlateGray", 153),
						ArgbColor.createNamed(255, 255, 250, 250, "Snow", 154),
						ArgbColor.createNamed(255, 0, 255, 127, "SpringGreen", 155),
						ArgbColor.createNamed(255, 70, 130, 180, "SteelBlue", 156),
						ArgbColor.createNamed(255, 210, 180, 140, "Tan", 157),
						ArgbColor.createNamed(255, 0, 128, 128, "Teal", 158),
						ArgbColor.createNamed(255, 216, 191, 216, "Thistle", 159),
						ArgbColor.createNamed(255, 255, 99, 71, "Tomato", 160),
						ArgbColor.createNamed(255, 64, 224, 208, "Turquoise", 161),
						ArgbColor.createNamed(255, 238, 130, 238, "Violet", 162),
						ArgbColor.createNamed(255, 245, 222, 179, "Wheat", 163),
						ArgbColor.createNamed(255, 255, 255, 255, "White", 164),
						ArgbColor.createNamed(255, 245, 245, 245, "WhiteSmoke", 165),
						ArgbColor.createNamed(255, 255, 255, 0, "Yellow", 166),
						ArgbColor.createNamed(255, 154, 205, 50, "YellowGreen", 167) };
		// Places the 141 entries into palette slots 27 through 167, which ends just before
		// ButtonFace at 168. A longer list would run into the system-color slots from 168 on.
		ArrayBase.copyRange(namedColors, 0, palette, 27, namedColors.length);
	}

	/**
	 * Splits an AWT Color into its four 0–255 components and passes them to createSystem in alpha,
	 * red, green, blue order, together with the given name and index. For example, an opaque
	 * mid-grey Color gives createSystem(255, 128, 128, 128, name, colorIndex).
	 */
	private static ArgbColor fromSystemColor(Color color, String name, int colorIndex)
	{
		return ArgbColor.createSystem(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue(), name,
						colorIndex);
	}

	/**
	 * Returns the shared array itself rather than a copy, so a write to an element here changes
	 * what colorAt returns to every later caller.
	 */
	public static ArgbColor[] getPalette()
	{
		return palette;
	}

	/**
	 * Gives callers their own object for in-range indices, so that changing it does not touch the
	 * shared table. Any other index gets a placeholder instead of an exception.
	 */
	public static ArgbColor colorAt(int index)
	{
		// Accepts 1 through length − 1, which is 1 to 174. Index 0, negative numbers and 175 or
		// more fall through to the placeholder.
		if (index > 0 && index < getPalette().length)
		{
			// Returns the entry's copy() result, not the shared palette object.
			return getPalette()[index].copy();
		}

		// Out-of-range index: an empty color that only carries the index and its enum name
		ArgbColor argbColor = ArgbColor.fromArgb(0, 0, 0, 0).copy();
		// The name comes from EnumHelper.getName for AngleRange and the raw int index, not from
		// nameOf. Here nameOf would give "" for every index that reaches this point.
		argbColor.name = EnumHelper.getName(AngleRange.class, index);
		// ORs in bit value 4 and keeps any other flag bits that fromArgb and copy produced.
		argbColor.flags |= 4;
		// The cast keeps only the low 16 bits. Index 200 stays 200, but 40000 becomes 40000 −
		// 65536 = −25536, so the stored index can differ from the one passed in.
		argbColor.colorIndex = (short) index;
		return argbColor;
	}

	/**
	 * Maps each index to the same name the static block gives that slot. It works from literals
	 * only, so it returns a name even if a palette entry has been changed through getPalette.
	 */
	public static String nameOf(short colorIndex)
	{
		// Cases 1–26 and 168–174 are the system colors and 27–167 the named colors. A new color
		// needs a case here as well as an entry in the static block.
		switch (colorIndex)
		{
			case 1:
				return "ActiveBorder";
			case 2:
				return "ActiveCaption";
			case 3:
				return "ActiveCaptionText";
			case 4:
				return "AppWorkspace";
			case 5:
				return "Control";
			case 6:
				return "ControlDark";
			case 7:
				return "ControlDarkDark";
			case 8:
				return "ControlLight";
			case 9:
				return "ControlLightLight";
			case 10:
				return "ControlText";
			case 11:
				return "Desktop";
			case 12:
				return "GrayText";
			case 13:
				return "Highlight";
			case 14:
				return "HighlightText";
			case 15:
				return "HotTrack";
			case 16:
				return "InactiveBorder";
			case 17:
				return "InactiveCaption";
			case 18:
				return "InactiveCaptionText";
			case 19:
				return "Info";
			case 20:
				return "InfoText";
			case 21:
				return "Menu";
			case 22:
				return "MenuText";
			case 23:
				return "ScrollBar";
			case 24:
				return "Window";
			case 25:
				return "WindowFrame";
			case 26:
				return "WindowText";
			case 27:
				return "Transparent";
			case 28:
				return "AliceBlue";
			case 29:
				return "AntiqueWhite";
			case 30:
				return "Aqua";
			case 31:
				return "Aquamarine";
			case 32:
				return "Azure";
			case 33:
				return "Beige";
			case 34:
				return "Bisque";
			case 35:
				return "Black";
			case 36:
				return "BlanchedAlmond";
			case 37:
				return "Blue";
			case 38:
				return "BlueViolet";
			case 39:
				return "Brown";
			case 40:
				return "BurlyWood";
			case 41:
				return "CadetBlue";
			case 42:
				return "Chartreuse";
			case 43:
				return "Chocolate";
			case 44:
				return "Coral";
			case 45:
				return "CornflowerBlue";
			case 46:
				return "Cornsilk";
			case 47:
				return "Crimson";
			case 48:
				return "Cyan";
			case 49:
				return "DarkBlue";
			case 50:
				return "DarkCyan";
			case 51:
				return "DarkGoldenrod";
			case 52:
				return "DarkGray";
			case 53:
				return "DarkGreen";
			case 54:
				return "DarkKhaki";
			case 55:
				return "DarkMagenta";
			case 56:
				return "DarkOliveGreen";
			case 57:
				return "DarkOrange";
			case 58:
				return "DarkOrchid";
			case 59:
				return "DarkRed";
			case 60:
				return "DarkSalmon";
			case 61:
				return "DarkSeaGreen";
			case 62:
				return "DarkSlateBlue";
			case 63:
				return "DarkSlateGray";
			case 64:
				return "DarkTurquoise";
			case 65:
				return "DarkViolet";
			case 66:
				return "DeepPink";
			case 67:
				return "DeepSkyBlue";
			case 68:
				return "DimGray";
			case 69:
				return "DodgerBlue";
			case 70:
				return "Firebrick";
			case 71:
				return "FloralWhite";
			case 72:
				return "ForestGreen";
			case 73:
				return "Fuchsia";
			case 74:
				return "Gainsboro";
			case 75:
				return "GhostWhite";
			case 76:
				return "Gold";
			case 77:
				return "Goldenrod";
			case 78:
				return "Gray";
			case 79:
				return "Green";
			case 80:
				return "GreenYellow";
			case 81:
				return "Honeydew";
			case 82:
				return "HotPink";
			case 83:
				return "IndianRed";
			case 84:
				return "Indigo";
			case 85:
				return "Ivory";
			case 86:
				return "Khaki";
			case 87:
				return "Lavender";
			case 88:
				return "LavenderBlush";
			case 89:
				return "LawnGreen";
			case 90:
				return "LemonChiffon";
			case 91:
				return "LightBlue";
			case 92:
				return "LightCoral";
			case 93:
				return "LightCyan";
			case 94:
				return "LightGoldenrodYellow";
			case 95:
				return "LightGray";
			case 96:
				return "LightGreen";
			case 97:
				return "LightPink";
			case 98:
				return "LightSalmon";
			case 99:
				return "LightSeaGreen";
			case 100:
				return "LightSkyBlue";
			case 101:
				return "LightSlateGray";
			case 102:
				return "LightSteelBlue";
			case 103:
				return "LightYellow";
			case 104:
				return "Lime";
			case 105:
				return "LimeGreen";
			case 106:
				return "Linen";
			case 107:
				return "Magenta";
			case 108:
				return "Maroon";
			case 109:
				return "MediumAquamarine";
			case 110:
				return "MediumBlue";
			case 111:
				return "MediumOrchid";
			case 112:
				return "MediumPurple";
			case 113:
				return "MediumSeaGreen";
			case 114:
				return "MediumSlateBlue";
			case 115:
				return "MediumSpringGreen";
			case 116:
				return "MediumTurquoise";
			case 117:
				return "MediumVioletRed";
			case 118:
				return "MidnightBlue";
			case 119:
				return "MintCream";
			case 120:
				return "MistyRose";
			case 121:
				return "Moccasin";
			case 122:
				return "NavajoWhite";
			case 123:
				return "Navy";
			case 124:
				return "OldLace";
			case 125:
				return "Olive";
			case 126:
				return "OliveDrab";
			case 127:
				return "Orange";
			case 128:
				return "OrangeRed";
			case 129:
				return "Orchid";
			case 130:
				return "PaleGoldenrod";
			case 131:
				return "PaleGreen";
			case 132:
				return "PaleTurquoise";
			case 133:
				return "PaleVioletRed";
			case 134:
				return "PapayaWhip";
			case 135:
				return "PeachPuff";
			case 136:
				return "Peru";
			case 137:
				return "Pink";
			case 138:
				return "Plum";
			case 139:
				return "PowderBlue";
			case 140:
				return "Purple";
			case 141:
				return "Red";
			case 142:
				return "RosyBrown";
			case 143:
				return "RoyalBlue";
			case 144:
				return "SaddleBrown";
			case 145:
				return "Salmon";
			case 146:
				return "SandyBrown";
			case 147:
				return "SeaGreen";
			case 148:
				return "SeaShell";
			case 149:
				return "Sienna";
			case 150:
				return "Silver";
			case 151:
				return "SkyBlue";
			case 152:
				return "SlateBlue";
			case 153:
				return "SlateGray";
			case 154:
				return "Snow";
			case 155:
				return "SpringGreen";
			case 156:
				return "SteelBlue";
			case 157:
				return "Tan";
			case 158:
				return "Teal";
			case 159:
				return "Thistle";
			case 160:
				return "Tomato";
			case 161:
				return "Turquoise";
			case 162:
				return "Violet";
			case 163:
				return "Wheat";
			case 164:
				return "White";
			case 165:
				return "WhiteSmoke";
			case 166:
				return "Yellow";
			case 167:
				return "YellowGreen";
			case 168:
				return "ButtonFace";
			case 169:
				return "ButtonHighlight";
			case 170:
				return "ButtonShadow";
			case 171:
				return "GradientActiveCaption";
			case 172:
				return "GradientInactiveCaption";
			case 173:
				return "MenuBar";
			case 174:
				return "MenuHighlight";
			// Index 0, negative values and 175 or more all return an empty string rather than
			// null.
			default:
				return "";
		}
	}

	public static String nameOfIndex(int value)
	{
		// Narrowing to short keeps only the low 16 bits. For example, 65537 wraps to 1 and gives
		// "ActiveBorder", and 200 gives "" because no case matches.
		return nameOf((short) value);
	}
}
