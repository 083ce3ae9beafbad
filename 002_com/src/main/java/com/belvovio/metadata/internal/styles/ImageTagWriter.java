/*
 * Emits an image shape as HTML: either an img element with an optional client-side image map, or,
 * for raw bytes, a span carrying their Base64 text. Both entry points go through writeNode. It may
 * first insert a zero-height positioned span around a floating image, then writes border specs and
 * the element, flushes the border writer and closes the wrapper. applyImageStyles gathers
 * vertical-align, border, position and z-index into one StyleBuilder per element. State kept
 * across calls: spanByNode remembers the wrapper inserted under each parent element, and mapCount
 * numbers image maps so their names stay unique for this writer.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.Base64Helper;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.internal.UnicodeUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class ImageTagWriter {
  /**
   * Maps the element that was current when a wrapper span was inserted to the element current
   * afterwards; wrapImageInPositionedSpan reads it back so a later wrapper under the same parent
   * is inserted at that element's index.
   */
  private HashMap<XmlElement, XmlElement> spanByNode;
  private ExportContext context;
  private StyleWriter styleWriter;
  private BorderWriter borderWriter;
  private FontRequest options;
  /**
   * Supplies both the z-index for floating images and the math-owner lookup that decides middle
   * vertical alignment.
   */
  private WriterContext2 zOrderProvider;
  private WarningCollector warnings;
  private SourceResolver srcResolver;
  /**
   * Counts image maps written by this instance; it is incremented before use, so names start at
   * awmap1.
   */
  private int mapCount;

  ImageTagWriter(
    ExportContext context,
    StyleWriter styleWriter,
    BorderWriter borderWriter,
    FontRequest options,
    WriterContext2 zOrderProvider,
    WarningCollector warnings,
    SourceResolver srcResolver) {

    this.context = context;
    this.styleWriter = styleWriter;
    this.borderWriter = borderWriter;
    this.options = options;
    this.zOrderProvider = zOrderProvider;
    this.warnings = warnings;
    this.srcResolver = srcResolver;
    spanByNode = new HashMap<XmlElement, XmlElement>();
  }

  /**
   * The bytes are written as Base64 text inside a span (textFlag true), with image type 39 and no
   * map areas, so no img element is produced.
   */
  final void writeImageData(ShapeNode node, byte[] imageBytes, RectF bounds) throws Exception {
    writeNode(node, false, false, Base64Helper.getInstance().convertToBase64String(imageBytes), 39, bounds, null, true);
  }

  /**
   * Writes a real img element; areas is only read when hasImageMap finds a map field or marker in
   * the node.
   */
  final void writeImage(ShapeNode node, boolean svgMode, boolean insideAnchor, String src, int imageType, RectF bounds, PathList areas) throws Exception {
    writeNode(node, svgMode, insideAnchor, src, imageType, bounds, areas, false);
  }

  /**
   * Opens a div that this method does not close; writeImageElement writes the returned style and
   * ends the div after the img and any map. Alignments 1 and 2 become text-align, plus an align
   * attribute outside HTML5. The parent group's start and end indents are swapped into left and
   * right margins for right-to-left text.
   */
  final StyleBuilder buildAlignStyle(ParagraphMark paragraph) {
    paragraph.getRenderingState().getParagraphFormat();
    StyleBuilder style = new StyleBuilder();
    HtmlWriter writer = this.getHtmlWriter();
    writer.startElement("div", 0);
    ParagraphFormat format = paragraph.getRenderingState().getParagraphFormat();
    if (format.getAlignment() == 1 || format.getAlignment() == 2)
    {
      String align = StyleUtils.horizontalAlignName(format.getAlignment());
      if (!this.options.isHtml5())
      {
        this.getHtmlWriter().setAttribute("align", align);
      }
      style.put("text-align", align);
    }
    if (paragraph.getParentGroup() != null)
    {
      FieldIndex props = paragraph.getParentGroup().getFieldIndex();
      double leftIndent = props.isRightToLeft() ? props.getStartIndent() : props.getEndIndent();
      double rightIndent = props.isRightToLeft() ? props.getEndIndent() : props.getStartIndent();
      style.putNumber("margin-left", leftIndent, 4);
      style.putNumber("margin-right", rightIndent, 4);
    }
    return style;
  }

  /**
   * Only node kinds 75, -2 and 201 can qualify. A line-format border with at least one entry
   * decides the answer by node mode 1 alone. Otherwise only fill mode 0 looks further, returning
   * true on the first image-data path whose style BorderHelper reports visible.
   */
  static boolean hasVisibleBorder(ParagraphMark paragraph) {
    if (paragraph.getNodeKind() != 75 && paragraph.getNodeKind() != -2 && paragraph.getNodeKind() != 201)
    {
      return false;
    }
    TableStyle style;
    if ((style = paragraph.getLineFormat()).hasBorder() && style.getBorder().getCount() > 0)
    {
      return paragraph.getNodeMode() == 1;
    }
    if (paragraph.getFillMode() == 0)
    {
      TextLayout2 layout;
      if ((layout = paragraph.getImageData()) == null)
      {
        return false;
      }
      QrCodeLocator paths;
      for (Iterator iterator = (paths = layout.getPaths()).iterator(); iterator.hasNext(); )
      {
        BorderDescriptor path;
        if (BorderHelper.isVisibleBorder((path = (BorderDescriptor) iterator.next()).getStyle()))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Order matters: the wrapper span must be open before the border specs and the element are
   * written into it, and it is closed last, after the optional br. A wrapper is only inserted for
   * fill mode 3 when an element is already open and the context has an ImagePosition for the node;
   * that position then drives the margins in applyPositionStyles.
   */
  private void writeNode(ShapeNode node, boolean svgMode, boolean insideAnchor, String src, int imageType, RectF bounds, PathList areas, boolean textFlag) throws Exception {
    boolean wrapped = false;
    ImagePosition position = null;
    if ((this.getHtmlWriter().getCurrentElement() != null && node.getFillMode() == 3) && (position = this.context.getImagePosition(node)) != null)
    {
      this.wrapImageInPositionedSpan(node);
      wrapped = true;
    }
    if (node.getStyleStore().hasSlot14())
    {
      this.borderWriter.writeBorder(false, this.options.isAwExtensions(), node.getStyleStore().getSlot14().getFirst(), node.getStyleStore().getSlot14().getSecond(), false);
    }
    if (node.getStyleStore().hasSlot12())
    {
      this.borderWriter.writeBorderSpec(false, this.options.isAwExtensions(), node.getStyleStore().getSlot12().getFirst(), node.getStyleStore().getSlot12().getSecond(), false);
    }
    if (textFlag)
    {
      this.writeTextSpan(node, src, bounds, position, wrapped);
    } else
    {
      this.writeImageElement(node, svgMode, insideAnchor, src, imageType, bounds, areas, position, wrapped);
    }
    this.borderWriter.flush();
    // Node type 18 in fill mode 1 gets a br after it, still inside the wrapper span if one was
    // opened.
    if (node.getNodeType() == 18 && node.getFillMode() == 1)
    {
      this.getHtmlWriter().startElement("br", 1);
      this.getHtmlWriter().endElement("br");
    }
    if (wrapped)
    {
      this.getHtmlWriter().endElement("span");
    }
  }

  private void writeImageElement(ShapeNode node, boolean svgMode, boolean insideAnchor, String src, int imageType, RectF bounds, PathList areas, ImagePosition position, boolean wrapped) throws Exception {
    node.isFlagSet946();
    ParagraphFormat format = null;
    ParagraphMark paragraph;
    // A style, and with it the div opened by buildAlignStyle, exists only for watermark nodes that
    // have a paragraph format; the node is then treated as a ParagraphMark.
    StyleBuilder style = (format = (node.isWatermark() ? (paragraph = (ParagraphMark) node).getRenderingState().getParagraphFormat() : null)) != null ? this.buildAlignStyle((ParagraphMark) node) : null;
    this.getHtmlWriter().startElement("img", 1);
    String imgSrc = this.options.isHtml5() ? PathUtil.encodeUri(src) : src;
    // For save format 53 with image type 39 outside SVG mode, the given source is replaced by the
    // one the resolver supplies.
    if (!svgMode && this.options.getSaveFormat() == 53 && imageType == 39)
    {
      imgSrc = this.srcResolver.resolveSource();
    }
    // Save format 51 with CID embedding prefixes non-ASCII sources with cid:; the check runs on
    // the possibly URI-encoded value.
    if (this.options.getSaveFormat() == 51 && this.options.isEmbedCid() && !UnicodeUtils.isAscii(imgSrc))
    {
      imgSrc = "cid:" + imgSrc;
    }
    // Save format 54 stores the source under recindex instead of src.
    String srcAttr = this.options.getSaveFormat() == 54 ? "recindex" : "src";
    this.getHtmlWriter().setAttribute(srcAttr, imgSrc);
    // The low 32 bits hold the width, the high 32 bits the height.
    long dimensions = UnitConverter.convertSize(bounds.getWidthPt(), 1.0F, 96.0F, 96.0F, UnitType.fromCode(imageType));
    // A non-zero width percent from the paragraph format replaces the pixel width, truncated so
    // 50.7 becomes 50%. Height always comes from the high 32 bits: width 300 and height 150 packed
    // as (150 << 32) | 300 yield 300 and 150.
    if (format != null && !MathUtil.isNearZero(format.getWidthPercent()))
    {
      this.getHtmlWriter().setAttribute("width", StringConverter.formatIntSimple((int) format.getWidthPercent()) + "%");
    } else
    {
      this.getHtmlWriter().setIntAttribute("width", (int) dimensions);
    }
    this.getHtmlWriter().setIntAttribute("height", (int) (dimensions >>> 32));
    this.getHtmlWriter().setAttribute("alt", node.getLinkText());
    String mapName = "awmap";
    // Each map gets a fresh name from mapCount, so the second mapped image of this writer is
    // awmap2 and the img refers to it as #awmap2.
    boolean useMap = hasImageMap(node);
    if (useMap)
    {
      ++this.mapCount;
      mapName = StringUtils2.concat(mapName, StringConverter.formatIntSimple(mapCount));
      this.getHtmlWriter().setAttribute("usemap", "#" + mapName);
    }
    // Styles are applied while the img is still the open element, before it is closed.
    this.applyImageStyles(node, insideAnchor, bounds, position, wrapped, useMap);
    AxisElement chartWorkbook;
    // Floating images in a group owned by an AxisElement register a resize event on the open img.
    // This needs chart data with non-zero height and a vertical align other than 0.
    if (node.getFillMode() == 3 && node.getParentGroup() != null && node.getParentGroup().getOwner() instanceof AxisElement && ((chartWorkbook = (AxisElement) node.getParentGroup().getOwner()).getChartData() != null && !MathUtil.isNearZero(chartWorkbook.getChartData().getSize().getHeight())) && chartWorkbook.getLayout().getVerticalAlign() != 0)
    {
      this.context.addEvent(new ImageResizeEvent(this.getHtmlWriter().getCurrentElement()));
    }
    if (style != null)
    {
      this.context.addEvent(new ImageDrawEvent(this.getHtmlWriter().getCurrentElement()));
    }
    // The map follows the closed img because area elements cannot be children of img.
    this.getHtmlWriter().endElement("img");
    if (useMap)
    {
      this.getHtmlWriter().startElement("map", 0);
      this.getHtmlWriter().setAttribute("name", mapName);
      this.writeImageMapAreas(areas);
      this.getHtmlWriter().endElement("map");
    }
    // The align style is written only after img and map are closed, and then the div from
    // buildAlignStyle is ended.
    if (style != null)
    {
      this.styleWriter.writeStyle(style);
      this.getHtmlWriter().endElement("div");
    }
    if (insideAnchor && (useMap && this.options.isHtml5()))
    {
      this.warnings.addWarning(268435456, "The element img with the attribute usemap appears as a descendant of the a element that doesn't conform to HTML5 standard.");
    }
  }

  /**
   * Used for the Base64 path: with no anchor and no map, applyImageStyles never forces border:none
   * here.
   */
  private void writeTextSpan(ShapeNode node, String text, RectF bounds, ImagePosition position, boolean wrapped) throws Exception {
    this.getHtmlWriter().startElement("span", 0);
    this.applyImageStyles(node, false, bounds, position, wrapped, false);
    this.getHtmlWriter().writeText(text, true);
    this.getHtmlWriter().endElement("span");
  }

  /**
   * Math is detected through a math owner, or through a type -2 node whose run text equals
   * equation ignoring case. Math gets middle vertical-align; otherwise the parent field index's
   * alignment is used unless it is 4 or 2. z-index is skipped for wrapped images because the
   * wrapper span already carries it, and nothing is written when no property was collected.
   */
  private void applyImageStyles(ShapeNode node, boolean insideAnchor, RectF bounds, ImagePosition position, boolean wrapped, boolean useMap) throws Exception {
    boolean math = false;
    StyleBuilder style = new StyleBuilder();
    math = this.zOrderProvider.getMathOwner(node) != null;
    if (!math)
    {
      boolean flag = false;
      if (node.isTypeMinus2())
      {
        flag = StringUtils2.equalsIgnoreCase(node.getRenderingState().getRun().getText(), "equation", ProductKind.ORDINAL_IGNORE_CASE);
      }
      math = flag;
    }
    FieldIndex fi;
    if (math)
    {
      style.add(new CssValue("vertical-align", BorderCollapse.MIDDLE));
    } else if ((fi = node.getParentGroup() != null ? node.getParentGroup().getFieldIndex() : null) != null && fi.getVerticalAlign() != 4 && fi.getVerticalAlign() != 2)
    {
      style.add(new CssValue("vertical-align", LengthConverter.toCss(fi.getVerticalAlign())));
    }
    applyBorderStyle(node, insideAnchor || useMap, style, this.options.isAwExtensions());
    this.applyPositionStyles(node, bounds, position, style);
    if (node.getFillMode() == 3 && !wrapped)
    {
      this.applyZIndex(node, style);
    }
    if (style.size() > 0)
    {
      this.styleWriter.writeStyle(style);
    }
  }

  /**
   * emptyStyle asks for border:none when no border was produced, which happens for images inside
   * anchors or with maps. Only a node of type 18 that passes hasVisibleBorder is examined. A
   * line-format border is rebuilt as a BorderDescriptor from dash style and weight; otherwise
   * image-data paths are applied for fill mode 0.
   */
  private static void applyBorderStyle(ShapeNode node, boolean emptyStyle, StyleBuilder style, boolean awExtensions) throws Exception {
    boolean hasBorder = false;
    ParagraphMark paragraph;
    if (node.getNodeType() == 18 && hasVisibleBorder(paragraph = (ParagraphMark) node))
    {
      TableStyle lineFormat;
      if ((lineFormat = paragraph.getLineFormat()).hasBorder() && lineFormat.getBorder().getCount() > 0)
      {
        BorderDescriptor info;
        (info = new BorderDescriptor()).setStyle(toBorderStyleCode(lineFormat.getDashStyle()));
        info.setWidthLenient(lineFormat.getWeight());
        info.setParent(lineFormat.getBorder());
        hasBorder = BorderHelper.applyBorder(info, style, awExtensions);
      } else
      {
        TextLayout2 imageData;
        if (paragraph.getFillMode() == 0 && (imageData = paragraph.getImageData()) != null)
        {
          hasBorder = BorderHelper.applyBorders(style, imageData.getPaths(), false, false, awExtensions);
        }
      }
    }
    if (!hasBorder && emptyStyle)
    {
      style.addBorder(BorderCollapse.NONE, null, null);
    }
  }

  /**
   * Maps a dash-style code to a border style code; several inputs share a result, and any code
   * outside 0 to 10 gets the same result as 0.
   */
  private static int toBorderStyleCode(int nodeType) {
    switch (nodeType)
    {
      case 0:
        return 1;
      case 1:
        return 22;
      case 2:
        return 6;
      case 3:
        return 8;
      case 4:
        return 9;
      case 5:
        return 6;
      case 6:
      case 7:
        return 7;
      case 8:
      case 9:
        return 8;
      case 10:
        return 9;
      default:
        return 1;
    }
  }

  /**
   * Only fill modes 2, 4, 5 and 3 get positioning, while the -aw- extension properties are added
   * for every fill mode.
   */
  private void applyPositionStyles(ShapeNode node, RectF bounds, ImagePosition position, StyleBuilder style) {
    switch (node.getFillMode())
    {
      case 2:
      case 4:
      case 5:
        style.put("position", "relative");
        // Left and top insets include the bounds offset; right and bottom insets are used as they
        // are.
        style.setInsets(node.getLeftInsetPt() + bounds.getOffsetX(), node.getBottomInsetPt(), node.getRightInsetPt(), node.getTopInsetPt() + bounds.getOffsetY());
        // The float side is taken from geometry only for horizontal align 0 and width rule 2,
        // outside tables, with a parent group whose default resolver disallows font fallback. For
        // example, x 60 and width 400 in a 450-wide table give 60 + 400 + 18 = 478 > 450, so float
        // right; an x of 54 or less always floats left.
        if (node.getHorizontalAlign() == 0 && node.getWidthRule() == 2 && (node.getParentGroup() != null && !TextStyleResolver.createDefault(node.getParentGroup()).isFontFallbackAllowed()) && !node.getParentGroup().isInTable())
        {
          CellNode cell = (CellNode) node.getChildAt(2);
          if (node.getX() > 54.0 && node.getX() + node.getWidth() + 18.0 > cell.getTable().getWidth())
          {
            style.put("float", "right");
          } else
          {
            style.put("float", "left");
          }
        } else
        {
          // Outside that geometric case, only horizontal align 3 floats right.
          boolean alignRight = node.getHorizontalAlign() == 3;
          style.put("float", alignRight ? "right" : "left");
        }
        break;
      case 3:
        style.put("position", "absolute");
        boolean rightToLeft = node.getParentGroup() != null && node.getParentGroup().getFieldIndex().isRightToLeft();
        // With a known position, the left margin starts at origin X plus the stored float. It then
        // subtracts descent, ascent (unless fallback is allowed and ascent is not positive) and
        // any axis offset from child 7; the margin side follows text direction.
        if (position != null)
        {
          double leftPos = position.getOrigin().getOffsetX();
          TextStyleResolver tpf;
          AxisElement axis;
          if (node.getParentGroup() != null)
          {
            // The low 32 bits of the value bits hold a float.
            leftPos = leftPos + Float.intBitsToFloat((int) position.getValueBits());
            tpf = TextStyleResolver.createDefault(node.getParentGroup());
            leftPos -= tpf.getDescent();
            if (!tpf.isFontFallbackAllowed() || tpf.getAscent() > 0.0)
            {
              leftPos -= tpf.getAscent();
            }
            if ((axis = (AxisElement) node.getChildAt(7)) != null)
            {
              leftPos -= axis.getLayout().getOffset();
            }
          }
          style.putNumber(rightToLeft ? "margin-right" : "margin-left", leftPos, 4);
          style.putNumber("margin-top", position.getOrigin().getOffsetY(), 4);
        } else
        {
          // Without a position, the node's own left and top plus the bounds offsets are used, and
          // descent is subtracted only when font fallback is allowed.
          double leftPos = PropertyHelper.getLeft(node) + bounds.getOffsetX();
          TextStyleResolver tpf;
          if (node.getParentGroup() != null && (tpf = TextStyleResolver.createDefault(node.getParentGroup())).isFontFallbackAllowed())
          {
            leftPos -= tpf.getDescent();
          }
          double topPos = PropertyHelper.getTop(node) + bounds.getOffsetY();
          style.putNumber(rightToLeft ? "margin-right" : "margin-left", leftPos, 4);
          style.putNumber("margin-top", topPos, 4);
        }
        break;
    }
    if (this.options.isAwExtensions())
    {
      style.put("-aw-wrap-type", StyleUtils.wrapTypeName(node.getFillMode()));
      style.put("-aw-rel-hpos", StyleUtils.horizontalRelativeName(node.getWidthRule()));
      style.put("-aw-rel-vpos", StyleUtils.verticalRelativeName(node.getHeightRule()));
      style.putNumber("-aw-top-pos", node.getY(), 4);
      style.putNumber("-aw-left-pos", node.getX(), 4);
    }
  }

  private void applyZIndex(ShapeNode node, StyleBuilder style) {
    style.putInt("z-index", this.zOrderProvider.getZIndex(node));
  }

  /**
   * True when any node from getNodes(22, true) is a field of type 88, or any node from
   * getNodes(18, true) has a description containing the marker.
   */
  private static boolean hasImageMap(ShapeNode node) {
    NodeList fields;
    Iterator iterator = (fields = node.getNodes(22, true)).iterator();
    while (iterator.hasNext())
    {
      FieldStart start;
      if ((start = (FieldStart) iterator.next()).getFieldType() == 88)
      {
        return true;
      }
    }
    for (ShapeNode imageShape : (fields = node.getNodes(18, true)))
    {
      if (StringUtils.containsMarker(imageShape.getDescription()))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Each rectangle of each area becomes its own rect area sharing that area's href; HTML5 output
   * encodes the href and adds an empty alt.
   */
  private void writeImageMapAreas(PathList areas) throws Exception {
    ArrayList areaList;
    Iterator iterator = (areaList = ImageMapReader.readAreas(areas)).iterator();
    while (iterator.hasNext())
    {
      ImageMapArea imageMap;
      for (RectF rect : (imageMap = (ImageMapArea) iterator.next()).getRects())
      {
        this.getHtmlWriter().startElement("area", 1);
        this.getHtmlWriter().setAttribute("shape", "rect");
        String href = this.options.isHtml5() ? PathUtil.encodeUri(imageMap.getHref()) : imageMap.getHref();
        this.getHtmlWriter().setAttribute("href", href);
        if (this.options.isHtml5())
        {
          this.getHtmlWriter().setAttribute("alt", "");
        }
        double left;
        double top;
        double right;
        double bottom;
        // coords are left, top, right and bottom, each passed through scaleDpi with 96: a rect at
        // 10, 20 sized 30 by 40 sends 10, 20, 40 and 60.
        this.getHtmlWriter().setAttribute("coords", StringUtils2.format("{0},{1},{2},{3}",
          new Object[] { StringConverter.formatIntSimple(TypeCaster.scaleDpi(left = rect.getLeft(), 96.0D)), 
        StringConverter.formatIntSimple(TypeCaster.scaleDpi(top = rect.getTop(), 96.0D)), 
        StringConverter.formatIntSimple(TypeCaster.scaleDpi(right = rect.getLeft() + rect.getWidth(), 96.0D)), 
        StringConverter.formatIntSimple(TypeCaster.scaleDpi(bottom = rect.getTop() + rect.getHeight(), 96.0D)) }));
        this.getHtmlWriter().endElement("area");
      }
    }
  }

  /**
   * Inserts a span at the index recorded for the current parent, 0 the first time, and styles it
   * as a zero-height block. It is relative for save format 52 and absolute otherwise, aligned by
   * text direction and carrying the image's z-index.
   */
  private void wrapImageInPositionedSpan(ShapeNode node) {
    XmlElement current = this.getHtmlWriter().getCurrentElement();
    XmlElement span;
    int index = (span = TypeCaster.tryGet(this.spanByNode, current)) != null ? span.getIndex() : 0;
    (span = new XmlElement("span")).setIndex(6);
    this.getHtmlWriter().insertChild(index, span);
    this.spanByNode.put(current, this.getHtmlWriter().getCurrentElement());
    StyleBuilder style = new StyleBuilder();
    style.put("position", this.options.getSaveFormat() == 52 ? "relative" : "absolute");
    style.put("display", "block");
    boolean rightToLeft = node.getParentGroup() != null && node.getParentGroup().getFieldIndex().isRightToLeft();
    style.put("text-align", !rightToLeft ? "left" : "right");
    style.putNumber("height", 0.0D, 4);
    this.applyZIndex(node, style);
    // Walks up to the nearest known block tag and stops there. If that tag's margin-top parses as
    // a length (value type 4), the span gets the negated value in the same unit, so 12 becomes
    // -12.
    current = this.getHtmlWriter().getCurrentElement();
    XmlElement currentElement;
    for (; (currentElement = current) != null; )
    {
      if (!StyleUtils.isKnownBlockTag(currentElement.getTagName()))
      {
        current = currentElement.getParent();
      } else
      {
        CssDeclaration declaration;
        if ((declaration = current.getStyles().getProperty("margin-top")) != null)
        {
          declaration.getValueNode().normalize();
          BorderCollapse parsedValue;
          if ((parsedValue = declaration.getValueNode().getParsedValue()).getValueType() == 4)
          {
            LengthResolver length = (LengthResolver) parsedValue;
            style.putNumber("margin-top", -length.getDoubleValue(), length.getUnit());
          }
        }
        break;
      }
    }
    this.styleWriter.writeStyle(style);
  }

  private HtmlWriter getHtmlWriter() {
    return this.context.getHtmlWriter();
  }
}
