/*
 * Text form field: it keeps its flags and maximum length in the field dictionary and builds the
 * normal appearance content stream that draws its value. createContentOperators reads the default
 * appearance and the widget's overrides, then copies a font reference from the AcroForm default
 * resources into the appearance resources. It picks a font through three fallback steps, sizes it,
 * wraps the value into lines and emits one positioned text run per line inside a Tx marked-content
 * section. setValue truncates to MaxLen and checks a date format script before storing.
 * updateAppearance replaces the appearance with a centered raster image, and filterOperators keeps
 * only the Tx section with balanced q/Q.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.exceptions.FontException;
import com.belvovio.metadata.internal.pdf.exceptions.InvalidFormatException;
import com.belvovio.metadata.internal.pdf.internal.casting.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.checks.StringChecks;
import com.belvovio.metadata.internal.pdf.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.pdf.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.pdf.internal.fontfiles.FontDescriptor2;
import com.belvovio.metadata.internal.pdf.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.pdf.internal.fonts.CidFont;
import com.belvovio.metadata.internal.pdf.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.pdf.internal.fontsources.FontNameEntry;
import com.belvovio.metadata.internal.pdf.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.pdf.internal.fontsources.FontSourceByName;
import com.belvovio.metadata.internal.pdf.internal.helpers.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.internal.helpers.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.helpers.TextClassifier;
import com.belvovio.metadata.internal.pdf.internal.imaging.ImageFormatKey;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfBoolean;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNullObject;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.operands.FontOperand;
import com.belvovio.metadata.internal.pdf.internal.parser.Operand;
import com.belvovio.metadata.internal.pdf.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.pdf.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.pdf.internal.text.TextContent;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.ObjectStack;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.SpecChars;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.operators.BeginMarkedContentOperator;
import com.belvovio.metadata.internal.pdf.operators.BeginMarkedContentPropertiesOperator;
import com.belvovio.metadata.internal.pdf.operators.BeginText;
import com.belvovio.metadata.internal.pdf.operators.ConcatMatrixOperator;
import com.belvovio.metadata.internal.pdf.operators.EndMarkedContentOperator;
import com.belvovio.metadata.internal.pdf.operators.EndText;
import com.belvovio.metadata.internal.pdf.operators.InvokeXObjectOperator;
import com.belvovio.metadata.internal.pdf.operators.MoveTextPosition;
import com.belvovio.metadata.internal.pdf.operators.PopStateOperator;
import com.belvovio.metadata.internal.pdf.operators.PushStateOperator;
import com.belvovio.metadata.internal.pdf.operators.SetFillColor;
import com.belvovio.metadata.internal.pdf.operators.SetFontOperator;
import com.belvovio.metadata.internal.pdf.operators.ShowText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/// Represents a text form field.
public class FormField extends AcroFormField {
  // <summary>
  // The field is intended to display a text with multiple lines.
  // </summary>
  public boolean isMultiline() {
    // Bit 13 of /Ff (value 4096) is the multiline flag; it is read from the engine object's flags.
    return (getFlags(getEngineObject()) & 4096) != 0;
  }

  public void setMultiline(boolean value) {
    // Widgets are refreshed after the flag changes so their appearance uses the new single- or
    // multi-line layout.
    setFlag(4096, value);
    refreshWidgets();
  }

  // <summary>
  // The spelling of a form field may be checked.
  // </summary>
  public void setSpellCheck(boolean value) {
    // Bit 23 of /Ff (1 << 22) is DoNotSpellCheck, so it is set to the inverse of the requested
    // value.
    setFlag(1 << 22, !value);
  }

  // <summary>
  // The field's text is laid out in equally spaced character cells (comb field).
  // </summary>
  public boolean isComb() {
    // 16777216 is 1 << 24, bit 25 of /Ff, the comb flag.
    return (getFlags(getEngineObject()) & 16777216) != 0;
  }

  public void setComb(boolean value) {
    // Shift has lower precedence than addition, so this is 1 << 24, the same bit that isComb
    // reads.
    setFlag(1 << 12 + 12, value);
  }

  public int getMaxLength() {
    // Before the field is bound to an engine object the limit lives in the maxLength field;
    // writeDictionary copies it into /MaxLen later.
    if (getEngineObject() == null) {
      return this.maxLength;
    } else {
      // Return the maximum length of the field's text, in characters. If the field does not include a maximum length attribute, returns -1.
      return DictionaryHelper.getInt(getDictionary(), "MaxLen", -1);
    }
  }

  public void setMaxLength(int value) {
    if (getEngineObject() == null) {
      this.maxLength = value;
    } else {
      // Once bound, the value is written straight to /MaxLen, with no check against -1 or 0.
      getDictionary().set("MaxLen", new PdfNumber(value));
    }
  }

  /**
   * -1 means "no limit" and is the default both here and in getMaxLength.
   */
  private int maxLength = -1;
  /// Determines whether the field allows Rich Text
  private boolean richText = false;
  /**
   * Shared logger for measuring and script failures that are logged at INFO and then ignored.
   */
  private static final Logger LOGGER = LogFactory.getLogger(PageContext.class.getName());

  // <summary>
  // Returns the maximum length of the field's text, in characters, from the widget, or from the field when the widget has none.
  // If neither includes a maximum length attribute, returns -1.
  // </summary>
  private int resolveMaxLength(PageContext ann) {
    int maxLen = -1;
    // The widget's own /MaxLen wins over the field's, which matters for comb cell sizes when
    // widgets differ.
    if (ann.getDictionary().containsKey("MaxLen")) {
      maxLen = DictionaryHelper.getInt(ann.getDictionary(), "MaxLen", -1);
    } else {
      maxLen = DictionaryHelper.getInt(getDictionary(), "MaxLen", -1);
    }

    return maxLen;
  }

  FormField(PdfReference reference, PdfDocument page) {
    super(reference, page);
  }

  /// Writes values to field dictionaries
  @Override
  void writeDictionary(DictionaryBase engineObject) {
    // The base class writes the common entries first; /FT Tx then marks the dictionary as a text
    // field.
    super.writeDictionary(engineObject);
    getDictionary().put("FT", new PdfName("Tx"));
    // A pending limit of -1 or 0 is not written, so such a field has no /MaxLen entry.
    if (maxLength != -1 && maxLength != 0) {
      getDictionary().put("MaxLen", new PdfNumber(maxLength));
    }

    // Widgets are refreshed only after the dictionary is complete, so their appearance sees /FT
    // and /MaxLen.
    refreshWidgets();
    InputSource2.register(getEngineObject());
  }

  public FormField() {
  }

  // <summary>
  // Initializes a new instance of the FormField class.
  // </summary>
  // <param name="parent">The parent page.</param>
  // <param name="box">The box.</param>
  public FormField(Page parent, Rectangle2 box) {
    super(parent, box);
  }

  /// Returns the width occupied by the text, or 0 if it cannot be measured.
  /// string text
  /// Font font
  /// double font size
  /// double real width of text
  private double measureTextWidth(String text, BaseFont font, double fontSize) {
    double width = 0.0;
    // Any failure in measuring is logged and gives width 0, so callers comparing against a box
    // width treat unmeasurable text as fitting.
    try {
      width = font.getTextWidth(text, fontSize);
    } catch (Exception ex) {
      LOGGER.log(Level.INFO, "Exception occur", ex);
    }

    return width;
  }

  private boolean isLineBreakAt(String text, int index) {
    // StringUtils.substring takes a start and a length here, so this checks only the single
    // character at index.
    return "\r".equals(StringUtils.substring(text, index, "\r".length())) || "\n".equals(StringUtils.substring(text, index, "\n".length()));
  }

  private boolean isStringOrNumber(String text) {
    // True whenever the text has at least one space; wrapText uses it to choose word wrapping over
    // character wrapping.
    return StringUtils.indexOf(text, " ") != -1;
  }

  /// Checks whether StringBuilder is filled with spaces.
  /// StringBuilder stringb to check
  /// true if stringbuilder stringb is filled with spaces only.
  private boolean isBlank(StringBuilder stringb) {
    // A null builder counts as blank; evaluateScript relies on this because its current word
    // starts as null.
    if (stringb == null)
      return true;
    for (int i = 0; i < stringb.length(); i++)
      if (stringb.charAt(i) != ' ')
        return false;
    return true;
  }


  /// Splits text into words by spaces; every line break becomes a separate "\n" entry.
  private List<String> evaluateScript(String text) {
    // Example: "ab cd" gives ["ab", "cd"]; "ab  cd" gives ["ab", " cd"], because a space after a
    // flushed word starts a new word that keeps it; "a\nb" gives ["a", "\n", "b"].
    List<String> res = new ArrayList<String>();
    StringBuilder word = null;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == ' ') {
        // A space ends a non-blank word; a space with no word yet, or after only spaces, is kept
        // as part of the next word.
        if (!isBlank(word)) {
          res.add(word.toString());
          word = null;
        } else {
          if (word == null)
            word = new StringBuilder();
          word.append(c);
        }
      } else if (c == '\n' || c == '\r') {
        // A line break flushes the pending word, even a blank one, and adds its own "\n" marker
        // for wrapWords.
        if (word != null)
          res.add(word.toString());
        word = null;
        res.add("\n");
      } else {
        if (word == null)
          word = new StringBuilder();
        word.append(c);
      }
    }
    if (word != null)
      res.add(word.toString());
    return res;
  }

  /**
   * Greedy word wrap: each word is joined to the current line until the line would reach the
   * usable width, and then the line is flushed; "\n" markers always flush.
   */
  private List<String> wrapWords(List<String> wordsList, BaseFont font, double fontSize, double width) {
    List<String> result = new ArrayList<String>();
    String currString = StringUtils.EMPTY;
    for (String currWord : wordsList) {
      double borderWidth = 0.0;
      // The usable width is the box width minus the border on both sides minus this 0.6 margin;
      // example: width 100, border 1 gives 97.4.
      final double accuracyCorrectionValue = 0.6;
      if (getBorder() != null) {
        borderWidth = getBorder().getWidth();
      }

      // The candidate is the current line and word joined without the separating space, trimmed
      // and then measured; a flush can add an empty line when the line is still empty, such as a
      // leading "\n" or a first word that alone is too wide.
      if ("\n".equals(currWord) || "\r".equals(currWord) || measureTextWidth(StringUtils.trim(StringUtils.concatStrings(new String[]{currString, currWord})), font, fontSize) >= width - (2.0 * borderWidth) - accuracyCorrectionValue) {
        result.add(currString);
        currString = StringUtils.EMPTY;
      }

      // Break markers are never appended to a line; a separating space is added only when the line
      // already has text.
      if (!"\r".equals(currWord) && !"\n".equals(currWord)) {
        if (!StringChecks.isNullOrEmpty(currString))
          currString = StringUtils.concat(currString, " ");

        currString = StringUtils.concat(currString, currWord);
      }
    }

    // A non-empty last line is flushed; an empty one is dropped.
    if (!StringChecks.isNullOrEmpty(currString))
      result.add(currString);

    return result;
  }

  /// Normalizes new lines characters: All \r\n \n\r \r \n replaces with single \n.
  /// string to normalize.
  /// normalized string
  private String normalizeNewlines(String stringValue) {
    // Example: "\r\n\r\n" gives "\n\n": each CR adds "\n", and the LF that follows is skipped and
    // resets last_char, so the next CR is not paired with that LF.
    String res = "";
    char last_char = 0;
    for (int i = 0; i < stringValue.length(); i++) {
      char c = stringValue.charAt(i);
      // Resetting last_char after a pair is what keeps "\n\r\n" from collapsing to a single
      // newline.
      if ((c == '\n' && last_char == '\r') || (c == '\r' && last_char == '\n'))
        last_char = 0;
      else if (c == '\r' || c == '\n') {
        res = StringUtils.appendChar(res, '\n');
        last_char = c;
      } else {
        res = StringUtils.appendChar(res, c);
        last_char = c;
      }
    }
    return res;
  }

  /// Checks whether the text classifier puts the string into category 6.
  private boolean isSpecialFormat(String stringValue) {
    // Text in this classifier category is wrapped by characters even when it contains spaces.
    return new TextClassifier().classify(stringValue) == 6;
  }


  /// Wraps the text by words if it contains spaces, otherwise by characters.
  /// string text to wrap
  /// Font font to measure the text
  /// double font size
  /// double width
  /// list of wrapped lines
  private List<String> wrapText(String stringValue, BaseFont font, double fontSize, double width) {
    // Newlines are normalized first, so only '\n' reaches the break checks below.
    String text = normalizeNewlines(stringValue);
    List<String> result = new ArrayList<String>();
    if (text != null) {
      // A width of -1 is the single-line sentinel: all newlines are removed and the whole text
      // becomes one line.
      if (Double.compare(width, -1) == 0)
        result.add(StringUtils.replace(text, "\n", ""));
      else {
        if (isStringOrNumber(text) && !isSpecialFormat(text))
          return wrapWords(evaluateScript(text), font, fontSize, width);
        else {
          String currLine = StringUtils.EMPTY;
          for (int i = 0; i < text.length(); i++) {
            char currChar = text.charAt(i);

            // A line ends before a break character or before the character that would make the
            // line reach the width; that character starts the next line.
            if (isLineBreakAt(text, i) || measureTextWidth(StringUtils.concatObjects(new Object[]{currLine, Character.valueOf(currChar)}), font, fontSize) >= width) {
              // Empty lines are skipped in this mode, so consecutive breaks do not produce blank
              // lines, unlike word wrapping.
              if (currLine.length() > 0)
                result.add(currLine);
              currLine = StringUtils.EMPTY;
            }

            // Break characters themselves are dropped; every other character is appended after any
            // flush.
            if (currChar != '\r' && currChar != '\n')
              currLine = StringUtils.appendChar(currLine, currChar);
          }
          if (!StringUtils.areEqual(currLine, StringUtils.EMPTY))
            result.add(currLine);
        }
      }
    }
    return result;
  }

  private boolean hasLineBreak(String stringValue) {
    return StringUtils.indexOfChar(stringValue, '\n') != -1 || StringUtils.indexOfChar(stringValue, '\r') != -1;
  }

  /// Measures the optimal font size to fit the text into box of given width and height.
  /// Affect of border width and font id doesn't not included.
  /// the text.
  /// Font font.
  /// double Width of box.
  /// double Height of box.
  /// double font size
  private double fitFontSize(String value, BaseFont font, double width, double height) {
    // The upper bound is height - 2 for one line; for multiline it is (height - 6) * 0.77, capped
    // by a positive maximum font size. Example: height 100 gives 72.38.
    double maxSize = height - 2.0;
    if (isMultiline()) {
      maxSize = (height - 6.0) * 0.77;
      if (getMaxFontSize() > 0 && maxSize > getMaxFontSize())
        maxSize = getMaxFontSize();
    }

    // The lower bound starts at 1 and is raised to a positive minimum font size; when it ends
    // above the upper bound, the bisection returns it at once.
    double minSize = 1.0;
    if (getMinFontSize() > 0 && minSize < getMinFontSize())
      minSize = getMinFontSize();

    double precision = 0.1;
    double roughInitSize = 12.0;


    // Empty or null text gets the rough size of 12 without measuring.
    if (StringUtils.isNullOrEmpty(value))
      return roughInitSize;

    // With explicit line breaks in a multiline field the size comes from the line count instead of
    // a search. Example: height 100, 4 lines, line height factor 1 gives 100 / 4 / 1 / 1.14 ≈
    // 21.9, then clamped to max and then min.
    if (hasLineBreak(value) && isMultiline()) {

      //estimate text height by wrapping with initial rough size
      int linecount = wrapText(value, font, roughInitSize, width).size();
      // A zero line count would divide by zero, so it is treated as one line.
      if (linecount == 0)
        linecount = 1;

      roughInitSize = height / linecount / FontMetricsHelper.getLineHeight(font, 1) / 1.14;
      if (roughInitSize > maxSize)
        roughInitSize = maxSize;
      if (roughInitSize < minSize)
        roughInitSize = minSize;
      return roughInitSize;
    }

    // Bisection: each step tries the middle size and keeps the half where the answer lies, ending
    // when the interval is under 0.1 and returning minSize, the largest size known to fit.
    double size = (minSize + maxSize) / 2.0;
    for (; ; ) {
      if (maxSize - minSize < precision)
        return minSize;

      if (isMultiline()) {
        //handle multi-line text box
        List<String> lines = wrapText(value, font, size, width);
        // For multiline the estimated height is lines × size × 1.32, replaced by 1.2 × (ascent -
        // descent) × lines when the descriptor is a FontDescriptor2; rewrapping at each size
        // changes the line count as the size changes.
        double h = lines.size() * size * 1.32;
        //if the font has a font descriptor, use its ascent and descent for the line height
        if (CastHelper.isInstance(font.getDescriptor(), FontDescriptor2.class)) {
          h = 1.2 * (CastHelper.cast(font.getDescriptor(), FontDescriptor2.class).getMetrics().getAscent(size)
              - CastHelper.cast(font.getDescriptor(), FontDescriptor2.class).getMetrics().getDescent(size)) * lines.size();
        }
        if (h > height)
          maxSize = size;
        else
          minSize = size;
      } else { //handle single-line text box
        // Single-line text only has to fit the width; too wide moves the upper bound down.
        if (font.getTextWidth(value, size) > width)
          maxSize = size;
        else
          minSize = size;
      }

      size = (minSize + maxSize) / 2.0;
    }
  }

  @Override
  boolean isModified() {
    // The field always reports itself as modified.
    return true;
  }

  private VerticalAlignment verticalAlignment;

  public final VerticalAlignment getVerticalAlignment() {
    // Null is replaced by None on first read, so the switch in createContentOperators never sees a
    // null enum, which would throw.
    if (this.verticalAlignment == null) {
      this.verticalAlignment = VerticalAlignment.None;
    }

    return this.verticalAlignment;
  }

  /**
   * Example: box height 20 with ascent height 7 at size 10 gives 9.385 × 20 / 7 ≈ 26.8; sizes
   * below 7 are raised by 2%.
   */
  private double fitSingleLineFontSize(BaseFont font, String text, double box_width, double box_height) {

    // initialise the Font information
    double ref_size = 10;

    double fontHeightPhysical = FontMetricsHelper.getAscentHeight(font, ref_size);

    // A font with no measurable ascent falls back to the reference size 10 instead of dividing by
    // zero.
    if (StringChecks.isClose(fontHeightPhysical, 0, 0.001d))
      return ref_size;

    double font_size = 9.385 * box_height / fontHeightPhysical;
    if (font_size < 7.0)
      font_size *= 1.02;
    final double BOX_WIDTH_RATIO = 0.97;
    // Only 97% of the box width is used for the fit.
    box_width *= BOX_WIDTH_RATIO;

    double fontWidthPhysical = font.getTextWidth(text, font_size);
    // Zero text width, as for empty text, also returns the reference size 10.
    if (StringChecks.isClose(fontWidthPhysical, 0D, 0.001d))
      return ref_size;

    if (fontWidthPhysical >= box_width) {
      // The size is scaled down in proportion to the overflow. Example: usable width 97 and text
      // width 150 at 26.8 give 26.8 × 97 / 150 ≈ 17.3.
      font_size = box_width * font_size / fontWidthPhysical;
      final double BOX_HEIGHT_RATIO = 0.35; // 35%
      box_height *= BOX_HEIGHT_RATIO;
      double fontHeightPoints = FontMetricsHelper.getAscentHeight(font, font_size);
      // If the ascent at the reduced size still exceeds 35% of the box height, that size is
      // returned; otherwise the result is 35% of the box height divided by that ascent.
      if (fontHeightPoints > box_height)
        return font_size;
      else
        return box_height / fontHeightPoints;
    } else {
      return font_size;
    }
  }

  private double computeMultilineFontSize(String text, double height, double default_font_size) {
    if (StringUtils.isNullOrEmpty(text))
      return default_font_size;

    int count = 1;
    int length = text.length();
    for (int i = 0; i < length; i++) {
      switch (text.charAt(i)) {
        case '\r':
          count++;
          if ((i + 1 != length) && (text.charAt(i + 1) == '\n'))
            i++;
          break;
        case '\n':
          count++;
          break;
      }
    }

    double font_size;
    if (count > 1)
      font_size = height / (count * 1.5);
    else
      font_size = default_font_size;

    // The result never exceeds the default size, and text without breaks keeps it.
    return MathUtils.min(font_size, default_font_size);
  }

  /**
   * Builds the Tx marked-content section for one widget: background from the base operators, then
   * the value drawn line by line with font, color, alignment, comb cells and vertical alignment
   * applied.
   */
  @Override
  List<ContentOperator> createContentOperators(PageContext.AppearanceState appearanceMode, PageContext normalAppearance) {
    Rectangle2 box = normalAppearance.getRect();

    DefaultAppearance defaultAppearance = getDefaultAppearance();

    // Use /DA of the widget when present.
    PageContext appearanceState = normalAppearance;
    // A /DA on the widget replaces the field's default appearance for this widget.
    if (appearanceState.getDictionary().containsKey("DA"))
      defaultAppearance = new DefaultAppearance(appearanceState.getDictionary().get("DA"));

    List<ContentOperator> operators = new ArrayList();
    // The order BMC Tx, q, appearance operators is closed in reverse by Q and EMC at the end of
    // both paths.
    operators.add(new BeginMarkedContentOperator("Tx"));
    operators.add(new PushStateOperator());
    operators.addAll(createAppearanceOperators(appearanceMode, normalAppearance));

    String content = getValue();
    // Without a /V value the field's /DV text is drawn instead.
    if (getValue() == null && getDictionary().containsKey("DV")) {
      content = getDictionary().get("DV").toStringObject().getText();
    }

    // Rich text goes through TextFlowLayout with a CSS-like style built from the field's own /DA,
    // not the widget's; a zero size becomes 12.
    if (isRichText()) {

      TextFlowLayout flow = new TextFlowLayout(normalAppearance, isMultiline());
      double fontSize = this.getDefaultAppearance().getFontSize();
      if (Double.doubleToRawLongBits(fontSize) == 0L) {
        fontSize = 12D;
      }
      String fontFamily = this.getDefaultAppearance().getFontName();
      String style = StringUtils.concatObjects(new Object[]{"text-align:justify;font-size:", Double.valueOf(fontSize), "pt"});
      if (!StringChecks.isNullOrEmpty(fontFamily)) {
        style = StringUtils.concat(style, StringUtils.concatStrings(new String[]{";$font-resource:", fontFamily}));
      }
      flow.addText(content, new TextFlowLayout.TextStyle(style));
      operators.addAll(flow.getOperators());
      operators.add(new PopStateOperator());
      operators.add(new EndMarkedContentOperator());
      return operators;
    }

    double borderWidth = 0.0;
    if (getBorder() != null) {
      borderWidth = getBorder().getWidth();
    }

    // The index of BT is kept so the vertical-alignment move can be inserted right after it once
    // the last line's offset is known.
    final int insertPosition = operators.size();

    operators.add(new BeginText());


    Color color = Color.BLACK;

    // Default size is two thirds of the box height; multiline fields use the line-count formula
    // with 12 as the cap, or a flat 12 when the enabled flag is off.
    double font_size = normalAppearance.getBox().getHeight() / 1.5;

    if (isMultiline()) {
      if (getEnabledFlag()) {
        font_size = computeMultilineFontSize(content, normalAppearance.getBox().getHeight(), 12);
      } else {
        font_size = 12;
      }
    }

    String fontName = "Helv";
    double lineSpacing = 0;
    if (defaultAppearance != null) {
      // A non-zero /DA size overrides the defaults; with the enabled flag it is still reduced by
      // the line count, so single-line text without breaks keeps the /DA size.
      if (Double.doubleToRawLongBits(defaultAppearance.getFontSize()) != 0L) {
        if (getEnabledFlag()) {
          font_size = computeMultilineFontSize(content, normalAppearance.getBox().getHeight(), defaultAppearance.getFontSize());
        } else {
          font_size = defaultAppearance.getFontSize();
        }
      }
      fontName = defaultAppearance.getFontName();
      color = defaultAppearance.getTextColor();
      if (StringUtils.areEqual(fontName, StringUtils.EMPTY) || fontName == null) {
        // Fall back to Helvetica
        fontName = "Helv";
      }
    }

    // A /C entry on the field makes the characteristics color override the /DA text color.
    if (getDictionary().containsKey("C")) {
      color = getCharacteristics().getColor();
    }

    AppearanceDictionary aptd = normalAppearance.getCachedAppearance();
    // The cached /N appearance's resources are loaded before its /Resources dictionary is read
    // directly below.
    aptd.get("N").getResources().ensureLoaded();

    PdfReference font_ref = null;

    String fullFontName = null;

    PdfDictionary3 resources = aptd.get("N").getEngineObject().toDictionary().get("Resources").toDictionary();

    // First candidate: a font already in the appearance resources under the /DA font name.
    if (resources.containsKey("Font") && resources.get("Font").toDictionary().containsKey(fontName)) {
      font_ref = resources.get("Font").toDictionary().get(fontName).toReference();
      fullFontName = fontName;
    }

    FontNameInfo fontNameInfo = null;
    BaseFont pdfFont = null;

    PdfDictionary3 acroForm = document.getEngineDocument().getRoot().getAcroForm();
    if (acroForm != null) // !Check root /AcroForm
    {
      // Add /AcroForm/DA and /AcroForm/DR if not set
      if (!acroForm.containsKey("DA")) {
        // When /AcroForm has no /DA, the current appearance is written there and a standard font
        // is registered as Helv in /DR /Font, creating /DR and /Font as needed.
        acroForm.put("DA", defaultAppearance.toPdfObject(document.getEngineDocument().getRoot()));
        BaseFont baseFont = PdfObjectFactory.createStandardFont(document.getEngineDocument().getRoot(), 1);
        PdfDictionary3 dr = CastHelper.cast(acroForm.get("DR"), PdfDictionary3.class);
        if (dr == null) {
          dr = PdfObjectFactory.createDictionary((DictionaryBase) document.getEngineDocument().getRoot());
          acroForm.put("DR", dr);
        }
        PdfDictionary3 drFont = CastHelper.cast(dr.get("Font"), PdfDictionary3.class);
        if (drFont == null) {
          drFont = PdfObjectFactory.createDictionary((DictionaryBase) document.getEngineDocument().getRoot());
          dr.put("Font", drFont);
        }
        drFont.set("Helv", baseFont);
      }

      if (document.getEngineDocument().getRoot().getAcroForm().containsKey("DR")) {
        PdfDictionary3 dr = document.getEngineDocument().getRoot().getAcroForm().get("DR").toDictionary();
        if (dr.containsKey("Font")) {
          PdfDictionary3 drFont = dr.get("Font").toDictionary();
          // A /DR font with the /DA name takes precedence over the one found in the appearance
          // resources.
          if (drFont.containsKey(fontName)) {
            font_ref = drFont.get(fontName).toReference();
            fullFontName = fontName;

            // From /AcroForm/DR to the appearance resources
            if (font_ref != null) {
              if (!resources.containsKey("Font")) {
                resources.set("Font", new PdfDictionary2((DictionaryBase) CastHelper.cast(resources, DictionaryBase.class)));
              }

              PdfDictionary3 resFonts = resources.get("Font").toDictionary();


              String suff = StringUtils.EMPTY;
              int suff_n = 0;

              // Find a free resource name when the name is taken by another font
              while (!resFonts.containsKey(fontName) || resFonts.get(fontName).toReference() == null || resFonts.get(fontName).toReference().getObjectNumber() != font_ref.getObjectNumber()) {
                if (resFonts.containsKey(StringUtils.concatStrings(new String[]{fontName, suff}))) {
                  suff_n++;
                  suff = StringUtils.concatObjects(new Object[]{"_", Integer.valueOf(suff_n)});
                } else {
                  break;
                }
              }

              fullFontName = StringUtils.concatStrings(new String[]{fontName, suff});
              resFonts.set(fullFontName, font_ref);
            }
          }
        }
      }
    }

    // The cache wraps the appearance resources so the font layout calls below can reuse or add
    // fonts there.
    ResourceCache cache = PdfObjectFactory.createResourceCache(aptd.get("N").getEngineObject().toDictionary().get("Resources").toDictionary());

    String value = content;
    if (document != null && getWidgetState() != null && getWidgetState().getFormatAction() != null) {
      try {
        // A JavaScript format action is run as getField("<full name>").<script>, and its string
        // result replaces the displayed value; a ScriptException is logged and the raw value is
        // kept.
        if ("JavaScript".equals(getWidgetState().getFormatAction().getEngineDictionary().get("S").toName().toString())) {
          String script = getWidgetState().getFormatAction().getScript();
          if (script != null) {
            Object fieldValueObj = ScriptEngine.getInstance(document).evaluate(StringUtils.concatStrings(new String[]{"getField(\"", getFullName(), "\").", script}));
            value = fieldValueObj.toString();
          }
        }
      } catch (ScriptException e) {
        LOGGER.log(Level.INFO, "Exception occur", e);
      }
    }

    if (value == null) {
      value = "";
    }

    if (value == null) {
      value = "";
    }


    // STEP 1. Try to reuse the referenced font from the resources.

    if (value != null && font_ref != null && !CastHelper.isInstance(font_ref.getTarget(), PdfNullObject.class) && fullFontName != null) {
      // Step 1 reuses the referenced font only when its target is not a null object; the arrays
      // serve as in/out parameters for FontLayout.
      pdfFont = PdfObjectFactory.loadFont(font_ref);

      FontNameInfo[] outFontNameInfo = new FontNameInfo[]{fontNameInfo};
      BaseFont[] outFont = new BaseFont[]{pdfFont};
      String[] outFontFullName = new String[]{fullFontName};

      try {
        FontLayout.reuseFont(DictionaryHelper.collectCharacters(value), cache, outFontNameInfo, outFont, outFontFullName);
      } catch (Exception ex) {
        // Any failure while reusing becomes a FontException naming the resource font.
        throw new FontException("The one of the document fonts (" + fullFontName + ") cannot be reused or created.");
      }

      fontNameInfo = outFontNameInfo[0];
      pdfFont = outFont[0];
      fullFontName = outFontFullName[0];
    }


    // 2nd: try the font named in /DA

    if (((value != null && fontNameInfo == null) || fullFontName == null)
        && defaultAppearance != null && defaultAppearance.getFontName() != null) {
      // Step 2 looks the /DA font up first as a name entry and then by source name, in
      // standard-font mode.
      FontSource[] fonts = new FontSource[2];
      fonts[0] = new FontNameEntry(defaultAppearance.getFontName());
      fonts[1] = new FontSourceByName(defaultAppearance.getFontName());

      FontNameInfo[] outFontNameInfo = new FontNameInfo[]{fontNameInfo};
      BaseFont[] outFont = new BaseFont[]{pdfFont};
      String[] outFontFullName = new String[]{fullFontName};

      FontLayout.selectFont(fonts, DictionaryHelper.collectCharacters(value), cache, FontSettings.FontMode.UseStandardFont, true, PageContext.getFontOptions(), outFontNameInfo, outFont, outFontFullName);

      fontNameInfo = outFontNameInfo[0];
      pdfFont = outFont[0];
      fullFontName = outFontFullName[0];
    }


    // 3rd: let the font layout resolve a font for the value

    if (((value != null && fontNameInfo == null) || fullFontName == null)) {
      FontNameInfo[] outFontNameInfo = new FontNameInfo[]{fontNameInfo};
      BaseFont[] outFont = new BaseFont[]{pdfFont};
      String[] outFontFullName = new String[]{fullFontName};

      // Step 3 runs when no font is known yet and lets the layout resolve one from the value
      // itself.
      FontLayout.resolveFont(value, cache, outFontNameInfo, outFont, outFontFullName);
      fontNameInfo = outFontNameInfo[0];
      pdfFont = outFont[0];
      fullFontName = outFontFullName[0];
    }

    Rectangle2 realFieldBox = normalAppearance.getBoxAdjusted(true);

    // An enabled single-line field whose encoded text is wider than the adjusted box is shrunk
    // with a 0.8 factor. Example: size 12, width 250, box 200 gives 12 × 200 × 0.8 / 250 = 7.68.
    if (value != null && !isMultiline() && getEnabledFlag()) {
      double width = pdfFont.getEncodedWidth(fontNameInfo, font_size);
      double realWidth = realFieldBox.getWidth();
      if (width > realWidth) {
        double coeff = 0.8;
        font_size = (font_size * realWidth * coeff / width);
      }
    }


    // With no /DA size (null appearance or zero), automatic sizing replaces every earlier size,
    // using the box less the border on both sides and a 2 pt (multiline) or 1 pt (single-line)
    // margin.
    if (defaultAppearance == null || Double.doubleToRawLongBits(defaultAppearance.getFontSize()) == 0L) {
      // Calculate font size
      if (isMultiline()) {
        font_size = fitFontSize(value, pdfFont, box.getWidth() - (2 * borderWidth) - 2, box.getHeight() - (2 * borderWidth) - 2);
      } else {
        font_size = fitSingleLineFontSize(pdfFont, value, box.getWidth() - (2 * borderWidth) - 1, box.getHeight() - (2 * borderWidth) - 1);
      }
    }

    // Single-line fields pass the -1 sentinel, so they always get exactly one line with newlines
    // removed.
    List<String> wordslist = wrapText(value, pdfFont, font_size, isMultiline() ? box.getWidth() - (2 * borderWidth) - 2 : -1.0);
    final double height = box.getHeight();
    double tdy = 0;
    double ascent = FontMetricsHelper.getAscentHeight(pdfFont, font_size);

    double baseline_offset;
    if (isMultiline()) {
      // For multiline the line height replaces the ascent and is used as the step between lines;
      // the first baseline is placed from the box top.
      ascent = FontMetricsHelper.getLineHeight(pdfFont, font_size);
      baseline_offset = height + (FontMetricsHelper.getDescentFactor(pdfFont) * font_size - 2);
      // When fewer than two line heights fit above zero, the baseline is recomputed from a
      // vertically centered position instead.
      if ((baseline_offset - 2 * ascent) < 0) {
        baseline_offset = (((box.getHeight() - ascent) / 2) - getFontHeight(pdfFont, font_size)) + FontMetricsHelper.getDescentFactor(pdfFont) * font_size + 1 + ascent;
      }
    } else {
      double offset;
      // Type0 fonts are centered using the height factor; other fonts use the ascent, font height
      // and baseline factor.
      if ("Type0".equals(pdfFont.getSubtype().getName())) {
        offset = (box.getHeight() - FontMetricsHelper.getHeightFactor(pdfFont) * font_size) / 2;
      } else {
        offset = (box.getHeight() - ascent) / 2 - getFontHeight(pdfFont, font_size) + FontMetricsHelper.getBaselineFactor(pdfFont) * font_size;
      }
      baseline_offset = offset + ascent;
    }


    double tdx_d0 = 0;

    double[] lineHeight = new double[]{ascent};
    // computeLineHeight gives the starting offset and may change the line step through the array;
    // here it returns 0 and leaves the ascent in place.
    double tdy_d0 = computeLineHeight(wordslist.size(), (float) box.getHeight(), lineHeight);
    double lineHeight_d0 = lineHeight[0];

    HorizontalAlignment alignment = this.getAlignmentType();
    // A /Q on the widget overrides the field's alignment.
    if (normalAppearance.getDictionary().containsKey("Q")) {
      alignment = normalAppearance.getAlignmentType();
    }
    for (String line_text : wordslist) {
      TextContent tc = new TextContent();
      tc.setText(line_text);
      line_text = tc.getText();
      double tdx = 0;
      double fontWidth = 0;
      double cellsize = 0;
      double txt_len = measureTextWidth(line_text, pdfFont, font_size);
      if (isComb()) {
        // Comb cells divide the widget width less borders by MaxLen; with no MaxLen (-1) the cell
        // size is negative, and the cellsize > 0 test below sends the line to normal alignment.
        cellsize = (normalAppearance.getBox().getWidth() - (2 * borderWidth)) / resolveMaxLength(normalAppearance);
        txt_len = cellsize * line_text.length();
      }

      if (isComb() && cellsize > 0) {
        switch (alignment) {
          case Left:
            tdx = 0;
            break;
          case Center:
            // The cell count is an integer division, so an odd leftover rounds down. Example:
            // MaxLen 10, 5 characters gives 2 cells of offset.
            tdx = cellsize * ((resolveMaxLength(normalAppearance) - line_text.length()) / 2);
            break;
          case Right:
            tdx = cellsize * (resolveMaxLength(normalAppearance) - line_text.length());
            break;
        }
      } else {
        switch (alignment) {
          case Left:
            // Non-comb text has a 2 pt padding at the left or right edge, measured against the
            // unadjusted box width.
            tdx = 2;
            break;
          case Center:
            tdx = (box.getWidth() - txt_len) / 2;
            break;
          case Right:
            tdx = (box.getWidth() - txt_len) - 2;
            break;
        }
      }

      // Td is relative to the previous line start, so each line moves by the difference from the
      // last position. Example: baselines 50 then 38 with line height 12 give Td(2, 38) then Td(0,
      // -12).
      tdy = baseline_offset - lineHeight_d0;

      // Color and font are set again for every line.
      operators.add(new SetFillColor(color));
      operators.add(new SetFontOperator(fullFontName, font_size));
      operators.add(new MoveTextPosition(tdx - tdx_d0, tdy - tdy_d0));

      if (isComb()) {
        appendCombCharacters(normalAppearance, operators, line_text, pdfFont, font_size);
      } else {
        FontNameInfo[] fns = new FontNameInfo[]{null};
        // The encoded text is scanned for zero characters; if any are found they become spaces and
        // the scanned text is encoded again.
        pdfFont.encode(line_text, fns);
        FontNameInfo fn = fns[0];
        String names = fn.getEncodedText();
        String string2 = "";
        boolean flag = false;
        // Zero characters in the encoded text are replaced with spaces and the text is encoded again
        for (int tl = 0; tl < names.length(); tl++) {
          if (names.charAt(tl) == 0) {
            string2 = StringUtils.appendChar(string2, ' ');
            flag = true;

          } else {
            string2 = StringUtils.appendChar(string2, names.charAt(tl));
          }
        }
        if (flag) {
          fns[0] = fn;
          pdfFont.encode(string2, fns);
          fn = fns[0];

        }

        operators.add(new ShowText(-1, new FontOperand(fn)));
      }

      tdx_d0 = tdx;
      tdy_d0 = tdy;

      // Drawing stops once the next baseline would fall below the box bottom, so lines that
      // overflow are not drawn.
      baseline_offset -= lineHeight_d0;
      if (baseline_offset < 0) {
        break;
      }
    }


    double tdxValue = 0;
    // After the loop tdy is the last line's offset from the bottom, which is the unused space.
    // Example: tdy 30, border 1, Center gives (30 - 2) / 2 = 14 and Td(0, -14) inserted right
    // after BT.
    if (tdy > 0) {
      switch (this.getVerticalAlignment()) {
        case Bottom:
          tdxValue = tdy - (2 * borderWidth);
          break;
        case Center:
          tdxValue = (tdy - (2 * borderWidth)) / 2;
          break;
        default:
          break;
      }

      if (tdxValue > 0) {
        operators.add(insertPosition + 1, new MoveTextPosition(0, -tdxValue));
      }
    }
    // ET, Q and EMC close BT, q and BMC Tx in reverse order.
    operators.add(new EndText());


    operators.add(new PopStateOperator());
    operators.add(new EndMarkedContentOperator());

    return operators;
  }

  /**
   * TrueType fonts with a metrics table use its second value per 1000 units; CID fonts lacking
   * program metrics use cap height / units per em × size, for example 700 / 1000 × 12 = 8.4, when
   * the cap height is not about zero.
   */
  static double getFontHeight(BaseFont font, double fontSize) {
    double defaultHeight = 0.0;
    double height;
    if (CastHelper.isInstance(font, TrueTypeFont.class) && CastHelper.cast(font, TrueTypeFont.class).getMetricsTable() != null) {
      height = fontSize * CastHelper.cast(font, TrueTypeFont.class).getMetricsTable().getValues()[1] / 1000.0;
    } else {
      if ((font.getFontProgram() == null || font.getFontProgram().getFace() == null || font.getFontProgram().getCharMetrics() == null) && CastHelper.isInstance(font, CidFont.class)) {
        // Type0/CID fonts: derive the height from the cap height of the descriptor
        FontDescriptor2 fd = (FontDescriptor2) font.getDescriptor();
        final double capHeight = fd.getFontData().getTable().getCapHeight();
        final double defaultCaps = fd.getFontData().getTable().getDefaultCapHeight();
        if (!DictionaryHelper.approxEquals(capHeight, 0d, 0.1)) {
          return capHeight / CastHelper.unbox(fd.getMetrics().getUnitsPerEm(), 10) * fontSize;
        }
      }
      height = font.getHeight(fontSize);
    }
    return height;
  }

  // Offset of the first text line; this implementation leaves the line height unchanged.
  float computeLineHeight(int lineCount, float boxHeight, double[] lineHeight) {
    // Package-private hook for the first-line offset; a subclass may also change the line height
    // through the one-element array.
    return 0.0F;
  }

  private void appendCombCharacters(PageContext widget, List<ContentOperator> operators, String text, BaseFont font, double fontSize) {
    // The field-level limit is used here; without one every character of the text gets its own
    // cell.
    int maxLen = getMaxLength();
    if (maxLen < 0) {
      maxLen = text.length();
    }
    double borderWidth = widget.getBorder() != null ? widget.getBorder().getWidth() : 0.0;
    // Example: width 100, no border, MaxLen 5 gives cells of 20; an 8 pt wide character is placed
    // at 6, 26, 46 and so on.
    double cellWidth = (widget.getBox().getWidth() - borderWidth * 2.0) / maxLen;
    if (text.length() > 0) {
      measureTextWidth(StringUtils.substring(text, 0, 1), font, fontSize);
    }
    double textWidth = 0.0;
    double charOffset = 0.0;
    double currentX = borderWidth;
    operators.add(new MoveTextPosition(borderWidth, 0.0));
    double cellStart = 0.0;
    // Each character is centered in its own cell
    for (int i = 0; i < maxLen && i < text.length(); i++) {
      String character = StringUtils.substring(text, i, 1);
      double x = (cellWidth - measureTextWidth(character, font, fontSize)) / 2.0 + cellStart;
      FontNameInfo[] encoded = new FontNameInfo[]{null};
      font.encode(character, encoded);
      FontNameInfo info = encoded[0];
      // Td moves relative to the start of the current text line, not to the end of the shown
      // glyph, so only currentX has to be tracked to turn each absolute x into a relative move.
      operators.add(new MoveTextPosition(x - currentX, 0.0));
      currentX = x;
      operators.add(new ShowText(-1, new FontOperand(info)));
      cellStart += cellWidth;
    }
  }

  @Override
  public String getValue() {
    return super.getValue();
  }

  @Override
  public void setValue(String value) {
    // The whole update runs inside EditLock, and finally releases it even on the early return
    // below.
    EditLock.enter();
    try {
      super.getValue();
      // A value longer than MaxLen is cut to MaxLen. Example: MaxLen 5, "abcdefg" gives "abcde".
      if (value != null && getMaxLength() != -1) {
        int length = getMaxLength();
        if (value.length() < length)
          length = value.length();
        value = StringUtils.substring(value, 0, length);
      }

      try {
        // A value that fails the date format check leaves the stored value unchanged.
        applyDateFormat(value);
      } catch (InvalidFormatException ex) {
        // A value that does not match the date format is ignored.
        return;
      }

      super.setValue(value);
    } finally {
      EditLock.exit();
    }
  }

  private void applyDateFormat(String value) {
    if (getWidgetState() == null || getWidgetState().getFormatAction() == null) {
      return;
    }

    // The format action script is read here; only scripts containing AFDate_FormatEx are checked.
    String rect = getWidgetState().getFormatAction().getScript();
    if (rect != null) {
      String dateFormat = StringUtils.EMPTY;
      try {
        if (StringUtils.contains(rect, "AFDate_FormatEx")) {
          int es = StringUtils.indexOfChar(rect, '"');
          int se = StringUtils.lastIndexOfChar(rect, '"');
          // The format is the text between the first and last double quote; substring takes a
          // start and a length. Example: AFDate_FormatEx("mm/dd/yyyy") gives mm/dd/yyyy.
          dateFormat = StringUtils.substring(rect, es + 1, se - es - 1);

          StringMatcher.match(dateFormat, value);
        }
      } catch (RuntimeException ex) {
        // Any runtime failure from the match becomes an InvalidFormatException naming the field
        // and the format, with the cause attached.
        throw new InvalidFormatException(StringUtils.concatStrings(new String[]{
            "Invalid date/time: please ensure that the date/time exists. Field [", getFullName(), "] should match format", dateFormat, ".", SpecChars.newLine(), "Details in InnerException."
        }), ex);
      }
    }
  }

  void updateAppearance(RasterImage painter) {
    // With /Kids every widget child gets the image; otherwise the field itself acts as its single
    // widget.
    if (this.getDictionary().containsKey("Kids")) {
      for (WidgetAnnotation widget : this) {
        writeAppearanceStream(widget, painter);
      }
    } else {
      writeAppearanceStream(this, painter);
    }
  }

  private void writeAppearanceStream(PageContext widget, RasterImage painter) {
    FormXObject appearance = createAppearanceForm("N", widget);
    // The existing /N content is cleared so only the image is drawn.
    appearance.getContents().clear();

    ResourceStream rawData = new ResourceStream();
    painter.save(rawData, ImageFormatKey.getDefaultFormat());
    // The stream is rewound after saving so the image resource reads it from the start.
    rawData.seek(0, 0);
    // imageIndex is computed before the add as the previous count plus one and is used to fetch
    // the added image's resource name.
    int imageIndex = appearance.getResources().getImages().size() + 1;
    // /V is removed because the field no longer shows text.
    getDictionary().remove("V");

    appearance.getResources().getImages().add(rawData);
    String imageName = appearance.getResources().getImages().get(imageIndex).getName();

    //check for border
    double borderWidth = 2.0;
    // The border margin is at least 2 and grows with a wider widget border.
    if ((widget.getBorder() != null) && (borderWidth < widget.getBorder().getWidth())) {
      borderWidth = widget.getBorder().getWidth();
    }
    //calculate height to minimize distortion
    double objectHeight = painter.getHeight();
    double objectWidth = painter.getWidth();

    // The image is fitted to the box less the margins on both sides, keeping its aspect ratio.
    // Example: box 200×50, margin 2, image 400×300 gives 196×147, then limited to 46 high, so
    // about 61.3×46.
    double aspect = objectHeight / objectWidth;
    Rectangle2 bounds = widget.getBoxAdjusted(true);
    double img_new_width = bounds.getWidth() - (2 * borderWidth);
    double img_new_height = img_new_width * aspect;
    if (img_new_width > bounds.getWidth() - (2 * borderWidth)) {
      img_new_width = bounds.getWidth() - (2 * borderWidth);
      img_new_height = img_new_width / painter.getWidth() * painter.getHeight();
    }
    if (img_new_height > bounds.getHeight() - (2 * borderWidth)) {
      img_new_height = bounds.getHeight() - (2 * borderWidth);
      img_new_width = img_new_height / painter.getHeight() * painter.getWidth();
    }

    // draw the image centered in the widget
    appearance.getContents().addRange(new ContentOperator[]
        {
            new PushStateOperator(),
            new ConcatMatrixOperator(img_new_width, 0, 0, img_new_height, (bounds.getWidth() - img_new_width) / 2, (bounds.getHeight() - img_new_height) / 2),
            new InvokeXObjectOperator(imageName),
            new PopStateOperator()
        });
    // The field is switched to a button with /Ff 65536, the pushbutton flag in the PDF standard.
    getDictionary().set("FT", new PdfName("Btn"));
    getDictionary().set("Ff", new PdfNumber(65536.0));

    if (widget.getDictionary().containsKey("MK")) {
      // /MK /I uses the appearance as the icon, /TP 1 shows the icon without a caption, and /IF
      // scales proportionally (/S P) and fits the bounds (/FB true).
      PdfDictionary3 appearanceEntry = widget.getDictionary().get("MK").toDictionary();
      appearanceEntry.set("I", appearance.getEngineObject());
      appearanceEntry.set("TP", new PdfNumber(1.0));
      PdfDictionary3 ifEntry = new PdfDictionary2((DictionaryBase) CastHelper.cast(appearanceEntry, DictionaryBase.class));
      ifEntry.set("FB", new PdfBoolean(true));
      ifEntry.set("S", new PdfName("P"));
      appearanceEntry.set("IF", ifEntry);
    }
  }

  boolean isRichText() {
    // When true, createContentOperators draws the value with TextFlowLayout instead of its own
    // line layout.
    return richText;
  }

  private void balanceGraphicsState(ContentList contents) {
    // Counts q minus Q. Example: 2 q and 3 Q gives -1, so one q is inserted at index 1, after the
    // kept BMC; a positive balance appends that many Q.
    int balance = 0;
    for (ContentOperator contentOperator : contents) {
      if (CastHelper.isInstance(contentOperator, PushStateOperator.class))
        balance++;
      if (CastHelper.isInstance(contentOperator, PopStateOperator.class))
        balance--;
    }

    if (balance < 0) {
      for (int i = 0; i < -balance; i++) {
        contents.insert(1, new PushStateOperator());
      }
    }

    if (balance > 0) {
      for (int i = 0; i < balance; i++)
        contents.add(new PopStateOperator());
    }
  }

  @Override
  void filterOperators(ContentList contents) {
    // Only the Tx marked-content section is kept: the first BMC tagged Tx is added, and from then
    // on every following operator is copied.
    List newContents = new ArrayList();

    ObjectStack contextOperators = new ObjectStack();
    BeginMarkedContentOperator textSectionOperator = null;

    for (ContentOperator contentOperator : contents) {
      if (textSectionOperator != null)
        newContents.add(contentOperator);

      // Only BMC and BDC operators go past this point; they are pushed on the context stack.
      if (!(contentOperator instanceof BeginMarkedContentOperator) && !(contentOperator instanceof BeginMarkedContentPropertiesOperator))
        continue;

      contextOperators.push(contentOperator);
      if (textSectionOperator == null && CastHelper.isInstance(contentOperator, BeginMarkedContentOperator.class)) {
        BeginMarkedContentOperator bmc = (BeginMarkedContentOperator) contentOperator;
        // A BMC without operands cannot be the Tx section and is skipped.
        if (bmc.getOperands().size() > 0) {
          PdfName2 tag = CastHelper.cast(((Operand) bmc.getOperands().get(0)).getValue(), PdfName2.class);
          if (tag != null && "Tx".equals(tag.toString())) {
            textSectionOperator = bmc;
            newContents.add(textSectionOperator);
          }
        }
        continue;
      }

      if (contentOperator instanceof EndMarkedContentOperator && contextOperators.size() > 0 && contextOperators.peek() == textSectionOperator) {
        textSectionOperator = null;
      }
    }

    // The filtered list replaces the contents before q/Q balancing, so the balancing sees only the
    // kept operators.
    contents.setOperators(newContents);
    balanceGraphicsState(contents);
  }
}
