/*
 * Translates between VML fill and stroke markup and the FillValue and StrokeStyle2 models, in both
 * directions. The applyFormat overloads read a VML element, optionally merged first from a default
 * and a specific element, into the fill and stroke objects, and resolve colors that refer to other
 * color slots. The writeFormat overloads do the reverse: they pick a writer for each fill type and
 * set the filled and stroked flags. Image and pattern fills go through package parts. Reading
 * loads a part's bytes by relationship id, while writing stores a part and either sets its
 * relationship id at once or queues it in a PartRegistry. Static tables hold the named dash styles
 * and the four color slot names.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.vendor.office.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.office.tablestyles.internal.css.CssListFormatter;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssValueParser;
import com.belvovio.metadata.internal.vendor.office.tablestyles.internal.css.DashStyleTable;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.vendor.office.tablestyles.internal.packaging.DocumentPackage;
import com.belvovio.metadata.internal.vendor.office.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlFill;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlShape2;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlShape5;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlShape8;
import com.belvovio.metadata.internal.vendor.office.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.vendor.office.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.vendor.office.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.vendor.office.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.vendor.office.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.vendor.office.tablestyles.ms.System.Xml.XmlBooleanParser;
import java.util.Iterator;

/**
 * Stateless helper: every member is static, and the only shared state is the two tables set up
 * when the class loads.
 */
class FillStrokeWriter {
  /**
   * Named VML dash styles. A name's position in this table is the dash style code given to
   * StrokeStyle2, and code 11, one past the last entry, marks a custom numeric dash list.
   */
  private static final DashStyleTable dashStyles;
  /**
   * Names of the four color slots used by applyFormat, in slot order: 0 fill, 1 fillback, 2 line,
   * 3 lineback. Another slot's color text depends on slot j when it contains slot j's name.
   */
  private static final String[] fillAndLineNames = "fill;fillback;line;lineback".split(";");

  /**
   * Merges the two VML elements first, with the default element's values taking precedence, then
   * reads the result with fill and stroke both defaulting to on.
   */
  public static void applyFormat(FillValue fill, StrokeStyle2 stroke, VmlElement defaultFormat,
                                 VmlShape5 specificFormat, MathContext context) {
    applyFormat(fill, stroke, mergeFormat(defaultFormat, specificFormat), context);
  }

  /**
   * Uses true for both defaults, so a missing filled or stroked value counts as on.
   */
  public static void applyFormat(FillValue fill, StrokeStyle2 stroke, VmlElement format, MathContext context) {
    applyFormat(fill, stroke, format, true, true, context);
  }

