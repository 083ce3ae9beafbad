/*
 * Reads a triangle strip into a TriangleShape. For operations of type 0, a raw first byte is
 * checked first, then the token's first character. Each case calls one of the inherited readers,
 * and anything else throws.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.Shape;
import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.TriangleShape;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.WhipOperation;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.AbsFunction;

public class DwfWhipPolytriangle extends DwfWhipPointSet {
    @Override
    public Shape createShape() {
        return new TriangleShape();
    }

    @Override
    public void parse(WhipOperation operation, AbsFunction reader) {
        super.parse(operation, reader);

        switch (operation.getType()) {
            case 0x0000:
                char code = operation.getToken().charAt(0);
                // The byte test runs before the character tests, so a matching first byte picks
                // the 16-bit reader whatever the token says.
                if ((operation.getBytes()[0] & 0xFF) == 0x14) {
                    readPoints16Bit(reader);
                } else if (code == 'T') {
                    // This path goes through readPointList, so the points are not remapped.
                    readPointList(reader);
                } else if (code == 't') {
                    readPoints32Bit(reader);
                } else {
                    throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Operate is not valid for this object");
                }
                setLoaded(true);
                return;
        }
        // Every type other than 0 ends here, after the superclass parse has already run.
        throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Operate is not valid for this object");
    }
}
