/*
 * Extends the transform element so that direction operands appear in the name as rotate, reflect
 * and shear flags. A static table maps positions 0, 1 and 2 to a formatter for each flag.
 * appendOperands hands the first, second and third direction operand to them in turn, while other
 * operands go through the inherited formatting. An operand whose lookup or formatting throws a
 * runtime exception is left out, and the name is still built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 Transform element whose direction operands are written as rotate, reflect and shear flags.
 **/
public class TransformNameElement extends TransformElement {

    /**
     * Turns one direction into flag text; the table holds one formatter for each position.
     */
    private interface TransformFormatter {
        /**
         Formats the specified direction.
         <param name="direction">The direction.</param>
         <returns></returns>
         **/
        String format(
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction direction);
    }

    /**
     * Filled once in the static block and only read afterward, so all instances share it.
     */
    private static final
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2<TransformFormatter> formatters
            = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2
            <TransformFormatter>();

    static {
        // Forward means the flag is off, giving no_rotate; any other direction gives rotate.
        formatters.add(0, new TransformFormatter() {
            @Override
            public String format(
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction direction) {
                return direction == com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction
                        .Forward
                        ? "no_rotate" : "rotate";
            }
        });

        // The second direction operand: Forward gives no_reflect, any other direction reflect.
        formatters.add(1, new TransformFormatter() {
            @Override
            public String format(
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction direction) {
                return direction == com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction
                        .Forward
                        ? "no_reflect" : "reflect";
            }
        });

        // The third direction operand: Forward gives no_shear, any other direction shear.
        formatters.add(2, new TransformFormatter() {
            @Override
            public String format(
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction direction) {
                return direction == com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction
                        .Forward
                        ? "no_shear" : "shear";
            }
        });
    }

    /**
     Appends the operands to the name.
     <param name="name">The name.</param>
     <param name="operands">The operands.</param>
     <returns></returns>
     **/
    @Override
    protected String appendOperands(String name, ObjectList<Object> operands) {
        // Counts only direction operands, so other operands between them do not change which flag
        // a direction fills; e.g. Forward, 5, Reversed gives no_rotate $5 reflect.
        int i = 0;
        final Iterator iterator = operands.iterator();
        try {
            while (iterator.hasNext()) {
                Object o = iterator.next();
                String formattedOperand = null;
                try {
                    if (ValueConverter.isInstanceOf(o,
                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction.class)) {
                        // i advances before format runs, so a direction whose formatting throws
                        // still uses up its position.
                        formattedOperand = formatters.getValue(i++).
                                format((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction) o);
                    } else {
                        formattedOperand = formatOperand(o);
                    }
                } catch (RuntimeException e) {
                    // Skips an operand whose lookup or formatting throws a runtime exception and
                    // goes on with the rest.
                    continue;
                }
                // Null or empty text adds nothing; otherwise one space and the text are appended.
                if (!StringHelper.isNullOrEmpty(formattedOperand)) {
                    name = StringHelper.concat2(name, StringHelper.format(" {0}", formattedOperand));
                }
            }
        } finally {
            // Disposes the iterator if it supports it, even when the loop ends early.
            if (ValueConverter.iteratorIsInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return name;
    }
}