  /**
   * Reads VML fill and stroke settings into fill and stroke. defaultFill and defaultStroke are
   * only fallbacks passed to resolveFlag for the element-level flags. Nothing is written when
   * either target is null.
   */
  public static void applyFormat(FillValue fill, StrokeStyle2 stroke, VmlElement format, boolean defaultFill,
                                 boolean defaultStroke, MathContext context) {
    if (fill == null || stroke == null) {
      return;
    }

    // When the fill child is present, it overrides the element's fillcolor and supplies type,
    // opacity and the gradient, pattern or image details.
    VmlFill fillFormat = (VmlFill) format.getChild("fill");
    String fillCol = format.getFillColor();
    String fillBackCol = null, fillColors = null;
    float fillOpacity = 1f, fillBackOpacity = 1f;
    boolean fillOn = VmlElement.resolveFlag(format.getFilled(), defaultFill);
    if (fillFormat != null) {
      if (fillFormat.getColor() != null) {
        fillCol = fillFormat.getColor();
      }

      // fillOn is resolved again with the child's on value, using the element-level result as the
      // fallback argument.
      fillOn = VmlElement.resolveFlag(fillFormat.getOn(), fillOn);
      fillOpacity = parseFloatOrDefault(fillFormat.getOpacity(), "1");
      if (fillOn) {
        // VML fill types map as follows: 0 and 1 to solid fill type 1; 2 and 3 to gradient type 2,
        // with mode 0 (angle) or mode 1 (focus point); 4 and 6 to image fills with tile mode 0 or
        // 1; 5 to pattern type 3. Any other value leaves the fill type as it was.
        switch (fillFormat.getType()) {
          case 0:
          case 1: {
            fill.setType((byte) 1);
            break;
          }
          case 2: {
            fill.setType((byte) 2);
            fill.getGradient().setMode((byte) 0);
            fill.getGradient().setAngle(parseFloatOrDefault(fillFormat.getAngle(), "0"));
            fill.getGradient().setFocusMode((byte) 1);
            // Only the gradient and pattern types read a back color and back opacity. For a solid
            // fill, slot 1 keeps a null color string.
            fillBackOpacity = parseFloatOrDefault(fillFormat.getBackOpacity(), "1");
            fillBackCol = fillFormat.getBackColor();
            fillColors = fillFormat.getColors();
            break;
          }
          case 3: {
            fill.setType((byte) 2);
            fill.getGradient().setMode((byte) 1);
            fillBackOpacity = parseFloatOrDefault(fillFormat.getBackOpacity(), "1");
            fillBackCol = fillFormat.getBackColor();
            fillColors = fillFormat.getColors();
            String gFocus = fillFormat.getFocusPosition();
            if (gFocus == null) {
              // With no focus position, the focus defaults to the center.
              gFocus = "0.5,0.5";
            }

            // Parses "x,y": read x, skip spaces, consume one separator character, then read y. For
            // "0.3,0.7" the focus becomes (0.3, 0.7). For "0.3" y stays 0. Either coordinate that
            // does not parse becomes 0.
            CssValueParser parser = new CssValueParser(gFocus);
            float focusX = parser.readPercentOrNumber();
            if (FloatChecks.isNaN(focusX)) {
              focusX = 0f;
            }

            float focusY = 0f;
            parser.skipWhitespace();
            if (parser.remaining() > 0) {
              parser.readChar();
              focusY = parser.readPercentOrNumber();
            }

            if (FloatChecks.isNaN(focusY)) {
              focusY = 0f;
            }

            ((GradientFillValue) fill.getGradient()).setFocus(focusX, focusY, 0f, 0f);
            break;
          }
          case 4: {
            applyImageFill(fillFormat, fill, context);
            // Types 4 and 6 share the image loading and differ only in this tile mode.
            fill.getTexture().setTileMode(0);
            break;
          }
          case 5: {
            fill.setType((byte) 3);
            fillBackOpacity = parseFloatOrDefault(fillFormat.getBackOpacity(), "1");
            fillBackCol = fillFormat.getBackColor();
            break;
          }
          case 6: {
            applyImageFill(fillFormat, fill, context);
            fill.getTexture().setTileMode(1);
            break;
          }
          default:
            break;
        }
      }
    } else if (fillOn) {
      // Without a fill child, a fill that is on is solid.
      fill.setType((byte) 1);
    }

    // A fill that ended up off is forced to type 0, overriding whatever the switch set.
    if (!fillOn) {
      fill.setType((byte) 0);
    }

    VmlShape2 strokeFormat = (VmlShape2) format.getChild("stroke");
    // Stroke settings follow the same pattern: element-level stroked, strokecolor and strokeweight
    // values, overridden by a stroke child when present. A missing color becomes the empty string,
    // which the color loop settles without parsing. A missing weight becomes "1".
    boolean lineOn = VmlElement.resolveFlag(format.getStroked(), defaultStroke);
    String strokeColorAttr = format.getStrokeColor();
    if (strokeColorAttr == null) {
      strokeColorAttr = "";
    }

    String strokeCol = strokeColorAttr;
    String strokeBackCol = null;
    float strokeOpacity = 1f;
    String strokeWeightAttr = format.getStrokeWeight();
    if (strokeWeightAttr == null) {
      strokeWeightAttr = "1";
    }

    String rawStrokeWeight = strokeWeightAttr;
    if (strokeFormat != null) {
      if (strokeFormat.getStrokeWeight() != null) {
        rawStrokeWeight = strokeFormat.getStrokeWeight();
      }

      if (strokeFormat.getStrokeColor() != null) {
        strokeCol = strokeFormat.getStrokeColor();
      }

      lineOn = VmlElement.resolveFlag(strokeFormat.getVisible(), lineOn);
      // Style attributes are read only when the stroke ends up visible, and -1 means unset. Line
      // and join styles then default to 0 and end cap defaults to 2. The miter limit, default 8,
      // is read only for join style 2.
      if (lineOn) {
        strokeOpacity = parseFloatOrDefault(strokeFormat.getStrokeOpacity(), "1");
        strokeBackCol = strokeFormat.getSecondaryColor();
        stroke.setLineStyle(strokeFormat.getLineStyle() != -1 ? strokeFormat.getLineStyle()
            : (byte) 0);
        stroke.setJoinStyle(strokeFormat.getJoinStyle() != -1 ? strokeFormat.getJoinStyle()
            : (byte) 0);
        if (stroke.getJoinStyle() == 2) {
          stroke.setMiterLimit(parseFloatOrDefault(strokeFormat.getMiterLimit(), "8"));
        }

        stroke.setEndCap(strokeFormat.getEndCap() != -1 ? strokeFormat.getEndCap()
            : (byte) 2);
        applyStrokeDash(strokeFormat, stroke);
      }
    }

    // A visible stroke gets a solid stroke fill. Its width is parsed as a coordinate from the
    // child's weight, or else the element's weight, which defaults to "1".
    if (lineOn) {
      stroke.getFill().setType((byte) 1);
      stroke.setWidth(new CssValueParser(rawStrokeWeight).readCoordinate());
    }

    // colors holds the color objects to fill, one per slot in fillAndLineNames order, and
    // allColors holds their source strings. A slot stays null when the fill type has no such
    // color, as with image fills and fills that are off.
    ColorValue2[] colors = new ColorValue2[4];
    byte processed = 0;
    switch (fill.getType()) {
      default:
        break;
      case 1: {
        colors[0] = fill.getColor();
        colors[1] = fill.getPattern().getBackColor();
        break;
      }
      case 2: {
        // A gradient starts with two stops at positions 0 and 1, whose colors serve as slots 0 and
        // 1. A colors list parsed later replaces them.
        fill.getGradient().getStops().addStop(0f, 7);
        fill.getGradient().getStops().addStop(1f, 136);
        colors[0] = fill.getGradient().getStops().getStop(0).getColor();
        colors[1] = fill.getGradient().getStops().getStop(1).getColor();
        break;
      }
      case 3: {
        colors[0] = fill.getPattern().getForeColor();
        colors[1] = fill.getPattern().getBackColor();
        break;
      }
    }

    // Line slots exist only when the stroke fill is solid, which is always the case for a visible
    // stroke.
    if (stroke.getFill().getType() == 1) {
      colors[2] = stroke.getFill().getColor();
      colors[3] = stroke.getFill().getPattern().getBackColor();
    }

    String[] allColors = new String[]{fillCol, fillBackCol, strokeCol, strokeBackCol};
    byte processed2;

    // Resolve colours that refer to other slots (fill, fillback, line, lineback) until nothing changes.
    do {
      processed2 = processed;

      for (int i = 0; i < colors.length; ++i) {
        // processed is a bit mask, with bit i set once slot i is settled. A slot with a null or
        // empty string is settled without parsing. Otherwise it waits while its string contains
        // the name of any unsettled slot, itself included, and is then parsed with all four slots
        // available as references. Because "fillback" contains "fill", text naming fillback also
        // waits for slot 0.
        if ((processed & 0xFF & 1 << i) == 0) {
          boolean processIt = true;
          if (allColors[i] != null && !"".equals(allColors[i])) {
            for (int j = 0; j < colors.length; ++j) {
              if ((processed & 0xFF & 1 << j) == 0
                  && StringHelper.indexOf(allColors[i], fillAndLineNames[j]) >= 0) {
                processIt = false;
                break;
              }
            }

            // Example: fill "#ff0000" and line "fill". The first pass parses slot 0, settles the
            // null slot 1, parses slot 2 against slot 0 and settles slot 3. The second pass
            // changes nothing, so the loop ends. A reference to a later slot simply needs one more
            // pass.
            if (processIt) {
              if (colors[i] != null) {
                new CssValueParser(allColors[i])
                    .parseColorWithFallbacks(colors[i], colors[0], colors[1],
                        colors[2], colors[3]);
              }

              // The slot is marked settled even when colors[i] is null and nothing was parsed.
              processed = (byte) (processed & 255 | (byte) (1 << i) & 255);
            }
          } else {
            processed = (byte) (processed & 255 | (byte) (1 << i) & 255);
          }
        }
      }
    }
    while ((processed2 & 255) != (processed & 255));

    // Slots still unsettled when a pass makes no progress, such as a slot naming itself or two
    // slots naming each other, are parsed here without references.
    for (int i = 0; i < colors.length; ++i) {
      if ((processed & 0xFF & 1 << i) == 0) {
        new CssValueParser(allColors[i]).parseColor(colors[i]);
      }
    }

    // Opacities below 1 are attached as color modifier kind 5. For example, a fill opacity of 0.5
    // adds modifier 5 with value 0.5 to slot 0. Fill opacities apply only when the fill is not
    // off.
    if (fill.getType() != 0) {
      if (fillOpacity < 1f && colors[0] != null) {
        colors[0].getModifiers().setModifier(5, fillOpacity);
      }

      if (fillBackOpacity < 1f) {
        colors[1].getModifiers().setModifier(5, fillBackOpacity);
      }
    }

    if (strokeOpacity < 1f) {
      colors[2].getModifiers().setModifier(5, strokeOpacity);
    }

    // A non-empty colors list on a gradient replaces the two starting stops with one stop per
    // position-and-color entry. Entries are separated by one character plus optional spaces, the
    // same shape that writeGradientFill writes. Stop colors may refer to the four slots.
    if (fill.getType() == 2 && fillColors != null && !"".equals(fillColors)) {
      fill.getGradient().getStops().clear();
      CssValueParser parser = new CssValueParser(fillColors);
      parser.skipWhitespace();

      while (parser.remaining() > 0) {
        float stopPos = parser.readPercentOrNumber();
        if (FloatChecks.isNaN(stopPos)) {
          // A position that does not parse ends the method; stops added before it are kept.
          return;
        }

        // The new stop is the last one, so its color is taken at size() - 1 and parsed in place.
        fill.getGradient().getStops().addStop(stopPos, -1);
        parser.parseColorWithFallbacks(
            fill.getGradient().getStops().getStop(
                fill.getGradient().getStops().size() - 1).getColor(),
            colors[0], colors[1], colors[2], colors[3]);
        parser.skipWhitespace();
        if (parser.remaining() > 0) {
          parser.readChar();
        }

        parser.skipWhitespace();
      }
    }
  }

