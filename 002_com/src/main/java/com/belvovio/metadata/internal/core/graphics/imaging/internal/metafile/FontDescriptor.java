/*
 * Turns a metafile font record into AWT fonts for drawing text. Both record-based constructors
 * pass into configure. It sets the pitch flags and resolves a face name. It then builds a
 * TextAttribute map and derives font from a TextFont base. When orientation differs enough from
 * escapement, it also derives rotatedFont. applyFont chooses which of the two fonts goes on the
 * context's graphics, and deepClone copies every field into a fresh instance that shares the same
 * Font objects.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TextFont;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.FontFamilies;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.render.RenderContext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

/// WMF font descriptor.
public final class FontDescriptor implements DeepCloneable
{
	/**
	 * Never left null by configure: a missing record name is replaced by the context's choice, and
	 * an empty one by a generic family name.
	 */
	String faceName;
	int charset;
	/**
	 * Escapement converted to degrees.
	 */
	float angle;
	Font font;
	/**
	 * The same object as font unless the glyph tilt passes the threshold in configure.
	 */
	Font rotatedFont;
	boolean underline;
	boolean strikeout;
	boolean fixedPitch = false;
	boolean proportional = false;
	boolean symbol = false;

	/**
	 * Maps a numeric weight onto a TextAttribute weight in bands of 100. For example, 450 gives
	 * WEIGHT_REGULAR, 650 gives WEIGHT_DEMIBOLD, 900 and above give WEIGHT_ULTRABOLD, and anything
	 * below 300, including zero, gives WEIGHT_EXTRA_LIGHT.
	 */
	static Float toWeight(int weight)
	{
		if (weight < 400)
		{
			if (weight < 300)
			{
				return TextAttribute.WEIGHT_EXTRA_LIGHT;
			}
			else
			{
				return TextAttribute.WEIGHT_DEMILIGHT;
			}
		}
		else if (weight < 700)
		{
			if (weight < 500)
			{
				return TextAttribute.WEIGHT_REGULAR;
			}
			else if (weight < 600)
			{
				return TextAttribute.WEIGHT_MEDIUM;
			}
			else
			{
				return TextAttribute.WEIGHT_DEMIBOLD;
			}
		}
		else if (weight < 800)
		{
			return TextAttribute.WEIGHT_BOLD;
		}
		else if (weight < 900)
		{
			return TextAttribute.WEIGHT_EXTRABOLD;
		}
		else
		{
			return TextAttribute.WEIGHT_ULTRABOLD;
		}
	}

	/// <summary>
	/// Creates font descriptor from WMF log font record.
	/// </summary>
	/// <param name="context">Render context.</param>
	/// <param name="lf">WMF logical font.</param>
	public FontDescriptor(RenderContext context, LogFont lf)
	{
		// All settings are read from the LogFont's embedded FontSpec.
		configure(context, lf.fontSpec, lf);
	}

	/// <summary>
	/// Creates font descriptor from WMF font creation record spec.
	/// </summary>
	/// <param name="context">Render context.</param>
	/// <param name="lf">WMF font creation record spec.</param>
	public FontDescriptor(RenderContext context, FontSpec lf)
	{
		configure(context, lf, null);
	}

	private void configure(RenderContext context, FontSpec lf, LogFont logFont)
	{
		// Escapement is in tenths of a degree, so 900 becomes 90.0.
		this.angle = (float) lf.escapement / 10;
		// Tilt of the glyphs relative to the baseline: orientation 900 with escapement 0 gives 90
		// degrees, about 1.571 radians.
		float tangle = (float) Math.toRadians((lf.orientation - lf.escapement) / 10f);

		// Only pitch values 3, 4 and 5 set a flag; every other value leaves all three flags false.
		switch (lf.pitch)
		{
			case 3:
				this.fixedPitch = true;
				break;
			case 4:
				this.proportional = true;
				break;
			case 5:
				this.symbol = true;
				break;
			case 0:
			case 1:
			case 2:
			default:
				break;
		}

		HashMap<TextAttribute, Object> attrs = new HashMap<TextAttribute, Object>();

		// Keeps only the low byte, so a value of 0x1CC is stored as 0xCC.
		this.charset = (int) lf.charset & 0xFF;

		this.faceName = lf.faceName;
		// A missing face name is resolved by the render context from the charset and quality.
		if (this.faceName == null)
		{
			this.faceName = context.resolveFamily(this.charset, (int) lf.quality);
		}

		// An empty name falls back to a generic AWT family chosen by the high nibble of the family
		// byte. Unknown nibbles keep the empty name.
		if (!"".equals(this.faceName))
		{
			attrs.put(TextAttribute.FAMILY, this.faceName);
		}
		else
		{
			String face;
			switch (lf.family & 0xF0)
			{
				case 16:
					face = "serif";
					break;
				case 32:
					face = "sansserif";
					break;
				case 48:
					face = "monospaced";
					break;
				case 64:
					face = "script";
					break;
				case 80:
					face = "decorative";
					break;
				case 0:
				default:
					face = "";
					break;
			}

			attrs.put(TextAttribute.FAMILY, face);
			this.faceName = face;
		}

		Float pointSize = null;

		// Positive heights are divided by 1.2, so 24 becomes 20 points. Negative heights lose
		// their sign, so -12 becomes 12. A zero height sets no SIZE, and the derived font keeps
		// the base font's size.
		if (lf.height > 0)
		{
			pointSize = (float) lf.height / 1.2F;
		}
		else if (lf.height < 0)
		{
			pointSize = (float) -lf.height;
		}

		if (pointSize != null)
		{
			attrs.put(TextAttribute.SIZE, pointSize);
		}

		int style = 0;

		// Weight zero adds no WEIGHT attribute; from 600 up the BOLD style bit is also set.
		if (lf.weight != 0)
		{
			attrs.put(TextAttribute.WEIGHT, toWeight(lf.weight));

			if (lf.weight >= 600)
			{
				style |= Font.BOLD;
			}
		}

		if (lf.italic != 0)
		{
			attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
			style |= Font.ITALIC;
		}
		else
		{
			attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		}

		attrs.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

		this.underline = lf.underline != 0;
		if (this.underline)
		{
			style |= 0x04;
		}

		this.strikeout = lf.strikeout != 0;
		if (this.strikeout)
		{
			style |= 0x08;
		}

		// The face name is resolved to an available family. That family's name overwrites the
		// FAMILY attribute put earlier, so the map always names the resolved family.
		FontFamily family = FontFamilies.resolve(this.faceName);
		TextFont sf = new TextFont(family, 16.0F);
		attrs.put(TextAttribute.FAMILY, family.getFamilyName());

		// deriveFont applies every attribute in the map over the 16-point base font.
		this.font = sf.getNativeFont().deriveFont(attrs);

		// A nonzero transform value stretches the glyphs horizontally, but only when a size was
		// set. The 256 advance widths from getWidths are averaged, and transform divided by that
		// average becomes the WIDTH factor; transform 12 over an average of 8 gives 1.5.
		if (lf.transform != 0 && pointSize != null)
		{
			FontMetrics fm = context.getGraphics().getFontMetrics(this.font);
			float avgWidth = 0;
			int[] rawAvgWidth = fm.getWidths();
			for (int i = 0; i < rawAvgWidth.length; ++i)
			{
				avgWidth += rawAvgWidth[i];
			}
			avgWidth /= rawAvgWidth.length;

			attrs.put(TextAttribute.WIDTH, lf.transform / avgWidth);
			this.font = this.font.deriveFont(attrs);
		}

		// Tilts under 0.05 radians, about 2.9 degrees, are ignored, and rotatedFont then shares
		// the plain font.
		if (Math.abs(tangle) > 0.05)
		{
			this.rotatedFont = this.font.deriveFont(AffineTransform.getRotateInstance(tangle));
		}
		else
		{
			this.rotatedFont = this.font;
		}
	}

	/**
	 * Creates font descriptor with given properties.
	 *
	 * @param face Face name.
	 * @param style Font style.
	 * @param size Font size.
	 */
	public FontDescriptor(String face, int style, int size)
	{
		// Builds an unrotated font from face, size and style. Charset becomes 1, and both font
		// fields point to the same Font.
		this.font = this.rotatedFont = TextFont.create(face, size, style).getNativeFont();
		this.faceName = face;
		this.charset = 1;
		this.angle = 0;
	}

	public void applyFont(RenderContext context, int transparent)
	{
		// Only a transparent value of 2 selects the rotated font; every other value draws with the
		// unrotated one.
		Font f = (transparent == 2) ? this.rotatedFont : this.font;
		context.getGraphics().setFont(f);
	}

	/**
	 * Returns font face name.
	 *
	 * @return Font face name.
	 */
	public String getFaceName()
	{
		return this.faceName;
	}

	/**
	 * Returns font charset.
	 *
	 * @return Font charset.
	 */
	public int getCharset()
	{
		return this.charset;
	}

	/**
	 * Returns AWT font.
	 *
	 * @return AWT font.
	 */
	public java.awt.Font getFont()
	{
		return this.font;
	}

	/**
	 * Returns AWT rotated font.
	 *
	 * @return AWT rotated font.
	 */
	public java.awt.Font getRotatedFont()
	{
		return this.rotatedFont;
	}

	/**
	 * Returns font angle in degrees.
	 *
	 * @return Font angle in degrees.
	 */
	public float getAngle()
	{
		return this.angle;
	}

	/**
	 * Returns true if this font is underlined.
	 *
	 * @return True if this font is underlined.
	 */
	public boolean getUnderline()
	{
		return this.underline;
	}

	/**
	 * Returns true if this font is with strike-out.
	 *
	 * @return True if this font is with strike-out.
	 */
	public boolean getStrikeout()
	{
		return this.strikeout;
	}

	/**
	 * Returns true if this font is fixed pitch.
	 *
	 * @return True if this font is fixed pitch.
	 */
	public boolean getFixedPitch()
	{
		return this.fixedPitch;
	}

	/**
	 * Returns true if this font is variable pitch.
	 *
	 * @return True if this font is variable pitch.
	 */
	public boolean getProportional()
	{
		return this.proportional;
	}

	/**
	 * Returns true if this font is symbol.
	 *
	 * @return True if this font is symbol.
	 */
	public boolean getSymbol()
	{
		return this.symbol;
	}

	@Override
	public Object deepClone()
	{
		// The helper constructor fills only what it takes. Every other field is then copied, and
		// its fonts are replaced by the very Font objects this descriptor holds.
		FontDescriptor newFd = new FontDescriptor(this.faceName, this.font.getStyle(), this.font.getSize());

		newFd.charset = this.charset;
		newFd.angle = this.angle;
		newFd.underline = this.underline;
		newFd.strikeout = this.strikeout;
		newFd.fixedPitch = this.fixedPitch;
		newFd.proportional = this.proportional;
		newFd.symbol = this.symbol;
		newFd.font = this.font;
		newFd.rotatedFont = this.rotatedFont;

		return newFd;
	}
}
