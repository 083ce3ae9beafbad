/*
 * Changes the header reading sequence for a layout with extra fields. After the five inherited
 * control handles it reads two dictionary handles, and it skips one bit at the handle seed slot.
 * It discards three ints at each of the two misc slots, and reads a run of byte, short and string
 * attributes in the extra section. The render and block hooks read nothing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.header;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.context.ReaderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadDocument;

public class ExtendedCadHeaderWriter extends ExtendedCadHeaderWriterBase {
    public ExtendedCadHeaderWriter(byte[] bytes, CadDocument cadDocument, ReaderContext context) {
        super(bytes, cadDocument, context);
    }

    @Override
    protected void writeControlObjects() {
        // The super call comes first, so the two dictionary handles are read after the five
        // inherited ones.
        super.writeControlObjects();
        this.addHandleReference(CadHeaderAttribute.DICTIONARY_MATERIALS, 5);
        this.addHandleReference(CadHeaderAttribute.DICTIONARY_COLORS, 5);
    }

    @Override
    protected void writeRenderSection() {
    }

    // Skips one bit.
    @Override
    protected void writeHandleSeedSection() {
        // Moving the position forward by one skips the bit without storing it, so later fields
        // stay aligned.
        this.setBitPosition(this.getBitPosition() + 1L);
    }

    @Override
    protected void writeMiscSection() {
        // Three ints are read and dropped to pass fields that are not stored.
        for(int index = 0; index < 3; ++index) {
            this.readInt();
        }

    }

    @Override
    protected void writeExtraSection() {
        // Each addByte value is stored as 0 to 255 under code 280, the two colors are shorts under
        // code 70, and PROJECTNAME is the last field read here.
        this.addByte(CadHeaderAttribute.SORTENTS, 280);
        this.addByte(CadHeaderAttribute.INDEXCTL, 280);
        this.addByte(CadHeaderAttribute.HIDETEXT, 280);
        this.addByte(CadHeaderAttribute.XCLIPFRAME, 280);
        this.addByte(CadHeaderAttribute.DIMASSOC, 280);
        this.addByte(CadHeaderAttribute.HALOGAP, 280);
        this.addShort(CadHeaderAttribute.OBSCOLOR);
        this.addShort(CadHeaderAttribute.INTERSECTIONCOLOR);
        this.addByte(CadHeaderAttribute.OBSLTYPE, 280);
        this.addByte(CadHeaderAttribute.INTERSECTIONDISPLAY, 280);
        this.addString(CadHeaderAttribute.PROJECTNAME, 1);
    }

    @Override
    protected void writeBlockSection() {
    }

    @Override
    protected void writeMiscSectionTwo() {
        for(int index = 0; index < 3; ++index) {
            this.readInt();
        }

    }
}