  /**
   * Sets the stroke's dash style from the child's dashstyle. It defaults to solid and is
   * lowercased with the invariant culture, so matching ignores case.
   */
  private static void applyStrokeDash(VmlShape2 format, StrokeStyle2 stroke) {
    String dashStyle = format.getDashStyle();
    if (dashStyle == null) {
      dashStyle = "solid";
    }

    dashStyle = StringHelper.toLower(dashStyle, CultureProvider.invariantCulture());
    CssValueParser parser = new CssValueParser(dashStyle);
    parser.skipWhitespace();
    // Text starting with a digit is a custom dash list. Numbers are read until one fails to parse,
    // zeros and negatives are dropped, and the rest is stored as the custom dash with style 11.
    if (parser.peekChar() >= '0' && parser.peekChar() <= '9') {
      ItemList<Float> dashValues = new ItemList<>();

      float dashValue;
      while (!FloatChecks.isNaN(dashValue = parser.readPercentOrNumber())) {
        if (dashValue > 0f) {
          dashValues.addItem(dashValue);
        }
      }

      stroke.setDashStyle((byte) 11);
      stroke.setCustomDash(CssListFormatter.formatList(dashValues));
    } else {
      // Any other text is looked up in dashStyles, so "Dash" becomes "dash" and maps to code 2.
      stroke.setDashStyle((byte) dashStyles.indexOf(dashStyle));
    }

  }

