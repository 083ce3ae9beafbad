/*
 * Extends the metafile header with an EmfHeaderExtension1 object and a pixel-format byte buffer.
 * Each constructor first runs EmfMetafileHeader's copy constructor. A plain header is upgraded
 * with a fresh extension object. An existing Extension1 is copied shallowly, sharing its extension
 * and buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfHeaderExtension1;

public class EmfMetafileHeaderExtension1 extends EmfMetafileHeader {
    /**
     * The initializer runs after super returns and before the constructor body. An upgraded plain
     * header therefore gets a new empty extension object, while the copy constructor then
     * overwrites it with the source's.
     */
    private EmfHeaderExtension1 emfHeaderExtension1 = new EmfHeaderExtension1();
    private byte[] emfPixelFormatBuffer;

    /**
     * The argument's static type makes super use the header copy constructor. emfPixelFormatBuffer
     * stays null here.
     */
    public EmfMetafileHeaderExtension1(EmfMetafileHeader baseRecord) {
        super(baseRecord);
    }

    /**
     * Both the extension object and the pixel-format array are shared with baseRecord, not
     * duplicated.
     */
    public EmfMetafileHeaderExtension1(EmfMetafileHeaderExtension1 baseRecord) {
        super(baseRecord);
        this.emfHeaderExtension1 = baseRecord.emfHeaderExtension1;
        this.emfPixelFormatBuffer = baseRecord.getEmfPixelFormatBuffer();
    }

    /**
     * metafile headerExtension1
     */
    public EmfHeaderExtension1 getEmfHeaderExtension1() {
        return this.emfHeaderExtension1;
    }

    public void setEmfHeaderExtension1(EmfHeaderExtension1 value) {
        this.emfHeaderExtension1 = value;
    }

    /**
     * metafile pixelformatbuffer
     */
    public byte[] getEmfPixelFormatBuffer() {
        return this.emfPixelFormatBuffer;
    }

    public void setEmfPixelFormatBuffer(byte[] value) {
        this.emfPixelFormatBuffer = value;
    }
}
