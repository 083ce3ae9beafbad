package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.formats.presentation.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.caching.CacheMap;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imagecache.internal.keys.CacheSource;
import com.belvovio.metadata.internal.imagecache.internal.keys.SourceKey;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.imaging.Bitmap;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.imaging.ImageSize;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.imaging.SizeF;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.ResourceBase;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/// <summary>
/// Represents a slide of presentation.
/// </summary>
public final class SlideShape extends DocumentPart implements BlipData {

    private SlideAction action;
    private LayoutResources resources;
    private ShapeFactory2 factory;
    private final ShapeTree shapeTree;
    private final SlideTransition transition;
    private final ItemList<Comment> shapes = new ItemList<Comment>();
    private EvalContext2 layout;
    private SlideBackground background;
    private int slideIndex;
    private boolean hidden;
    private boolean layoutEnabled;

    SlideShape(owner owner) {
        super(owner);
        // Layout resources.
        if (this.resources == null) {
            this.resources = new LayoutResources();
        }


        // Shape factory.
        if (this.factory == null) {
            this.factory = new ShapeFactory2();
        }
        // The factory's owner is set to this slide on every construction.
        this.factory.setOwner(this);

        // Create sub-elements.
        this.transition = new SlideTransition(this);
        this.shapeTree = new ShapeTree(this);
        this.layoutEnabled = true;
        // -1 means no number override is set; see getEffectiveNumber.
        this.slideIndex = -1;
        this.context = new SlideContext(this);

        this.setRenderer(new PageRenderer(this));
    }

    final PageRenderer getSlideRenderer() {
        return (PageRenderer) this.getRenderer();
    }

    @Override
    ISlideResources getSlideResources() {
        return this.getResources();
    }

    @Override
    FormatBase getFormatFactory() {
        return this.getShapeFactory();
    }

    /// <summary>
    /// Gets a resource loader.
    /// </summary>
    final LayoutResources getResources() {
        if (this.resources == null) {
            this.resources = new LayoutResources();
        }
        return this.resources;
    }

    final ShapeFactory2 getShapeFactory() {
        if (this.factory == null) {
            this.factory = new ShapeFactory2();
        }
        return this.factory;
    }

    /// <summary>
    /// Gets the background of this slide.
    /// </summary>
    final SlideBackground getBackground() {
        if (this.background == null) {
            this.background = new SlideBackground(this);
        }
        return this.background;
    }

    @Override
    public final ISlideBackground getSlideBackground() {
        return this.getBackground();
    }

    /// <summary>
    /// Gets the transition effect settings.
    /// </summary>
    @Override
    public final ISlideTransition getSlideShowTransition() {
        return this.transition;
    }

    /// <summary>
    /// Gets the slide number.
    /// </summary>
    @Override
    public final int getSlideNumber() {
        // For example, a first slide number of 1 and a collection index of 2 give 3.
        return this.getPresentation().getFirstSlideNumber() + this.getPresentation().getSlides().indexOf(this);
    }

    /// <summary>
    /// Gets a value indicating whether this slide is visible.
    /// </summary>
    @Override
    public final boolean isVisible() {
        // Visibility is stored inverted, so the default false value of hidden means visible.
        return !this.hidden;
    }

    /// <summary>
    /// Sets a value indicating whether this slide is visible.
    /// </summary>
    public final void setVisible(boolean value) {
        this.hidden = !value;
    }

    /// <summary>
    /// Gets a value indicating whether the layout is enabled for this slide.
    /// </summary>
    /// <returns><c>true</c> if the layout is enabled;
    /// <c>false</c> otherwise.</returns>
    @Override
    public boolean isLayoutEnabled() {
        return this.layoutEnabled;
    }

    @Override
    public void setLayoutEnabled(boolean value) {
        this.layoutEnabled = value;
    }

    @Override
    void scaleIfChanged(float oldCX, float oldCY, float factor) {
        // Returns early when neither dimension changed, so neither this slide nor the master is
        // rescaled.
        if (!isScaleChanged(oldCX) && !isScaleChanged(oldCY))
            return;

        super.scaleIfChanged(oldCX, oldCY, factor);

        // Scale the master shape as well.
        MasterShape master = TypeConverter.castTo(this.getShapes().getMasterShape(), MasterShape.class);
        if (master != null) {
            master.scaleIfChanged(oldCX, oldCY, factor);
        }
    }

    /// <summary>
    /// Gets a value indicating whether the layout is enabled and a layout slide is assigned.
    /// </summary>
    final boolean hasLayout() {
        return layoutEnabled && this.layout != null;
    }

