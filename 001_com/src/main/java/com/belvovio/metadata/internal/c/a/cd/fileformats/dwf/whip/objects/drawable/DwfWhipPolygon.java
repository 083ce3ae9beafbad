/*
 * Represents a filled outline that becomes a closed PathShape. parse accepts only operations of
 * type 0 and chooses one of the three inherited point readers from the first character of the
 * token. Any other type or character throws.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.PathShape;
import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.Shape;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.WhipOperation;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.AbsFunction;

public class DwfWhipPolygon extends DwfWhipPointSet {

    @Override
    public Shape createShape() {
        return new PathShape(true);
    }

    @Override
    public void parse(WhipOperation operation, AbsFunction reader) {
        // The superclass parse runs for every operation before the type is checked, so its effects
        // stay even when this method throws.
        super.parse(operation, reader);
        switch (operation.getType()) {
            case 0x0000:
                if (operation.getToken().charAt(0) == NumericConverter.toChar(Integer.valueOf(16))) {
                    super.readPoints16Bit(reader);
                } else if (operation.getToken().charAt(0) == 'P') {
                    // The fill check comes before any read, so a rejected operation consumes no
                    // point data.
                    if (!reader.getAttributes().getFill().isEnabled()) {
                        throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Object must be filled, but not");
                    }
                    super.readPointList(reader);
                } else if (operation.getToken().charAt(0) == 'p') {
                    super.readPoints32Bit(reader);
                } else {
                    throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Operate is not valid for this object");
                }
                // Set again here even though each reader already marks the object as loaded.
                setLoaded(true);
                return;
            default:
                break;
        }
        // Every type other than 0 ends here, after the superclass parse has already run.
        throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Operate is not valid for this object");
    }


}
