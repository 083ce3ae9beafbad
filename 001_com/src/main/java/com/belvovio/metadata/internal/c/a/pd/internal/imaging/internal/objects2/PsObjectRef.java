/*
 * Identifies an object by an int number and a generation string; both are final. Only the
 * generation is validated: a null or empty objGen throws ArgumentException, while any int number
 * is accepted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringExtensions;

public class PsObjectRef extends PsEntity {
    private final int number;
    private final String generation;

    public PsObjectRef(int objNum, String objGen) {
        if (StringExtensions.isNullOrEmpty(objGen)) {
            throw new ArgumentException("number");
        }

        number = objNum;
        generation = objGen;
    }

    public final int getNumber() {
        return number;
    }

    public final String getGeneration() {
        return generation;
    }
}
