/*
 * Simple TrueType font resource with subtype /TrueType and used codes from 0 to MAX_CODE. When the
 * context is optimized, a FontSubsetter collects each character passed to addText and is written
 * ahead of the inherited font data.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.c.a.i.internal.font.FontFile;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontSubsetter;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

class TrueTypeFont extends Rectangle2 {
  /**
   * Exists only if the context was optimized at construction; later calls re-check the same flag,
   * so that flag must not change afterward.
   */
  private FontSubsetter hinting;

  TrueTypeFont(PdfContext context, int fontIndex, FontFile fontFile, int encoding) {
    super(context, fontIndex, fontFile, encoding);
    this.setDescriptor(new FontDescriptorObject(context, this));
    this.setLastChar((char) MAX_CODE);
    // One slot for each code from 0 through MAX_CODE, matching the last char set above.
    this.setUsedCodes(new boolean[MAX_CODE + 1]);
    if (this.isHintingEnabled()) {
      this.hinting = new FontSubsetter(fontFile, false, false);
    }
  }

  @Override
  String getSubtype() {
    return "/TrueType";
  }

  @Override
  public void writeTo(Stream2 stream) {
    if (this.isHintingEnabled()) {
      this.hinting.writeTo(stream, true, false);
    }
    super.writeTo(stream);
  }

  private boolean isHintingEnabled() {
    return this.context.isOptimized();
  }

  @Override
  void addText(String text) {
    int i;
    if (this.isHintingEnabled()) {
      for (i = 0; i < text.length(); ++i) {
        char ch = text.charAt(i);
        this.hinting.addChar(ch);
      }
    }
    super.addText(text);
  }

  @Override
  protected String getDisplayName() {
    TextBuilder s = new TextBuilder();
    s.appendString(this.getBaseFontName());
    if (this.isBold() && this.isItalic()) {
      s.appendString(",BoldItalic");
    } else if (this.isBold()) {
      s.appendString(",Bold");
    } else if (this.isItalic()) {
      s.appendString(",Italic");
    }
    // Spaces are removed after the style suffix is added; for example, base Foo Sans in bold gives
    // FooSans,Bold.
    return s.replaceText(" ", StringConcat.EMPTY_TEXT).toString();
  }
}