  /**
   * Marks the target as an image fill. When the fill carries a relationship id, the method finds
   * that part in the package and loads its bytes as the blip data; without an id, no image data is
   * set.
   */
  private static void applyImageFill(VmlFill fill, FillValue target, MathContext context) {
    target.setType((byte) 4);
    String rid = fill.getRelId();
    if (rid != null) {
      DocumentPackage pkt = context.getPackage();
      target.getTexture().getBlip()
          .setData(context.readBytes(pkt.findPart(rid).getUri()));
    }
  }

  /**
   * Combines two VML formats attribute by attribute, taking the default element's value wherever
   * it is set and the specific element's otherwise. Null strings, zero flags and types, and -1
   * styles count as unset. Fill and stroke children are merged the same way only when both sides
   * have one; a child present on just one side is attached to the result as that same object. When
   * only one format exists it is returned as is, and null is returned when neither exists.
   */
  private static VmlElement mergeFormat(VmlElement defaultFormat, VmlShape5 specificFormat) {
    if (defaultFormat != null && specificFormat != null) {
      VmlShape8 merged = new VmlShape8();
      merged.setFillColor(firstNonNullString(defaultFormat.getFillColor(), specificFormat.getFillColor()));
      merged.setFilled(firstNonZero(defaultFormat.getFilled(), specificFormat.getFilled()));
      VmlFill fillDefault = (VmlFill) defaultFormat.getChild("fill");
      VmlFill fillSpecific = (VmlFill) specificFormat.getChild("fill");
      if (fillDefault != null && fillSpecific != null) {
        VmlFill mergedFill = new VmlFill();
        merged.addChild(new VmlChild("fill", mergedFill));
        mergedFill.setType(firstNonZeroValue(fillDefault.getType(), fillSpecific.getType()));
        mergedFill.setAngle(firstNonNullString(fillDefault.getAngle(), fillSpecific.getAngle()));
        mergedFill.setColor(firstNonNullString(fillDefault.getColor(), fillSpecific.getColor()));
        mergedFill.setBackColor(
            firstNonNullString(fillDefault.getBackColor(), fillSpecific.getBackColor()));
        mergedFill.setColors(firstNonNullString(fillDefault.getColors(), fillSpecific.getColors()));
        mergedFill.setOn(firstNonZero(fillDefault.getOn(), fillSpecific.getOn()));
        mergedFill.setOpacity(
            firstNonNullString(fillDefault.getOpacity(), fillSpecific.getOpacity()));
        mergedFill.setBackOpacity(
            firstNonNullString(fillDefault.getBackOpacity(), fillSpecific.getBackOpacity()));
        mergedFill.setFocusPosition(
            firstNonNullString(fillDefault.getFocusPosition(), fillSpecific.getFocusPosition()));
        mergedFill.setRelId(firstNonNullString(fillDefault.getRelId(), fillSpecific.getRelId()));
      } else if (fillDefault != null) {
        merged.addChild(new VmlChild("fill", fillDefault));
      } else if (fillSpecific != null) {
        merged.addChild(new VmlChild("fill", fillSpecific));
      }

      merged.setStroked(firstNonZero(defaultFormat.getStroked(), specificFormat.getStroked()));
      merged.setStrokeColor(
          firstNonNullString(defaultFormat.getStrokeColor(), specificFormat.getStrokeColor()));
      merged.setStrokeWeight(
          firstNonNullString(defaultFormat.getStrokeWeight(), specificFormat.getStrokeWeight()));
      VmlShape2 strokeDefault = (VmlShape2) defaultFormat.getChild("stroke");
      VmlShape2 strokeSpecific = (VmlShape2) specificFormat.getChild("stroke");
      if (strokeDefault != null && strokeSpecific != null) {
        VmlShape2 mergedStroke = new VmlShape2();
        merged.addChild(new VmlChild("stroke", mergedStroke));
        mergedStroke.setFillType(
            firstNonZeroValue(strokeDefault.getFillType(), strokeSpecific.getFillType()));
        mergedStroke
            .setStrokeWeight(firstNonNullString(strokeDefault.getStrokeWeight(), strokeSpecific.getStrokeWeight()));
        mergedStroke
            .setStrokeColor(firstNonNullString(strokeDefault.getStrokeColor(), strokeSpecific.getStrokeColor()));
        mergedStroke
            .setSecondaryColor(
                firstNonNullString(strokeDefault.getSecondaryColor(), strokeSpecific.getSecondaryColor()));
        mergedStroke
            .setDashStyle(firstNonNullString(strokeDefault.getDashStyle(), strokeSpecific.getDashStyle()));
        mergedStroke
            .setJoinStyle(strokeDefault.getJoinStyle() != -1 ? strokeDefault.getJoinStyle() : strokeSpecific.getJoinStyle());
        mergedStroke
            .setLineStyle(strokeDefault.getLineStyle() != -1 ? strokeDefault.getLineStyle() : strokeSpecific.getLineStyle());
        mergedStroke.setEndCap(strokeDefault.getEndCap() != -1 ? strokeDefault.getEndCap() : strokeSpecific.getEndCap());
        mergedStroke
            .setMiterLimit(firstNonNullString(strokeDefault.getMiterLimit(), strokeSpecific.getMiterLimit()));
        mergedStroke.setVisible(firstNonZero(strokeDefault.getVisible(), strokeSpecific.getVisible()));
      } else if (strokeDefault != null) {
        merged.addChild(new VmlChild("stroke", strokeDefault));
      } else if (strokeSpecific != null) {
        merged.addChild(new VmlChild("stroke", strokeSpecific));
      }

      return merged;
    } else if (defaultFormat != null) {
      return defaultFormat;
    } else {
      return specificFormat != null ? specificFormat : null;
    }
  }

