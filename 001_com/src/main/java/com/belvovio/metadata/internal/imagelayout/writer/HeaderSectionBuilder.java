/*
 * Builds the header chunk of a layout. A LayoutSource made from the context, offsets, header info
 * and flags produces an object declaration, and createDescriptor copies that declaration's flags,
 * object id value, jcid, count reference, file data reference and extension into a HeaderChunk
 * along with the Payload transform.
 */
package com.belvovio.metadata.internal.imagelayout.writer;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.HeaderInfo;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.HeaderChunk;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationFileData;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericDictionary;

class HeaderSectionBuilder extends SectionBuilderBase {
    public HeaderSectionBuilder(LayoutContext context,
                                IGenericDictionary<ColorPalette2, Long> offsets,
                                HeaderInfo header, IGenericDictionary<Guid, Byte> flags,
                                Payload transform) {
        super(context);
        layout = new LayoutSource(context, offsets, header, flags);
        setTransform(transform);
    }

    @Override
    public Object create() {
        return createDescriptor();
    }

    public Payload getTransform() {
        return transform;
    }

    private void setTransform(Payload value) {
        transform = value;
    }

    private final LayoutSource layout;
    private Payload transform;

    /**
     * Each call asks the LayoutSource for a fresh declaration. The object id is unwrapped through
     * getValue before it goes into the chunk.
     */
    public HeaderChunk createDescriptor() {
        ObjectDeclarationFileData data = layout.buildDescriptor();
        return new HeaderChunk(data.getFlags(), data.getOid().getValue(), data.getJcid(),
                data.getCountRef(), data.getFileDataReference(), data.getExtension(), getTransform());
    }
}
