/*
 * Reads marker positions that become a LayoutBase shape. Unlike its siblings, it chooses the
 * reader from the raw first byte of the operation rather than from the token character. Each
 * accepted byte maps to one of the three inherited readers, and anything else throws.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.LayoutBase;
import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.Shape;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.WhipOperation;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.AbsFunction;

public class DwfWhipPolymarker extends DwfWhipPointSet {
    @Override
    public Shape createShape() {
        return new LayoutBase();
    }

    @Override
    public void parse(WhipOperation operation, AbsFunction reader) {
        super.parse(operation, reader);

        switch (operation.getType()) {
            case 0x0000:
                // The byte is masked with 0xFF before each comparison, so values above 0x7F
                // compare as unsigned rather than negative.
                byte code = operation.getBytes()[0];

                if ((code & 0xFF) == 0x8D) {
                    readPoints16Bit(reader);
                } else if ((code & 0xFF) == 0x4D) {
                    super.readPointList(reader);
                } else if ((code & 0xFF) == 0x6D) {
                    super.readPoints32Bit(reader);
                } else {
                    throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Operate is not valid for this object");
                }
                setLoaded(true);
                return;
        }
        // Operations whose type is not 0 reach this throw after the superclass parse.
        throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Operate is not valid for this object");

    }

}
