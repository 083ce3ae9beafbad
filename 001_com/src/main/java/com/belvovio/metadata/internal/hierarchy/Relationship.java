/*
 * Represents a reference made of three strings, an object id, an href and a provider, built either
 * from an XML element's attributes or from given values. writeTo and readFrom pass this object to
 * the sink or context and then pass ProviderAttribute, Href and CommentsProperty views of it
 * obtained through TypeConverter.cast. Reading stops after the first call when the context returns
 * false.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.SourceData;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.CommentsProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Href;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.ProviderAttribute;

public class Relationship implements SourceData {
    private String objectId;
    private String href;
    private String provider;

    public Relationship(XmlElement element) {
        // Defaults are set first, so an attribute missing from the element leaves
        // StringHelper.DEFAULT in place rather than null.
        setObjectId(StringHelper.DEFAULT);
        setHref(StringHelper.DEFAULT);
        setProvider(StringHelper.DEFAULT);
        if (element.getAttributes().getItem("objectId") != null) {
            setObjectId(element.getAttributes().getItem("objectId").getValue());
        }

        // Example: with dwf:href="a" and href="b" both present, href ends as "b"; with only
        // dwf:href="a" it stays "a".
        if (element.getAttributes().getItem("dwf:href") != null) {
            setHref(element.getAttributes().getItem("dwf:href").getValue());
        }

        // A plain "href" takes precedence over "dwf:href".
        if (element.getAttributes().getItem("href") != null) {
            setHref(element.getAttributes().getItem("href").getValue());
        }

        if (element.getAttributes().getItem("provider") != null) {
            setProvider(element.getAttributes().getItem("provider").getValue());
        }
    }

    /**
     * Values are stored exactly as given, null included.
     */
    Relationship(String provider, String href, String id) {
        setProvider(provider);
        setHref(href);
        setObjectId(id);
    }

    public Relationship(String provider, String href) {
        // The object id is null here, unlike the XML constructor, which starts it at
        // StringHelper.DEFAULT.
        this(provider, href, null);
    }

    Relationship(String provider) {
        this(provider, null);
    }

    /**
     * All three fields stay null until a setter is called.
     */
    Relationship() {
    }

    @Override
    public final boolean isEmpty() {
        // Reports non-empty whatever the fields hold, even when all three are null.
        return false;
    }

    @Override
    public final String getObjectId() {
        return objectId;
    }

    @Override
    public final void setObjectId(String value) {
        objectId = value;
    }

    @Override
    public final String getHref() {
        return href;
    }

    @Override
    public final void setHref(String value) {
        href = value;
    }

    @Override
    public final String getProvider() {
        return provider;
    }

    @Override
    public final void setProvider(String value) {
        provider = value;
    }

    @Override
    public final void writeTo(ManifestSink manifestSink) {
        // A null sink is ignored silently instead of causing an exception.
        if (manifestSink == null) {
            return;
        }
        manifestSink.write(this);
        manifestSink.write((ProviderAttribute) TypeConverter.cast(this, ProviderAttribute.class));
        manifestSink.write((Href) TypeConverter.cast(this, Href.class));
        manifestSink.write((CommentsProperty) TypeConverter.cast(this, CommentsProperty.class));
    }

    @Override
    public final void readFrom(ManifestContext manifestContext) {
        if (manifestContext == null) {
            return;
        }
        if (!manifestContext.read(this)) {
            return;
        }
        // The views are read in the order Href, ProviderAttribute, CommentsProperty, while writeTo
        // sends ProviderAttribute before Href; a context that depends on position has to allow for
        // this.
        manifestContext.read((Href) TypeConverter.cast(this, Href.class));
        manifestContext.read((ProviderAttribute) TypeConverter.cast(this, ProviderAttribute.class));
        manifestContext.read((CommentsProperty) TypeConverter.cast(this, CommentsProperty.class));
    }
}
