/*
 * Builds an AWT font from a font descriptor, given alone or inside a TextStyleRecord, or directly
 * from a name, style and size, and keeps both an upright and a rotated copy. initFromStyle maps
 * the descriptor's face name, pitch-and-family bits, height, weight, italic, width and
 * escapement/orientation onto TextAttribute values. It then asks FontNames for the family and
 * derives the font from that family's base font, applying width scaling and rotation as further
 * derivations. applyTo installs one of the two fonts on the context's Graphics, and the getters
 * expose the flags read from the descriptor.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFamily;
import com.belvovio.metadata.internal.core.render.metafile.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.core.render.metafile.internal.text.FontNames;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public final class Font2 implements IDeepCloneable {
	static final int FAMILY_SERIF = 0x10;
	static final int FAMILY_SANS = 0x20;
	static final int FAMILY_MONO = 0x30;
	static final int FAMILY_SCRIPT = 0x40;
	static final int FAMILY_DECORATIVE = 0x50;
	static final int ATTR_3 = 3;
	static final int ATTR_4 = 4;
	static final int ATTR_5 = 5;

	String fontName;
	int charset;
	
	Font font;
	Font rotatedFont;

	float lineHeight;
	boolean underlined;
	boolean strikeout;

	boolean bold = false;
	boolean italic = false;
	boolean outlined = false;

	static final int FAMILY_MASK = 0xF0;
	static final int FAMILY_NONE = 0;


	/**
	 * Buckets by hundreds: below 300 extra light, below 400 demilight, below 500 regular, below
	 * 600 medium, below 700 demibold, below 800 bold, below 900 extrabold, else ultrabold; e.g.
	 * 650 gives WEIGHT_DEMIBOLD.
	 */
	static Float toAwtWeight(int weight) {
		if (weight < 400) {
			if (weight < 300)
				return TextAttribute.WEIGHT_EXTRA_LIGHT;
			else
				return TextAttribute.WEIGHT_DEMILIGHT;
		} else if (weight < 700) {
			if (weight < 500)
				return TextAttribute.WEIGHT_REGULAR;
			else if (weight < 600)
				return TextAttribute.WEIGHT_MEDIUM;
			else
				return TextAttribute.WEIGHT_DEMIBOLD;
		} else if (weight < 800) {
			return TextAttribute.WEIGHT_BOLD;
		} else if (weight < 900) {
			return TextAttribute.WEIGHT_EXTRABOLD;
		} else
			return TextAttribute.WEIGHT_ULTRABOLD;
	}

	public Font2(CanvasConstants ctx, TextStyleRecord style) {
		initFromStyle(ctx, style.header, style);
	}

	public Font2(CanvasConstants ctx, FontDescriptor desc) {
		initFromStyle(ctx, desc, null);
	}

	private void initFromStyle(CanvasConstants ctx, FontDescriptor desc, TextStyleRecord style) {
		// Escapement is taken in tenths, so 450 stores 45.0.
		this.lineHeight = desc.escapement / 10f;
		// The difference is in degrees and is turned into radians for getRotateInstance.
		float rotationAngle = (float)(desc.orientation - desc.escapement) / 10f;
		// Quality 3, 4 and 5 set the bold, italic and outlined flags; these flags only feed the
		// getters, while the derived Font's style comes from weight and italic below.
		switch (desc.quality) {
		case ATTR_3:
			bold = true;
			break;
		case ATTR_4:
			italic = true;
			break;
		case ATTR_5:
			outlined = true;
			break;
		default:
		}

		HashMap<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();

		// The mask keeps the charset in 0..255 whatever the descriptor holds above the low byte.
		charset = desc.charset & 0xff;
		fontName = desc.faceName;

		// A null face name is resolved through the context from the charset and family hint; only
		// an empty string falls through to the generic family below.
		if (fontName == null)
			fontName = ctx.resolveFontName(charset, desc.familyHint);

		if (!"".equals(fontName)) {
			attributes.put(TextAttribute.FAMILY, fontName);
		} else {
			String gfname;
			// Only the high nibble picks the generic name; e.g. 0x22 masks to 0x20 and gives
			// "sansserif", while an unlisted nibble gives "".
			switch (desc.pitchAndFamily & FAMILY_MASK) {
			case FAMILY_SERIF:
				gfname = "serif";
				break;
			case FAMILY_SANS:
				gfname = "sansserif";
				break;
			case FAMILY_MONO:
				gfname = "monospaced";
				break;
			case FAMILY_SCRIPT:
				gfname = "script";
				break;
			case FAMILY_DECORATIVE:
				gfname = "decorative";
				break;
			default:
				gfname = "";
			}
			attributes.put(TextAttribute.FAMILY, gfname);
			fontName = gfname;
		}

		Float fontSizePx = null;
		// Positive height is divided by 1.2 (24 gives 20.0), negative height is used as its
		// magnitude (-12 gives 12.0), and zero leaves SIZE unset, so the derived font keeps the
		// base font's size.
		if (desc.height > 0) {
			fontSizePx = ((float) desc.height) / 1.2f;
		} else if (desc.height < 0) {
			fontSizePx = (float) (-desc.height);
		}
		if (fontSizePx != null)
			attributes.put(TextAttribute.SIZE, fontSizePx);

		int styleBits = 0;
		// Weight 0 leaves WEIGHT unset and so keeps the base font's weight.
		if (desc.weight != 0) {
			attributes.put(TextAttribute.WEIGHT, toAwtWeight(desc.weight));
			if (desc.weight >= 600)
				styleBits |= Font.BOLD;
		}
		if (desc.italic != 0) {
			attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
			styleBits |= Font.ITALIC;
		} else {
			attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		}
		attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

		underlined = desc.underline != 0;
		if (underlined)
			styleBits |= 4;

		strikeout = desc.strikeOut != 0;
		if (strikeout)
			styleBits |= 8;

		// The family found here replaces the FAMILY attribute chosen above, so the lookup's name
		// is what the derived font finally uses.
		FontFamily family = FontNames.findFamily(fontName);
		FontFace face = new FontFace(family, 16.0f);

		attributes.put(TextAttribute.FAMILY, family.getName());

		java.awt.Font baseFont = face.getAwtFont();
		font = baseFont.deriveFont(attributes);

		// Scaling needs both a nonzero requested width and a known size; getWidths gives advance
		// widths for the first 256 characters, and a requested width of 10 against an average of 8
		// sets WIDTH to 1.25.
		if (desc.width != 0 && fontSizePx != null) {
			// scale the font so that its average glyph width matches the requested width
			int[] widths = ctx.getGraphics().getFontMetrics(font).getWidths();
			// obtain average glyph width
			float avgWidth = 0.f;
			for (int i = 0; i < widths.length; i++) {
				avgWidth += widths[i];
			}
			avgWidth /= widths.length;
			// apply scaling factor
			attributes.put(TextAttribute.WIDTH, desc.width / avgWidth);
			font = font.deriveFont(attributes);
		}

		// Angles within 0.05 degrees of zero reuse the same Font instance instead of deriving a
		// rotated one.
		if (Math.abs(rotationAngle) > 0.05) {
			AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(rotationAngle));
			rotatedFont = font.deriveFont(at);
		} else
			rotatedFont = font;
	}

	/**
	 * Fonts built this way have no rotation, so font and rotatedFont are one object, charset is
	 * fixed at 1 and every decoration flag stays false.
	 */
	public Font2(String fontName, int fontStyle, int fontSize) {
		this.lineHeight = 0;
		Font f = FontFace.create(fontName, fontSize, fontStyle).getAwtFont();
		font = rotatedFont = f;
		this.fontName = fontName;
		this.charset = 1;
	}

	public void applyTo(CanvasConstants ctx, int rotation)
	{
		// Only rotation value 2 selects the rotated font; every other value uses the upright one.
		Font f = (rotation == 2) ? rotatedFont : font;
		ctx.getGraphics().setFont(f);
	}

	public String getFontName() {
		return fontName;
	}

	public int getCharset() {
		return charset;
	}

	public Font getFont() {
		return font;
	}

	public Font getRotatedFont() {
		return rotatedFont;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isOutlined() {
		return outlined;
	}

	@Override
	public Object deepClone()
	{
		// The constructor call only creates the object; its fonts are then replaced by this
		// instance's Font references, so the clone and the original share the same Font objects.
		Font2 clone = new Font2(fontName, font.getStyle(), font.getSize());
		clone.charset = charset;
		clone.lineHeight = lineHeight;
		clone.underlined = underlined;
		clone.strikeout = strikeout;
		clone.bold = bold;
		clone.italic = italic;
		clone.outlined = outlined;

		clone.font = font;
		clone.rotatedFont = rotatedFont;
		return clone;
	}
}
