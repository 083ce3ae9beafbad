/*
 * Models a chart shape: the constructor builds its series model, axes, labels, legend, fonts and
 * chart space, each bound back to this shape. The chart type is derived on each read from the
 * distinct types of the series, and setting it pushes one type to every series. Fonts and colors
 * for auto text start from a series data cell's portion format and are overridden by the first
 * paragraph of a text frame, end run first and then first run. Scheme colors come from a theme
 * override when 3D effects are enabled, else from the slide, slide holder or layout master that is
 * the parent.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.v3.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.v3.Font2;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

public class ChartShape extends ModelShape implements ElementOwner {
   private LabelGroup labelsA = null;
   private LabelGroup labelsB = null;

   private LabelGroup labelsC = null;
   private boolean titleShown = true;
   private final chartSettings settings;
   private final ChartSpaceHolder chartSpace;
   private final ChartDataHelper helper;

   private final ScalingAwareElement scalingElement;
   private int style = 1;
   private boolean autoScale = false;
   private boolean autoLayout = true;
   private boolean locked = false;
   private boolean visible = true;
   private ChartModel2 seriesModel = null;
   private ChartFontFormat fontFormat = null;
   private AxisFormat axisFormat = null;
   private LabelCollection labelCollection = null;

   private Legend legend = null;
   private BorderFormat borderFormat = null;
   private DrawingSurface drawingSurface;
   private Effect3DState effect3D;
   private ChartExtras chartProperties;
   /**
    * Package-visible; getType recomputes it from the series, so a value set here survives only
    * while there are no series.
    */
   int chartType;
   private boolean inverted = false;
   private int sequence = 2;
   private static final Object[] emptyArgs = new Object[0];

   final ChartSpace getChartSpace() {
      return (ChartSpace) super.getSpace();
   }


   final RectFlipper getRectFlipper() {
      return (RectFlipper) super.getFlipper();
   }


   /**
    * Works on a copy so the caller's color is never changed; the copy is overwritten only by a
    * solid fill (type 1) with a non-empty color.
    */
   final ColorValue applyColor(ChartDataSource weight, ColorValue color) {
      ColorValue session = color.copy();
      TextPortionFormat tool = ((SeriesDataCell) weight.getTextFormatHolder()).getPortionFormat();
      if (tool.getFillFormat().getFillType() == 1 && ColorValue.areNotEqual(((FillData) tool.getFillFormat()).getColor(), ColorValue.EMPTY)) {
         ((FillData) tool.getFillFormat()).getColor().copyTo(session);
      }

      return session;
   }

   /**
    * Returns heading unless the frame's first paragraph carries a non-empty solid fill color,
    * which then replaces it.
    */
   final ColorValue inheritColor(ColorValue heading, BlockContainer heading1) {
      if (heading1 == null) {
         return heading;
      } else if (heading1.getParagraphs().getCount() <= 0) {
         return heading;
      } else {
         Paragraph2 beginRead = heading1.getParagraphs().getItem(0);
         RunFormat m = beginRead.getEndRun().getFormat();
         FormatDefaults left = m.getDefaults();
         // The end run's defaults count only when its fill type is neither 0 nor -1; those two
         // values mean no override.
         ExportOptions state = m.getFill() == null || m.getFill().getFillType() == 0 || m.getFill().getFillType() == -1 ? null : left.getFillFormat();
         // A first run with its own fill wins over the end run.
         if (beginRead.getRuns().getCount() > 0) {
            RunFormat texture = beginRead.getRuns().getRun(0).getRunFormat();
            FormatDefaults k = texture.getDefaults();
            if (texture.getFill() != null && texture.getFill().getFillType() != 0 && texture.getFill().getFillType() != -1) {
               state = k.getFillFormat();
            }
         }

         if (state == null) {
            return heading;
         } else if (state.getFillType() != 1) {
            return heading;
         } else if (ColorValue.areEqual(((FillData) state).getColor(), ColorValue.EMPTY)) {
            return heading;
         } else {
            return ((FillData) state).getColor();
         }
      }
   }

   /**
    * Bold sets bit 1 and italic bit 2 of the style passed to the fonts manager.
    */
   final Font2 getFont(ChartDataSource textFormatOfAutoText) {
      TextPortionFormat tool = ((SeriesDataCell) textFormatOfAutoText.getTextFormatHolder()).getPortionFormat();
      int fontStyle = 0;
      if (tool.isBold()) {
         fontStyle |= 1;
      }

      if (tool.isItalic()) {
         fontStyle |= 2;
      }
      return createFont((FontReference) tool.getFont(), tool.getFontSize(), fontStyle, tool.getLanguageId());
   }

   /**
    * Starts from the auto text format and lets the frame's first paragraph override size, font,
    * bold and italic, with the first run taking precedence over the end run.
    */
   final Font2 getFontForFrame(ChartDataSource textFormatOfAutoText, TextFrame textFrameForOverriding) {
      if (textFormatOfAutoText == null) {
         throw new ArgumentNullException("textFormatOfAutoText");
      } else if (textFrameForOverriding == null) {
         throw new ArgumentNullException("textFrameForOverriding");
      }
      else {
         TextPortionFormat tool = ((SeriesDataCell) textFormatOfAutoText.getTextFormatHolder()).getPortionFormat();
         int fontStyle = 0;
         if (tool.isBold()) {
            fontStyle |= 1;
         }

         if (tool.isItalic()) {
            fontStyle |= 2;
         }

         float single = tool.getFontSize();
         TextStyle3 font = tool.getFont();
         // A frame without paragraphs leaves the auto text font unchanged.
         if (textFrameForOverriding.getParagraphs().getCount() <= 0) {
            return createFont((FontReference) font, single, fontStyle, tool.getLanguageId());
         }
         Paragraph2 beginRead = textFrameForOverriding.getParagraphs().getItem(0);
         RunFormat m = beginRead.getEndRun().getFormat();
         FormatDefaults left = m.getDefaults();
         float single1 = m.getFontHeight();
         TextStyle3 overrideFont = m.getFont() == null ? null : left.getFont();
         byte num = m.getBold();
         byte num1 = m.getItalic();
         // Each first-run attribute overrides the end run only when set: height not NaN, font not
         // null, bold or italic not -1.
         if (beginRead.getRuns().getCount() > 0) {
            RunFormat texture = beginRead.getRuns().getRun(0).getRunFormat();
            FormatDefaults k = texture.getDefaults();
            if (!FloatChecks.isNaN(texture.getFontHeight())) {
               single1 = texture.getFontHeight();
            }

            if (texture.getFont() != null) {
               overrideFont = k.getFont();
            }

            if (texture.getBold() != -1) {
               num = texture.getBold();
            }

            if (texture.getItalic() != -1) {
               num1 = texture.getItalic();
            }
         }

         if (!FloatChecks.isNaN(single1)) {
            single = single1;
         }

         if (overrideFont != null) {
            font = overrideFont;
         }

         // Bold and italic are tri-state: 1 sets the bit, 0 clears it (-2 and -3 mask out bits 1
         // and 2), -1 keeps the inherited value; bold auto text with a run bold of 0 and italic of
         // 1 gives style 2.
         if (num == 1) {
            fontStyle |= 1;
         } else if (num == 0) {
            fontStyle &= -2;
         }

         if (num1 == 1) {
            fontStyle |= 2;
         } else if (num1 == 0) {
            fontStyle &= -3;
         }
         return createFont((FontReference) font, single, fontStyle, tool.getLanguageId());
      }
   }

   final boolean isSupported() {
      return isSupportedType(getType());
   }

   /**
    * Returns true for no series, or when every series type passes isSupportedType, and false at
    * the first that fails.
    */
   final boolean allSeriesSupported() {
      Iterator iterator = getSeriesModel().getStyleRef().iterator();

      try {
         do {
            if (!iterator.hasNext()) {
               return true;
            }
         }
         while (isSupportedType(((DataCell) iterator.next()).getType()));

         return false;
      } finally {
         // The iterator is disposed in finally, so early returns still release it.
         if (TypeConverter.isIterator(iterator, Disposable.class)) {
            ((Disposable) iterator).dispose();
         }
      }
   }

   /**
    * The listed type codes are supported, 73 depends on the series, and any other code is not.
    */
   final boolean isSupportedType(int type) {
      switch (type) {
         case 0:
         case 1:
         case 2:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 26:
         case 28:
         case 29:
         case 31:
         case 32:
         case 34:
         case 35:
         case 47:
         case 48:
         case 49:
         case 53:
         case 54:
         case 55:
         case 56:
         case 57:
         case 66:
         case 67:
         case 74:
         case 75:
         case 76:
         case 77:
         case 78:
         case 79:
         case 80:
            return true;

         case 58:
         case 59:
         case 60:
         case 61:
            return true;


         case 68:
         case 69:
            return true;

         case 70:
         case 71:
         case 72:
            return true;

         // 73 is the mixed-types value produced by updateChartType, so support is decided series
         // by series.
         case 73:
            return this.allSeriesSupported();

         default:
            return false;
      }
   }

   /**
    * The style is passed one higher than stored; with the default style 1, the factory receives 2.
    */
   final ColorValue[] createColors() {
      return ShapeFactory.getStyleColors(this, this.getStyle() + 1);
   }

   /**
    * Maps the byte through the preset table to a scheme color index, then looks up the color from
    * a theme override or from the parent's scheme.
    */
   final ColorValue resolveColor(byte num) {
      int index = Effect3DState.presets.get(num).intValue();
      // Index 13 is folded onto 1 and 15 onto 3 before any lookup.
      if (index == 13) {
         index = 1;
      }

      if (index == 15) {
         index = 3;
      }
      // With 3D effects enabled and a theme override that has a palette, the palette entry for the
      // effect's code is used; otherwise the lookup falls through to the parent.
      if (getEffect3D().isEnabled()) {
         byte num1 = getEffect3D().getCode(index);
         if (this.getChartSpaceHolder().hasThemeOverride()) {
            ColorPalette palette = this.getChartSpaceHolder().getThemeOverride().getColorScheme();
            if (palette != null) {
               return ((AlphaColor) palette.get(num1)).getColorValue();
            }
         }
      }

      // The parent decides the scheme source: a slide directly, a slide holder's slide, or a slide
      // shape's layout master, with EMPTY when there is no master.
      if (TypeConverter.isInstanceOf(this.getParent(), Slide2.class)) {
         return TypeConverter.castTo(this.getParent(), Slide2.class).getSchemeColor(index).getColorValue();
      } else if (TypeConverter.isInstanceOf(this.getParent(), SlideIdHolder.class)) {
         return TypeConverter.castTo(TypeConverter.castTo(this.getParent(), SlideIdHolder.class).getSlide(), Slide2.class).getSchemeColor(index).getColorValue();
      } else {
         return TypeConverter.castTo(this.getParent(), SlideShape.class).getLayoutMaster() != null ? TypeConverter.castTo(TypeConverter.castTo(this.getParent(), SlideShape.class).getLayoutMaster(), Slide2.class).getSchemeColor(index).getColorValue() : ColorValue.EMPTY;
      }
   }
   private int revision;

   final int getRevision() {
      return revision;
   }

   final void setRevision(int value) {
      revision = value;
   }

   @Override
   public final boolean isVisible() {
      return visible;
   }

   @Override
   public final void setVisible(boolean value) {
      visible = value;
   }

   @Override
   public final int getSequence() {
      return sequence;
   }

   @Override
   public final void setSequence(int value) {
      sequence = value;
   }

   @Override
   public final ChartModel3 getSeriesModel() {
      return seriesModel;
   }

   @Override
   public final boolean isLocked() {
      return locked;
   }

   @Override
   public final void setLocked(boolean value) {
      locked = value;
   }

   @Override
   public final ChartTitle getSettings() {
      return settings;
   }

   @Override
   public final boolean isAutoScale() {
      return autoScale;
   }

   @Override
   public final void setAutoScale(boolean value) {
      autoScale = value;
   }

   @Override
   public final boolean isAutoLayout() {
      return autoLayout;
   }

   @Override
   public final void setAutoLayout(boolean value) {
      autoLayout = value;
   }

   @Override
   public final SeriesFormat getLegend() {
      return legend;
   }

   @Override
   public final ElementStyle getFontFormat() {
      return fontFormat;
   }

   @Override
   public final int getStyle() {
      return style;
   }

   @Override
   public final void setStyle(int value) {
      style = value;
   }

   @Override
   public final int getType() {
      // The type is recomputed from the series on every read, so changes made on individual series
      // show up here.
      this.updateChartType();
      return chartType;
   }

   /// <summary>
   /// Sets chart type and applies it to every series.
   /// </summary>
   public final void setChartType(int value) {
      // 73 only describes series of different types, so it cannot be assigned as one type.
      if (value == 73) {
         throw new InvalidOperationException2("It's meaningless to assign ChartType.SeriesOfMixedTypes value to Chart.Type.");
      } else {
         this.chartType = value;
         Iterator iterator = this.getSeriesModel().getStyleRef().iterator();

         try {
            while(iterator.hasNext()) {
               ((Series2) iterator.next()).setType(value);
            }
         } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
               ((Disposable) iterator).dispose();
            }
         }
         // The scaling element is invalidated only after every series has its new type.
         scalingElement.invalidate();
      }
   }

   /**
    * Collects distinct series types: types 1,1 give 1; 1,2 give 73; with no series the stored type
    * is kept.
    */
   final void updateChartType() {
      DataSeriesList series = getSeriesModel().getStyleRef();
      ItemList list = new ItemList<>();
      Iterator iterator = series.iterator();

      try {
         while(iterator.hasNext()) {
            Series2 series2 = (Series2) iterator.next();
            if (!list.containsItem(series2.getType())) {
               list.addItem(series2.getType());
            }
         }
      } finally {
         if (TypeConverter.isIterator(iterator, Disposable.class)) {
            ((Disposable) iterator).dispose();
         }
      }

      // A single distinct series type becomes the chart type; several mean mixed types.
      if (list.size() == 1) {
         this.chartType = (Integer) list.get_Item(0);
      } else if (list.size() > 1) {
         this.chartType = 73;
      }

   }

   @Override
   public final PlotBounds getAxisFormat() {
      return axisFormat;
   }

   @Override
   public final ChartLabels getLabelCollection() {
      return labelCollection;
   }

   @Override
   public final LabelSet getLabelsA() {
      return labelsA;
   }

   @Override
   public final LabelSet getLabelsB() {
      return labelsB;
   }

   @Override
   public final LabelSet getLabelsC() {
      return labelsC;
   }

   @Override
   public final ChartDataSource getBorderFormat() {
      // Excluded chart types have no border format; others create it once on first request and
      // reuse it.
      if (ChartTypeChecker.isExcluded(getType())) {
         return null;
      } else {
         if (borderFormat == null) {
            borderFormat = new BorderFormat(this);
         }
         return borderFormat;
      }
   }

   @Override
   public final ThemeHolder getThemeHolder() {
      return getChartSpaceHolder().getThemeHolder();
   }

   @Override
   public final ISlideTransition getChartSpaceHolder() {
      return chartSpace;
   }

   final Effect3DState getEffect3D() {
      return effect3D;
   }

   @Override
   public final GroupContainer getGroupContainer() {
      // The drawing surface is created lazily, and the chart space is updated on every call, not
      // only the first.
      if (drawingSurface == null) {
         drawingSurface = new DrawingSurface(this);
      }
      getChartSpace().update();
      return drawingSurface;
   }

   /**
    * Returns null until getGroupContainer has created the surface.
    */
   final DrawingSurface getDrawingSurface() {
      return drawingSurface;
   }

   @Override
   public final AxisSet getAxisSet() {
      return scalingElement;
   }

   final ChartDataHelper getHelper() {
      return helper;
   }

   @Override
   public final boolean isTitleShown() {
      return titleShown;
   }

   @Override
   public final void setTitleShown(boolean value) {
      titleShown = value;
   }

   @Override
   public final boolean isInverted() {
      return inverted;
   }

   @Override
   public final void setInverted(boolean value) {
      inverted = value;
   }

   final ChartExtras getChartProperties() {
      return chartProperties;
   }

   @Override
   public final ElementOwner getElementOwner() {
      return this;
   }

   /**
    * Asks the fonts manager for the named font and, when it is unknown and the result's name does
    * not begin with the requested name, tries fallback names.
    */
   private Font2 createFont(FontReference glyphInfo, float single, int fontStyle, String str) {
      if (glyphInfo == null) {
         // The exception names fontData, not the glyphInfo parameter.
         throw new ArgumentNullException("fontData");
      }
      Font2 placeholder = ((Presentation2) getPresentation()).getFontsManager().createFont(glyphInfo.getFontName(), single, fontStyle);
      // When the requested font is not available, try the fallback candidates.
      if (((Presentation2) getPresentation()).getFontsManager().findFont(glyphInfo.getFontName()) == null && !StringHelper.startsWith(placeholder.getName(), glyphInfo.getFontName())) {
         // The charset is masked to its low byte and the language id is passed on; the first
         // candidate whose created family name begins with that candidate is returned.
         for (String str1 : FontFallbacks.getFallbackNames(glyphInfo.getFamilyData(), glyphInfo.getCharset() & 255, glyphInfo.getPitchFamily(), str)) {
            Font2 fallbackFont = ((Presentation2) getPresentation()).getFontsManager().createFont(str1, single, fontStyle);
            if (StringHelper.startsWith(fallbackFont.getFontFamily().getName(), str1)) {
               return fallbackFont;
            }
         }
         // With no fallback matching, the first font created is returned as it is.
         return placeholder;
      }

      return placeholder;
   }
   /**
    * The order matters: setChartType iterates the series model and invalidates the scaling
    * element, so both must exist before it runs, and the chart space is set only after every
    * component exists.
    */
   ChartShape(ShapeList2 shapes, int type) {
      super(shapes, new RectFlipper());
      brushStyle = new BrushStyle(this);
      seriesModel = new ChartModel2(this);
      scalingElement = new ScalingAwareElement(this);
      this.setChartType(type);
      chartSpace = new ChartSpaceHolder(this);
      settings = new chartSettings(this);
      labelsA = new LabelGroup(this);
      labelsB = new LabelGroup(this);
      labelsC = new LabelGroup(this);
      legend = new Legend(this);
      fontFormat = new ChartFontFormat(this);
      labelCollection = new LabelCollection(this);
      axisFormat = new AxisFormat(this);
      effect3D = new Effect3DState();
      helper = new ChartDataHelper(this);
      chartProperties = new ChartExtras(this);
      this.setSpace(new ChartSpace(this));
   }

   /**
    * Both overrides return the RectFlipper passed to the superclass constructor.
    */
   @Override
   Flipper getFlipper() {
      return this.getRectFlipper();
   }

   @Override
   ChartNode getChartNode() {
      return this.getRectFlipper();
   }
}
