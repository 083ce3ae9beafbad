/*
 * Builds the AWT fonts used to draw text from a decoded font description, plus effect flags that
 * drawing code reads back. applyHolder turns a FontHolder into a TextAttribute map and resolves
 * the family through SymbolFontChecker and FontFactory. It can then correct the width against
 * measured glyph widths and derive a rotated variant. applyTo installs either the plain or the
 * rotated font on the renderer's Graphics. Fonts built from a family name skip the attribute map
 * and use one font for both variants.
 */
package com.belvovio.metadata.internal.graphics.font;

import com.belvovio.metadata.internal.awt.colors.FontFactory;
import com.belvovio.metadata.internal.awt.colors.FontRegistry;
import com.belvovio.metadata.internal.c.a.e.internal.convert.DeepCloneable;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.util.NumberUtil;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.unicodescripts.SymbolFontChecker;

import java.awt.Font;
import java.awt.geom.AffineTransform;

/**
 * Text font for CanvasRenderer.
 *
 */
public final class TextFont implements DeepCloneable
{
  // Fields -------------------------------------------------------------

  String familyName;
  int charset;
  Font font;
  Font transformedFont;
  float size = 0;
  boolean underline;
  boolean strikeout;
  boolean capitals = false;
  boolean smallCaps = false;
  boolean shadow = false;

  // Helpers -----------------------------------------------------------------------

  /**
   * Maps a numeric font weight to the matching TextAttribute weight.
   */
  static Float weightToAttribute(int weight)
  {
    // Bands of 100: below 300 extra light, below 400 demilight, below 500 regular, below 600
    // medium, below 700 demibold, below 800 bold, below 900 extra bold, otherwise ultrabold.
    // Example: 650 falls in the 600 band and gives demibold.
    if (weight < 400)
    {
      if (weight < 300)
      {
        return java.awt.font.TextAttribute.WEIGHT_EXTRA_LIGHT;
      }
      else
      {
        return java.awt.font.TextAttribute.WEIGHT_DEMILIGHT;
      }
    }
    else if (weight < 700)
    {
      if (weight < 500)
      {
        return java.awt.font.TextAttribute.WEIGHT_REGULAR;
      }
      else if (weight < 600)
      {
        return java.awt.font.TextAttribute.WEIGHT_MEDIUM;
      }
      else
      {
        return java.awt.font.TextAttribute.WEIGHT_DEMIBOLD;
      }
    }
    else
    {
      if (weight < 800)
      {
        return java.awt.font.TextAttribute.WEIGHT_BOLD;
      }
      else if (weight < 900)
      {
        return java.awt.font.TextAttribute.WEIGHT_EXTRABOLD;
      }
      else
      {
        return java.awt.font.TextAttribute.WEIGHT_ULTRABOLD;
      }
    }
  }

  // Constructors

  /**
   * Instantiate new TextFont instance using font header.
   *
   * @param cv canvas renderer
   * @param header font header
   */
  public TextFont(CanvasRenderer cv, FontHeader header)
  {
    applyHolder(cv, header.header, header);
  }

  /**
   * Instantiate new TextFont instance using font holder.
   *
   * @param cv canvas renderer
   * @param holder font holder
   */
  public TextFont(CanvasRenderer cv, FontHolder holder)
  {
    applyHolder(cv, holder, null);
  }

