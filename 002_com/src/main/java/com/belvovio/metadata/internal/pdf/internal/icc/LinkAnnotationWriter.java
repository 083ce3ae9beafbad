/*
 * Builds one PDF link annotation object and writes it as a dictionary through a QrSymbol writer.
 * The constructor copies the bounds into its own rectangle. The struct-parent index and the
 * contents text can be set later and are written only when they have a value. collectLinkResources
 * first hands the property object's fonts and images to the caller's resource tables, then writes
 * the object itself, so both happen in one call.
 */
package com.belvovio.metadata.internal.pdf.internal.icc;

import com.belvovio.metadata.internal.core.engine.shared.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.core.engine.shared.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.core.engine.shared.internal.annotations.AnnotationProperties;
import com.belvovio.metadata.internal.core.engine.shared.internal.annotations.FontCollector;
import com.belvovio.metadata.internal.core.engine.shared.internal.annotations.ImageCollector;
import com.belvovio.metadata.internal.core.engine.shared.internal.annotations.ResourceCollector;
import com.belvovio.metadata.internal.core.engine.shared.internal.drawing.RectF;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.StringHelper;

public class LinkAnnotationWriter extends DecodeResult implements ModuleContext {
    /**
     * Filled by the constructor through copyTo, so the annotation does not hold the caller's RectF
     * object.
     */
    private final RectF rect = new RectF();
    /**
     * May be null, in which case writeTo emits only the base entries and collectLinkResources adds
     * no resources.
     */
    private final AnnotationProperties annotationProperties;
    /**
     * -1 marks "not set"; writeTo emits /StructParent only for values of 0 or more.
     */
    private int structParent = -1;
    private String contents;

    public LinkAnnotationWriter(MathUtil2 context, RectF bounds, AnnotationProperties annotationProperties) {
        super(context);
        bounds.copyTo(this.rect);
        this.annotationProperties = annotationProperties;
    }

    @Override
    public void writeTo(QrSymbol writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeName("/Type", "/Annot");
        writer.writeName("/Subtype", "/Link");
        if (this.structParent > -1) {
            writer.writeInt("/StructParent", this.structParent);
        }
        // A null or empty string writes no /Contents entry.
        if (!StringHelper.isNullOrEmpty(this.contents)) {
            writer.writeString("/Contents", this.contents);
        }
        // The /F entry with 28 is tied to the context's font-embedding setting, not to any field
        // of this annotation.
        if (this.context.shouldEmbedFonts()) {
            writer.writeInt("/F", 28);
        }
        writer.writeArray("/Rect", this.rect.toPdfArray());
        // With no border in the options, a border style of width 0 is written so the link area is
        // drawn without an outline.
        if (!this.context.getOptions().hasBorder()) {
            writer.writeName("/BS", "<</Type/Border/S/S/W 0>>");
        }
        if (this.annotationProperties != null) {
            this.annotationProperties.writeTo(writer);
        }
        writer.endDictionary();
        writer.endObject();
    }

    @Override
    public final void collectLinkResources(QrSymbol writer, Dictionary3<String, Arrays2> imageResources, Dictionary3<String, Arrays2> fontResources) {
        if (this.annotationProperties != null) {
            // The cast result is null-checked, so a properties object that is not a FontCollector
            // contributes no fonts; the image check below works the same way.
            ResourceCollector fontCollector = TypeConverter.castTo(this.annotationProperties, FontCollector.class);
            if (fontCollector != null) {
                fontCollector.collect(fontResources);
            }

            ResourceCollector imageCollector = TypeConverter.castTo(this.annotationProperties, ImageCollector.class);
            if (imageCollector != null) {
                imageCollector.collect(imageResources);
            }

        }
        // The write runs after collection whether or not any resources were found.
        writeTo(writer);
    }

    public final void setStructParent(int value) {
        this.structParent = value;
    }

    public final void setContents(String value) {
        this.contents = value;
    }
}
