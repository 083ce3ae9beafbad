/*
 * Maps each metafile record type name to its 16-bit function code as a short constant, and
 * registers the same name-value pairs with Enum under the Short type. The static block runs once
 * when the class is first loaded, and each addConstant call must carry the same number as the
 * matching field, or the two views disagree. Every code is distinct, Eof is 0 and None is -1, and
 * the declarations are grouped loosely rather than sorted by value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfRecordType extends Enum {
	/**
	 * Eof is 0, so a record whose function field reads as zero matches this name.
	 */
	public static final short Eof = 0;
	public static final short RealizePalette = 0x0035;
	public static final short SetPalentries = 0x0037;

	/**
	 * Codes from here through PolyLine run upward in value, from 0x0102 (258) to 0x0325 (805); the
	 * later block starting at 0x020A drops back below that.
	 */
	public static final short SetBkMode = 0x0102;
	public static final short SetMapMode = 0x0103;
	public static final short SetRop2 = 0x0104;
	public static final short SetRelabs = 0x0105;
	public static final short SetPolyfillMode = 0x0106;
	public static final short SetStretchbltMode = 0x0107;
	public static final short SetTextCharExtra = 0x0108;
	public static final short RestoreDc = 0x0127;
	public static final short ResizePalette = 0x0139;
	public static final short DibCreatePatternBrush = 0x0142;
	public static final short SetLayout = 0x0149;
	public static final short SetBkColor = 0x0201;
	public static final short SetTextColor = 0x0209;
	public static final short OffsetViewPortOrg = 0x0211;
	public static final short LineTo = 0x0213;
	public static final short MoveTo = 0x0214;
	public static final short OffsetClipRgn = 0x0220;
	public static final short FillRegion = 0x0228;
	public static final short SetMapperFlags = 0x0231;
	public static final short SelectPalette = 0x0234;
	public static final short Polygon = 0x0324;
	public static final short PolyLine = 0x0325;

	/**
	 * These six codes, 0x020A to 0x020F (522 to 527), fill the gap between SetTextColor at 0x0209
	 * and OffsetViewPortOrg at 0x0211 in value, even though they are declared after PolyLine.
	 */
	public static final short SetTextJustification = 0x020A;
	public static final short SetWindowOrg = 0x020B;
	public static final short SetWindowExt = 0x020C;
	public static final short SetViewPortOrg = 0x020D;
	public static final short SetViewportExt = 0x020E;
	public static final short OffsetWindowOrg = 0x020F;
	public static final short ScaleWindowExt = 0x0410;
	public static final short ScaleViewportExt = 0x0412;
	public static final short ExcludeClipRect = 0x0415;
	public static final short IntersectClipRect = 0x0416;
	public static final short Ellipse = 0x0418;
	public static final short FloodFill = 0x0419;
	public static final short FrameRegion = 0x0429;
	public static final short AnimatePalette = 0x0436;
	public static final short TextOut = 0x0521;
	public static final short PolyPolygon = 0x0538;
	public static final short ExtFloodFill = 0x0548;
	public static final short Rectangle = 0x041B;
	public static final short SetPixel = 0x041F;
	public static final short RoundRect = 0x061C;
	public static final short PatBlt = 0x061D;
	/**
	 * SaveDc is 0x001E (30), far below the codes around it, so value order and declaration order
	 * differ here too.
	 */
	public static final short SaveDc = 0x001E;
	public static final short Pie = 0x081A;
	public static final short StretchBlt = 0x0B23;
	public static final short Escape = 0x0626;
	public static final short InvertRegion = 0x012A;
	public static final short PaintRegion = 0x012B;
	public static final short SelectClipRegion = 0x012C;
	public static final short SelectObject = 0x012D;
	public static final short SetTextAlign = 0x012E;
	public static final short Arc = 0x0817;
	public static final short Chord = 0x0830;
	public static final short BitBlt = 0x0922;
	public static final short ExtTextOut = 0x0A32;
	public static final short SetDibToDev = 0x0D33;
	/**
	 * DibBitBlt (0x0940) and DibStretchBlt (0x0B41) differ in value from BitBlt (0x0922) and
	 * StretchBlt (0x0B23), so each is matched only by its own code.
	 */
	public static final short DibBitBlt = 0x0940;
	public static final short DibStretchBlt = 0x0B41;
	/**
	 * StretchDib at 0x0F43 (3907) is the largest code, well inside the short range, so no value
	 * needs the sign bit except None.
	 */
	public static final short StretchDib = 0x0F43;
	public static final short DeleteObject = 0x01F0;
	/**
	 * CreatePalette is 0x00F7 (247), declared among codes from 0x01F0 upward though its value is
	 * lower.
	 */
	public static final short CreatePalette = 0x00F7;
	public static final short CreatePatternBrush = 0x01F9;
	public static final short CreatePenInDirect = 0x02FA;
	public static final short CreateFontInDirect = 0x02FB;
	public static final short CreateBrushInDirect = 0x02FC;
	public static final short CreateRegion = 0x06FF;
	/**
	 * -1 is the short whose 16 bits are all ones (0xFFFF), so it cannot clash with any code above,
	 * all of which are non-negative.
	 */
	public static final short None = -1;

	private WmfRecordType() {
	}

	static {
		// Registers names in the same order as the fields; the long literals widen the short
		// values, so 0x0035L is 53 just as the field RealizePalette is.
		Enum.register(new SimpleEnum(WmfRecordType.class, Short.class) {
			{
				addConstant("Eof", 0L);
				addConstant("RealizePalette", 0x0035L);
				addConstant("SetPalentries", 0x0037L);
				addConstant("SetBkMode", 0x0102L);
				addConstant("SetMapMode", 0x0103L);
				addConstant("SetRop2", 0x0104L);
				addConstant("SetRelabs", 0x0105L);
				addConstant("SetPolyfillMode", 0x0106L);
				addConstant("SetStretchbltMode", 0x0107L);
				addConstant("SetTextCharExtra", 0x0108L);
				addConstant("RestoreDc", 0x0127L);
				addConstant("ResizePalette", 0x0139L);
				addConstant("DibCreatePatternBrush", 0x0142L);
				addConstant("SetLayout", 0x0149L);
				addConstant("SetBkColor", 0x0201L);
				addConstant("SetTextColor", 0x0209L);
				addConstant("OffsetViewPortOrg", 0x0211L);
				addConstant("LineTo", 0x0213L);
				addConstant("MoveTo", 0x0214L);
				addConstant("OffsetClipRgn", 0x0220L);
				addConstant("FillRegion", 0x0228L);
				addConstant("SetMapperFlags", 0x0231L);
				addConstant("SelectPalette", 0x0234L);
				addConstant("Polygon", 0x0324L);
				addConstant("PolyLine", 0x0325L);
				addConstant("SetTextJustification", 0x020AL);
				addConstant("SetWindowOrg", 0x020BL);
				addConstant("SetWindowExt", 0x020CL);
				addConstant("SetViewPortOrg", 0x020DL);
				addConstant("SetViewportExt", 0x020EL);
				addConstant("OffsetWindowOrg", 0x020FL);
				addConstant("ScaleWindowExt", 0x0410L);
				addConstant("ScaleViewportExt", 0x0412L);
				addConstant("ExcludeClipRect", 0x0415L);
				addConstant("IntersectClipRect", 0x0416L);
				addConstant("Ellipse", 0x0418L);
				addConstant("FloodFill", 0x0419L);
				addConstant("FrameRegion", 0x0429L);
				addConstant("AnimatePalette", 0x0436L);
				addConstant("TextOut", 0x0521L);
				addConstant("PolyPolygon", 0x0538L);
				addConstant("ExtFloodFill", 0x0548L);
				addConstant("Rectangle", 0x041BL);
				addConstant("SetPixel", 0x041FL);
				addConstant("RoundRect", 0x061CL);
				addConstant("PatBlt", 0x061DL);
				addConstant("SaveDc", 0x001EL);
				addConstant("Pie", 0x081AL);
				addConstant("StretchBlt", 0x0B23L);
				addConstant("Escape", 0x0626L);
				addConstant("InvertRegion", 0x012AL);
				addConstant("PaintRegion", 0x012BL);
				addConstant("SelectClipRegion", 0x012CL);
				addConstant("SelectObject", 0x012DL);
				addConstant("SetTextAlign", 0x012EL);
				addConstant("Arc", 0x0817L);
				addConstant("Chord", 0x0830L);
				addConstant("BitBlt", 0x0922L);
				addConstant("ExtTextOut", 0x0A32L);
				addConstant("SetDibToDev", 0x0D33L);
				addConstant("DibBitBlt", 0x0940L);
				addConstant("DibStretchBlt", 0x0B41L);
				addConstant("StretchDib", 0x0F43L);
				addConstant("DeleteObject", 0x01F0L);
				addConstant("CreatePalette", 0x00F7L);
				addConstant("CreatePatternBrush", 0x01F9L);
				addConstant("CreatePenInDirect", 0x02FAL);
				addConstant("CreateFontInDirect", 0x02FBL);
				addConstant("CreateBrushInDirect", 0x02FCL);
				addConstant("CreateRegion", 0x06FFL);
				// -1L narrows to the short -1, the same value as the None field.
				addConstant("None", -1L);
			}
		});
	}
}