  private static String firstNonNullString(String first, String second) {
    String result = first;
    if (result == null) {
      result = second;
    }

    return result;
  }

  /**
   * In VML flag values, zero stands for unset, so the second value is used only then.
   */
  private static int firstNonZero(int first, int second) {
    return first != 0 ? first : second;
  }

  /**
   * Used for fill and stroke type numbers, where zero likewise means unset.
   */
  private static int firstNonZeroValue(int first, int second) {
    return first != 0 ? first : second;
  }

  /**
   * Writes without a part registry, so pattern and image parts get relationship ids only when the
   * context already has relationships.
   */
  public static void writeFormat(VmlElement format, FillValue fill, StrokeStyle2 stroke,
                                 RenderContext context) {
    writeFormat(format, fill, stroke, null, context);
  }

  /**
   * Writes fill and stroke into format, the reverse of applyFormat. Fill types 1 to 4 each have a
   * writer. Any other type, including 0, sets filled to 2, as opposed to the 1 that writeSolidFill
   * sets.
   */
  public static void writeFormat(VmlElement format, FillValue fill, StrokeStyle2 stroke, PartRegistry partReg,
                                 RenderContext context) {
    switch (fill.getType()) {
      case 1:
        writeSolidFill(format, fill);
        break;
      case 2:
        writeGradientFill(format, fill);
        break;
      case 3:
        writePatternFill(format, fill, partReg, context);
        break;
      case 4:
        writeImageFill(format, fill.getTexture(), partReg, context);
        break;
      default:
        format.setFilled(2);
        break;
    }

    // Stroke fill types 0 and -1 mean no stroke. Otherwise the stroke is written as on with its
    // color, plus its width followed by "pt" when the width is set.
    if (stroke.getFill().getType() != 0 && stroke.getFill().getType() != -1) {
      if (DoubleChecks.isSet(stroke.getWidth())) {
        format.setStrokeWeight(
            StringHelper.format("{0}pt", XmlBooleanParser.formatDouble(stroke.getWidth())));
      }

      format.setStroked(1);
      format.setStrokeColor(stroke.getFill().getColor().toString(0));
    } else {
      format.setStroked(2);
    }

  }

