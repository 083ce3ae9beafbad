/*
 * Exposes a CAD drawing's metadata as a lazily loaded "Cad" package and writes edits back into the
 * drawing on save. The constructor opens the stream through a CadImageHolder and registers a
 * delegate. The first read of the "Cad" property runs loadCadPackage, which copies size, version,
 * summary fields, custom properties and dates out of the image header. save2 pushes the package
 * back into the header through applyPackage, then writes the image. The holder is the one image
 * source shared by loading, preview, pages and saving, and it is released through getDisposables.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.options.PreviewOptions;

import java.util.Iterator;

/**
 * Represents a root metadata package of the CAD image.
 */
public abstract class CadRootPackage extends RootMetadataPackage {
    /**
     * Fallback written to the header when the package's created or modified date is null; it is
     * v.MIN_VALUE passed through toLocalTime.
     */
    private static final v defaultDateTime = v.MIN_VALUE.toLocalTime();

    /**
     * Owns the parsed image for the package's lifetime; getDisposables hands it back so it is
     * disposed together with this package.
     */
    private final CadImageHolder cadImageHolder;

    CadRootPackage(p stream) {
        super(stream);

        cadImageHolder = new CadImageHolder(stream);

        // Header parsing is deferred until the "Cad" property is first read, for example by
        // getCadPackage.
        this.addLazyPackage("Cad", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Cad.CadRootPackage.LoadCadPackage()";
            }

            public MetadataPackage loadPackage() {
                return loadCadPackage();
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, true);
    }

    /**
     * Gets the package of the CAD image.
     *
     * @return the package of the CAD image.
     */
    public final CadPackage getCadPackage() {
        return this.getProperty("Cad").toClass(CadPackage.class);
    }

    /**
     * Supplied by each subclass and passed to CadPackage, where it sets the access level of the
     * standard string and date properties.
     */
    abstract PropertyAccessLevels getAccessLevel();

    @Override
    Preview createPreview(PreviewOptions options) {
        return new CadPreview(options, (CadImage) cadImageHolder.getCadImage());
    }

    @Override
    ReadOnlyList<PageInfo> getPages() {
        ReadOnlyList<PageInfo> pages = new ReadOnlyList<PageInfo>();
        // Always exactly one page, sized from the image's width and height and numbered 1.
        pages.addItem2(new PageInfo(((CadImage) cadImageHolder.getCadImage()).getWidth(), ((CadImage) cadImageHolder.getCadImage()).getHeight(), 1));
        return pages;
    }

    @Override
    Iterable<R> getDisposables() {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<R>() {{
            add(cadImageHolder);
        }};
    }

