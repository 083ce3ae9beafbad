/*
 * Handles two named elements for a render handler. On write, "annotation" goes to the handler
 * given by setHandler, and "defaultFonts" writes default fonts under the writer's current root. On
 * read, only "annotation" is handled, through a static call. Each method returns true for a
 * handled name and false otherwise. setHandler must be called before an annotation is written.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;

final class AnnotationRenderer extends RenderHandler {
  private AnnotationHandler handler;
  
  private static final NameTable keys;
  
  AnnotationRenderer(RenderContext3 context, RenderOptions options) {
    super(context, options);
  }
  
  @Override
  final protected boolean writeElement(String name, AbstractDocumentWriter writer, PropertySet ps, AttributeSink attrs) throws Exception {
    // The case numbers follow the order of names in keys: 0 is "annotation" and 1 is
    // "defaultFonts". Any other name falls through to false.
    switch (keys.indexOf(name)) {
      case 0:
        this.handler.writeAnnotation(writer, ps, attrs);
        return true;
      case 1:
        FontResolver.writeDefaultFonts(writer.getCurrentRoot(), writer.getContext());
        return true;
    } 
    return false;
  }
  
  @Override
  final protected boolean readElement(String name, XmlElementReader2 dig, PropertySet state) {
    switch (keys.indexOf(name)) {
      case 0:
        // Reading uses a static method, so it does not need the handler field.
        AnnotationHandler.readAnnotation(state, dig);
        return true;
    } 
    return false;
  }
  
  static {
    keys = new NameTable(new String[] { "annotation", "defaultFonts" });
  }
  
  final void setHandler(AnnotationHandler value) {
    this.handler = value;
  }
}