  /**
   * A color whose alpha, after conversion to RGB, is below 255 goes into a fill child, where
   * setSolidFillColor also records its opacity modifier. An opaque color is written to the
   * element's filled and fillcolor attributes.
   */
  private static void writeSolidFill(VmlElement format, FillValue fill) {
    if ((convertColorSpace(fill.getColor(), ColorValue.rgbSpace().toColorValue()).getAlpha() & 255) < 255) {
      VmlFill childFormat = getFillFormat(format);
      childFormat.setOn(1);
      childFormat.setType(1);
      setSolidFillColor(childFormat, fill.getColor());
    } else {
      format.setFilled(1);
      format.setFillColor(fill.getColor().toString(0));
    }

  }

  /**
   * Writes a gradient as a fill child. A mode other than 0 or -1 gives type 3, with focus position
   * from the gradient rectangle's top-left and focus size from its bottom-right. Otherwise the
   * type is 2, with shape type and angle, mirroring how applyFormat reads types 2 and 3.
   */
  private static void writeGradientFill(VmlElement format, FillValue fill) {
    VmlFill childFormat = getFillFormat(format);
    childFormat.setOn(1);
    GradientFillValue grad = (GradientFillValue) fill.getGradient();
    if (grad.getMode() != 0 && grad.getMode() != -1) {
      childFormat.setType(3);
      Bounds rect = grad.getRect().getBounds();
      childFormat.setFocusPosition(StringHelper.format("{0},{1}",
          XmlBooleanParser.formatFloat(rect.topLeft.x),
          XmlBooleanParser.formatFloat(rect.topLeft.y)));
      childFormat.setFocusSize(StringHelper.format("{0},{1}",
          XmlBooleanParser.formatFloat(rect.bottomRight.x),
          XmlBooleanParser.formatFloat(rect.bottomRight.y)));
    } else {
      childFormat.setType(2);
      childFormat.setShapeType(mapFillType(fill.getShapeType()));
      childFormat.setAngle(XmlBooleanParser.formatFloat(grad.getAngle()));
    }

    // Up to two stops need no colors list, because color and backcolor carry the first and last
    // stop; when those sit exactly at 0 and 1, color mode 5 is also set. Three or more stops are
    // written as position-color pairs joined by "; ". For example, stops at 0, 0.5 and 1 give
    // three pairs, which applyFormat parses back into stops.
    if (grad.getStops().size() > 0) {
      if (grad.getStops().size() <= 2) {
        if (grad.getStops().getStop(0).getPosition() == 0f
            && grad.getStops().getStop(grad.getStops().size() - 1).getPosition() == 1f) {
          childFormat.setColorMode(5);
        }
      } else {
        ByteStringBuilder b = new ByteStringBuilder();
        if (grad.getStops().size() > 0) {
          b.append(XmlBooleanParser.formatFloat(grad.getStops().getStop(0).getPosition()));
          b.append(' ');
          b.append(grad.getStops().getStop(0).getColor().toString(0));
        }

        for (int i = 1; i < grad.getStops().size(); ++i) {
          b.append("; ");
          b.append(XmlBooleanParser.formatFloat(grad.getStops().getStop(i).getPosition()));
          b.append(' ');
          b.append(grad.getStops().getStop(i).getColor().toString(0));
        }

        childFormat.setColors(b.toString());
      }

      // With a single stop, color and backcolor both come from it, because the first and last stop
      // are the same.
      setSolidFillColor(childFormat, grad.getStops().getStop(0).getColor());
      setGradientColor(childFormat,
          grad.getStops().getStop(grad.getStops().size() - 1).getColor());
    }

    // Every gradient gets a focus of "100%", whichever type was chosen.
    childFormat.setFocus("100%");
  }

