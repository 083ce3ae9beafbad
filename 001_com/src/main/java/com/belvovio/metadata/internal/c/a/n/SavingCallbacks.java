/*
 * Adapts the four internal HTML saving handler interfaces to the public CSS, font, image and page
 * saving callbacks, attaching the owning document to each event. For each event, an args object is
 * built from the document and the internal info and passed to the user callback. The args and the
 * info are then handed to ResourceSavingArgs.copy.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.formats.notes.model.internal.html.CssSavingHandler;
import com.belvovio.metadata.internal.formats.notes.model.internal.html.CssSavingInfo;
import com.belvovio.metadata.internal.formats.notes.model.internal.html.FontSavingHandler;
import com.belvovio.metadata.internal.formats.notes.model.internal.html.FontSavingInfo;
import com.belvovio.metadata.internal.formats.notes.model.internal.html.ImageSavingHandler;
import com.belvovio.metadata.internal.formats.notes.model.internal.html.ImageSavingInfo;
import com.belvovio.metadata.internal.formats.notes.model.internal.html.PageSavingHandler;
import com.belvovio.metadata.internal.formats.notes.model.internal.html.PageSavingInfo;

/**
 Aggregates saving callbacks.
 */
class SavingCallbacks implements CssSavingHandler, FontSavingHandler, ImageSavingHandler, PageSavingHandler {
    private final Document document;
    private final ICssSavingCallback cssCallback;
    private final IFontSavingCallback fontCallback;
    private final IImageSavingCallback imageCallback;
    private final IPageSavingCallback pageCallback;

    public SavingCallbacks(Document document, ICssSavingCallback cssCallback, IFontSavingCallback fontCallback, IImageSavingCallback imageCallback, IPageSavingCallback pageCallback) {
        this.document = document;
        this.cssCallback = cssCallback;
        this.fontCallback = fontCallback;
        this.imageCallback = imageCallback;
        this.pageCallback = pageCallback;
    }

    public final CssSavingHandler asCssCallback() {
        // Each accessor returns this object as a handler only when the matching callback is set,
        // and null otherwise. The on methods do not check for null themselves, so they must be
        // reached only through a non-null accessor result.
        return cssCallback != null ? this : null;
    }

    public final FontSavingHandler asFontCallback() {
        return fontCallback != null ? this : null;
    }

    public final ImageSavingHandler asImageCallback() {
        return imageCallback != null ? this : null;
    }

    public final PageSavingHandler asPageCallback() {
        return pageCallback != null ? this : null;
    }

    @Override
    public final void onCssSaving(CssSavingInfo e) {
        CssSavingArgs args = new CssSavingArgs(document, e);
        // The callback runs before ResourceSavingArgs.copy, so any changes it makes to args are
        // present when the copy happens.
        cssCallback.cssSaving(args);
        ResourceSavingArgs.copy(args, e);
    }

    @Override
    public final void onFontSaving(FontSavingInfo e) {
        FontSavingArgs args = new FontSavingArgs(document, e);
        fontCallback.fontSaving(args);
        ResourceSavingArgs.copy(args, e);
    }

    @Override
    public final void onImageSaving(ImageSavingInfo e) {
        ImageSavingArgs args = new ImageSavingArgs(document, e);
        imageCallback.imageSaving(args);
        ResourceSavingArgs.copy(args, e);
    }

    @Override
    public final void onPageSaving(PageSavingInfo e) {
        PageSavingArgs args = new PageSavingArgs(document, e);
        pageCallback.pageSaving(args);
        ResourceSavingArgs.copy(args, e);
    }
}
