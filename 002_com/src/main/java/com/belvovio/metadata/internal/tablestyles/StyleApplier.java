/*
 * Applies one named style attribute to a Rectangle2 target and reapplies it each time the target
 * is scaled or changed. The create factories return null unless the attributes hold exactly one
 * entry, whose value becomes the style name. A range whose first value is negative, as the
 * one-argument factory sets with (-1, -1), means the whole target; otherwise the style is applied
 * through a placeholder shape's text layout. The style name and the style value are both looked up
 * in one key table, and the positions found select the action.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.generic.Pair;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.Disposable;

import java.util.Iterator;

final class StyleApplier extends ShapeOperation implements Applicable {
    private final String styleName;
    /**
     * Owned copy of the range; the constructor copies into it so that later changes to the
     * caller's pair do not affect this applier.
     */
    private final Pair<Integer> range = new Pair<Integer>();
    public final StyleAttributes attributes;

    public static StyleApplier create(Rectangle2 target, StyleAttributes attributes) {
        if (attributes.getEntries().size() != 1)
            return null;
        return new StyleApplier(target, new Pair<Integer>(-1, -1), attributes,
                attributes.getEntries().get_Item(0).getValue());
    }

    /**
     * Copies the caller's range before the constructor copies it again, so the stored pair never
     * aliases the argument.
     */
    public static StyleApplier create(Rectangle2 target, Pair<Integer> range, StyleAttributes attributes) {
        if (attributes.getEntries().size() != 1)
            return null;
        return new StyleApplier(target, range.copy(), attributes,
                attributes.getEntries().get_Item(0).getValue());
    }

    private StyleApplier(Rectangle2 target, Pair<Integer> range, StyleAttributes attributes, String styleName) {
        super(target);
        range.copyTo(this.range);
        this.attributes = attributes;
        this.styleName = styleName;
    }
    
    
    /**
     * The scale factor is ignored; the style is simply applied again.
     */
    @Override
    public final void onScale(float scale) {
        applyStyle();
    }
    
    
    @Override
    public final void onChange() {
        applyStyle();
    }

    /**
     * Passes a copy of the range so that the callee cannot alter the stored pair.
     */
    private void applyStyle() {
        if (this.range.first < 0)
            applyToTarget(target);
        else
            applyToRange(this.range.copy());
    }
    
                          //style.visibility
                          //fill.type
    private static final AttributeNameTable styleKeys = new AttributeNameTable("style.visibility", "fill.type", "hidden", "visible" ,"solid"
                          ,"style.fontWeight");
    /**
     * Key table positions: 0 visibility, 1 fill type, 2 hidden, 3 visible, 4 solid, 5 font weight.
     * Here only visibility (hidden or visible) and fill type "solid" have an effect; any other
     * name or value leaves the target unchanged.
     */
    private void applyToTarget(Rectangle2 target) {
       
        switch((int)styleKeys.indexOf(styleName))
        {
            case 0:
              switch ((int)styleKeys.indexOf(TypeConverter.castAs(attributes.getStyleValue(), String.class)))
              {
                  case 2:
                      target.setHidden(true);
                      break;
                  case 3:
                      target.setHidden(false);
                      break;
              }
              break;
            case 1:
              switch ((int)styleKeys.indexOf(TypeConverter.castAs(attributes.getStyleValue(), String.class)))
              {
                  case 4:
                      // A "solid" value sets the fill type to 1.
                      target.getFill().setType((byte)1);
                      break;
              }
              break;
              
        }
    }

    /**
     * Acts only when the target is a PlaceholderShape; other targets are left unchanged.
     */
    private void applyToRange(Pair<Integer> range) {
            switch((int)styleKeys.indexOf(styleName))
            {
                case 0:
                      if (TypeConverter.isInstance(target, PlaceholderShape.class))
                      {
                          ITextFrameLayout layout = ((PlaceholderShape)(TypeConverter.castAs(target, PlaceholderShape.class))).getTextFrame().layout;
                          switch ((int)styleKeys.indexOf(TypeConverter.castAs(attributes.getStyleValue(), String.class)))
                          {
                              case 2:
                                  // Hides or shows text in the layout from range.first to
                                  // range.second.
                                  layout.setHidden(range.first, range.second, true);
                                  break;
                              case 3:
                                  layout.setHidden(range.first, range.second, false);
                                  break;
                          }
                      }
                  break;
                case 5:
                  if (TypeConverter.isInstance(target, PlaceholderShape.class))
                  {
                     // Only the value "bold" has an effect, and it sets bold on every paragraph of
                     // the text frame, not only those within the range.
                     if ("bold".equals(TypeConverter.castAs(attributes.getStyleValue(), String.class)))
                     {
                         PlaceholderShape phShape = (PlaceholderShape)(TypeConverter.castAs(target, PlaceholderShape.class));
                         Iterator en = phShape.getTextFrame().getParagraphs().getIterator();
                         try {
                             while (en.hasNext())
                                 ((Paragraph2)en.next()).getProps().getFontInfo().setBold((byte) 1);
                          }finally {
                                 // The iterator is disposed in the finally block whenever it is
                                 // Disposable, even if setting bold throws partway through.
                                 if(TypeConverter.canCast(en,  Disposable.class))
                                     ((Disposable)en).dispose();
                          }
                     }
                  }
                break;
            }
    }

}
