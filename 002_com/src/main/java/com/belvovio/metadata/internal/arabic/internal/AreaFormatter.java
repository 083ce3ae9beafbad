/*
 * Builds a text field widget annotation and its normal appearance stream, either from a plain text
 * box or from a rich text field. The constructor sets its state in a fixed order: the multi-line
 * test on the value, then the padded bounds, then a baseline taken from those bounds, and last the
 * appearance, which reads both. When the annotation is written, writeFieldEntries references the
 * appearance and writeTo writes the appearance object after it.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class AreaFormatter extends WidgetAnnotation {
   private boolean richText;
   private String defaultValue;
   private PdfFont font;
   private String value;
   private float lineHeight;
   private float baseline;
   private boolean multiLine;
   private float baselineOffset;
   private int maxLength;
   private SmartArtShape appearance;
   /**
    * The value is split on either character, and more than one resulting part makes the field
    * multi-line.
    */
   private static char[] lineBreaks = new char[]{'\n', '\r'};

   private AreaFormatter(PdfWriterContext context, ShadowEffect field, boolean richText, String defaultValue, PdfFont font, String value, float lineHeight, float baselineOffset, int maxLength) throws Exception {
      super(context, field);
      this.richText = richText;
      this.defaultValue = defaultValue;
      this.font = font;
      this.value = value;
      this.lineHeight = lineHeight;
      this.baselineOffset = baselineOffset;
      this.maxLength = maxLength;
      this.multiLine = StringUtils2.split(this.value, lineBreaks).length > 1;
      this.setBounds(this.adjustBox(field.getRect()));
      this.baseline = this.computeBaseline();
      this.appearance = this.createAppearance();
   }

   public static AreaFormatter fromTextBox(PdfWriterContext context, TextBoxField field) throws Exception {
      return new AreaFormatter(context, field, false, field.getText(), field.getFont(), field.getText(), field.getLineHeight(), field.getBaselineOffset(), field.getMaxLength());
   }

   public static AreaFormatter fromRichText(PdfWriterContext context, RichTextField field) throws Exception {
      // Rich text fields always use a 12pt Times New Roman font from the document's font manager.
      // Its size becomes the line height, and its size minus its descent becomes the baseline
      // offset.
      PdfFont font = context.getDocument().getResources().getFontManager().findFont("Times New Roman", 12.0F, 0);
      float size = font.getSize();
      float offset = size - font.getDescent();
      return new AreaFormatter(context, field, true, field.getDefaultValue(), font, field.getValue(), size, offset, field.getMaxLength());
   }

   /**
    * Pads the rectangle by 1.75 on each side and grows the height to fit every line. For example,
    * a 100 by 20 box with line height 12 and three lines needs 36, which gives 103.5 by 39.5. A
    * single line keeps the box height, which gives 23.5.
    */
   private RectF adjustBox(RectF box) {
      String[] lines = StringUtils2.split(this.value, lineBreaks);
      float height = box.getHeight();
      float width = box.getWidth();
      float textHeight = this.lineHeight * (float)lines.length;
      width += 3.5F;
      textHeight = Math.max(textHeight, height);
      textHeight += 3.5F;
      return new RectF(box.getX() - 1.75F, box.getY() - 1.75F, width, textHeight);
   }

   private float computeBaseline() {
      // Measured up from the bottom of the padded bounds, so setBounds must run first. For
      // example, a height of 39.5 with an offset of 10 gives 27.75.
      return this.getBounds().getHeight() - this.baselineOffset - 1.75F;
   }

   @Override
   protected final int getFieldKind() {
      return 1;
   }

   @Override
   protected final int getFieldFlags() {
      // Bits 12 and 25 are the zero-based positions of the PDF Multiline and RichText field flags.
      int flags = this.multiLineFlag() << 12;
      flags |= (this.richText ? 1 : 0) << 25;
      return flags | super.getFieldFlags();
   }

   @Override
   protected final void writeFieldEntries(PdfDictionaryWriter writer) throws Exception {
      if (this.maxLength != 0) {
         writer.writeInteger("/MaxLen", this.maxLength);
      }

      // Rich text fields write /RV and a fixed /DS only when a default value is present, and they
      // write no /DA. Plain fields always write /DA and write /DV only when a default value is
      // present.
      if (this.richText) {
         if (!"".equals(this.defaultValue)) {
            writer.writeTextString("/RV", this.defaultValue);
            writer.writeTextString("/DS", "font: 12pt Arial");
         }
      } else {
         writer.writeLiteral("/DA", this.buildDefaultAppearance());
         if (!"".equals(this.defaultValue)) {
            writer.writeTextString("/DV", this.defaultValue);
         }
      }

      writer.writeTextString("/V", this.value);
      writer.writeKey("/AP");
      writer.beginDictionary();
      writer.writeReference("/N", this.appearance);
      writer.endDictionary();
   }

   private String buildDefaultAppearance() throws Exception {
      String fontOperator = formatFontOperator(this.font, this.getTextColor());
      String textMatrix = "";
      // Only single-line fields get a text matrix, which places the text at the baseline less the
      // centring offset.
      if (!this.multiLine) {
         float offset = this.baseline - this.computeTextOffset();
         textMatrix = StringUtils2.format("1 0 0 1 0 {0} Tm", NumberFormatter.formatNumber(offset, 8));
      }

      return StringUtils2.format("{0} {1} ", fontOperator, textMatrix);
   }

   private float computeTextOffset() {
      // Half the font height minus its descent, in font units, is converted to points. Subtracting
      // that from half the box height gives the vertical centring offset.
      int units = this.font.getMetrics().getHeight() / 2 - this.font.getMetrics().getVerticalMetrics().getDescent();
      float points = this.font.getMetrics().toPoints(units, this.font.getSize());
      return this.getBounds().getHeight() / 2.0F - points;
   }

   @Override
   protected final void writeTo(PdfOutput output) throws Exception {
      super.writeTo(output);
      this.appearance.write(output);
   }

   private SmartArtShape createAppearance() throws Exception {
      SmartArtShape shape = new SmartArtShape(this.getDocument());
      shape.setBBox(new RectF(0.0F, 0.0F, this.getBounds().getWidth(), this.getBounds().getHeight()));
      this.writeAppearance(shape.getContent());
      return shape;
   }

   private int multiLineFlag() {
      return this.multiLine ? 1 : 0;
   }

   private void writeAppearance(ContentWriter content) throws Exception {
      float y = this.baseline;
      content.writeRaw(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
      this.writeColor(content, this.getTextColor(), false);
      FontResource fontResource = this.selectFont(content, this.font);
      this.setTextPosition(content, y);
      String[] lines = StringUtils2.split(this.value, lineBreaks);

      for(int lineIndex = 0; lineIndex < lines.length && !(y < 0.0F); y -= this.lineHeight) {
         if (StringUtils.hasText(lines[lineIndex])) {
            this.moveText(content, 0.0F, (float)lineIndex == 0.0F ? 0.0F : -this.lineHeight);
            this.showText(content, lines[lineIndex], fontResource);
         }

         ++lineIndex;
      }

      content.writeRaw("\r\n   ET\r\n  Q\r\n EMC");
   }
}
