/*
 * Leaf dependency entry that carries only a name and is read and written through its section-index
 * view; it counts as empty when the name is null or "".
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.DependencyData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.core.common.runtime.internal.attributes.SectionIndexAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class FileItem implements DependencyData {
    private String name;

    @Override
    public final boolean isEmpty() {
        return StringHelper.isNullOrEmpty(getName());
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String value) {
        name = value;
    }

    @Override
    public final void read(ManifestContext ctx) {
        if (ctx == null) {
            return;
        }

        // Only the section-index view is read here; the name is left as it was.
        ctx.readSectionIndex((SectionIndexAttribute) TypeConverter.cast(this, SectionIndexAttribute.class));
    }

    @Override
    public final void write(ManifestSink sink) {
        // Unlike read, this has no null check, so the sink must not be null.
        sink.writeDependency(this);
        sink.writeSectionIndex((SectionIndexAttribute) TypeConverter.cast(this, SectionIndexAttribute.class));
    }
}
