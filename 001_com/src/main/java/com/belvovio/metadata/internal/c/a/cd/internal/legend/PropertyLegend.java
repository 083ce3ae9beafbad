/*
 * Builds one legend row for each order property, pairing a label with the property value. Custom
 * properties supply their own name as the label. Standard properties take their label from the
 * image's standard message table, chosen by their id and the legend's language. Standard
 * properties with no message for that id or language are left out, so the legend can have fewer
 * rows than there are properties.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.legend;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2OrderOutputDescribing;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Property;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2PropertyCustom;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2PropertyStandard;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2StandardMessage;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/// <summary>
    /// Property legend
    /// </summary>
    public class PropertyLegend extends LegendBase
    {

        /// <summary>
        /// PropertyLegend constructor
        /// </summary>
        /// <param name="record">Element record</param>
        /// <param name="matrix">Transformation matrix</param>
        public PropertyLegend(CF2OrderOutputDescribing record, TransformationMatrix matrix) {
            super(record, matrix); 
        }

        /// <summary>
        /// Describes image legend
        /// </summary>
        /// <param name="image">Image infor</param>
        /// <returns>Returns image legend</returns>
        @Override
        public List<String> describe(CF2Image image)
        {
            List<String> descriptions = new List<String> ();
            // The source is read as an order-output record to get the legend language.
            CF2OrderOutputDescribing source = (CF2OrderOutputDescribing)this.source;

            Iterator iterator = image.order.properties.iterator();
            try {
                while (iterator.hasNext())
                {
                    CF2Property property = (CF2Property) iterator.next();
                    if (TypeConverter.isInstanceOf(property, CF2PropertyCustom.class))
                    {
                        // Custom rows print the property value field, like the standard rows below.
                        descriptions.addItem(StringHelper.format("{0} : {1}", new Object[]{((CF2PropertyCustom)property).getName(), property.value}));
                    }
                    else
                    {
                        // Any property that is not custom is treated as standard, so the order
                        // list must hold only these two kinds; any other subtype would throw
                        // ClassCastException.
                        CF2PropertyStandard standard = (CF2PropertyStandard)property;
                        // Ids missing from the message table are skipped and produce no row.
                        if (image.standardMessages.containsKey(standard.id))
                        {
                            CF2StandardMessage[] valueArr = { null };
                            // The language is lowercased before the lookup, so a legend language
                            // of "EN" finds a message stored under "en". The found message lands
                            // in the one-element array.
                            boolean noValue = ! image.standardMessages.get_Item(standard.id).tryGetValue(StringHelper.toLower(source.language), valueArr);
                            CF2StandardMessage value = valueArr[0];
                            
                            if (noValue) {
                                continue;
                            }

                            // The label is the localized message text, and the value is the
                            // property's own value.
                            descriptions.addItem(StringHelper.format("{0} : {1}", new Object[]{value.text, property.value}));
                        }
                    }
                }
            } finally {
                // Releases the enumerator when it holds resources
                if (TypeConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return descriptions;
        }
    }