  /**
   * Writes a pattern fill as a type 5 fill child backed by a bitmap of the pattern, which is
   * stored as a package part. The part gets a relationship id at once when the context has
   * relationships. Otherwise it is queued with its fill child in the registry's pending list, and
   * it gets neither when both are missing.
   */
  private static void writePatternFill(
      VmlElement format, FillValue fill, PartRegistry partReg, RenderContext context) {
    VmlFill childFormat = getFillFormat(format);
    childFormat.setOn(1);
    childFormat.setType(5);
    childFormat.setShapeType(mapFillType(fill.getShapeType()));
    Bitmap b = ((PatternFillValue) fill.getPattern()).renderBitmap(ColorValue.rgbSpace().toColorValue(),
        ColorValue.defaultColor().toColorValue());

    try {
      PackagePart part = context.getPartStore().store(b);
      if (context.getRelationships() != null) {
        childFormat.setRelId(context.getRelationships().getResolver().resolve(part).getResult());
      } else if (partReg != null) {
        partReg.getPending().addItem(childFormat, part);
      }
    } finally {
      // The bitmap is disposed even when storing the part throws.
      if (b != null) {
        b.dispose();
      }
    }

    // Fore and back colors go to color and backcolor, which applyFormat's type 5 reads back into
    // slots 0 and 1.
    setSolidFillColor(childFormat, fill.getPattern().getForeColor());
    setGradientColor(childFormat, fill.getPattern().getBackColor());
  }

  /**
   * Style 0 writes type 4 and any other style writes type 6. Only a linked blip gets a part and
   * relationship id, handled the same way as the pattern part.
   */
  private static void writeImageFill(
      VmlElement format, BlipFillValue fill, PartRegistry partReg, RenderContext context) {
    VmlFill childFormat = getFillFormat(format);
    childFormat.setOn(1);
    childFormat.setType(fill.getStyle() == 0 ? 4 : 6);
    if (fill.getBlip().getLink() != null) {
      PackagePart part = context.getPartStore().resolveLink(fill.getBlip().getLink());
      if (context.getRelationships() != null) {
        childFormat.setRelId(context.getRelationships().getResolver().resolve(part).getResult());
      } else if (partReg != null) {
        partReg.getPending().addItem(childFormat, part);
      }
    }

  }