  /**
   * cv supplies text decoding for raw face names and the Graphics used to measure glyph widths.
   */
  private void applyHolder(CanvasRenderer cv, FontHolder holder, FontHeader hdr)
  {
    size = (holder.escapement / 10.0f);

    // rotation angle (in radians)

    float rot = (float) Math.toRadians((holder.orientation - holder.escapement) / 10.0f);

    // font effects
    switch (holder.effects)
    {
      // Effect values 3, 4 and 5 each set one flag. Any other value leaves all three false.
      case 3:
        capitals = true;
        break;
      case 4:
        smallCaps = true;
        break;
      case 5:
        shadow = true;
        break;
    }

    // Font face and flags
    java.util.Map<java.awt.font.TextAttribute, Object> map =
        new java.util.HashMap<java.awt.font.TextAttribute, Object>();

    int awtStyle = 0;

    charset = NumberUtil.toInt(Byte.valueOf(holder.charSet), 6);

    familyName = holder.faceName;
    // A missing face name is decoded from the raw bytes with the charset just computed, so charset
    // must be set first.
    if (familyName == null)
    {
      familyName = cv.decodeText(charset, holder.rawFaceName);
    }
    if (!"".equals(familyName))
    {
      map.put(java.awt.font.TextAttribute.FAMILY, familyName);
    }
    else
    {
      String str = "";
      // With no family name, the high nibble of pitchAndFamily picks a generic family. Example:
      // 0x22 & 0xF0 = 32 gives sansserif. Unlisted values leave the family empty.
      switch (holder.pitchAndFamily & 0xF0)
      {
        case 16:
          str = "serif";
          break;
        case 32:
          str = "sansserif";
          break;
        case 48:
          str = "monospaced";
          break;
        case 64:
          str = "script";
          break;
        case 80:
          str = "decorative";
          break;
      }

      map.put(java.awt.font.TextAttribute.FAMILY, str);
      familyName = str;
    }

    // Font height
    Float fontSize = null;
    // Positive heights are divided by 1.2 and negative ones are used as their magnitude, so 24
    // gives 20 and -12 gives 12. Zero leaves SIZE unset, which also skips the width correction
    // below.
    if (holder.height > 0)
    {
      fontSize = new Float(holder.height / 1.2f);
    }
    else if (holder.height < 0)
    {
      fontSize = new Float(-holder.height);
    }
    if (fontSize != null)
    {
      map.put(java.awt.font.TextAttribute.SIZE, fontSize);
    }

    // Font weight
    if (holder.weight != 0)
    {
      map.put(java.awt.font.TextAttribute.WEIGHT, weightToAttribute(holder.weight));
      // Weights of 600 and up also set the bold style bit.
      if (holder.weight >= 600)
      {
        awtStyle |= Font.BOLD;
      }
    }

    // Italic
    if (holder.italic != 0)
    {
      map.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_OBLIQUE);
      awtStyle |= Font.ITALIC;
    }
    else
    {
      map.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_REGULAR);
    }

    // Kerning
    map.put(java.awt.font.TextAttribute.KERNING, java.awt.font.TextAttribute.KERNING_ON);

    // Underline
    this.underline = holder.underline != 0;
    if (underline)
    {
      awtStyle |= 0x4;
    }

    // Strikeout
    this.strikeout = holder.strikeOut != 0;
    if (strikeout)
    {
      awtStyle |= 0x8;
    }

    // Font
    FontRegistry entry = SymbolFontChecker.findFont(familyName);
    // The family chosen above is replaced by the registry entry's family name. The 16.0f base size
    // gives way to SIZE when the map holds one.
    java.awt.font.TextAttribute attr = java.awt.font.TextAttribute.FAMILY;
    FontFactory factory = new FontFactory(entry, 16.0f);
    map.put(attr, entry.getFamilyName());
    this.font = factory.toAwtFont().deriveFont(map);

    // Try to match the specified width: the mean char width of the font
    // is used to correct the font width.

    if ((holder.width != 0) && (fontSize != null))
    {
      // The mean advance over the widths table is the reference, and WIDTH is the requested width
      // divided by it. Example: a width of 12 against a mean of 8 asks for glyphs 1.5 times wider.
      // The local size hides the field, which keeps its earlier value.
      int[] widths = cv.getGraphics().getFontMetrics(font).getWidths();

      float size = 0.0f;
      for (int i = 0; i < widths.length; i++)
      {
        size += widths[i];
      }
      size /= widths.length;

      map.put(java.awt.font.TextAttribute.WIDTH,
          new Float(holder.width / size));
      this.font = font.deriveFont(map);
    }

    // Font with rotation
    if (Math.abs(rot) > 0.05)
    {
      // The angle is orientation minus escapement, in tenths of a degree. Angles up to 0.05
      // radians, about 2.9 degrees, count as none and reuse the plain font.
      transformedFont = font.deriveFont(AffineTransform.getRotateInstance(rot));
    }
    else
    {
      transformedFont = font;
    }
  }

  /**
   * Instantiate using family name, style and size
   *
   * @param familyName font family name
   * @param style font style
   * @param size font size
   */
  public TextFont(String familyName, int style, int size)
  {
    this.font = FontFactory.create(familyName, size, style).toAwtFont();

    this.transformedFont = font;

    this.familyName = familyName;
    // Fonts built from a name get charset 1, while size and the effect flags keep their defaults.
    charset = 1;
  }

  public void applyTo(CanvasRenderer cv, int TextRenderTransform)
  {
    Font font;
    // Only the value 2 selects the rotated font, and every other value uses the plain one.
    if (TextRenderTransform == 2)
    {
      font = this.transformedFont;
    }
    else
    {
      font = this.font;
    }
    cv.getGraphics().setFont(font);
  }

  public String getFamilyName()
  {
    return this.familyName;
  }

  public int getCharset()
  {
    return this.charset;
  }

  public Font getFont()
  {
    return this.font;
  }

  public Font getTransformedFont()
  {
    return this.transformedFont;
  }

  public float getSize()
  {
    return this.size;
  }

  public boolean isUnderline()
  {
    return this.underline;
  }

  public boolean isStrikeout()
  {
    return this.strikeout;
  }

  public boolean isCapitals()
  {
    return this.capitals;
  }

  public boolean isSmallCaps()
  {
    return this.smallCaps;
  }

  public boolean isShadow()
  {
    return this.shadow;
  }

  public Object deepClone()
  {
    // The constructor only seeds the new instance. Its font fields are overwritten below, so the
    // copy shares the original Font objects.
    TextFont copy = new TextFont(familyName, font.getStyle(),
        font.getSize());
    copy.charset = charset;
    copy.size = size;
    copy.underline = underline;
    copy.strikeout = strikeout;
    copy.capitals = capitals;
    copy.smallCaps = smallCaps;
    copy.shadow = shadow;
    copy.font = font;
    copy.transformedFont = transformedFont;
    return copy;
  }

}
