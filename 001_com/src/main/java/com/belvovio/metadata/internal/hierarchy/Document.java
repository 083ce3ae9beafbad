/*
 * Holds one manifest document: its name, description and stream, plus four child collections for
 * references, properties, sections and relations. load reads the header and then the children in a
 * fixed order, stopping early when a step fails or a required collection comes back empty. write
 * emits the header every time and then each collection only if it holds something. addSection
 * keeps every section in the first group of the section list.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ChildList;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.DependenciesContainer;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.InterfacesData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.SectionData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.SectionsData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.SectionsHolder;
import com.belvovio.metadata.internal.core.common.runtime.internal.attributes.CommentsProperty;
import com.belvovio.metadata.internal.core.common.runtime.internal.attributes.KeywordsProperty;
import com.belvovio.metadata.internal.core.common.runtime.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.common.runtime.system.io.Stream;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.style.ChildListImpl;

public class Document implements ManifestData {
    /**
     * All four collections are final and are created with the document, so the getters return the
     * same instances that load and write use.
     */
    private final InterfacesData references = new ReferenceCollection();
    private final ChildList properties = new ChildListImpl();
    private final SectionsHolder items = new ListCollection();
    private final DependenciesContainer relations = new FolderCollection();
    private Stream stream;
    private String title;
    private String description;

    @Override
    public final boolean isEmpty() {
        // Empty when either references or sections are missing, so a document with references but
        // no sections still counts as empty.
        return references.isEmpty() || items.isEmpty();
    }

    @Override
    public final Stream getStream() {
        return stream;
    }

    @Override
    public final void setStream(Stream value) {
        stream = value;
    }

    @Override
    public final String getName() {
        return title;
    }

    @Override
    public final void setName(String value) {
        title = value;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final void setDescription(String value) {
        description = value;
    }

    @Override
    public final InterfacesData getReferences() {
        return references;
    }

    @Override
    public final ChildList getProperties() {
        return properties;
    }

    @Override
    public final String[] getCodes() {
        return references == null ? null : references.getCodes();
    }

    @Override
    public final SectionData[] getSections() {
        return items.getSections();
    }

    @Override
    public final void load(ManifestContext ctx, Dictionary<String, Stream> scope) {
        // The three header reads short-circuit: comments are read only if readManifest succeeds,
        // and keywords only if comments did; any false result leaves every child collection as it
        // was.
        if (!ctx.readManifest(this, scope)
                || !ctx.readComments((CommentsProperty) TypeConverter.cast(this, CommentsProperty.class))
                || !ctx.readAttribute(TypeConverter.cast(this, KeywordsProperty.class))) {
            return;
        }

        // With no references, properties, sections and relations are not loaded at all.
        references.read(ctx);
        if (references.isEmpty()) {
            return;
        }

        // Properties are read without an emptiness check, while relations are read only once at
        // least one section has been read.
        properties.read(ctx);
        items.read(ctx);
        if (items.isEmpty()) {
            return;
        }

        relations.read(ctx);
    }

    @Override
    public final void addSection(SectionData section) {
        // A fresh document has no group, so one is created first; adding two sections to a new
        // document gives a single group at index 0 holding both.
        if (items.size() <= 0) {
            items.addItem(items.createItem());
        }

        ((SectionsData) items.get_Item(0)).addItem(section);
    }

    @Override
    public final void write(ManifestSink sink) {
        // The header, comments and keywords are written even when isEmpty would report true.
        sink.writeManifest(this);
        sink.writeComments((CommentsProperty) TypeConverter.cast(this, CommentsProperty.class));
        sink.writeAttribute(TypeConverter.cast(this, KeywordsProperty.class));
        if (!references.isEmpty()) {
            references.write(sink);
        }

        if (!properties.isEmpty()) {
            properties.write(sink);
        }

        if (!items.isEmpty()) {
            items.write(sink);
        }

        if (!relations.isEmpty()) {
            relations.write(sink);
        }
    }
}