    @Override
    void save2(p stream) {
        // Without a "Cad" entry in the properties, the header is saved exactly as the image holds
        // it.
        if (this.getProperties().containsKey("Cad")) {
            applyPackage(this.getCadPackage());
        }

        // The image is fully written into the buffer before the target is truncated with
        // setLength(0), so the target is only emptied once the new bytes exist; the buffer is
        // disposed in finally even if saving throws.
        if (ai.isInstanceOf(stream, this.getStreamClass())) {
            // Save through a memory buffer, then overwrite the target stream with it.
            m memoryStream = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
            try {
                ((CadImage) cadImageHolder.getCadImage()).save(OutputStreamWrapper.wrap(memoryStream));
                stream.setLength(0);
                BinaryStreamHelper.copyStream(memoryStream, stream);
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        } else {
            ((CadImage) cadImageHolder.getCadImage()).save(stream.toOutputStream());
        }
    }

    /**
     * Creates an empty header if none exists, then overwrites every summary field with the package
     * value, null strings included. Custom properties are cleared and refilled with String-typed
     * values only; for example, {"Dept": "A", "Count": 3} leaves just "Dept" in the header.
     */
    private void applyPackage(CadPackage cp) {
        if (((CadImage) cadImageHolder.getCadImage()).getHeader() == null) {
            ((CadImage) cadImageHolder.getCadImage()).setHeader(new CadHeader());
        }
        CadHeader header = ((CadImage) cadImageHolder.getCadImage()).getHeader();

        header.getPropertiesSummaryInfoWrapper().setAuthor(cp.getAuthor());
        header.getPropertiesSummaryInfoWrapper().setComments(cp.getComments());
        header.getPropertiesSummaryInfoWrapper().setHyperlinkBase(cp.getHyperlinkBase());
        header.getPropertiesSummaryInfoWrapper().setKeywords(cp.getKeywords());
        header.getPropertiesSummaryInfoWrapper().setLastSavedBy(cp.getLastSavedBy());
        header.getPropertiesSummaryInfoWrapper().setRevisionNumber(cp.getRevisionNumber());
        header.getPropertiesSummaryInfoWrapper().setSubject(cp.getSubject());
        header.getPropertiesSummaryInfoWrapper().setTitle(cp.getTitle());
        header.getPropertiesSummaryInfoWrapper().setCreateDateTime(cp.getCreatedDateTime() == null ? v.toDate(defaultDateTime) : cp.getCreatedDateTime());
        header.getPropertiesSummaryInfoWrapper().setModifiedDateTime(cp.getModifiedDateTime() == null ? v.toDate(defaultDateTime) : cp.getModifiedDateTime());

        header.getCustomProperties().clear();
        for (MetadataProperty property : cp.getCustomProperties()) {
            if (property.getValue().getType() == MetadataPropertyType.String)
                header.getCustomProperties().put(property.getName(), (String) property.getValue().getRawValue());
        }
    }

    /**
     * Width and height are always set. Version and summary fields are only filled when the header
     * exists, and the summary fields also need the summary wrapper.
     */
    private CadPackage loadCadPackage() {
        CadPackage cp = new CadPackage(getAccessLevel());
        cp.setWidth(((CadImage) cadImageHolder.getCadImage()).getWidth());
        cp.setHeight(((CadImage) cadImageHolder.getCadImage()).getHeight());

        if (((CadImage) cadImageHolder.getCadImage()).getHeader() != null) {
            CadHeader header = ((CadImage) cadImageHolder.getCadImage()).getHeader();
            // Maps the header's version by ordinal to a CadAcadVersion raw value, so ordinal 3
            // becomes getByRawValue(3); the two enumerations must keep matching order.
            cp.setAcadVersion(CadAcadVersion.getByRawValue(header.getAcadVersion().ordinal()));

            if (header.getPropertiesSummaryInfoWrapper() != null) {
                cp.setAuthor(header.getPropertiesSummaryInfoWrapper().getAuthor());
                cp.setComments(header.getPropertiesSummaryInfoWrapper().getComments());
                cp.setHyperlinkBase(header.getPropertiesSummaryInfoWrapper().getHyperlinkBase());
                cp.setKeywords(header.getPropertiesSummaryInfoWrapper().getKeywords());
                cp.setLastSavedBy(header.getPropertiesSummaryInfoWrapper().getLastSavedBy());
                cp.setRevisionNumber(header.getPropertiesSummaryInfoWrapper().getRevisionNumber());
                cp.setSubject(header.getPropertiesSummaryInfoWrapper().getSubject());
                cp.setTitle(header.getPropertiesSummaryInfoWrapper().getTitle());

                if (header.getCustomProperties() != null) {
                    Iterator iterator = header.getCustomProperties().keySet().iterator();
                    try {
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            // Keys already present in the custom package are not overwritten.
                            if (!cp.getCustomProperties().contains(key))
                                cp.getCustomProperties().setProperty(key, header.getCustomProperties().get(key));
                        }
                    } finally {
                        // The iterator is disposed only when it implements R.
                        if (c.isInstance2(iterator, R.class))
                            ((R) iterator).dispose();
                    }
                }

                // A RuntimeException from either getter is swallowed and the package is still
                // returned. If the created date throws, the modified date is never read.
                try {
                    cp.setCreatedDateTime(header.getPropertiesSummaryInfoWrapper().getCreateDateTime());
                    cp.setModifiedDateTime(header.getPropertiesSummaryInfoWrapper().getModifiedDateTime());
                } catch (RuntimeException ex) {
                    // ignored
                }
            }
        }

        return cp;
    }
}
