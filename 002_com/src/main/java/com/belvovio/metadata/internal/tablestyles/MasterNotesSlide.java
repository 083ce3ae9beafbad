/*
 * Notes master part that owns a shape list and a layout list (both created on first use), a
 * placeholder list, a renderer and its own theme manager. The constructor builds a fresh theme for
 * the owning presentation, initialises it, installs it in the manager and marks it overridden, so
 * the notes master uses that theme instead of the presentation default. Nested masters are
 * reported as unsupported. fitPlaceholdersToWidth walks the child shapes and reshapes the matching
 * placeholders to the slide's proportions.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.tablestyles.internal.cg.Operators;
import com.belvovio.metadata.internal.tablestyles.internal.v3.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

public class MasterNotesSlide extends DocumentPart implements INotesMaster {
    @Override
    public boolean isNestedMasterSupported() {
        return false;
    }

    @Override
    public void setNestedMasterSupported(boolean value) {
        // Only true throws; passing false matches what isNestedMasterSupported already reports and
        // is accepted without effect.
        if (value)
            throw new ColorProfileException("MasterNotesSlide doesn't contain another master slide and doesn't support this setter.");
    }

    private ListSource placeholders;
    private LayoutCollection layouts;
    private ShapeCollection shapes;
    private final MasterThemeManager themeManager;

    MasterNotesSlide(LengthUnit owner) {
        super(owner);
        // The null checks keep any collection a lazy getter may already have created while
        // super(owner) ran. Fields without initializers are not reset after the superclass
        // constructor.
        if (shapes == null) {
            shapes = new ShapeCollection();
        }

        if (layouts == null) {
            layouts = new LayoutCollection();
        }

        shapes.setOwner(this);
        themeManager = new MasterThemeManager(this);
        MasterTheme theme = new MasterTheme(owner.presentation);
        ThemeHelper.initialize(theme);
        // setTheme runs before setThemeOverridden, so the default naming applied when overriding
        // is switched on acts on this new, unnamed theme and not on the manager's initial one.
        themeManager.setTheme(theme);
        themeManager.setThemeOverridden(true);
        placeholders = new ListSource(this);
        addRenderer(new BaseRenderer(this));
    }

    @Override
    ISlideResources getLayoutCollection() {
        if (layouts == null) {
            layouts = new LayoutCollection();
        }

        return layouts;
    }

    @Override
    FormatBase getShapeCollection() {
        if (shapes == null) {
            shapes = new ShapeCollection();
        }

        return shapes;
    }

    final LayoutCollection getLayoutCollectionInternal() {
        if (layouts == null) {
            layouts = new LayoutCollection();
        }

        return layouts;
    }

    final ShapeCollection getShapeCollectionInternal() {
        if (shapes == null) {
            shapes = new ShapeCollection();
        }

        return shapes;
    }

    @Override
    public final IThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    public final IPlaceholderCollection getPlaceholders() {
        return placeholders;
    }

    // Resizes placeholders of preset class 14 to the slide's aspect ratio, keeping them centred horizontally.
    final void fitPlaceholdersToWidth() {
        Iterator iterator = getChildShapes().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                if (shape.getPlaceholder() == null) {
                    continue;
                }

                if (shape.getPlaceholder().getPresetClass() != 14) {
                    continue;
                }

                SizeF slideSize = ((Border) getPresentation().getComments()).getFrame().getSize();
                float width = shape.getWidth();
                // Height stays the same, and width becomes height times slide width over slide
                // height. For a 960 by 540 slide and a 400 by 300 shape, width becomes 533.33 and
                // X moves by (400 - 533.33) / 2 = -66.67.
                shape.setWidth(shape.getHeight() * slideSize.getWidth() / slideSize.getHeight());
                shape.setX(shape.getX() + (width - shape.getWidth()) / 2F);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and also when the loop
            // throws.
            if (Operators.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
