/*
 * Builds an ImageProperties from the operand stack in one of two forms. When a dictionary is on
 * top, it is popped and its Width, Height, BitsPerComponent, MultipleDataSources, DataSource and
 * ImageMatrix entries are read. Otherwise five separate operands are popped in sequence.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageinfo;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interpreter.OperandStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;

public final class ImageInfoFactory {

    public static ImageProperties create(OperandStack operands) {
        if (operands == null)
            throw new ArgumentNullException("operands");

        // Only the top operand decides the form, and it is peeked so the stream form can still pop
        // it.
        if (operands.peek() instanceof PsDictionary)
            return fromDictionary((PsDictionary) operands.pop());

        return fromStream(operands);
    }

    private static ImageProperties fromDictionary(PsDictionary dictionary) {
        ImageProperties result = new ImageProperties();
        result.setWidth(TypeConverter.toInt32(dictionary.get("Width")));
        result.setHeight(TypeConverter.toInt32(dictionary.get("Height")));
        result.setBitsPerComponent(TypeConverter.toInt32(dictionary.get("BitsPerComponent")));

        // An absent entry defaults to false.
        result.setMultipleDataSources(dictionary.getOrDefault("MultipleDataSources", false));

        // Requires the entry, when present, to be boolean; an absent entry keeps the default.
        result.setMultipleDataSources(TypeCast.<Boolean>requireNotNull(dictionary.getOrDefault("MultipleDataSources", false), boolean.class));
        result.setDataSource(dictionary.get("DataSource"));
        // Cast to PsArray, so an ImageMatrix entry of another type fails with ClassCastException.
        result.setImageMatrix((PsArray) dictionary.get("ImageMatrix"));
        return result;
    }

    /**
     * Pops in reverse of the push order width height bits matrix source. Example: 8 4 1 m s gives
     * width 8, height 4, bits 1, matrix m and data source s. Multiple data sources is always false
     * in this form.
     */
    private static ImageProperties fromStream(OperandStack operands) {
        ImageProperties result = new ImageProperties();
        result.setDataSource(operands.pop());
        result.setImageMatrix(operands.popAs(PsArray.class));
        result.setBitsPerComponent(operands.popInt());
        result.setHeight(operands.popInt());
        result.setWidth(operands.popInt());
        result.setMultipleDataSources(false);
        return result;
    }

    private ImageInfoFactory() {
    }

    private static final boolean DEBUG = false;
}