    final boolean hasLayoutShapes() {
        // Master shapes count only when the layout is enabled on both this slide and its layout,
        // and the layout has a master.
        return this.hasLayout() && this.layout.isLayoutEnabled() && this.layout.getMasterSlide() != null;
    }

    /// <summary>
    /// Gets the index of this slide in the slide collection.
    /// </summary>
    final int getCollectionIndex() {
        return this.getPresentation().getSlides().indexOf(this);
    }

    /// <summary>
    /// Gets the overridden slide number, or the slide number if none is set.
    /// </summary>
    final int getEffectiveNumber() {
        return this.slideIndex == -1 ? this.getSlideNumber() : this.slideIndex;
    }

    final void setOverrideNumber(int value) {
        this.slideIndex = value;
    }

    /// <summary>
    /// Renders the slide into a new render target.
    /// </summary>
    /// <param name="renderHiddenSlide">Indicates that we want to render hidden slide by force.</param>
    final RenderTarget render(boolean renderHiddenSlide, CacheMap<SourceKey, CacheSource> sources, RenderOptions options, CancelToken cancelToken) {
        // Width and height come from the presentation's slide size converted to integers, and the
        // target is created at 72 DPI on both axes. This overload passes no indices (null) to the
        // target.
        RenderTarget r = new RenderTarget(TypeConverter.toInt32(((Border) this.getPresentation().getSlideSize()).getSize().getWidth(), 13), TypeConverter.toInt32(((Border) this.getPresentation().getSlideSize()).getSize().getHeight(), 13), 72F, 72F, renderHiddenSlide, options, ((FontRegistry) this.getPresentation()).getFontManager(), null);
        this.getSlideRenderer().paintWithBuffer(r, sources, options, cancelToken);
        return r;
    }

    /// <summary>
    /// Renders the slide into a new render target.
    /// </summary>
    /// <param name="renderHiddenSlide">Indicates that we want to render hidden slide by force.</param>
    /// <param name="indices">Indices passed to the render target.</param>
    final RenderTarget render(boolean renderHiddenSlide, CacheMap<SourceKey, CacheSource> sources, RenderOptions options, ItemList<Integer> indices, CancelToken cancelToken) {
        // Same as the overload above, except the given indices are passed through to the render
        // target.
        RenderTarget r = new RenderTarget(TypeConverter.toInt32(((Border) this.getPresentation().getSlideSize()).getSize().getWidth(), 13), TypeConverter.toInt32(((Border) this.getPresentation().getSlideSize()).getSize().getHeight(), 13), 72F, 72F, renderHiddenSlide, options, ((FontRegistry) this.getPresentation()).getFontManager(), indices);
        this.getSlideRenderer().paintWithBuffer(r, sources, options, cancelToken);
        return r;
    }

    /// <summary>
    /// Renders the slide.
    /// </summary>
    /// <param name="scaleX">The scale in X direction.</param>
    /// <param name="scaleY">The scale in Y direction.</param>
    /// <returns>Image with rendered slide.</returns>
    @Override
    @Deprecated
    public final BufferedImage renderThumbnail(float scaleX, float scaleY) {
        Bitmap result = this.createScaledMatrix(scaleX, scaleY);
        return Bitmap.imageOf(result);
    }

