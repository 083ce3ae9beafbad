/*
 * Turns one master slide into master-page markup: a page for the master itself, then one page for
 * each of its layouts that some slide actually uses. Each page is made from the "master-page"
 * template and gets a fresh group style. That style's drawing-page properties are reset and then
 * filled from the theme colours of the relevant slide container. Shapes are written through
 * factories that create children on the page being built. Cancellation is checked once per layout
 * and once per copied master shape.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingPageProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LayoutOptions;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LayoutTypeNames;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MasterPageBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TemplateContainer;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;

class SlideMasterBuilder
{
  /**
   * Renames the master and each emitted layout as a side effect, so the layout names feed straight
   * into the page slide names.
   */
  public static void buildMasterLayouts(final Slide2 slide, final TemplateContainer templates, LayoutOptions layoutOptions, DocumentStylesBuilder styles, RenderContext2 context)
  {
    // With an index of 3, for example, the master is named "Master3" and its page slide name
    // becomes "Master3-Slide".
    int id = styles.nextIndex();
    slide.setName(StringHelper.format("Master{0}", id));

    MasterPageBuilder masterPage = (MasterPageBuilder)templates.findChild("master-page").instantiate();
    masterPage.setLayoutName(styles.getLayoutName());
    masterPage.setSlideName(StringHelper.format("{0}-Slide", slide.getName()));
    StyleElement s = styles.createGroupStyle();
    masterPage.setStyleName(s.getStyleName());

    resetDrawingPageProperties(s);
    applyPageProperties(slide, s, context.getColorContext());

    // The factory creates each child on the master page. Its id joins the page's identity hash
    // with fixed text, which ties the id to that page object.
    ShapeListWriter.writeShapes(slide.getShapes(), new VmlChild.NamedObjectFactory() {
      @Override
      public String getDelegateId() {
        return System.identityHashCode(masterPage) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)"; } 
      @Override
      public VmlChild create(String name) { return masterPage.createChild(name);
      }
    }
    , context);

    // i counts every layout, including skipped ones, so the numbers in the layout names can have
    // gaps.
    for (int i = 0; i < slide.getLayouts().size(); i++) {
      LayoutSlide layout = slide.getLayouts().get(i);
      styles.getContext().getCancellation().checkCancelled();
      // A layout that no slide pairs with this master produces no page, and its name is left
      // unchanged.
      if (!containsLayoutReference(slide, layout, styles)) continue;
      MasterPageBuilder page = (MasterPageBuilder)templates.findChild("master-page").instantiate();
      page.setLayoutName(masterPage.getLayoutName());
      // A name that has already been through here starts with the exact prefix written below, so
      // that prefix is dropped and the name is not prefixed twice. Other hyphens are kept.
      String prefix = StringHelper.format("Layout{0}-{1}-", i + 1, LayoutTypeNames.getTypeName(layout.getType()));
      if (layout.getName().startsWith(prefix)) {
        layout.setName(layout.getName().substring(prefix.length()));
      }
      // For example, with i = 1 and type name X, "My Layout" becomes "Layout2-X-My-Layout". On a
      // later pass the prefix "Layout2-X-" is removed first, and the result is the same name
      // again.
      layout.setName(StringHelper.format("Layout{0}-{1}-{2}", i + 1, LayoutTypeNames.getTypeName(layout.getType()), StringHelper.replace(layout.getName(), " ", "-")));
      page.setSlideName(StringHelper.format("{0}-{1}", new Object[] { slide.getName(), layout.getName() }));
      StyleElement ls = styles.createGroupStyle();
      page.setStyleName(ls.getStyleName());

      resetDrawingPageProperties(ls);
      applyPageProperties(layout, ls, context.getColorContext());

      // When the layout has custom shapes, the master's non-placeholder shapes are converted onto
      // the layout page first. They come ahead of the layout's own shapes.
      if (layout.hasCustomShapes()) {
        Iterator iterator = slide.getShapes().getEnumerator();
        try {
          while (iterator.hasNext()) {
            // Every master shape is expected to be a Rectangle2. Any other kind fails this cast.
            Rectangle2 sh = (Rectangle2)iterator.next();
            context.getColorContext().getCancellation().checkCancelled();
            if (sh.getPlaceholder() != null) continue;
            ShapeSerializer.convertShape(sh, new VmlChild.NamedObjectFactory() {
              @Override
              public String getDelegateId() {
                return System.identityHashCode(page) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)"; } 
              @Override
              public VmlChild create(String name) { return page.createChild(name);
              }
            }
            , context);
          }
        } finally {
          if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
          }
        }
      }

      // A new factory is made for each layout; it captures that layout's page, so its children
      // never land on another page.
      ShapeListWriter.writeShapes(layout.getShapes(), new VmlChild.NamedObjectFactory() {
        @Override
        public String getDelegateId() {
          return System.identityHashCode(page) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)"; } 
        @Override
        public VmlChild create(String name) { return page.createChild(name);
        }
      }
      , context);
    }
  }

  /**
   * Creates a new drawing-page properties node on the style with its first four flags set to zero.
   */
  static void resetDrawingPageProperties(StyleElement s)
  {
    DrawingPageProperties dpp = (DrawingPageProperties)s.createProperty("drawing-page-properties").instantiate();
    dpp.setFlag1((byte)0);
    dpp.setFlag2((byte)0);
    dpp.setFlag3((byte)0);
    dpp.setFlag4((byte)0);
  }

  /**
   * Finds the style's first drawing-page properties node, or creates one if none exists. It zeroes
   * flags 5 and 6, then applies the theme colours of the target's container.
   */
  static void applyPageProperties(Calendar2 target, StyleElement s, ColorContext colorContext) {
    SlideContainer2 sc = target.getContainer();
    // A layout whose own container has index -1 takes its theme from its master's container
    // instead, but only when a master is set.
    if ((TypeConverter.isInstanceOf(target, LayoutSlide.class)) && (sc.getIndex() == -1) && (((LayoutSlide)target).getMasterSlide() != null)) {
      sc = ((LayoutSlide)target).getMasterSlide().getContainer();
    }

    // Only the first property named "drawing-page-properties" is used. The loop stops at it.
    DrawingPageProperties dpp = null;
    Iterator iterator = s.getProperties().entryIterator();
    try {
      while (iterator.hasNext()) {
        VmlChild ch = (VmlChild)iterator.next();
        if (!"drawing-page-properties".equals(ch.getName())) {
          continue;
        }
        dpp = (DrawingPageProperties)ch.getValue();
        break;
      }
    } finally {
      if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }

    if (dpp == null) {
      dpp = (DrawingPageProperties)s.createProperty("drawing-page-properties").instantiate();
    }

    dpp.setFlag5((byte)0);
    dpp.setFlag6((byte)0);

    // The colours come from the theme of whichever container was picked above, which is the
    // master's for such a layout.
    ColorApplier.apply(sc.getTheme().getColors(), new DrawingPropertiesRef(dpp), colorContext);
  }

  // True if some slide of the document uses this master together with this layout.
  private static boolean containsLayoutReference(Slide2 s, LayoutSlide l, DocumentStylesBuilder styles) {
    // Matches by reference on both master and layout, and every slide must be a SlideShape. The
    // scan runs once per layout, so its cost grows with slides times layouts.
    Iterator iterator = styles.getContext().getDocument().getSlides().getEnumerator();
    try {
      while (iterator.hasNext()) {
        Slide sl = (Slide)iterator.next();
        if ((((SlideShape)sl).getMaster() == s) && (((SlideShape)sl).getLayout() == l)) {
          return true;
        }
      }
    } finally {
      if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }

    return false;
  }
}
