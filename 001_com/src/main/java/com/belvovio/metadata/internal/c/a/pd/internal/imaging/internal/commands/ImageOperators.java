/*
 * Supplies a few interpreter operators as Runnables. One rewrites an array in place, replacing
 * executable names bound to operators in the system dictionary with those operators. The others
 * push fixed values. The name lookup goes through the dictionary stack. A name is replaced only
 * when its lookup lands in the system dictionary and the value there is a PsOperator; every other
 * element is left as it is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsName;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;

public class ImageOperators extends ImageOperatorBase {

    public final Runnable runImageArray() {
        return new Runnable() {
            @Override
            public void run() {
                // Peeks rather than pops, so the array stays on the operand stack with its
                // elements replaced.
                resolveImageArray((PsArray) getOperandStack().peek());
            }
        };
    }

    public final Runnable pushStringOne() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new PsString("1"));
            }
        };
    }

    public final Runnable pushInterpreterName() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new PsString("Example PostScript Interpreter"));
            }
        };
    }

    public final Runnable pushNull() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push((Object) null);
            }
        };
    }

    private void resolveImageArray(final PsArray array) {
        // Only top-level elements are visited; a nested array is not a name and is left untouched.
        for (int i = 0; i < array.size(); ++i)
            resolveImageElement(array, i);
    }

    private void resolveImageElement(PsArray array, int index) {
        final PsOperator[] value = new PsOperator[] {null};

        if (resolveImageObject(array.getItem(index), value))
            array.setItem(index, value[0]);
    }

    private boolean resolveImageObject(Object object, PsOperator[] value) {
        value[0] = null;
        final PsName name = TypeCast.tryCast(object, PsName.class);
        return name != null && name.isExecutable() && resolveNamedResource(name.getName(), value);
    }

    private boolean resolveNamedResource(String name, PsOperator[] value) {
        PsDictionary[] found = new PsDictionary[] {null};
        // The dictionary found by the lookup must equal the system dictionary, so a name found
        // first in another dictionary is not replaced.
        boolean inBuiltIn = getDictionaryStack().tryFindDictionary(name, found)
                && getDictionaryStack().getSystemDictionary().equals(found[0]);
        PsDictionary dictionary = found[0];

        if (inBuiltIn) {
            // A value that is not an operator fails tryCast and falls through to the false result.
            value[0] = TypeCast.tryCast(dictionary.get(name), PsOperator.class);
            if (value[0] != null)
                return true;
        }

        value[0] = null;
        return false;
    }
}
