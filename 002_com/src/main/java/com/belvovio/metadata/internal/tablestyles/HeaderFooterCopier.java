/*
 * Copies a layout slide's settings from src into the layout slide data target for saving. This
 * covers shapes and background, name, transition, image data, chart element, master flags, header
 * and footer, and layout attributes.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.HeaderFooter;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.LayoutSlideData;

class HeaderFooterCopier {
  public static void copy(final ShapeKey src, final LayoutSlideData target, final SaveContextWithLocks saveContext) {
    // src must be an EvalContext2; its layout settings supply the name, background, header and
    // footer, and layout attributes.
    final LabelOffsetCalculator labelOffsetCalculator = ((EvalContext2) src).getLayoutSettings();

    // Common slide data must exist before the mapping and the name and background setters below.
    if (target.getCommonSlideData() == null) {
      target.createCommonSlideData();
    }

    ShapeContext2 shapeContext = new ShapeContext2(saveContext.getSaveContext(), saveContext.getLocks());
    ValueMapper.map(src.getShapes(), src.getBackground(), target.getCommonSlideData(), shapeContext);

    target.getCommonSlideData().setName(labelOffsetCalculator.getName());
    target.getCommonSlideData().setBackground(labelOffsetCalculator.getBackground());

    TransitionWriter.write(src, target.getTransition(), saveContext);
    ImageDataWriter.write(((ImageData) src.getImageData()).getContent(), target.getImageDataElement());
    ChartElement.write(src.getChartElement(), target.getChartElementData(), saveContext.getSaveContext());

    target.setShowMasterShapes(src.getShowMasterShapes());
    target.setShowMasterAnimation(src.getShowMasterAnimation());

    // The header and footer target is passed as a delegate that returns target's header and footer
    // when invoked. Its id joins target's identity hash with a fixed text.
    HeaderFooterWriter.write(labelOffsetCalculator.getHeaderFooter(), new DelegateCall() {
      @Override
      public String getDelegateId() {
        return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.SlideLayoutElementData.AddHf()";
      }

      @Override
      public Object invoke() {
        return resolveHeaderFooter();
      }

      public HeaderFooter resolveHeaderFooter() {
        return target.getHeaderFooter();
      }
    });

    target.setMatchingName(labelOffsetCalculator.getMatchingName());
    target.setPreserve(labelOffsetCalculator.getPreserve());
    target.setLayoutType(labelOffsetCalculator.getLayoutType());
    target.setUserDrawn(labelOffsetCalculator.getUserDrawn());
    target.setPlaceholderAnimation(labelOffsetCalculator.getPlaceholderAnimation());
  }
}
