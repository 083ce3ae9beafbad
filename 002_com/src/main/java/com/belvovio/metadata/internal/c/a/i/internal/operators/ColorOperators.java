/*
 * Two operator factories for the operand stack. The first pushes a fixed dictionary for a
 * three-channel model with 256 levels per channel. The second clears operands down to the mark,
 * and if that throws a runtime exception it pushes a quit wrapper built with the flag true
 * instead.
 */
package com.belvovio.metadata.internal.c.a.i.internal.operators;

import com.belvovio.metadata.internal.c.a.i.internal.objects.PsDictionary;
import com.belvovio.metadata.internal.c.a.i.internal.objects.PsObjectWrapper;

public class ColorOperators extends OperatorBase {
    public final Runnable buildColorModel() {
        return new Runnable() {
            @Override
            public void run() {
                PsDictionary dict = new PsDictionary();
                dict.put("Colors", 3);
                dict.put("GrayValues", 256);
                dict.put("RedValues", 256);
                dict.put("GreenValues", 256);
                dict.put("BlueValues", 256);
                // 16777216 is 256 cubed, the number of combinations of three 256-level channels.
                dict.put("ColorValues", 16777216);
                operandStack().push(dict);
            }
        };
    }

    public final Runnable quitOnError() {
        return new Runnable() {
            public void run() {
                try {
                    operandStack().popUntilMark();
                } catch (RuntimeException ex) {
                    // Only RuntimeException is caught; the quit wrapper replaces the normal
                    // result, so nothing below it is guaranteed to have been cleared.
                    operandStack().push(new PsObjectWrapper("quit", true));
                }
            }
        };
    }
}
