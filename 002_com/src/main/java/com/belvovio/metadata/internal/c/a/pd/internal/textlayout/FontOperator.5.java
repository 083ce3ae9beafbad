/*
 * Base for text layout over a content-stream graphics state. It turns color operands into
 * color-space objects or number lists, and resolves strings into FontNameInfo tokens through the
 * current font. It also measures each glyph's advance through the text matrix and stores these
 * advances in a LayoutCache keyed by absolute character offset. Most work reads the shared
 * graphicsState2, which holds the font, size, spacing, horizontal scale, rise and transformer, so
 * it must be set before text is resolved or measured. Subclasses supply the extent computations
 * that drive appendGlyphs, and getGlyphQueue chooses where the results go.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.FontSettings;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PlotAreaElements;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.checks.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.color.CmykColor;
import com.belvovio.metadata.internal.c.a.pd.internal.color.ColorBase;
import com.belvovio.metadata.internal.c.a.pd.internal.color.GrayColor;
import com.belvovio.metadata.internal.c.a.pd.internal.color.IndexedColor;
import com.belvovio.metadata.internal.c.a.pd.internal.color.PatternColor;
import com.belvovio.metadata.internal.c.a.pd.internal.color.RgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.CalCmykSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.CalGraySpace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.CalRgbSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.CmykSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.GraySpace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.PatternSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.RgbSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.TextEncodingException;
import com.belvovio.metadata.internal.c.a.pd.internal.font.CidFont;
import com.belvovio.metadata.internal.c.a.pd.internal.font.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.font.DeferredFont;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fontfile.TrueTypeFontFile;
import com.belvovio.metadata.internal.c.a.pd.internal.fontinfo.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fontinfo.FontEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.fontinfo.FontEncodingHint;
import com.belvovio.metadata.internal.c.a.pd.internal.fontinfo.UnicodeEncoding;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.naming.NameNormalizer;
import com.belvovio.metadata.internal.c.a.pd.internal.objectfactory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.request.TextRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.util.TextReplacer;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class FontOperator {

  /**
   * Written to only when an alias lookup throws TextEncodingException in resolveGlyphText.
   */
  private static final Logger logger = LogFactory.getLogger(FontOperator.class.getName());

  public Rectangle2[] bounds;
  ContentStreamProcessor.ItemPosition currentPoint;
  protected double originX;
  /**
   * Dereferenced without a null check by resolution, measurement and scaling, so it has to be
   * assigned before any of them run.
   */
  protected ElementStyle graphicsState2;
  protected String text = null;
  protected String caption = null;
  protected String fallbackFontName = null;
  /**
   * Its format key is handed to a FontEncodingHint while glyph text is resolved.
   */
  protected BorderStyle formatting = new BorderStyle();
  /**
   * Returned by getGlyphQueue for either flag value, so every queued glyph advance lands here
   * unless a subclass overrides that method.
   */
  protected LayoutCache cache = new LayoutCache();
  protected boolean clipped;
  private TextContent graphicsState = new TextContent();
  private ContentStreamProcessor.ItemPosition lastFont = null;
  private ResourceCache context;
  private boolean fitToWidth;
  private boolean dirty2;
  private boolean hasPendingSpacing;

  /**
   * Replaces the item list of elements with the color's components as number objects: three for
   * RGB, four for CMYK, one for gray. Any other color type installs an empty list, so earlier
   * items are still cleared.
   */
  private void fillGlyphPositions(ColorBase operand, PlotAreaElements elements) {
    GenericList items = new GenericList();
    if (operand instanceof RgbColor) {
      RgbColor rgb = (RgbColor) operand;
      items.addItem(PdfObjectFactory.createNumber(rgb.getRed()));
      items.addItem(PdfObjectFactory.createNumber(rgb.getGreen()));
      items.addItem(PdfObjectFactory.createNumber(rgb.getBlue()));
    } else if (operand instanceof CmykColor) {
      CmykColor cmyk = (CmykColor) operand;
      items.addItem(PdfObjectFactory.createNumber(cmyk.getCyan()));
      items.addItem(PdfObjectFactory.createNumber(cmyk.getMagenta()));
      items.addItem(PdfObjectFactory.createNumber(cmyk.getYellow()));
      items.addItem(PdfObjectFactory.createNumber(cmyk.getBlack()));
    } else if (operand instanceof GrayColor) {
      items.addItem(PdfObjectFactory.createNumber(((GrayColor) operand).getGray()));
    }
    elements.getElements().setItems(items);
  }

  /**
   * Chooses a device color space to match the operand's runtime type and seeds it with the
   * operand's components. Pattern and indexed colors both become a PatternSpace built from the raw
   * component array. Anything unmatched falls back to black RGB (0, 0, 0).
   */
  private static PlotAreaElements createGlyphSource(ColorBase operand) {
    PlotAreaElements elements;
    if (operand instanceof RgbColor) {
      RgbColor rgb = (RgbColor) operand;
      elements = ObjectBridge.wrap(new RgbSpace(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
    } else if (operand instanceof CmykColor) {
      CmykColor cmyk = (CmykColor) operand;
      elements = ObjectBridge.wrap(new CmykSpace(cmyk.getCyan(), cmyk.getMagenta(), cmyk.getYellow(), cmyk.getBlack()));
    } else if (operand instanceof GrayColor) {
      GrayColor gray = (GrayColor) operand;
      elements = ObjectBridge.wrap(new GraySpace(gray.getGray()));
    } else if (CastHelper.isInstanceOf(operand, PatternColor.class)) {
      elements = ObjectBridge.wrap(new PatternSpace(operand.getComponents()));
    } else if (CastHelper.isInstanceOf(operand, IndexedColor.class)) {
      elements = ObjectBridge.wrap(new PatternSpace(operand.getComponents()));
    } else {
      RgbColor rgb = new RgbColor(0D, 0D, 0D);
      elements = ObjectBridge.wrap(new RgbSpace(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
    }
    return elements;
  }

  /**
   * Calibrated counterpart of createGlyphSource. It has no pattern or indexed branch, so those
   * colors fall back to black CalRgb here.
   */
  private static PlotAreaElements createPathSource(ColorBase operand) {
    PlotAreaElements elements;
    if (CastHelper.isInstanceOf(operand, RgbColor.class)) {
      RgbColor rgb = (RgbColor) operand;
      elements = ObjectBridge.wrap(new CalRgbSpace(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
    } else if (CastHelper.isInstanceOf(operand, CmykColor.class)) {
      CmykColor cmyk = (CmykColor) operand;
      elements = ObjectBridge.wrap(new CalCmykSpace(cmyk.getCyan(), cmyk.getMagenta(), cmyk.getYellow(), cmyk.getBlack()));
    } else if (CastHelper.isInstanceOf(operand, GrayColor.class)) {
      GrayColor gray = (GrayColor) operand;
      elements = ObjectBridge.wrap(new CalGraySpace(gray.getGray()));
    } else {
      RgbColor rgb = new RgbColor(0D, 0D, 0D);
      elements = ObjectBridge.wrap(new CalRgbSpace(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
    }
    return elements;
  }

  /**
   * Formats the index into the pattern and returns the first name the dictionary lacks. For
   * example, if TT0 and TT1 already exist, the loop stops at i = 2 and returns TT2.
   */
  private String findUnusedName(PdfDictionary3 dict) {
    String name = StringUtils.EMPTY;
    String pattern = "TT{0}";
    for (int i = 0; i < Integer.MAX_VALUE; i++) {
      name = StringUtils.format(pattern, new Object[]{i});
      if (!dict.containsName(name))
        break;
    }
    return name;
  }

  /**
   * Removes the operator at the start position before emptying the text, so no operator is left
   * pointing at text that has been cleared.
   */
  public void resetTextContent() {
    getGraphicsState().removeOperator(getStartPosition());

    getContent().setText(StringUtils.EMPTY);
  }

  public final void prepareForDocument(FontSettings settings) {
    Rectangle2 emptyBox = Rectangle2.getEmpty();
    // Layout runs before the clearing steps below, so it still sees the current text.
    if (settings.needsEmbedding()) {
      Rectangle2[] boxes = {emptyBox};
      tryLayoutLine(boxes);
      Rectangle2 box = boxes[0];
    }
    getGraphicsState().removeOperator(getStartPosition());
    getContent().setText(StringUtils.EMPTY);
  }

  /**
   * Installs the entries on a freshly reset operator and shifts originX by delta before laying out
   * again, so layout sees both the new items and the new origin. Calling layoutContent earlier
   * would place the text with stale state.
   */
  protected void restoreState(GenericList<PdfDictionary> entries, double delta) {
    getStartPosition().getOperator().reset();
    getStartPosition().getOperator().getElements().setItems(entries);
    originX += delta;
    layoutContent();
  }

  /**
   * Without a font it returns the fallback text. For a descriptor-backed, non-TrueType font that
   * is not ZapfDingbats or Symbol and has flags other than 1, a name that passes isSafeName comes
   * back unchanged. Otherwise it starts from replacement characters, swaps in the alias and keeps
   * the original name when the two match after normalization.
   */
  protected String resolveGlyphText(FontNameInfo info) {

    if (graphicsState2.getFont() != null) {

      info.setFont(graphicsState2.getFont().getDictionary());

      FontDescriptor descriptor = CastHelper.castTo(graphicsState2.getFont().getDictionary(), FontDescriptor.class);

      if ((descriptor != null
              && descriptor.getFlags() != 1)
              && !CastHelper.isInstanceOf(descriptor.getFile(), TrueTypeFontFile.class)
              && !"ZapfDingbats".equals(graphicsState2.getFont().getBaseFontName())
              && !"Symbol".equals(graphicsState2.getFont().getBaseFontName())
              && NameNormalizer.isSafeName(info.getName())) {
        return info.getName();
      }

      FontEncodingHint hint = CastHelper.castTo(info.getResult(), FontEncodingHint.class);

      if (hint != null) {
        // The hint is applied before getAlias is called, so the alias lookup sees the current
        // format key.
        hint.apply(formatting.getFormatKey());
      }

      // One U+FFFD per name character. For "abc" this gives three replacement characters, which
      // stay as the result if getAlias throws.
      String resolved = StringUtils.repeat((char) 65533, info.getName().length());

      try {
        resolved = info.getAlias();
        // When the alias differs from the name only in case, the original spelling is kept.
        if (StringUtils.equalsIgnoreCase(StringUtils.normalizeCase(info.getName()), StringUtils.normalizeCase(resolved))) {
          resolved = info.getName();
        }
      } catch (TextEncodingException e) {
        logger.log(Level.INFO, "Exception occur", e);
      }

      CidFont cid = CastHelper.castTo(graphicsState2.getFont(), CidFont.class);

      FontEncoding encoding = CastHelper.castTo(info.getResult(), FontEncoding.class);

      // Only a CID font whose encoding name is a Unicode encoding goes through TextReplacer. The
      // rewrite happens only when canReplace accepts the name and fallback text, and resolved is
      // returned either way.
      if (cid != null && encoding != null && CastHelper.isInstanceOf(encoding.getEncodingName(), UnicodeEncoding.class)) {
        TextReplacer replacer = new TextReplacer(1, 1);
        if (replacer.canReplace(info.getName(), info.getFallbackText())) {
          resolved = replacer.replace(info.getName(), info.getFallbackText(), cid.getEncoding());
        }
        return resolved;
      }

      return resolved;

    } else {
      return info.getFallbackText();
    }
  }

  /**
   * Wraps the string in a TextRequest and resolves it in forced-replacement mode.
   */
  protected FontNameInfo toTextToken(String text) {
    return tokenize(new TextRequest(text));
  }

  protected FontNameInfo tokenize(TextRequest request) {
    FontNameInfo[] infos = {null};
    // ReplaceAnyway skips the encodability check, so resolution is never rejected here and
    // infos[0] always receives a token.
    tryResolveText(request.getRequest(), FontSettings.FontMode.ReplaceAnyway, infos);
    return infos[0];
  }

  /**
   * The token is returned through outs[0]. The method returns false, with outs[0] null, only when
   * the mode is not ReplaceAnyway and the font cannot encode the request. An embedded,
   * non-TrueType, non-symbol font with safe text short-circuits to a stream over the raw text.
   */
  public boolean tryResolveText(TextRequest request, FontSettings.FontMode fontOptions, FontNameInfo[] outs) {
    boolean handled = false;
    FontNameInfo info = null;
    if (graphicsState2.getFont() != null) {
      FontDescriptor descriptor = CastHelper.castTo(graphicsState2.getFont().getDictionary(), FontDescriptor.class);

      if (graphicsState2.getFont().isEmbedded()
              && descriptor != null
              && !CastHelper.isInstanceOf(descriptor.getFile(), TrueTypeFontFile.class)
              && !"ZapfDingbats".equals(graphicsState2.getFont().getBaseFontName())
              && !"Symbol".equals(graphicsState2.getFont().getBaseFontName())
              && NameNormalizer.isSafeName(request.getText())) {

        outs[0] = new AppearanceStream(getResources(), request.getText(), handled);

        return true;
      }

      // Unless replacement is forced, give up when the font cannot encode the text.
      FontNameInfo[] infosLocal = {info};
      // isTextEncodable may fill infosLocal[0]. That value is carried into info and later seeds
      // the composite encoder.
      int rejected = fontOptions != FontSettings.FontMode.ReplaceAnyway && !FontLayout.isTextEncodable(graphicsState2.getFont(), request.getRequest(), infosLocal) ? 1 : 0;
      info = infosLocal[0];
      if (rejected != 0) {
        outs[0] = null;
        return false;
      }
    }

    if (graphicsState2.getFont() instanceof CompositeFont) {
      // The fallback stream for a composite font is built with true, while every other branch
      // passes handled, which is false.
      boolean flag = true;
      CompositeFont composite = (CompositeFont) graphicsState2.getFont();
      FontNameInfo[] infosLocal = {info};
      composite.getEncoder().resolveGlyph(request.getRequest(), infosLocal);
      FontNameInfo result = infosLocal[0];
      if (result == null) {
        result = new AppearanceStream(getResources(), request.getText(), flag);
      }
      outs[0] = result;
    } else if (graphicsState2.getFont() != null) {
      // For simple fonts, the text is encoded by the font dictionary before it is wrapped.
      String encoded = graphicsState2.getFont().getDictionary().encode(request.getText());
      outs[0] = new AppearanceStream(getResources(), encoded, handled);
    } else {
      outs[0] = new AppearanceStream(getResources(), request.getText(), handled);
    }
    return true;
  }

  public double measureTextWidth() {
    return measureWidth(true);
  }

  /**
   * The extreme bounds mean the whole text. appendGlyphs clamps a start at or below a run's base
   * to 0 and an end past the run to its last character.
   */
  public double measureWidth(boolean flag) {
    return computeExtent(Integer.MIN_VALUE, 2147483647, flag);
  }

  public abstract double computeExtent(int start, int end, boolean flag);

  abstract double computeExtentWithBounds(int start, int end, boolean flag, double[] xs, double[] ys, int[] offsets);

  /**
   * Clips the run to [start, end] and queues the advance of each of its glyphs.
   */
  protected double appendGlyphs(FontNameInfo run, int[] offsets, int start, int end, boolean flag) {
    double width = 0D;
    int base = offsets[0];
    offsets[0] = offsets[0] + run.getLength();
    int from;
    if (start <= base) {
      from = 0;
    } else if (start > offsets[0] - 1) {
      return 0D;
    } else {
      from = start - base;
    }

    int to;
    if (end >= offsets[0]) {
      to = offsets[0] - base - 1;
    } else if (end < base) {
      return 0D;
    } else {
      to = end - base;
    }

    GlyphInfo[][] glyphs = {null};
    // getGlyphs fills glyphs[0] for the inclusive range from..to, which is why the loop below runs
    // to - from + 1 times and indexes row by k.
    graphicsState2.getFont().getGlyphs(run, from, to, graphicsState2.getFontSize(), glyphs);
    GlyphInfo[] row = glyphs[0];

    for (int k = 0; k <= to - from; k++) {
      int index = from + k;
      double glyphWidth = computeWidthAt(row[k].getWidth());

      DeferredFont deferred = CastHelper.castTo(graphicsState2.getFont(), DeferredFont.class);

      // For a deferred font, a near-zero width is replaced by a width looked up from its entries.
      // The index is the character code minus the start code, clamped against the last entry index
      // and scaled by the first descendant's width scale and by the font size.
      if (deferred != null && StringChecks.nearlyEqual(glyphWidth, 0.0D, 0.0001D)) {
        double scale = deferred.getDescendants().getItem(0).getMetrics().getWidthScale();
        int startCode = deferred.getStartCode();
        int idx = MathUtils.clamp(run.getName().charAt(index) - startCode, deferred.getEntries().size() - 1);
        glyphWidth = computeWidthAt(((PdfDictionary) deferred.getEntries().get_Item(idx)).getMetrics().getWidthScale() * scale * graphicsState2.getFontSize());
      }

      LayoutCache.CacheEntry entry = new LayoutCache.CacheEntry();
      double offset = 0D;
      // Character spacing is added for every glyph of a non-empty run, after mapping through the
      // text matrix like the glyph width.
      if (Float.floatToRawIntBits(graphicsState2.getCharSpacing()) != 0 && run.getLength() > 0) {
        offset += computeWidthAt(graphicsState2.getCharSpacing());
      }

      // Word spacing also needs a glyph at this index, plus hasVisibleBorder being false for the
      // run viewed as an AppearanceStream.
      if (Float.floatToRawIntBits(graphicsState2.getWordSpacing()) != 0
              && run.hasGlyphAt(index)
              && !hasVisibleBorder(CastHelper.castTo(run, AppearanceStream.class))) {
        offset += computeWidthAt(graphicsState2.getWordSpacing());
      }

      if (Float.floatToRawIntBits(graphicsState2.getHorizontalScale()) != 100) {
        // Horizontal scale is a percentage applied to both the spacing offset and the glyph width.
        // At 50, a width of 10 becomes 5.
        offset *= graphicsState2.getHorizontalScale() * 0.01D;
        glyphWidth *= graphicsState2.getHorizontalScale() * 0.01D;
      }

      entry.setBaseOffset(offset);
      entry.setScale(glyphWidth);
      entry.setValid(true);
      // Keyed by absolute character position, which is base plus the index within the run. An
      // advance stored earlier under the same position is passed to put again.
      getGlyphQueue(flag).put(base + index, entry.getPayload());
    }

    return width;
  }

  /**
   * Here both flag values return the same cache. Subclasses may override this to separate the
   * queues.
   */
  protected LayoutCache getGlyphQueue(boolean flag) {
    return cache;
  }

  final void flushGlyphQueue() {
    getGlyphQueue(false).flush();
  }

  /**
   * Maps a horizontal text-space distance through the text matrix.
   */
  protected double computeWidthAt(double d1) {
    double d2 = 0D;
    double d3 = 0D;
    // The matrix includes the text rise, so the mapped vector is the distance as it appears on the
    // page.
    TransformMatrix matrix = graphicsState2.getTransformer().createMatrix(graphicsState2.getRise());
    double[] xs = {0D};
    double[] ys = {0D};
    matrix.transform(d1, 0D, xs, ys);
    double xResult = xs[0];
    double yResult = ys[0];

    // In the uniform case, the length of the mapped vector is used and the input's sign is kept.
    // For example, d1 = -3 under a pure rotation gives hypot 3 and returns -3. The vertical case
    // takes the y component, and any other case the x component.
    if (isUniform()) {
      double hyp = StringChecks.hypot(xResult, yResult);
      return d1 < 0D ? -hyp : hyp;
    } else if (isVertical()) {
      return yResult;
    }

    return xResult;
  }

  /**
   * Maps a vertical text-space distance by transforming (0, d1) through the text matrix. Unlike
   * computeWidthAt, the uniform case returns an unsigned length.
   */
  protected double measureVertical(double d1) {
    double d2 = 0D;
    double d3 = 0D;
    TransformMatrix matrix = graphicsState2.getTransformer().createMatrix(graphicsState2.getRise());
    double[] xs = {0D};
    double[] ys = {0D};
    matrix.transform(0D, d1, xs, ys);
    double xResult = xs[0];
    double yResult = ys[0];
    if (isUniform()) {
      return StringChecks.hypot(xResult, yResult);
    } else if (StringChecks.nearlyEqual(yResult, 0D, 0.001D)) {
      return xResult;
    }

    return yResult;
  }

  /**
   * Multiplies by the matrix's A entry. The percentage scale is applied only when
   * normalizeTransform leaves its flag false and the scale differs from 100 by more than 0.01. For
   * example, A = 2, d1 = 5 and scale 50 give 10 * 0.5 = 5.
   */
  public double applyHorizontalScale(double d1) {
    int i = 0;
    boolean[] flags = {false};
    TransformMatrix matrix = normalizeTransform(flags);
    boolean flag = flags[0];

    double d2 = matrix.getA() * d1;
    if (!flag
            && !StringChecks.nearlyEqual(graphicsState2.getHorizontalScale(), 100.0, 0.01)) {
      d2 *= (double) (graphicsState2.getHorizontalScale() / 100.0F);
    }

    return d2;
  }

  /**
   * Multiplies by D over the determinant, which reduces to d1 / A when B and C are zero, and then
   * divides out the percentage scale. This undoes applyHorizontalScale in that case: with the
   * identity matrix and scale 50, d1 = 5 gives 10.
   */
  public double applyInverseScale(double d1) {
    int i = 0;
    boolean[] flags = {false};
    TransformMatrix matrix = normalizeTransform(flags);
    boolean flag = flags[0];
    double d2 = matrix.getD() * d1 / (matrix.getA()
            * matrix.getD() - matrix.getC() * matrix.getB());
    if (!flag
            && !StringChecks.nearlyEqual(graphicsState2.getHorizontalScale(), 100.0, 0.01)) {
      d2 /= (double) (graphicsState2.getHorizontalScale() / 100.0F);
    }

    return d2;
  }

  private class Snapshot {
    ColorBase state;
    boolean dirty;
    com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<ContentStreamProcessor.ItemPosition> items = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<>();
  }
}
