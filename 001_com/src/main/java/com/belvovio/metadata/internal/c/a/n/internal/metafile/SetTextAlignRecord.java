/*
 * Short-valued record of type 302. Its flag bits go to setTextAlignFlags on render. The flags are
 * either given raw or built from a StringFormat by OR-ing bits into value, which starts at 0. A
 * null format leaves value at 0.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.StringFormat;

public final class SetTextAlignRecord extends ShortRecord {

    SetTextAlignRecord() {
    }

    public SetTextAlignRecord(short flags) {
        value = flags;
    }

    public SetTextAlignRecord(StringFormat format) {
        if (format != null) {
            // Alignment 0 adds nothing and alignment 2 adds 2. Alignment 1 adds 6 and then carries
            // on into the next case, which adds 2, so the result is still 6.
            switch (format.getAlignment()) {
                case 0:
                    value |= 0;
                    break;
                case 1:
                    value |= 6;
                case 2:
                    value |= 2;
                    break;
                default:
                    break;
            }

            // Line alignment 1 adds 6 and 2 adds nothing. Any other value returns at once, so bit
            // 8 is not set for it.
            switch (format.getLineAlignment()) {
                case 0:
                    value |= 0;
                    break;
                case 1:
                    value |= 6;
                    break;
                case 2:
                    break;
                default:
                    return;
            }

            // Example: alignment 2 with line alignment 0 gives 2 | 8 = 10.
            value |= 8;
        }
    }

    @Override
    public int getType() {
        return 302;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setTextAlignFlags(value);
        super.render(renderer, metafile, recordNumber);
    }
}
