/*
 * Reads document-level tags from a TagValidationBase source. Each getter loads one CodeType and
 * returns it typed, as a directory LengthValue, or wrapped in a content class such as NameSet,
 * FontSizeValue, TextCoordinate or ContentString. getDocumentChannels instead passes the same
 * handler to a new DocumentChannels view, so both read one source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TagValidationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ContentString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.FontSizeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.NameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.TextCoordinate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AlphaMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class DocumentTags extends ResourceAccessor {
    public DocumentTags(TagValidationBase source) {
        super(source);
    }

    /**
     * Wraps the loaded value in a NameSet and returns only its name list, not the set itself.
     */
    public ElementList<String> getDocumentName() {
        return NameSet.of(load(CodeType.Item114)).getNames();
    }

    public FontSizeValue getDocumentInfo() {
        return FontSizeValue.of(load(CodeType.Item116));
    }

    public LengthValue getDocumentFlags() {
        return loadDirectory(CodeType.Item117);
    }

    public AlphaMode getDocumentOffset() {
        return load(CodeType.Item119, AlphaMode.class);
    }

    /**
     * Creates a new DocumentChannels on every call, built on this object's handler.
     */
    public DocumentChannels getDocumentChannels() {
        return new DocumentChannels(getHandler());
    }

    public TextCoordinate getDocumentStatus() {
        return TextCoordinate.of(load(CodeType.Item127));
    }

    public TextAlignment getDocumentRange() {
        return load(CodeType.Item118, TextAlignment.class);
    }

    public ContentString getDocumentCount() {
        return ContentString.create(load(CodeType.Item115));
    }
}
