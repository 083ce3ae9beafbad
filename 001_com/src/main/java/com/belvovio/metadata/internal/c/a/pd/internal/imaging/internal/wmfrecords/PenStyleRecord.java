/*
 * Holds a 16-bit style value that is passed to the renderer's setPenStyle on playback. The value
 * can be given directly, read as two bytes, or built by OR-ing flag bits chosen from the style and
 * alignment of a FontOptions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public final class PenStyleRecord extends ShortValueRecordBase {

    public PenStyleRecord(){
    }

    public PenStyleRecord(short value){
        this.value = value;
    }

    /**
     * The value stays 0 with null options, or when style and alignment both fall outside 0 to 2.
     * Style 0 or 1 yields 0x0006 and style 2 yields 0x0002. Alignment 0 or 1 adds 0x000E and
     * alignment 2 adds 0x0008. For example, style 2 with alignment 2 gives 0x000A.
     */
    public PenStyleRecord(FontOptions fontOptions){
        if (fontOptions != null){

            // the cases fall through on purpose, accumulating flags
            switch (fontOptions.getStyle()) {
                case 0:
                    this.value |= 0;
                case 1:
                    this.value |= 0x0006;
                case 2:
                    this.value |= 0x0002;
                    break;
            }

            switch (fontOptions.getAlignment()) {
                case 0:
                    this.value |= 0;
                case 1:
                    this.value |= 0x0006;
                case 2:
                    this.value |= 0x0008;
                    break;
            }
        }
    }

    @Override
    public int getType() {
        return 302;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.setPenStyle(this.value);
        super.play(r, metafile, numberOfRecords);
    }

}