  /**
   * Returns the element's fill child obtained through createChild, cast to VmlFill.
   */
  private static VmlFill getFillFormat(VmlElement element) {
    return (VmlFill) element.createChild("fill").getElement();
  }

  /**
   * Writes the color text and its opacity to the fill child's color and opacity attributes.
   */
  private static void setSolidFillColor(VmlFill childFormat, ColorValue2 color) {
    String[] color_OutValue = new String[1];
    String[] opacity_OutValue = new String[1];
    extractColorStrings(color, color_OutValue, opacity_OutValue);
    String colorVal = color_OutValue[0];
    String opacity = opacity_OutValue[0];
    childFormat.setColor(colorVal);
    childFormat.setOpacity(opacity);
  }

  /**
   * Same as setSolidFillColor, but writes to backcolor and backopacity, which gradients use for
   * their last stop and patterns for their back color.
   */
  private static void setGradientColor(VmlFill childFormat, ColorValue2 color) {
    String[] color_OutValue = new String[1];
    String[] opacity_OutValue = new String[1];
    extractColorStrings(color, color_OutValue, opacity_OutValue);
    String colorVal = color_OutValue[0];
    String opacity = opacity_OutValue[0];
    childFormat.setBackColor(colorVal);
    childFormat.setBackOpacity(opacity);
  }

  /**
   * Returns its results through one-element arrays. The color string is the color's text form.
   * Opacity is null unless the color has a kind 5 modifier, whose value is scaled by 65536 and
   * written as an integer with an "f" suffix, so 0.5 gives "32768f". When there are several kind 5
   * modifiers, the last one wins.
   */
  private static void extractColorStrings(
      ColorValue2 color,  /* out */
      String[] color_OutValue,  /* out */
      String[] opacity_OutValue) {
    color_OutValue[0] = color.toString(0);
    opacity_OutValue[0] = null;
    Iterator modifiers = color.getModifiers().iterator();

    try {
      while (modifiers.hasNext()) {
        ColorModifier mod = (ColorModifier) modifiers.next();
        switch (mod.getKind()) {
          case 5: {
            int opacityVal = TypeConverter.toInt32(mod.getValue() * 65536f, 13);
            opacity_OutValue[0] = StringHelper.appendSuffix(IntegerFormatter.toString(opacityVal), "f");
            continue;
          }
          default:
            continue;
        }
      }
    } finally {
      // The iterator is disposed when it implements Disposable, even if reading a modifier throws.
      if (TypeConverter.isIterator(modifiers, Disposable.class)) {
        ((Disposable) modifiers).dispose();
      }

    }

  }

  /**
   * For a color of type 3 with scheme index 12, the RGB channels are set from the default color
   * before copying, and type and index are written back afterwards so the value keeps them. Any
   * other color returns its color value directly.
   */
  private static ColorValue convertColorSpace(ColorValue2 value, ColorValue fallback) {
    if (value.getColorType() == 3 && value.getSchemeIndex() == 12) {
      value.setRed(ColorValue.defaultColor().getRed());
      value.setGreen(ColorValue.defaultColor().getGreen());
      value.setBlue(ColorValue.defaultColor().getBlue());
      ColorValue copy = ((AlphaColor) value).getColorValue().toColorValue();
      value.setColorType(3);
      value.setSchemeIndex(12);
      return copy;
    } else {
      return ((AlphaColor) value).getColorValue();
    }
  }

  /**
   * Parses the attribute, or the default text when the attribute is null, as a percentage or
   * number. Text that does not parse can yield NaN.
   */
  private static float parseFloatOrDefault(String attribute, String defaultValue) {
    return (new CssValueParser(
        attribute != null ? attribute : defaultValue)).readPercentOrNumber();
  }

  /**
   * Shape type 1 maps to VML value 1, and any other value maps to 2.
   */
  private static int mapFillType(byte shapeType) {
    return shapeType == 1 ? 1 : 2;
  }

  static {
    // Order matters: each name's index is its dash style code, from solid at 0 to shortdashdotdot
    // at 10.
    dashStyles = new DashStyleTable(new String[]{
        "solid",
        "dot",
        "dash",
        "longdash",
        "dashdot",
        "longdashdot",
        "longdashdotdot",
        "shortdash",
        "shortdot",
        "shortdashdot",
        "shortdashdotdot"});
  }

}
