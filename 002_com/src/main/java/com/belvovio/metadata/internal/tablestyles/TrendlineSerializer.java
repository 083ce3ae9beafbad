/*
 * Moves trendline settings between a chart series binding and trendline markup in both directions:
 * copy reads a TrendlineData into the series, and copyTo writes the series back into a
 * TrendlineData. Both reach the series' TrendlineFormat by casting the BindingList to
 * ChartBinding, and use it for label fill, stroke, effect, font size and visibility. On reading,
 * optional elements are applied only when present. On writing, some elements depend on the line
 * kind or on a non-NaN value, while the end arrow and begin arrow size are always written.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.slides.internal.delegates.Delegate;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TextPropertiesElement;
import com.belvovio.metadata.internal.office.presentation.slides.internal.markup.TextBody;
import com.belvovio.metadata.internal.office.presentation.slides.internal.markup.TrendlineData;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.DoubleChecks;

class TrendlineSerializer {
   /**
    * Returns without change when trendline is null; the source must be a ChartBinding or the cast
    * throws. Line style is always copied, and each of the other line attributes only when its
    * element exists.
    */
   public static void copy(BindingList source, TrendlineData trendline, MediaContext context) {
      if (trendline == null) {
         return;
      }

      TrendlineFormat format = ((ChartBinding)source).getTrendlineFormat();
      source.setTrendlineName(trendline.getName());
      ShapePropertyApplier.applyProperties(source.getSpPr(), trendline.getSpPr(), context);
      source.setLineStyle(trendline.getLine().getValue());
      if (trendline.getAlpha() != null) {
         source.setLineAlpha(trendline.getAlpha().getValue());
      }

      if (trendline.getWidth() != null) {
         source.setLineWidth(trendline.getWidth().getValue());
      }

      if (trendline.getCap() != null) {
         source.setCapType(trendline.getCap().getValue());
      }

      if (trendline.getDash() != null) {
         source.setDashStyle(trendline.getDash().getValue());
      }

      if (trendline.getBeginArrow() != null) {
         source.setBeginArrow(trendline.getBeginArrow().getValue());
      }

      if (trendline.getEndArrow() != null) {
         source.setEndArrow(trendline.getEndArrow().getValue());
      }

      if (trendline.getBeginArrowSize() != null) {
         source.setBeginArrowSize(trendline.getBeginArrowSize().getValue());
      }

      // Label text and text properties go through TextPropertyApplier, while fill, stroke, effect
      // and font size are kept on the TrendlineFormat, which copyTo reads back.
      if (trendline.getLabel() != null) {
         TextPropertyApplier.copyTrendlineLabelData(source, trendline.getLabel().getTextBody(), trendline.getLabel().getTextProperties(), context);
         format.setFillColor(trendline.getLabel().getFillColor());
         format.setStrokeColor(trendline.getLabel().getStrokeColor());
         format.setEffect(trendline.getLabel().getEffect());
         format.setFontSize(trendline.getLabel().getFontSize());
      }

      // Visibility is copied last and unconditionally.
      format.setVisible(trendline.isVisible());
   }

   /**
    * Returns when source is null; otherwise trendline must be non-null. The trendline name is
    * taken from the source's kind.
    */
   public static void copyTo(final BindingList source, final TrendlineData trendline, final MathContext context) {
      if (source == null) {
         return;
      }

      final TrendlineFormat format = ((ChartBinding)source).getTrendlineFormat();
      trendline.setName(source.getKind());
      // The delegate lets writeProperties add the spPr element to the trendline on demand and
      // receive it. Its ID joins the trendline's identity hash with a fixed string, so different
      // trendline objects get different IDs.
      ShapePropertyApplier.writeProperties(source.getSpPr(), new Delegate() {
         @Override
         public String getDelegateId() {
            return System.identityHashCode(trendline) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineElementData.AddSpPr()";
         }

         public ShapeProperties getShapeProperties() {
            return trendline.addSpPr();
         }

         @Override
         public Object invoke() {
            return getShapeProperties();
         }
      }, context, null, false);
      trendline.getLine().setValue(source.getLineKind());
      // Line kind 4 writes an alpha element holding getOrder(), and line kind 3 writes a width
      // element; other kinds write neither.
      if (source.getLineKind() == 4) {
         trendline.addAlpha().setValue(source.getOrder());
      }

      if (source.getLineKind() == 3) {
         trendline.addWidth().setValue(source.getLineWidth());
      }

      // Cap, dash and begin arrow are written only when their value is not NaN, whereas the end
      // arrow and begin arrow size below are always added.
      if (!DoubleChecks.isNaN(source.getCapValue())) {
         trendline.addCap().setValue(source.getCapValue());
      }

      if (!DoubleChecks.isNaN(source.getDashValue())) {
         trendline.addDash().setValue(source.getDashValue());
      }

      if (!DoubleChecks.isNaN(source.getArrowValue())) {
         trendline.addBeginArrow().setValue(source.getArrowValue());
      }

      trendline.addEndArrow().setValue(source.getEndArrowValue());
      trendline.addBeginArrowSize().setValue(source.getBeginArrowSize());
      // the label element is written only when there is label text or label formatting
      if (source.getTextBody() != null && source.getTextBody().getParagraphs().getCount() != 0 || TextUtils.isNotEmpty(source.getLabelText()) || format.getFillColor() != null || format.getStrokeColor() != null || format.getEffect() != null || format.getFontSize() != null) {
         // Because && binds tighter than ||, the text body counts only when it is non-null and has
         // paragraphs; any one of the other conditions is enough on its own. createLabel must run
         // before the delegates below, since each of them calls trendline.getLabel().
         trendline.createLabel();
         TextPropertyApplier.writeTextProperties(source, new Delegate() {
            @Override
            public String getDelegateId() {
               return System.identityHashCode(trendline.getLabel()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineLblElementData.AddTx()";
            }

            public TextBody getTextBody() {
               return trendline.getLabel().addTextBody();
            }

            @Override
            public Object invoke() {
               return getTextBody();
            }
         }, new Delegate() {
            @Override
            public String getDelegateId() {
               return System.identityHashCode(trendline.getLabel()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineLblElementData.AddTxPr()";
            }

            public TextPropertiesElement getTextProperties() {
               return trendline.getLabel().addTextProperties();
            }

            @Override
            public Object invoke() {
               return getTextProperties();
            }
         }, context);
         // The label formatting written here is what copy stored on the TrendlineFormat.
         trendline.getLabel().setFillColor(format.getFillColor());
         trendline.getLabel().setStrokeColor(format.getStrokeColor());
         trendline.getLabel().setEffect(format.getEffect());
         trendline.getLabel().setFontSize(format.getFontSize());
      }

      trendline.setVisible(format.isVisible());
   }
}
