/*
 * Builds a process-wide table of 175 colors indexed by a numeric color code, and looks colors and
 * names up by that code. The static initializer fills codes 1–26 and 168–174 with system colors.
 * ColorSupport.useFixedColors() decides whether those come from literal ARGB values or from the
 * running AWT platform's SystemColor values. It then copies 141 named colors into codes 27–167.
 * fromIndex returns the shared table entry for codes 1–174 and otherwise builds a new
 * transparent-black color tagged with the code. nameOf and nameOfIndex map a code to its name
 * through a switch that never reads the table.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.arrays.system.EnumNames;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.ported.net.runtime.internal.platform.ColorSupport;
import com.belvovio.metadata.internal.ported.net.runtime.internal.types.NumberUtil;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * All state lives in the static table lup, so every caller shares the same Color2 instances; the
 * class declares no instance members.
 */
public final class SystemColors {

	/**
	 * Table of 175 slots indexed by color code, so usable codes run 1–174; slot 0 is never
	 * assigned by the initializer. It is created through SystemArray with a runtime type token for
	 * Color2 and unwrapped to a plain Java array. getColors hands out this same array object, so
	 * any write by a caller changes what later lookups see.
	 */
	static Color2[] lup = (Color2[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(com.belvovio.metadata.internal.awt.colors.Color2.class), 175));

