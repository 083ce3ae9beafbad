/*
 * Slide master part that owns its shape resources, layout shapes, a layout list, a theme manager,
 * a placeholder factory created on first use, and six placeholder lists grouped by kind. The
 * constructor wires a layout factory into the shape resources, so new layouts are created as
 * EvalContext2 objects bound to this master. The master's name is stored as the name of its theme
 * instance. Resizing and translating are overridden so that layouts move with the master and the
 * date, footer and slide-number placeholders get their indents scaled.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.tablestyles.internal.cg.Operators;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

public class Slide2 extends DocumentPart implements ISlideMaster {
    private ShapeResources shapes;
    private LayoutShapeCollection layoutShapes;
    ArrayValue layouts;
    private PlaceholderFactory placeholderCreator;
    ListSource datePlaceholders;
    ListSource footerPlaceholders;
    ListSource titlePlaceholders;
    ListSource bodyPlaceholders;
    ListSource otherPlaceholders;
    ListSource slideNumberPlaceholders;
    boolean preserved;
    private final MasterThemeManager themeManager;

    Slide2(MasterSlideCollection owner) {
        super(owner);
        // The null checks keep any instance a lazy getter may already have created during
        // super(owner), since fields without initializers are not reset after the superclass
        // constructor.
        if (shapes == null) {
            shapes = new ShapeResources();
        }

        if (layoutShapes == null) {
            layoutShapes = new LayoutShapeCollection();
        }

        layoutShapes.setOwner(this);
        // The factory only forwards to createLayoutSlide, so every layout made through the shape
        // resources gets this master as its owner along with the requested type byte.
        getShapes().layoutFactory = new ShapeResources.LayoutFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.MasterSlide.AddEmptyLayout(Aspose.Slides.SlideLayoutType)";
            }

            @Override
            public ShapeKey createLayout(byte b) {
                return createLayoutSlide(b);
            }
        };
        themeManager = new MasterThemeManager(this);
        layouts = new ArrayValue(this);
        datePlaceholders = new ListSource(this);
        footerPlaceholders = new ListSource(this);
        titlePlaceholders = new ListSource(this);
        bodyPlaceholders = new ListSource(this);
        otherPlaceholders = new ListSource(this);
        slideNumberPlaceholders = new ListSource(this);
        this.slideShapes = new SlideShapes(this);
        addRenderer(new BaseRenderer(this));
    }

    /**
     * getLayoutCollection returns the ShapeResources and getShapeCollection returns the
     * LayoutShapeCollection; each is created on first use.
     */
    @Override
    ISlideResources getLayoutCollection() {
        if (shapes == null) {
            shapes = new ShapeResources();
        }

        return shapes;
    }

    @Override
    FormatBase getShapeCollection() {
        if (layoutShapes == null) {
            layoutShapes = new LayoutShapeCollection();
        }

        return layoutShapes;
    }

    final ShapeResources getShapes() {
        if (shapes == null) {
            shapes = new ShapeResources();
        }

        return shapes;
    }

    final LayoutShapeCollection getLayoutShapes() {
        if (layoutShapes == null) {
            layoutShapes = new LayoutShapeCollection();
        }

        return layoutShapes;
    }

    final ShapeKey createLayoutSlide(byte b) {
        return new EvalContext2(this, b);
    }

    public final IPlaceholderCreator getPlaceholderCreator() {
        return getPlaceholderCreatorInternal();
    }

    @Override
    public final IPlaceholderCollection getDatePlaceholders() {
        return datePlaceholders;
    }

    @Override
    public final IPlaceholderCollection getFooterPlaceholders() {
        return footerPlaceholders;
    }

    /**
     * Created on the first request and reused afterwards, so getPlaceholderCreator always hands
     * out the same instance.
     */
    final PlaceholderFactory getPlaceholderCreatorInternal() {
        if (placeholderCreator == null) {
            placeholderCreator = new PlaceholderFactory(this);
        }

        return placeholderCreator;
    }

    final IPlaceholderCollection getTitlePlaceholders() {
        return titlePlaceholders;
    }

    final IPlaceholderCollection getBodyPlaceholders() {
        return bodyPlaceholders;
    }

    final IPlaceholderCollection getOtherPlaceholders() {
        return otherPlaceholders;
    }

    @Override
    public final IPlaceholderCollection getSlideNumberPlaceholders() {
        return slideNumberPlaceholders;
    }

    @Override
    public final ILayoutList getLayouts() {
        return layouts;
    }

    @Override
    public final boolean isPreserved() {
        return preserved;
    }

    @Override
    public final void setPreserved(boolean value) {
        preserved = value;
    }

    @Override
    public final IThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    public String getName() {
        // Name reads and writes go to the theme instance, not the effective theme. The name
        // therefore follows the theme last set on the manager even while overriding is off.
        return themeManager.getThemeInstance().getName();
    }

    @Override
    public void setName(String value) {
        themeManager.getThemeInstance().setName(value);
    }

    @Override
    public boolean isNestedMasterSupported() {
        return false;
    }

    @Override
    public void setNestedMasterSupported(boolean value) {
        // Only true is rejected; false is accepted without effect.
        if (value)
            throw new ColorProfileException("MasterSlide doesn't contain another master slide and doesn't support this setter.");
    }

    final void removeSelf() {
        slideRegistry.remove(this);
    }

    @Override
    void resizeSlide(float coeffx, float coeffy, float coefffont) {
        // Skips everything, including the font factor, when isSignificant reports neither axis
        // factor as significant.
        if (!isSignificant(coeffx) && !isSignificant(coeffy))
            return;

        super.resizeSlide(coeffx, coeffy, coefffont);
        // After the base resize, only the date, footer and slide-number lists get their indents
        // scaled by the font factor. The title, body and other lists are not touched here.
        datePlaceholders.setIndentAll(coefffont);
        footerPlaceholders.setIndentAll(coefffont);
        slideNumberPlaceholders.setIndentAll(coefffont);
    }

    @Override
    void translate(float trx, float try1) {
        // Moves the master first and then every layout by the same offset, so the layouts keep
        // their position relative to the master.
        super.translate(trx, try1);
        Iterator iterator = getLayouts().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((EvalContext2) iterator.next()).translate(trx, try1);
            }
        } finally {
            if (Operators.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
