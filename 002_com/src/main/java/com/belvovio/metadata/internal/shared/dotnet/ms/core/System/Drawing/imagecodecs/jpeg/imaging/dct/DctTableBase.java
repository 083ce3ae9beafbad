/*
 * Gives each scan component its own quantization table, keyed by component id, for the inverse
 * transforms that extend this class. The constructor fills the tables once from the frame's
 * quantizers. Subclasses then look up a table by component id and scale each coefficient with
 * dequantize.
 */
package com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.jpeg.imaging.dct;

import com.belvovio.metadata.internal.shared.dotnet.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegContext;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;

public abstract class DctTableBase implements IdctTransform
{
    protected final Dictionary2<Integer,QuantTable> tables;
    protected final JpegContext frame;

    public DctTableBase(JpegContext frame)
    {
        this.frame = frame;
        this.tables = new Dictionary2<Integer,QuantTable>();

        for (JpegComponent component : this.frame.getScanInfo().getComponents())
        {
            // Ids are masked with 0xff so byte values count as 0 to 255. The table is stored
            // before the search, so a component with no matching quantizer keeps a table of zeros.
            this.tables.set_Item(component.getComponentId() & 0xff, new QuantTable());
            // copy the first quantization table whose id matches the component's table id
            Dictionary2.ValueCollection.Enumerator blocks = this.frame.getQuantizers().getValues().iterator();
            while (blocks.hasNext()) {
                CoefficientBlock block = (CoefficientBlock) blocks.next();
                // Null entries and other table ids are skipped. The braced block after continue
                // runs only on a match, and its break keeps the first match.
                if (block == null || (block.getTableId() & 0xff) != (component.getQuantTableId() & 0xff)) continue;{
                    System.arraycopy(block.data, 0, this.tables.get_Item(component.getComponentId() & 0xff).coefficients, 0, JpegConstants.BLOCK_SIZE);
                    break;
                }
            }
        }
    }

    /**
     * Plain multiplication, so coefficient -3 with step 16 gives -48.
     */
    protected int dequantize(int value, int quant)
    {
        return value * quant;
    }

    protected static class QuantTable
    {
        public final int[] coefficients = new int[JpegConstants.BLOCK_SIZE];
    }
}
