/*
 * Picture reference inside a picture fill. Its transform collection, fill text format and cached
 * page holding the image source and name are built on first use. Each mutator calls
 * ensureInitialized, which creates the cached page and materializes a delegating parent once, and
 * then raises notifyChanged. The owning FillFormat and FillFormatSource are found by walking up
 * from the parent and cached. Along the way, a delegating ancestor other than ParentSeries or
 * Report is replaced by its parent object or container. Equality compares only the cached image
 * pages.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.LazyValue;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.imagecache.internal.keys.CacheSource;

public final class Picture implements SourceElement, LayoutBox {
    private final LabelOwner parent;
    private FillFormat fillFormatHolder;
    /**
     * Null until a mutator or addPictureOutput runs; getters return null or fallbacks while it is
     * unset.
     */
    private CachedPage pictureData;
    private ImageTransformOperationCollection shapeData;
    private FillFormatSource fillFormatSource;
    private TextFormat pictureFillData;

    Picture(LabelOwner owner) {
        parent = owner;
    }

    @Override
    public final LabelOwner getParent() {
        return parent;
    }

    @Override
    public final long getImageSize() {
        // Falls back to 1 when no cached page exists; otherwise the cached page's hash is used.
        return pictureData == null ? 1 : pictureData.computeHash();
    }

    @Override
    public final FillFormat getFillFormatInternal() {
        if (fillFormatHolder == null) {
            // One-element array used as an out parameter, since findAncestor writes its result
            // into slot 0.
            FillFormat[] tempVar = { fillFormatHolder };
            AncestorLookup.findAncestor(FillFormat.class, parent, tempVar);
            fillFormatHolder = tempVar[0];
            // A delegating result is swapped for its parent object unless it is a ParentSeries or
            // Report, which are kept as found.
            if (TypeConverter.isInstanceOf(fillFormatHolder, DelegatingObject.class) && !TypeConverter.isInstanceOf(fillFormatHolder, ParentSeries.class) && !TypeConverter.isInstanceOf(fillFormatHolder, Report.class)) {
                fillFormatHolder = TypeConverter.<DelegatingObject>castTo(fillFormatHolder, DelegatingObject.class).getParentObject();
            }

        }

        // Cached once non-null; a null lookup is repeated on the next call.
        return fillFormatHolder;
    }

    @Override
    public final ImageSource getImageData() {
        return pictureData != null ? pictureData.getSource() : null;
    }

    @Override
    public final void setImageData(ImageSource value) {
        // Assigning the current source by reference does nothing: no initialization and no change
        // event.
        if (ObjectUtil.referenceEquals(value, getImageData())) {
            return;
        }

        // value must be a PresentationImage or null, or the cast fails. The image is rejected only
        // when both presentations are known and differ.
        if (((PresentationImage) value) != null && ((PresentationImage) value).getPresentation() != null && getPresentation() != null && ((PresentationImage) value).getPresentation() != getPresentation()) {
            throw new InvalidParagraphOperationException("Can't assign an image from the other presentation.");
        }

        ensureInitialized();
        pictureData.setSource(((PresentationImage) value));
        notifyChanged();
    }

    @Override
    public final String getImageName() {
        return pictureData != null ? pictureData.getLabel() : null;
    }

    final String getImageNameInternal() {
        return pictureData != null ? pictureData.getInternalLabel() : null;
    }

    final void setImageNameInternal(String value) {
        // An equal name leaves the page untouched and raises no event.
        if (StringHelper.stringEquals(value, getImageNameInternal())) {
            return;
        }

        ensureInitialized();
        pictureData.setLabel(value);
        notifyChanged();
    }

    @Override
    public final ShapeFormat getShapeData() {
        return getShapeDataInternal();
    }

    @Override
    public final Presentation getPresentation() {
        return getFillFormatInternal() != null ? getFillFormatInternal().getPresentation() : null;
    }

    final TextFormat getPictureFillData() {
        // Called for its side effect: pictureFillData is null until the shape data collection has
        // been built.
        getShapeDataInternal();
        return pictureFillData;
    }

    final void resetImage() {
        // With no cached page there is no image to reset, and returning early avoids creating one.
        if (pictureData == null) {
            return;
        }

        ensureInitialized();
        pictureData.reset();
        notifyChanged();
    }

    final void copyFrom(Picture value) {
        // Skipped only when both sides lack a page; otherwise this picture is initialized and
        // restored from the source.
        if (pictureData == null && value.pictureData == null) {
            return;
        }

        ensureInitialized();
        pictureData.restore(value);
        notifyChanged();
    }

    final void setPictureLink(PictureLink value) {
        ensureInitialized();
        pictureData.copyFrom(value);
        notifyChanged();
    }

    final CacheSource addPictureOutput(SegmentContext context, SizeF imageSize, RenderOptions options, NamedRangeEntry recovered, boolean cropped, GroupParent usedFill) {
        // Ensures the cached page exists, so resolving output works even on a picture that was
        // never assigned data.
        ensureInitialized();
        return pictureData.resolveImage(context, imageSize.getValue(), options, recovered, cropped, usedFill);
    }

    /**
     * Holds listeners of this picture; notifyChanged fires them only once this holder has been
     * created.
     */
    final LazyValue<ChangeHandler> changeHandlerHolder = new LazyValue<ChangeHandler>() {
        {
            changeHandler = new ChangeHandler() {
                @SuppressWarnings("all")
				@Override
                public void onChanged() {
                    for (ChangeHandler temp : handlers) {
                        if (temp != null) {
                            temp.onChanged();
                        }

                    }

                }
            };
        }
    };
    private ChangeHandler changeHandler;

    private void notifyChanged() {
        if (changeHandler != null && changeHandlerHolder.isCreated()) {
            changeHandler.onChanged();
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(obj, this)) {
            return true;
        }


        Picture other = TypeConverter.<Picture>castTo(obj, Picture.class);
        if (other == null) {
            return false;
        }

        // Two pictures are equal when their cached pages are equivalent, including when either or
        // both are null.
        return CachedPage.isEquivalent(pictureData, other.pictureData);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public final NamedRangeEntry getImageTransform() {
        if (fillFormatSource == null) {
            FillFormatSource[] tempVar = { fillFormatSource };
            AncestorLookup.findAncestor(FillFormatSource.class, parent, tempVar);
            fillFormatSource = tempVar[0];
            if (TypeConverter.isInstanceOf(fillFormatSource, DelegatingObject.class) && !TypeConverter.isInstanceOf(fillFormatSource, ParentSeries.class) && !TypeConverter.isInstanceOf(fillFormatSource, Report.class)) {
                // Same lookup pattern as getFillFormatInternal, but a delegating ancestor is
                // replaced by its parent container.
                fillFormatSource = TypeConverter.<DelegatingObject>castTo(fillFormatSource, DelegatingObject.class).getParentContainer();
            }

        }

        // The source's part is cast to DocumentPart; null when no source was found.
        return fillFormatSource != null ? (DocumentPart) fillFormatSource.getPart() : null;
    }

    private ImageTransformOperationCollection getShapeDataInternal() {
        if (shapeData == null) {
            shapeData = new ImageTransformOperationCollection(this);
            // Built together with shapeData, so pictureFillData is non-null whenever shapeData is.
            pictureFillData = new TextFormat(this);
            // Changes in the transform operations are reported as changes of this picture.
            shapeData.changeNotifier.addListener(new ChangeListener() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Picture.OnPictureChanged()";
                }

                @Override
                public void onChanged() {
                    Picture.this.notifyChanged();
                }
            });
        }

        return shapeData;
    }

    private CachedPage getPictureDataInternal() {
        if (pictureData == null) {
            // getShapeDataInternal runs before pictureFillData is read, so the page never receives
            // a null text format.
            pictureData = new CachedPage(getShapeDataInternal(), pictureFillData);
        }

        return pictureData;
    }

    /**
     * Ensures the parent is materialized at most once per picture.
     */
    private boolean initialized = false;

    private void ensureInitialized() {
        getPictureDataInternal();
        if (!initialized) {
            // Materializes a delegating parent so the owning fill becomes real before picture data
            // is modified.
            if (TypeConverter.isInstanceOf(parent, DelegatingObject.class)) {
                ((DelegatingObject) parent).materialize();
            }

            initialized = true;
        }

    }
}