	/**
	 * Runs once when the class initializes, and the flag is read a single time, so the choice
	 * between fixed and platform colors holds for the life of the class. The system-color slots
	 * are filled first and the named colors are copied afterward into the separate range 27–167,
	 * so neither pass overwrites the other.
	 */
	static
	{
		// fixed default values instead of the platform's system colors
		if (ColorSupport.useFixedColors())
		{
			// Each fixed entry builds a system color from literal ARGB components with its name
			// and code, then copies it into the object already in the matching slot instead of
			// replacing the slot reference. The platform branch below instead assigns new objects.
			// The code passed to fromSystemArgb equals the slot index in every entry.
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 212, 208, 200, "ActiveBorder", 1).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[1]);
			// ActiveCaption and Highlight share the same fixed dark blue, 10, 36, 106, so they
			// compare equal by components in this mode.
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 10, 36, 106, "ActiveCaption", 2).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[2]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 255, 255, 255, "ActiveCaptionText", 3).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[3]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 128, 128, 128, "AppWorkspace", 4).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[4]);
			// Control, ControlLight, ActiveBorder, InactiveBorder, InactiveCaptionText, Menu and
			// ScrollBar all use 212, 208, 200 in fixed mode.
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 212, 208, 200, "Control", 5).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[5]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 128, 128, 128, "ControlDark", 6).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[6]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 64, 64, 64, "ControlDarkDark", 7).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[7]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 212, 208, 200, "ControlLight", 8).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[8]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 255, 255, 255, "ControlLightLight", 9).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[9]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 0, 0, 0, "ControlText", 10).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[10]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 58, 110, 165, "Desktop", 11).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[11]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 128, 128, 128, "GrayText", 12).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[12]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 10, 36, 106, "Highlight", 13).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[13]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 255, 255, 255, "HighlightText", 14).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[14]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 0, 0, 128, "HotTrack", 15).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[15]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 212, 208, 200, "InactiveBorder", 16).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[16]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 128, 128, 128, "InactiveCaption", 17).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[17]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 212, 208, 200, "InactiveCaptionText", 18).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[18]);
			// Info is a pale yellow, with red and green at 255 and blue at 225, rather than the
			// plain white used by Window and HighlightText.
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 255, 255, 225, "Info", 19).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[19]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 0, 0, 0, "InfoText", 20).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[20]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 212, 208, 200, "Menu", 21).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[21]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 0, 0, 0, "MenuText", 22).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[22]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 212, 208, 200, "ScrollBar", 23).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[23]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 255, 255, 255, "Window", 24).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[24]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 0, 0, 0, "WindowFrame", 25).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[25]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 0, 0, 0, "WindowText", 26).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[26]);
			// The remaining system colors jump to codes 168–174, past the named colors, so this
			// branch leaves 27–167 free for the copy at the end of the initializer.
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 192, 192, 192, "ButtonFace", 168).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[168]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 255, 255, 255, "ButtonHighlight", 169).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[169]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 128, 128, 128, "ButtonShadow", 170).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[170]);
			// The two gradient caption codes get their own fixed values here, while the platform
			// branch copies the plain caption colors into them.
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 16, 132, 208, "GradientActiveCaption", 171).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[171]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 181, 181, 181, "GradientInactiveCaption", 172).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[172]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 192, 192, 192, "MenuBar", 173).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[173]);
			com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(255, 0, 0, 0, "MenuHighlight", 174).copyTo(com.belvovio.metadata.internal.awt.colors.SystemColors.lup[174]);
		}
		else
		{
			// In platform mode each slot gets a new Color2 built from the current AWT SystemColor
			// value through createSystemColor, keeping the platform's alpha. ActiveBorder is taken
			// from the active caption border color.
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[1] = createSystemColor(SystemColor.activeCaptionBorder, "ActiveBorder", 1);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[2] = createSystemColor(SystemColor.activeCaption, "ActiveCaption", 2);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[3] = createSystemColor(SystemColor.activeCaptionText, "ActiveCaptionText", 3);
			// AppWorkspace and Desktop both read SystemColor.desktop, so in this mode their
			// components are always equal.
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[4] = createSystemColor(SystemColor.desktop, "AppWorkspace", 4);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[5] = createSystemColor(SystemColor.control, "Control", 5);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[6] = createSystemColor(SystemColor.controlShadow, "ControlDark", 6);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[7] = createSystemColor(SystemColor.controlDkShadow, "ControlDarkDark", 7);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[8] = createSystemColor(SystemColor.controlHighlight, "ControlLight", 8);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[9] = createSystemColor(SystemColor.controlLtHighlight, "ControlLightLight", 9);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[10] = createSystemColor(SystemColor.controlText, "ControlText", 10);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[11] = createSystemColor(SystemColor.desktop, "Desktop", 11);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[12] = createSystemColor(SystemColor.textInactiveText, "GrayText", 12);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[13] = createSystemColor(SystemColor.textHighlight, "Highlight", 13);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[14] = createSystemColor(SystemColor.textHighlightText, "HighlightText", 14);
			// HotTrack takes its components from SystemColor.textText, the same source the text
			// colors use.
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[15] = createSystemColor(SystemColor.textText, "HotTrack", 15);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[16] = createSystemColor(SystemColor.inactiveCaptionBorder, "InactiveBorder", 16);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[17] = createSystemColor(SystemColor.inactiveCaption, "InactiveCaption", 17);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[18] = createSystemColor(SystemColor.inactiveCaptionText, "InactiveCaptionText", 18);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[19] = createSystemColor(SystemColor.info, "Info", 19);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[20] = createSystemColor(SystemColor.infoText, "InfoText", 20);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[21] = createSystemColor(SystemColor.menu, "Menu", 21);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[22] = createSystemColor(SystemColor.menuText, "MenuText", 22);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[23] = createSystemColor(SystemColor.scrollbar, "ScrollBar", 23);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[24] = createSystemColor(SystemColor.window, "Window", 24);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[25] = createSystemColor(SystemColor.windowBorder, "WindowFrame", 25);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[26] = createSystemColor(SystemColor.windowText, "WindowText", 26);
			// ButtonFace, ButtonHighlight and ButtonShadow reuse the control, controlHighlight and
			// controlShadow sources already used for Control, ControlLight and ControlDark, so
			// each pair matches in this mode.
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[168] = createSystemColor(SystemColor.control, "ButtonFace", 168);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[169] = createSystemColor(SystemColor.controlHighlight, "ButtonHighlight", 169);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[170] = createSystemColor(SystemColor.controlShadow, "ButtonShadow", 170);
			// The gradient caption codes reuse the plain caption sources, so they match
			// ActiveCaption and InactiveCaption here.
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[171] = createSystemColor(SystemColor.activeCaption, "GradientActiveCaption", 171);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[172] = createSystemColor(SystemColor.inactiveCaption, "GradientInactiveCaption", 172);
			// MenuBar and MenuHighlight both read SystemColor.menu, the same source as Menu, so
			// all three match in this mode.
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[173] = createSystemColor(SystemColor.menu, "MenuBar", 173);
			com.belvovio.metadata.internal.awt.colors.SystemColors.lup[174] = createSystemColor(SystemColor.menu, "MenuHighlight", 174);
		}

		// The 141 named colors are listed in code order 27 through 167 and do not depend on the
		// fixed-colors flag. Each entry's position in this array is its code minus 27, and the
		// copy below relies on that. Inserting or removing an entry without renumbering would
		// shift every later color into the wrong slot. Transparent is the only entry with alpha 0;
		// every other entry has alpha 255.
		final com.belvovio.metadata.internal.awt.colors.Color2[] ts = new com.belvovio.metadata.internal.awt.colors.Color2[]
		{
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(0, 255, 255, 255, "Transparent", 27),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 240, 248, 255, "AliceBlue", 28),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 250, 235, 215, "AntiqueWhite", 29),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 255, 255, "Aqua", 30),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 127, 255, 212, "Aquamarine", 31),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 240, 255, 255, "Azure", 32),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 245, 245, 220, "Beige", 33),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 228, 196, "Bisque", 34),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 0, 0, "Black", 35),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 235, 205, "BlanchedAlmond", 36),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 0, 255, "Blue", 37),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 138, 43, 226, "BlueViolet", 38),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 165, 42, 42, "Brown", 39),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 222, 184, 135, "BurlyWood", 40),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 95, 158, 160, "CadetBlue", 41),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 127, 255, 0, "Chartreuse", 42),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 210, 105, 30, "Chocolate", 43),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 127, 80, "Coral", 44),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 100, 149, 237, "CornflowerBlue", 45),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 248, 220, "Cornsilk", 46),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 220, 20, 60, "Crimson", 47),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 255, 255, "Cyan", 48),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 0, 139, "DarkBlue", 49),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 139, 139, "DarkCyan", 50),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 184, 134, 11, "DarkGoldenrod", 51),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 169, 169, 169, "DarkGray", 52),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 100, 0, "DarkGreen", 53),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 189, 183, 107, "DarkKhaki", 54),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 139, 0, 139, "DarkMagenta", 55),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 85, 107, 47, "DarkOliveGreen", 56),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 140, 0, "DarkOrange", 57),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 153, 50, 204, "DarkOrchid", 58),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 139, 0, 0, "DarkRed", 59),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 233, 150, 122, "DarkSalmon", 60),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 143, 188, 139, "DarkSeaGreen", 61),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 72, 61, 139, "DarkSlateBlue", 62),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 47, 79, 79, "DarkSlateGray", 63),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 206, 209, "DarkTurquoise", 64),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 148, 0, 211, "DarkViolet", 65),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 20, 147, "DeepPink", 66),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 191, 255, "DeepSkyBlue", 67),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 105, 105, 105, "DimGray", 68),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 30, 144, 255, "DodgerBlue", 69),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 178, 34, 34, "Firebrick", 70),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 250, 240, "FloralWhite", 71),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 34, 139, 34, "ForestGreen", 72),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 0, 255, "Fuchsia", 73),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 220, 220, 220, "Gainsboro", 74),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 248, 248, 255, "GhostWhite", 75),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 215, 0, "Gold", 76),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 218, 165, 32, "Goldenrod", 77),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 128, 128, 128, "Gray", 78),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 128, 0, "Green", 79),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 173, 255, 47, "GreenYellow", 80),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 240, 255, 240, "Honeydew", 81),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 105, 180, "HotPink", 82),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 205, 92, 92, "IndianRed", 83),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 75, 0, 130, "Indigo", 84),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 255, 240, "Ivory", 85),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 240, 230, 140, "Khaki", 86),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 230, 230, 250, "Lavender", 87),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 240, 245, "LavenderBlush", 88),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 124, 252, 0, "LawnGreen", 89),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 250, 205, "LemonChiffon", 90),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 173, 216, 230, "LightBlue", 91),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 240, 128, 128, "LightCoral", 92),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 224, 255, 255, "LightCyan", 93),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 250, 250, 210, "LightGoldenrodYellow", 94),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 211, 211, 211, "LightGray", 95),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 144, 238, 144, "LightGreen", 96),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 182, 193, "LightPink", 97),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 160, 122, "LightSalmon", 98),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 32, 178, 170, "LightSeaGreen", 99),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 135, 206, 250, "LightSkyBlue", 100),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 119, 136, 153, "LightSlateGray", 101),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 176, 196, 222, "LightSteelBlue", 102),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 255, 224, "LightYellow", 103),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 255, 0, "Lime", 104),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 50, 205, 50, "LimeGreen", 105),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 250, 240, 230, "Linen", 106),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 0, 255, "Magenta", 107),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 128, 0, 0, "Maroon", 108),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 102, 205, 170, "MediumAquamarine", 109),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 0, 205, "MediumBlue", 110),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 186, 85, 211, "MediumOrchid", 111),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 147, 112, 219, "MediumPurple", 112),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 60, 179, 113, "MediumSeaGreen", 113),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 123, 104, 238, "MediumSlateBlue", 114),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 250, 154, "MediumSpringGreen", 115),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 72, 209, 204, "MediumTurquoise", 116),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 199, 21, 133, "MediumVioletRed", 117),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 25, 25, 112, "MidnightBlue", 118),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 245, 255, 250, "MintCream", 119),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 228, 225, "MistyRose", 120),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 228, 181, "Moccasin", 121),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 222, 173, "NavajoWhite", 122),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 0, 128, "Navy", 123),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 253, 245, 230, "OldLace", 124),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 128, 128, 0, "Olive", 125),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 107, 142, 35, "OliveDrab", 126),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 165, 0, "Orange", 127),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 69, 0, "OrangeRed", 128),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 218, 112, 214, "Orchid", 129),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 238, 232, 170, "PaleGoldenrod", 130),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 152, 251, 152, "PaleGreen", 131),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 175, 238, 238, "PaleTurquoise", 132),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 219, 112, 147, "PaleVioletRed", 133),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 239, 213, "PapayaWhip", 134),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 218, 185, "PeachPuff", 135),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 205, 133, 63, "Peru", 136),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 192, 203, "Pink", 137),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 221, 160, 221, "Plum", 138),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 176, 224, 230, "PowderBlue", 139),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 128, 0, 128, "Purple", 140),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 0, 0, "Red", 141),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 188, 143, 143, "RosyBrown", 142),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 65, 105, 225, "RoyalBlue", 143),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 139, 69, 19, "SaddleBrown", 144),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 250, 128, 114, "Salmon", 145),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 244, 164, 96, "SandyBrown", 146),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 46, 139, 87, "SeaGreen", 147),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 245, 238, "SeaShell", 148),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 160, 82, 45, "Sienna", 149),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 192, 192, 192, "Silver", 150),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 135, 206, 235, "SkyBlue", 151),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 106, 90, 205, "SlateBlue", 152),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 112, 128, 144, "SlateGray", 153),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 250, 250, "Snow", 154),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 255, 127, "SpringGreen", 155),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 70, 130, 180, "SteelBlue", 156),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 210, 180, 140, "Tan", 157),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 0, 128, 128, "Teal", 158),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 216, 191, 216, "Thistle", 159),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 99, 71, "Tomato", 160),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 64, 224, 208, "Turquoise", 161),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 238, 130, 238, "Violet", 162),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 245, 222, 179, "Wheat", 163),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 255, 255, "White", 164),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 245, 245, 245, "WhiteSmoke", 165),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 255, 255, 0, "Yellow", 166),
			com.belvovio.metadata.internal.awt.colors.Color2.fromKnownArgb(255, 154, 205, 50, "YellowGreen", 167),
		};
		// Copies ts[0..140] into lup[27..167], since 0x1b is 27. For example, ts[0] (Transparent,
		// code 27) lands in lup[27], and ts[140] (YellowGreen, code 167) lands in lup[167], just
		// before ButtonFace at 168. The range stays inside the 175-slot table because 27 + 141 =
		// 168.
		SystemArray.copyElements(SystemArray.wrap(ts), 0, 
			SystemArray.wrap(com.belvovio.metadata.internal.awt.colors.SystemColors.lup), 0x1b, ts.length);
	}

	/**
	 * Splits an AWT Color into its four components and passes them, with the name and code, to
	 * Color2.fromSystemArgb, so platform colors are built the same way as the fixed system
	 * entries. A null color would throw NullPointerException at getAlpha.
	 */
	private static com.belvovio.metadata.internal.awt.colors.Color2 createSystemColor(Color color, String name, int index)
	{
		// Each component is read as an int in 0–255 from the AWT color, so the Color2 carries the
		// platform's exact values, including alpha.
		return com.belvovio.metadata.internal.awt.colors.Color2.fromSystemArgb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue(), name, index);
	}

	/**
	 * Returns the shared table itself, not a copy. Its length of 175 is what fromIndex bounds
	 * against, and any element a caller replaces or mutates is seen by all later lookups.
	 */
	public static Color2[] getColors()
	{
		return lup;
	}

	/**
	 * Maps a color code to a Color2. For codes 1–174 it returns the shared instance from the
	 * table. For any other code it builds a new, unshared color that carries the requested code,
	 * so this fallback path never returns null.
	 */
	public static Color2 fromIndex(int index)
	{
		// The lower bound is strict, so code 0 and negatives take the fallback even though slot 0
		// exists, and 175 or more fail the upper bound. For example, fromIndex(27) returns the
		// Transparent entry, while fromIndex(0) and fromIndex(200) each build a new object.
		if (index > 0 && index < (getColors()).length)
		{
			// The caller receives the table's own object, so changing its fields changes that
			// color for every later lookup.
			return (getColors())[index];
		}

		// Starts from ARGB 0, 0, 0, 0 and takes a copy, so the fields set below are written into a
		// separate object rather than the one fromArgb returned.
		Color2 result = com.belvovio.metadata.internal.awt.colors.Color2.fromArgb(0, 0, 0, 0).copy();
		// The name comes from the KnownColor enum names for this code, not from nameOf, so an
		// unknown code gets whatever EnumNames yields for it.
		result.name = EnumNames.getName(com.belvovio.metadata.internal.awt.colors.KnownColor.class, index);
		// Sets bit value 4 in state while keeping any bits the copy already had.
		result.state |= 4;
		// The int is narrowed to short, so codes outside −32768 to 32767 wrap; for example, 70000
		// is stored as 4464 (70000 − 65536).
		result.knownColor = (short)index;
		return result;
	}

	/**
	 * Returns the name for a code through a fixed switch, independent of the table and of the
	 * fixed-colors flag. Every name and code here agrees with those passed to the Color2 factories
	 * in the initializer, so nameOf(c) is the name given to slot c for each c from 1 to 174.
	 */
	public static String nameOf(short knownColor)
	{
		// Each case returns a distinct name. Colors with identical components, such as Aqua at 30
		// and Cyan at 48, still have separate codes and names.
		switch (knownColor)
		{
			// Codes 1–26 are the first block of system colors.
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
			// Codes 27–167 are the named colors copied from the ts array, starting with
			// Transparent.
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
			// Codes 168–174 are the second block of system colors, placed after the named colors.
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
		}
		// Any code without a case, including 0, negatives and 175 or more, yields an empty string
		// rather than null or an exception.
		return "";
	}

	/**
	 * Lets callers that hold an int code use the same switch, narrowing it to short first. Values
	 * 1–174 map as expected, but larger values wrap: 65563 becomes 27 and returns "Transparent".
	 * Negative values such as −1 stay negative and return an empty string.
	 */
	public static String nameOfIndex(int index)
	{
		return nameOf((short)index);
	}
}