    Bitmap createScaledMatrix(float scaleX, float scaleY) {
        SizeF size = ((Border) this.getPresentation().getSlideSize()).getSize().getPointSize();
        // Width is the rounded product of point width and scale; for example, 720 points at scale
        // 0.5 gives 360. The height is converted to an integer before it is multiplied by the
        // scale.
        ImageSize sz = new ImageSize(TypeConverter.toInt32(Double.valueOf(MathHelper.round(size.getWidth() * scaleX)), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.round(TypeConverter.toInt32(Float.valueOf(size.getHeight()), 13) * scaleY)), 14));
        Bitmap result = this.renderMatrix(sz.cloneValue());
        return result;
    }

    /// <summary>
    /// Renders the slide in specified size.
    /// </summary>
    /// <param name="size">Size of output image.</param>
    /// <returns>Image with rendered slide.</returns>
    @Override
    @Deprecated
    public final BufferedImage renderThumbnail(Dimension size) {
        Bitmap result = this.renderMatrix(ImageSize.fromDimension(size));
        return Bitmap.imageOf(result);
    }

    Bitmap renderMatrix(ImageSize sz) {
        return this.getSlideRenderer().renderImage(sz.cloneValue());
    }

    Bitmap renderFrom(ISlideRect rect) {
        return this.getSlideRenderer().renderDocument(rect);
    }

    /// <summary>
    /// Renders the slide with the settings of the source and the specified bounds.
    /// </summary>
    /// <param name="src">The source of the settings.</param>
    /// <param name="bounds">The bounds.</param>
    /// <returns>Bitmap with rendered slide.</returns>
    Bitmap cloneWithBounds(ISlideSource src, ImageSize bounds) {
        ExportOptions2 options = new ExportOptions2();
        // All render settings are copied from the source except the size, which is taken from the
        // given bounds.
        options.editLayoutOptions().assign(src.getLayoutOptions());
        options.setSize(bounds.cloneValue());
        options.setFontName(src.getFontName());
        options.setCallback(src.getCallback());
        options.getStrokeOptions().setStrokeHidden(src.getStrokeOptions().isStrokeHidden());
        options.getStrokeOptions().setMaskUsed(src.getStrokeOptions().isMaskUsed());
        options.setQuality(src.getQuality());

        return this.renderFrom(options);
    }

    /// <summary>
    /// Removes this slide from presentation.
    /// </summary>
    @Override
    public final void remove() {
        if (this.getOwnerPresentation() == null) {
            // A slide without an owner presentation cannot be removed a second time.
            throw new Canvas2("Slide is already removed from presentation.");
        }

        this.getOwnerPresentation().getSlides().remove(this);
    }

    /// <summary>
    /// Gets the layout slide that this slide is based on.
    /// </summary>
    @Override
    public final ShapeKey getLayoutSlide() {
        return this.layout;
    }

    public final void changeLayout(ShapeKey layout) {
        // Order matters: unsubscribing and detaching act on the current layout, so they must run
        // before the field is reassigned. Subscribing must follow so that it attaches to the new
        // layout.
        this.validateLayout(layout);

        unsubscribeParagraphChanged();
        detachLayout();
        this.layout = (EvalContext2) layout;

        // Header fields are merged from the new layout only after it is assigned; nothing is
        // merged when the layout is null.
        notifyLayoutChanged();

        subscribeParagraphChanged();
    }

    final EvalContext2 getLayout() {
        return this.layout;
    }

    final void setLayout(EvalContext2 value) {
        // Unlike changeLayout, this does not detach the old background or merge header fields.
        this.validateLayout(value);

        unsubscribeParagraphChanged();

        // Snap background to the new layout.
        this.getBackground().bindLayout(value);

        this.layout = value;

        subscribeParagraphChanged();
    }

    final void assignLayout(ShapeKey layout) {
        setLayout((EvalContext2) layout);
    }

    final void setLayoutWithoutNotify(EvalContext2 layout) {
        // Skips validation and paragraph-change subscriptions, so the caller must keep the event
        // wiring consistent.
        this.layout = layout;
    }

    final LayoutMaster getLayoutMaster() {
        return this.layout == null ? null : this.layout.getMasterSlide();
    }

    @Override
    public final ISlideShapes getShapes() {
        return this.shapeTree;
    }

    /// <summary>
    /// Gets the collection of <see cref="T:Comment"/>.
    /// </summary>
    @Override
    public final Comment[] getComments(ContainerItem containerType) {
        // A null container type returns every comment, unfiltered.
        if (containerType == null)
            return this.shapes.toArray(new Comment[0]);

        ItemList temp = new ItemList<>(this.shapes.size());

        Iterator enumerator = this.shapes.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                CommentEx shapeBase = (CommentEx) enumerator.next();
                if (shapeBase.getContainerType() == containerType)
                    temp.addItem(shapeBase);
            }
        } finally {
            // The enumerator is disposed even if iteration throws.
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) enumerator;
                disposable.dispose();
            }
        }
        return (Comment[]) temp.toArray(new Comment[0]);
    }

    final Comment[] getNonPlaceholders(ContainerItem containerType) {
        ItemList<Comment> withoutPlaceholders = new ItemList<Comment>();
        for (Comment shape : this.getComments(containerType)) {
            // ErrorValues instances are treated as placeholders here and excluded; getPlaceholders
            // keeps exactly these.
            if (!TypeConverter.isInstanceOf(shape, ErrorValues.class))
                withoutPlaceholders.addItem(shape);
        }
        return withoutPlaceholders.toArray(new Comment[0]);
    }

    final Comment[] getPlaceholders(ContainerItem containerType) {
        ItemList<Comment> withoutPlaceholders = new ItemList<Comment>();
        for (Comment shape : this.getComments(containerType)) {
            if (TypeConverter.isInstanceOf(shape, ErrorValues.class))
                withoutPlaceholders.addItem(shape);
        }
        return withoutPlaceholders.toArray(new Comment[0]);
    }

    final void addShape(Comment value) {
        this.shapes.addItem(value);
    }

    final void removeShape(Comment item) {
        this.shapes.removeItem(item);
    }

    @Override
    ShapeElement[] getInheritedElements(LayoutParagraph paragraph) {
        // Without a layout there is nothing to inherit from.
        if (this.layout == null)
            return emptyElements;

        ShapeElement prefered = null;
        ShapeElement fallback = null;

        // An index of 0xFFFFFFFF means no index is set, so the lookup goes by type.
        if (paragraph.getIndex() == 0xFFFFFFFFL) {
            prefered = this.layout.placeholders.findByType((FloatWrapLayout) paragraph);
            if (this.layout.getMasterSlide() != null)
                fallback = ((DocumentPart) this.layout.getMasterSlide()).placeholders.findMatching(paragraph, null);
            if (prefered == null)
                return fallback == null ? emptyElements : new ShapeElement[]{fallback};
            // The layout's element always comes before the master's fallback.
            return fallback == null ? new ShapeElement[]{prefered} : new ShapeElement[]{prefered, fallback};
        }
        // Index lookup: the master fallback is searched only when the layout has a match, so a
        // missing layout match always yields no elements.
        prefered = this.layout.placeholders.findByIndex((FloatWrapLayout) paragraph);
        if (prefered != null && this.layout.getMasterSlide() != null)
            fallback = ((DocumentPart) this.layout.getMasterSlide()).placeholders.findMatching(prefered.getPlaceholder(), (FloatWrapLayout) paragraph);
        if (prefered == null)
            return emptyElements;
        if (fallback == null)
            return new ShapeElement[]{prefered};
        else
            return new ShapeElement[]{prefered, fallback};
    }

    /**
     * Counts up to six lists: master, layout and slide primary items, then the same three for
     * secondary items. The result is in the range 0 to 6.
     */
    final int countNonEmptyLists() {
        int num = 0;
        if (this.hasLayoutShapes() && this.getLayoutMaster().getPrimaryItems().size() > 0)
            num++;
        if (this.hasLayout() && this.getLayoutSlide().getPrimaryItems().size() > 0)
            num++;
        if (this.getPrimaryItems().size() > 0)
            num++;
        if (this.hasLayoutShapes() && this.getLayoutMaster().getSecondaryItems().size() > 0)
            num++;
        if (this.hasLayout() && this.getLayoutSlide().getSecondaryItems().size() > 0)
            num++;
        if (this.getSecondaryItems().size() > 0)
            num++;
        return num;
    }

    final SlideAction getAction() {
        return this.action;
    }

    final void setAction(SlideAction value) {
        this.action = value;
    }

    private void detachLayout() {
        // Nothing to detach when no layout is attached.
        if (this.layout == null) // none attached
            return;

        getBackground().detach();
    }

    private void notifyLayoutChanged() {
        if (this.layout == null) // none attached
            return;

        ((HeaderName) this.getPresentation().getHeaderManager()).mergeFields(this, this.getLayout());
    }

    private void subscribeParagraphChanged() {
        if (this.layout != null)
            this.layout.placeholders.paragraphChanged.subscribe(new ParagraphEvents.Handler() {
                @Override
                public String getDelegateId() {
                    // Subscribe and unsubscribe build the same id from this slide's placeholders.
                    // Unsubscribe can therefore match the handler added earlier, even though each
                    // call creates a new handler object.
                    return System.identityHashCode(SlideShape.this.placeholders) + "Aspose.Slides.PlaceholderCollection.ParentSlideParagraphChanged(Aspose.Slides.ParagraphFormat)";
                }
            });
    }

    private void unsubscribeParagraphChanged() {
        if (this.layout != null)
            this.layout.placeholders.paragraphChanged.unsubscribe(new ParagraphEvents.Handler() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(SlideShape.this.placeholders) + "Aspose.Slides.PlaceholderCollection.ParentSlideParagraphChanged(Aspose.Slides.ParagraphFormat)";
                }
            });
    }

    abstract static class SlideAction extends ResourceBase {

        /// <summary>
        /// When overridden in derived class executes specific action.
        /// </summary>
        public abstract void execute();

    }

    private void validateLayout(ShapeKey layout) {
        // Layout slide should be from the same presentation as this one.
        if (layout != null &&
                layout.getPresentation() != this.getPresentation())
            throw new Canvas2("Layout slide must be from the same presentation.");
    }
}
