/*
 * Lists, for each line type drawn in an image, the color that line type is shown in. describe
 * gathers every linear element from the main element list and from every sub block, and reduces
 * them to the set of distinct line type codes. For each code that has an entry in the image's line
 * type color table, it emits one row pairing a color name with a fixed description of the code.
 * lookupColorName turns RGB components into a readable name and prefers a predefined named color.
 * The rows feed LegendBase, which renders them as stacked text.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.legend;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2LinearElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2LinesOutputDescribing;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Sub;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.DrawingColor;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.PropertyInfo;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/// <summary>
    /// CF2Image legend
    /// </summary>
    public class LineTypeLegend extends LegendBase
    {

        /// <summary>
        /// LineTypeLegend constructor
        /// </summary>
        /// <param name="record">Element record</param>
        /// <param name="matrix">Transformation matrix</param>
        public LineTypeLegend(CF2LinesOutputDescribing record, TransformationMatrix matrix) {
            super(record, matrix); 
        }

        /// <summary>
        /// Describes image legend
        /// </summary>
        /// <param name="image">Image infor</param>
        /// <returns>Returns image legend</returns>
        @Override
        public List<String> describe(CF2Image image) {
             List<String> descriptions = new List<String>();

            List<CF2DrawnElement> drawnElements = new List<CF2DrawnElement>();

            // Only linear elements carry a line type, so the filter keeps just those, and the
            // later cast to CF2LinearElement cannot fail.
            drawnElements.addRange(image.main.elements.findAll(new EntityFilter<CF2DrawnElement>(){
                @Override
                public boolean matches(CF2DrawnElement e) {
                    return TypeConverter.isInstanceOf(e, CF2LinearElement.class);
                }} ));

            // Sub blocks are scanned too, so line types used only inside a block still appear in
            // the legend.
            Iterator iterator = image.subs.getValues().iterator();
            try {
                while (iterator.hasNext())
                {
                    CF2Sub block = (CF2Sub) iterator.next();
                    drawnElements.addRange(block.elements.findAll(new EntityFilter<CF2DrawnElement>(){
                        @Override
                        public boolean matches(CF2DrawnElement e)
                        {
                           return TypeConverter.isInstanceOf(e, CF2LinearElement.class);
                        }
                    }));
                }
            } finally {
                // Releases the enumerator when it holds resources
                if (TypeConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            
            // Used as a set: only the keys matter and the Boolean value is never read. Elements
            // sharing a line type yield one row, so line types 1, 1 and 2 give two rows.
            Dictionary<Integer, Boolean> distinctKeys = new Dictionary<Integer, Boolean>();

            
            drawnElements.forEach(new ItemHandler<CF2DrawnElement>() {
                @Override
                public void invoke(CF2DrawnElement item) {
                    CF2LinearElement elem = (CF2LinearElement)item;
                    int key = elem.lineType;                    
                    if (! distinctKeys.containsKey(key))                        
                        distinctKeys.addItem(key, true);
                }});

            

            Iterator keyIterator = distinctKeys.getKeys().iterator();
            try {
                while (keyIterator.hasNext())
                {
                    // The key is unboxed from the untyped iterator.
                    int element = TypeConverter.castTo(keyIterator.next(), int.class).intValue();
                    Color2[] valueColor = new Color2[1];
                    // tryGetValue reports success and writes the found color into the one-element
                    // array. A line type without an entry gets no row, because there is no color
                    // to name.
                    boolean noColorFound = ! image.lineTypeColors.tryGetValue(element, valueColor);
                    Color2 colorFound = valueColor[0];
                    
                    if (noColorFound)
                    {
                        continue;
                    }
                    
                    String colorName = lookupColorName(colorFound.getRed(), colorFound.getGreen(), colorFound.getBlue());
                    String lineType;
                    // A code with no case here, such as 5, still gets a row labelled as an
                    // undefined line type, as long as a color exists for it.
                    switch (element)
                    {
                        case 0:
                            lineType = "line alignment marks";
                            break;
                        case 1:
                            lineType = "cutting line";
                            break;
                        case 2:
                            lineType = "scoring line";
                            break;
                        case 3:
                            lineType = "punching ruler";
                            break;
                        case 4:
                            lineType = "combined cutting strip";
                            break;
                        case 40:
                            lineType = "instructions on the use of counter-stamp elements";
                            break;
                        case 41:
                            lineType = "corner punching knife";
                            break;
                        case 42:
                            lineType = "punching knife";
                            break;
                        case 43:
                            lineType = "the line is applied but not burned on the form";
                            break;
                        case 44:
                            lineType = "the line is burned, but does not carry rulers and knives";
                            break;
                        case 45:
                            lineType = "wavy knife with symmetric wave";
                            break;
                        case 46:
                            lineType = "dimension lines";
                            break;
                        case 99:
                            lineType = "perforator application line";
                            break;

                        default:
                            lineType = "undefined line type";
                            break;
                    }

                    // For code 1 the row reads the color name followed by " color means : cutting
                    // line", where the name comes from lookupColorName.
                    descriptions.addItem(StringHelper.format("{0} color means : {1}", new Object[]{colorName, lineType}));
                }
            } finally {
                // Releases the enumerator when it holds resources
                if (TypeConverter.is(keyIterator, Disposable.class)) {
                    ((Disposable) keyIterator).dispose();
                }
            }

            return descriptions;

        }

        /**
         * Returns a name for an RGB color: the name of the first predefined DrawingColor property
         * whose components match exactly, or else the name of a color built from the raw
         * components.
         */
        private static String lookupColorName(int r, int g, int b)
        {
            // Prefers the name of a predefined color with the same RGB components
            java.lang.Class clazz = DrawingColor.class;
            PropertyInfo[] properties = TypeConverter.typeOf(clazz).getProperties(24);

            for (PropertyInfo property : properties)
            {
                Object value = property.getValue(null, null);
                // Properties that do not hold a DrawingColor are skipped.
                if (TypeConverter.isInstanceOf(value, DrawingColor.class))
                {
                    DrawingColor color = TypeConverter.castTo(value, DrawingColor.class).copy();
                    // Masking with 255 keeps the low eight bits of each component, so it compares
                    // with r, g and b in the 0 to 255 range. Only named colors qualify, and the
                    // first match in property order wins.
                    if (color.isNamedColor() && (color.getR() & 255) == r && (color.getG() & 255) == g &&
                        (color.getB() & 255) == b)
                    {
                        return color.getName();
                    }
                }
            }

            // No predefined color matched, so the name comes from a color built straight from the
            // components.
            return DrawingColor.fromRgb(r, g, b).getName();
        }
    }
