/*
 * Picks the builder for each section and gives every builder the same LayoutContext and Payload
 * transform. Header sections always get a HeaderSectionBuilder, while other sections get an
 * ExtendedSectionBuilder or a StreamSectionBuilder depending on the revision node's attribute.
 */
package com.belvovio.metadata.internal.imagelayout.writer;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.HeaderInfo;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.DeclarationItem;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.RevisionNode;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericDictionary;

public class SectionFactory extends SectionFactoryBase {
    public SectionFactory(LayoutContext context, Payload transform) {
        super(context);
        setTransform(transform);
    }

    @Override
    protected SectionSource<? extends DeclarationItem> createSection(IGenericDictionary<ColorPalette2, Long> offsets, RevisionNode header, IGenericDictionary<Guid, Byte> flags) {
        // Three attribute values select ExtendedSectionBuilder, and any other value selects
        // StreamSectionBuilder. Because the extended builder wraps a stream builder, both paths
        // serialize and write the section the same way and differ only in the chunk they return.
        return (header.getAttribute() != 1179649L && header.getAttribute() != 1179725L && header.getAttribute() != 1179715L)
                ? new StreamSectionBuilder(context, offsets, header, flags, getTransform())
                : new ExtendedSectionBuilder(context, offsets, header, flags, getTransform());
    }

    @Override
    protected SectionSource<? extends DeclarationItem> createHeaderSection(
            IGenericDictionary<ColorPalette2, Long> offsets, HeaderInfo header, IGenericDictionary<Guid, Byte> flags) {
        return new HeaderSectionBuilder(context, offsets, header, flags, getTransform());
    }

    public Payload getTransform() {
        return transform;
    }

    private void setTransform(Payload value) {
        transform = value;
    }

    private Payload transform;
}
