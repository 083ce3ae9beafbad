/*
 * Reads and writes header and footer settings: two margins with units, six text parts, a color
 * attribute and a font element. On read, readChildren walks the children of HeaderFooter and
 * routes each known name to its reader. On write, writeChildren emits the nine children in a fixed
 * order. Attribute readers pass the model's current value as the default, so a missing attribute
 * leaves that setting as it was.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.util.lookup.KeywordIndex;

class HeaderFooterHandler extends BaseMapper {

  private HeaderFooter headerFooter;
  /**
   * A keyword's position in this list is its case number in readChildren, so the list and the
   * switch must stay in step.
   */
  private static final KeywordIndex keys = new KeywordIndex("HeaderMargin", "FooterMargin", "HeaderLeft", "HeaderCenter", "HeaderRight", "FooterLeft", "FooterCenter", "FooterRight", "HeaderFooterFont");

  public HeaderFooterHandler(HeaderFooter headerFooter, ElementContext context) throws Exception {
    super(headerFooter.getNode(), context);
    this.headerFooter = headerFooter;
  }

  @Override
  protected void readChildren() throws Exception {
    ElementCursor cursor = new ElementCursor();
    // The loop ends when readNextElement reports no further child of HeaderFooter. Names not in
    // keys match no case and are skipped.
    while (this.getReader().readNextElement(cursor, "HeaderFooter")) {
      switch (keys.indexOf(cursor.getName())) {
        case 0:
          this.readHeaderMargin();
          break;
        case 1:
          this.readFooterMargin();
          break;
        case 2:
          this.readHeaderLeft();
          break;
        case 3:
          this.readHeaderCenter();
          break;
        case 4:
          this.readHeaderRight();
          break;
        case 5:
          this.readFooterLeft();
          break;
        case 6:
          this.readFooterCenter();
          break;
        case 7:
          this.readFooterRight();
          break;
        case 8:
          this.readFont();
          break;
      }
    }
  }

  @Override
  protected void writeChildren() throws Exception {
    // Children are written in the same order as keys, margins first and the font last.
    this.writeHeaderMargin("HeaderMargin");
    this.writeFooterMargin("FooterMargin");
    this.writeHeaderLeft("HeaderLeft");
    this.writeHeaderCenter("HeaderCenter");
    this.writeHeaderRight("HeaderRight");
    this.writeFooterLeft("FooterLeft");
    this.writeFooterCenter("FooterCenter");
    this.writeFooterRight("FooterRight");
    this.writeFont("HeaderFooterFont");
  }

  @Override
  protected void readColor() {
    // A missing HeaderFooterColor attribute reads as #000000 before it is parsed.
    this.headerFooter.setKind(FormulaText.parseColor(this.getReader().readAttribute("HeaderFooterColor", "#000000")));
  }

  @Override
  protected void writeColor() throws Exception {
    // Formats the stored color back into the attribute form that readColor parses.
    this.getWriter().writeAttribute("HeaderFooterColor", FormulaText.formatColor(this.headerFooter.getKind()));
  }

  public void readHeaderMargin() throws Exception {
    // The Unit attribute is read first, defaulting to the margin's current unit. The element's
    // value is then read as a double.
    this.headerFooter.getHeaderMargin().setUnit(FormulaText.parseUnit(this.getReader().readAttribute("Unit", FormulaText.formatUnit(this.headerFooter.getHeaderMargin().getUnit()))));
    this.headerFooter.getHeaderMargin().setValue(this.getReader().readDoubleValue());
  }

  public void readFooterMargin() throws Exception {
    // Follows the same unit-then-value order as readHeaderMargin, with the default taken from the
    // footer margin's current unit.
    this.headerFooter.getFooterMargin().setUnit(FormulaText.parseUnit(this.getReader().readAttribute("Unit", FormulaText.formatUnit(this.headerFooter.getFooterMargin().getUnit()))));
    this.headerFooter.getFooterMargin().setValue(this.getReader().readDoubleValue());
  }

  public void readHeaderLeft() throws Exception {
    // The text parts take the element's text content through readText, with no default.
    this.headerFooter.setHeaderText(this.getReader().readText());
  }

  public void readHeaderCenter() throws Exception {
    this.headerFooter.setCenterText(this.getReader().readText());
  }

  public void readHeaderRight() throws Exception {
    this.headerFooter.setFooterText(this.getReader().readText());
  }

  public void readFooterLeft() throws Exception {
    this.headerFooter.setLeftText(this.getReader().readText());
  }

  public void readFooterCenter() throws Exception {
    this.headerFooter.setRightText(this.getReader().readText());
  }

  public void readFooterRight() throws Exception {
    this.headerFooter.setDateText(this.getReader().readText());
  }

  public void readFont() {
    // Each attribute defaults to the font's current value, so an attribute absent from the element
    // keeps what the font already held. FaceName is read as a string; the others are read as
    // numbers or booleans.
    HeaderFooterFont font = this.headerFooter.getFont();
    font.setHeight(this.getReader().readNumberAttribute("Height", font.getHeight()));
    font.setWidth(this.getReader().readNumberAttribute("Width", font.getWidth()));
    font.setEscapement(this.getReader().readNumberAttribute("Escapement", font.getEscapement()));
    font.setOrientation(this.getReader().readNumberAttribute("Orientation", font.getOrientation()));
    font.setWeight(this.getReader().readNumberAttribute("Weight", font.getWeight()));
    font.setItalic(this.getReader().readBoolAttribute("Italic", font.isItalic()));
    font.setUnderline(this.getReader().readBoolAttribute("Underline", font.isUnderline()));
    font.setStrikeOut(this.getReader().readBoolAttribute("StrikeOut", font.isStrikeOut()));
    font.setCharSet(this.getReader().readNumberAttribute("CharSet", font.getCharSet()));
    font.setOutPrecision(this.getReader().readNumberAttribute("OutPrecision", font.getOutPrecision()));
    font.setClipPrecision(this.getReader().readNumberAttribute("ClipPrecision", font.getClipPrecision()));
    font.setQuality(this.getReader().readNumberAttribute("Quality", font.getQuality()));
    font.setPitchAndFamily(this.getReader().readNumberAttribute("PitchAndFamily", font.getPitchAndFamily()));
    font.setFaceName(this.getReader().readAttribute("FaceName", font.getFaceName()));
  }

  public void writeHeaderMargin(String tag) throws Exception {
    this.getWriter().writeStartElement(tag);
    // Unit must be written before the value, because an XML writer cannot add attributes once
    // element content has started.
    this.getWriter().writeAttribute("Unit", FormulaText.formatUnit(this.headerFooter.getHeaderMargin().getUnit()));
    this.getWriter().writeValue(this.headerFooter.getHeaderMargin().getValue());
    this.getWriter().writeEndElement();
  }

  public void writeFooterMargin(String tag) throws Exception {
    this.getWriter().writeStartElement(tag);
    // Uses the same attribute-before-value order as writeHeaderMargin.
    this.getWriter().writeAttribute("Unit", FormulaText.formatUnit(this.headerFooter.getFooterMargin().getUnit()));
    this.getWriter().writeValue(this.headerFooter.getFooterMargin().getValue());
    this.getWriter().writeEndElement();
  }

  public void writeHeaderLeft(String tag) throws Exception {
    // Each text part is written as a simple element with the text as its content.
    this.getWriter().writeElement(tag, this.headerFooter.getHeaderLeft());
  }

  public void writeHeaderCenter(String tag) throws Exception {
    this.getWriter().writeElement(tag, this.headerFooter.getHeaderCenter());
  }

  public void writeHeaderRight(String tag) throws Exception {
    this.getWriter().writeElement(tag, this.headerFooter.getHeaderRight());
  }

  public void writeFooterLeft(String tag) throws Exception {
    this.getWriter().writeElement(tag, this.headerFooter.getFooterLeft());
  }

  public void writeFooterCenter(String tag) throws Exception {
    this.getWriter().writeElement(tag, this.headerFooter.getFooterCenter());
  }

  public void writeFooterRight(String tag) throws Exception {
    this.getWriter().writeElement(tag, this.headerFooter.getFooterRight());
  }

  public void writeFont(String tag) throws Exception {
    this.getWriter().writeStartElement(tag);
    HeaderFooterFont font = this.headerFooter.getFont();
    // Sizes, angles and weight go out as int attributes, and the three style flags as booleans.
    // The five charset, precision, quality and family fields go out as byte attributes, mirroring
    // the reads in readFont.
    this.getWriter().writeIntAttribute("Height", font.getHeight());
    this.getWriter().writeIntAttribute("Width", font.getWidth());
    this.getWriter().writeIntAttribute("Escapement", font.getEscapement());
    this.getWriter().writeIntAttribute("Orientation", font.getOrientation());
    this.getWriter().writeIntAttribute("Weight", font.getWeight());
    this.getWriter().writeBoolAttribute("Italic", font.isItalic());
    this.getWriter().writeBoolAttribute("Underline", font.isUnderline());
    this.getWriter().writeBoolAttribute("StrikeOut", font.isStrikeOut());
    this.getWriter().writeByteAttribute("CharSet", font.getCharSet());
    this.getWriter().writeByteAttribute("OutPrecision", font.getOutPrecision());
    this.getWriter().writeByteAttribute("ClipPrecision", font.getClipPrecision());
    this.getWriter().writeByteAttribute("Quality", font.getQuality());
    this.getWriter().writeByteAttribute("PitchAndFamily", font.getPitchAndFamily());
    this.getWriter().writeAttribute("FaceName", font.getFaceName());
    // The element is closed only after every attribute is written, so an exception from any write
    // leaves it open.
    this.getWriter().writeEndElement();
  }
}
