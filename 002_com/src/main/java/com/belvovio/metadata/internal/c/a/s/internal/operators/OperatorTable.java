/*
 * Looks up a handler by its integer type code and asks it to create a TiffField for the given
 * value size. The table is static and is filled once when the class loads. Every call therefore
 * shares the same thirteen handler objects, keyed by the codes 1 through 13. An unrecognised code
 * gives null rather than an error, so callers must check the result.
 */
package com.belvovio.metadata.internal.c.a.s.internal.operators;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.c.a.s.internal.operations.AsciiOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.ByteOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.DoubleOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FloatOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.IfdOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.LongOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.RationalOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.SByteOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.SLongOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.SRationalOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.SShortOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.ShortOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.UndefinedOperation;

public class OperatorTable {
    private static final Dictionary2<Integer, Operation> handlers = new Dictionary2<>();

    static {
        handlers.set_Item(2, new AsciiOperation());
        handlers.set_Item(1, new ByteOperation());
        handlers.set_Item(12, new DoubleOperation());
        handlers.set_Item(11, new FloatOperation());
        handlers.set_Item(4, new LongOperation());
        handlers.set_Item(5, new RationalOperation());
        handlers.set_Item(6, new SByteOperation());
        handlers.set_Item(3, new ShortOperation());
        handlers.set_Item(9, new SLongOperation());
        handlers.set_Item(10, new SRationalOperation());
        handlers.set_Item(8, new SShortOperation());
        handlers.set_Item(7, new UndefinedOperation());
        handlers.set_Item(13, new IfdOperation());
    }

    public static TiffField createOperation(int operation, int valueSize) {
        if (handlers.containsKey(operation)) {
            Operation handler = handlers.get_Item(operation);
            return handler.create(valueSize);
        } else {
            return null;
        }
    }
}
