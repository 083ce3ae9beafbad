/*
 * Reference entry with a name, title and code, read and written through its comments, href and
 * name-element views. ReferenceCollection creates it with the no-argument constructor before the
 * context reads it. Subclasses can set all three values at once through the protected constructor.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.InterfaceData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.core.common.runtime.internal.attributes.CommentsProperty;
import com.belvovio.metadata.internal.core.common.runtime.internal.attributes.Href;
import com.belvovio.metadata.internal.core.common.runtime.internal.attributes.NameElement;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class NamedReference implements InterfaceData {
    private String name;
    private String title;
    private String code;

    /**
     * Values go through the setters and are stored as given, null included.
     */
    protected NamedReference(String name, String title, String code) {
        setName(name);
        setTitle(title);
        setCode(code);
    }

    NamedReference() {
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
    public final String getTitle() {
        return title;
    }

    @Override
    public final void setTitle(String value) {
        title = value;
    }

    @Override
    public final String getCode() {
        return code;
    }

    @Override
    public final void setCode(String value) {
        code = value;
    }

    @Override
    public final boolean isEmpty() {
        // All three strings must be non-null and non-empty; a missing code alone makes the
        // reference empty.
        return StringHelper.isNullOrEmpty(getName()) || StringHelper.isNullOrEmpty(getTitle()) || StringHelper.isNullOrEmpty(getCode());
    }

    @Override
    public final void write(ManifestSink sink) {
        // A null sink is ignored rather than raising an error, and read treats a null context the
        // same way.
        if (sink == null) {
            return;
        }

        // read below mirrors this order (comments, href, name element) but without the interface
        // header.
        sink.writeInterface(this);
        sink.writeComments((CommentsProperty) TypeConverter.cast(this, CommentsProperty.class));
        sink.writeHref((Href) TypeConverter.cast(this, Href.class));
        sink.writeAttribute(TypeConverter.cast(this, NameElement.class));
    }

    @Override
    public final void read(ManifestContext ctx) {
        if (ctx == null) {
            return;
        }

        ctx.readComments((CommentsProperty) TypeConverter.cast(this, CommentsProperty.class));
        ctx.readHref((Href) TypeConverter.cast(this, Href.class));
        ctx.readAttribute(TypeConverter.cast(this, NameElement.class));
    }
}
