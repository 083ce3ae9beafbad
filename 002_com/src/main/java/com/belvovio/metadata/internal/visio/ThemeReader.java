/*
 * Holds the scheme sections of one theme and turns the index values in a ThemePropsStore into
 * concrete colors and line settings. The constructor creates a ThemeNode under the given parent,
 * and initSchemes attaches every scheme object to that node. The fill and line color methods strip
 * the 100 and 200 offsets from a shape index, pick an ObjectDefaults entry and follow its 1-based
 * reference into the effect or extra style lists. They then resolve the final color through the
 * color scheme. Static helpers write those index values into a ThemePropsStore or a shape's theme
 * properties beforehand.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.util.LabelSize;
import com.belvovio.metadata.internal.visio.common.util.StringHelper;
import com.belvovio.metadata.internal.visio.model.layout.Dimensions;

class ThemeReader {
   String label;
   private ShapeNode2 node;
   private String name;
   private int depth;
   private LabelSize labelSize;
   // child sections
   private ColorScheme colorScheme;
   private FontSchemeReader fontScheme;
   private FormatScheme fmtScheme;
   private FormatScheme fmtConnectorScheme;
   private ObjectDefaults objectDefaults;
   private FillList fillList;
   private EffectStyles effectStyles;  
   private ExtraStyles extraStyles;
   private Dimensions dimensions;
   
   public Dimensions getDimensions() {
      return  this.dimensions;
   }
   public void setDimensions(Dimensions value) {
      this.dimensions = value;
   }
   public String getName() {
      return name;
   }
   
   public void setName(String value) {
      name = value;
   }
   
   public int getDepth() {
      return depth;
   }
   
   public void setDepth(int value) {
      depth = value;
   }
   
   public void setLabelSize(LabelSize value) {
      labelSize = value;
   }
   
   public ColorScheme getColorScheme() {
      return colorScheme;
   }
   
   public FontSchemeReader getFontScheme() {
      return fontScheme;
   }
   
   public FormatScheme getFmtScheme() {
      return fmtScheme;
   }
   
   public FormatScheme getFmtConnectorScheme() {
      return fmtConnectorScheme;
   }
   
   public ObjectDefaults getObjectDefaults() {
      return objectDefaults;
   }
   
   public FillList getFillList() {
      return fillList;
   }
   
   public EffectStyles getEffectStyles() {
      return effectStyles;
   }
   
   public ExtraStyles getExtraStyles() {
      return extraStyles;
   }
   
   /**
    * The node must exist before initSchemes runs, because each scheme is created on getNode().
    */
   public ThemeReader(ShapeNode2 parent) {
      node = new ThemeNode(this, parent);
      initSchemes();
   }
   
   private void initSchemes() {
      colorScheme = new ColorScheme(getNode());
      fontScheme = new FontSchemeReader(getNode());  
      fmtScheme = new FormatScheme(getNode(), "fmtScheme");
      fmtConnectorScheme = new FormatScheme(getNode(), "fmtConnectorScheme");
      objectDefaults = new ObjectDefaults(getNode());
      fillList = new FillList(getNode());
      effectStyles = new EffectStyles(getNode());
      extraStyles = new ExtraStyles(getNode());
   }
   
   /**
    * Scheme objects, depth and object defaults are shared with the source by reference, not
    * copied. Only the fill list is rebuilt, on this theme's node, and filled with the source's
    * entries. Name, effect styles, extra styles and dimensions keep this theme's own values.
    */
   public void copyFrom(ThemeReader source) {
      colorScheme = source.getColorScheme();
      fmtConnectorScheme = source.fmtConnectorScheme;
      fmtScheme = source.fmtScheme;
      fontScheme = source.fontScheme;
      depth = source.depth;
      objectDefaults = source.objectDefaults;
      fillList = new FillList(getNode());
      for(FillEntry entry : (Iterable<FillEntry>) source.getFillList()) {
         getFillList().add(entry);
      }
   }
   
   public void applyFillColor(Char chr, ThemePropsStore props, boolean inactive) {
      // The shape index comes from marginTop and the color index from fillStyle, matching the
      // parameter order of applyFillColorByIndex. setShapeIndexes writes marginTop and
      // setStyleIndexes writes fillStyle.
      applyFillColorByIndex(chr, props.getMarginTop().getValue(), props.getFillStyle().getValue(), inactive);
   }
   
   public void applyLineStyle(StyleTarget target, ThemePropsStore props) {
      // The text index is shifted down by 101 before the lookup, so a fontSize of 103 gives value
      // 2, the first accent; lineStyle picks the variation. The width is then cut to a third of
      // its current value.
      target.setColor(resolveColor(props.getFontSize().getValue() - 101,props.getLineStyle().getValue()));
      target.setWidth(target.getWidth()/3.0f);     
   }
   
   public void applyLine(StyleTarget target, ThemePropsStore props, boolean inactive) {
      // Color is set only when fontSize is set, using its value unshifted, and line color by index
      // only when verticalAlign is set. With both unset, the target is unchanged.
      if(!props.getFontSize().isUnset()) {
         target.setColor(resolveColor(props.getFontSize().getValue(), props.getLineStyle().getValue()));
      }
      if(!props.getVerticalAlign().isUnset()) {
         applyLineColorByIndex(target, props.getVerticalAlign().getValue(), props.getFillStyle().getValue(), inactive);
      }
   }
   
   /**
    * Writes one index into all five color-related fields, so later lookups read the same index
    * from each.
    */
   static void setColorIndexes(ThemePropsStore props, int index) {
	   int value = index; 
      props.getLineColor().setValue(value);
      props.getFillForeground().setValue(value);
      props.getFillBackground().setValue(value);
      props.getShadowColor().setValue(value);
      props.getLineWeight().setValue(value);
   }

   static void setStyleIndexes(ThemePropsStore props, int index) {
      int value = index; 
      props.getLineStyle().setValue(value);
      props.getFillStyle().setValue(value);
   }

   static void setTextIndexes(ThemePropsStore props, int index) {	   
	   int value = index;
      props.getFontSize().setValue(value);
      props.getFontWeight().setValue(value);
      props.getFontStyle().setValue(value);
      props.getTextAlign().setValue(value);
      props.getVerticalAlign().setValue(value);
      props.getMarginLeft().setValue(value);
      props.getMarginRight().setValue(value);
      props.getMarginTop().setValue(value);
   }
   
   static void setShapeIndexes(Shape shape, int themeShape, int themeText) {
	  
	  ThemePropsStore style = shape.getThemeProps(); 
      int iShape = themeShape;
      int iText = themeText;
      
      // Connecting shapes cannot keep a shape index above 3; for a connector, a placeholder or a
      // shape tagged as a connecting object, a themeShape of 5 becomes 1. The text index goes into
      // the four text fields and the shape index into verticalAlign and the three margins.
      if (isConnectingShape(shape) && iShape > 3) {
         iShape = 1;
      }
      
      style.getFontSize().setValue(iText);
      style.getFontWeight().setValue(iText);
      style.getFontStyle().setValue(iText);
      style.getTextAlign().setValue(iText);
      style.getVerticalAlign().setValue(iShape);
      style.getMarginLeft().setValue(iShape);
      style.getMarginRight().setValue(iShape);
      style.getMarginTop().setValue(iShape);
   }
   
   static boolean isConnectingShape(Shape form) {
      boolean connector = false;
      if(form.isConnector()) {
         connector = true;
      } else {
          if((form.getParentShape() != null) && form.getParentShape().isConnector()) {
             connector = true;
         }
      }
      // Any one of these makes the result true: the shape is a connector, its parent is a
      // connector, its msvShapeCategories user property equals "Connecting Object", or it is a
      // placeholder.
      User category = form.getUserProperties().find("msvShapeCategories");
      boolean result = category != null && "Connecting Object".equals(category.getValue().getVal());
      result = result || connector;
      result = result || form.isPlaceholder();
      return result;
   }
   static String presetThemePath(int index) {
      // Index 3 gives "Themes_Templates/PresetTheme3.xml".
      return "Themes_Templates/PresetTheme" + index + ".xml";
   }

   private void applyFillColorByIndex(Char chr, int fillStyle, int fgColor, boolean inactive) {
      // indexes from 100 and from 200 refer to the same base entries
      int index = fillStyle - (fillStyle >= 200 ? 200 : fillStyle >= 100 ? 100 : 0);
      ObjectDefaults defaults = getObjectDefaults();
      // With the offset removed, 205, 105 and 5 all pick entry 5. A missing defaults entry falls
      // back to entry 0 and a missing color index to color 0.
      SchemeColors scheme = defaults.isExist(index) ? defaults.get(index) : defaults.get(0);
      ColorRef ref = scheme.getColors().isExist(fgColor) ? scheme.getColors().get(fgColor) : scheme.getColors().get(0);
      
      // fillIndex is 1-based, hence vIndex - 1 on each list. When inactive, the alternate list is
      // tried first and the primary list is used when no alternate exists at that position.
      int vIndex = ref.getFillIndex();
      ColorEntry colorEntry = null;
      if(inactive) {
         if(getEffectStyles().getAlternates().isExist(vIndex - 1)) {
            colorEntry = getEffectStyles().getAlternates().get(vIndex - 1);
         } else {
            colorEntry = getEffectStyles().getPrimary().get(vIndex - 1);
         }
      } else {
         colorEntry = getEffectStyles().getPrimary().get(vIndex - 1);
      }
      // An explicit color is used only if it is neither null nor the default instance, compared by
      // identity. Otherwise the color comes from the scheme slot named by the entry's reference.
      // Either way the caption receives a hex color string.
      if(colorEntry.getColor() != null && colorEntry.getColor() != Image2.getDefault()) {
         Image2 color = colorEntry.getColor();
         chr.getCaption().setValue(FormulaText.toHexColor(color));
         return;
      } else {
          Image2 color = resolveSchemeColor(colorEntry.getRef().getIndex());
         chr.getCaption().setValue(FormulaText.toHexColor(color));
      }
   }

   private void applyLineColorByIndex(StyleTarget chr, int borderStyle, int lineColor, boolean inactive) {
      // Unlike the fill path, there is no fallback to entry 0. A missing defaults entry or color
      // index leaves ref null and vIndex at Integer.MIN_VALUE, and vIndex - 1 then wraps to
      // Integer.MAX_VALUE for the isExist checks.
      int index = borderStyle - (borderStyle >= 200 ? 200 : borderStyle >= 100 ? 100 : 0);
      ObjectDefaults defaults = getObjectDefaults();
      SchemeColors segment;
      if(defaults.isExist(index)) {
         segment = defaults.get(index);
      } else {
         segment = null;
      }
      ColorRef ref = (segment != null) && segment.getColors().isExist(lineColor) ? segment.getColors().get(lineColor) : null;
      
      int vIndex = ref != null ? ref.getLineIndex() :  Integer.MIN_VALUE;
      FillColor fillColor = null;
      // When inactive and no alternate exists, a resolved vIndex still sets fixed dash, join and
      // cap values; an unresolved vIndex changes nothing.
      if(inactive) {
         if(getExtraStyles().getAlternates().isExist(vIndex - 1)) {
            fillColor = getExtraStyles().getAlternates().get(vIndex - 1);
         } else {
            if(vIndex != Integer.MIN_VALUE) {
               chr.setDashStyle(4); 
               chr.setJoinStyle(2);
               chr.setCapStyle(1);
            }
         }
      } else {
          // An active target uses only the primary list; a missing entry leaves the target
          // unchanged.
          if(getExtraStyles().getPrimary().isExist(vIndex - 1)) {
             fillColor = getExtraStyles().getPrimary().get(vIndex - 1);
          } else {
             fillColor = null;
          }
      }
      
      // A found entry sets color, alpha, dash, join and cap from its node, and the miter limit
      // from the node's width.
      if(fillColor != null) {
         chr.setColorValue(fillColor.getNode().getColor());      
         chr.setOpacity(fillColor.getNode().getAlpha());      
         chr.setDashStyle(fillColor.getNode().getDash());       
         chr.setJoinStyle(fillColor.getNode().getJoin());      
         chr.setCapStyle(fillColor.getNode().getCap());            
        chr.setMiterLimit((float)fillColor.getNode().getWidth());
      }
   }

   void applyLineWidth(StyleTarget chr,int index) {
      // The raw line value is divided by Units.LINE_WIDTH_FACTOR and then by 72, so a value of 72
      // × LINE_WIDTH_FACTOR gives a width of 1.0. An index with no line leaves the width
      // unchanged.
      if(getFmtConnectorScheme().getLines().isExist(index)) {
         chr.setWidth((float) getFmtConnectorScheme().getLines().get(index).getValue() / (float) Units.LINE_WIDTH_FACTOR / 72f);
      }
   }

   private Image2 resolveColor(int value, int index) {
      // With no variations, every value yields the default color, even 0 to 8. Otherwise the
      // variation is picked by index, with entry 0 as the fallback.
      if(getColorScheme().getVariations().getCount() == 0) {
         return Image2.getDefault();
      }
      VariationColorScheme variation;
      if(getColorScheme().getVariations().isExist(index)) {
         variation = getColorScheme().getVariations().get(index);
      } else {
          variation = getColorScheme().getVariations().get(0);
      }
      // Values 0–8 name base scheme colors, and 100–106 or 200–206 pick variation colors 1 to 7,
      // so 203 returns color 4. Any other value gives the default.
      switch(value){
          case 0:
             return getColorScheme().getDark1();
          case 1:
             return getColorScheme().getLight1();
          case 2:
             return getColorScheme().getAccent1();
          case 3:
             return getColorScheme().getAccent2();
          case 4:
             return getColorScheme().getAccent3();
          case 5:
             return getColorScheme().getAccent4();
          case 6:
             return getColorScheme().getAccent5();
          case 7:
             return getColorScheme().getAccent6();
          case 8:
             return getColorScheme().getBackground();
          case 200:
          case 100:
             return variation.getColor1();
          case 201:
          case 101:
             return variation.getColor2();
          case 202:
          case 102:
             return variation.getColor3();
          case 203:
          case 103:
             return variation.getColor4();
          case 204:
          case 104:
             return variation.getColor5();
          case 205:
          case 105:
             return variation.getColor6();
          case 206:
          case 106:
             return variation.getColor7();
          default:
             return Image2.getDefault();
      }
   }

   private Image2 resolveSchemeColor(int value) {
      
      // 1–6 give the accents, 7 and 8 both give the background, 9–10 the dark colors, 11–12 the
      // hyperlink colors and 13–14 the light colors. 0 reads the first theme color of the owning
      // diagram, and any other value gives the default.
      switch(value){
          case 1:
             return getColorScheme().getAccent1();
          case 2:
             return getColorScheme().getAccent2();
          case 3:
             return getColorScheme().getAccent3();
          case 4:
             return getColorScheme().getAccent4();
          case 5:
             return getColorScheme().getAccent5();
          case 6:
             return getColorScheme().getAccent6();
          case 7:
          case 8:
             return getColorScheme().getBackground();
          case 9:
             return getColorScheme().getDark1();
          case 10:
             return getColorScheme().getDark2();
          case 11:
             return getColorScheme().getFollowedHyperlink();
          case 12:
             return getColorScheme().getHyperlink();
          case 13:
             return getColorScheme().getLight1();
          case 14:
             return getColorScheme().getLight2();
          case 0:
             Diagram diagram = findDiagram();
             return diagram.getThemes().get(0).getColor();
          default:
             return Image2.getDefault();
      }
   }

   private Diagram findDiagram() {
      // Requires this node's grandparent to be a Diagram.BitStream; any other parent chain throws
      // ClassCastException at the cast.
      return ((Diagram.BitStream) getNode().getParent().getParent()).getDiagram();
   }
   
   boolean isReadOnly() {
      // Always false, and ThemeNode reports this value as its own read-only state.
      return false;
   }
   
   ShapeNode2 getNode() {
      return node;
   }
   
   String getKind() {
      return "theme";
   }
   
   /**
    * Node that stands for the theme in the tree, named by getKind(), which takes its read-only
    * state from its owner.
    */
   class ThemeNode extends ShapeNode2 {
      private ThemeReader owner;
      
      ThemeNode(ThemeReader aOwner, ShapeNode2 parent) {
         super(aOwner.getKind(), parent);
         owner = aOwner;
      }
      
      @Override
      boolean isReadOnly() {
         return owner.isReadOnly();
      }
      
      @Override
      protected String getPath() {
         // Appends the owner's depth in brackets, so a theme at depth 2 gets a path ending in
         // "[2]". Depth is read on each call, so a later setDepth shows up in the path.
         return super.getPath() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(owner.getDepth())});
      }
   }
}
