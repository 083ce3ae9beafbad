/*
 * Adds footer, date and slide-number placeholders to a master on request. assignValue dispatches
 * on the placeholder type byte, skips a type for which hasValue already reports true, and throws
 * for any type other than the three handled ones. Each helper creates its placeholder through
 * SlideTemplate and then fixes the offset and size; all three share Y 500.5 and height 28.75.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.internal.v3.SizeF;

public final class PlaceholderFactory extends SharedValueHolder implements IPlaceholderCreator {
    private final Slide2 master;

    PlaceholderFactory(Slide2 master) {
        super(master);
        this.master = master;
    }

    @Override
    void assignValue(byte placeholderType) {
        // The early return comes before the type switch, so a type that hasValue reports as
        // present never reaches the default branch that throws.
        if (hasValue(placeholderType)) {
            return;
        }

        switch (placeholderType) {
            case 6:
                addFooterPlaceholder();
                break;

            case 4:
                addDatePlaceholder();
                break;

            case 5:
                addSlideNumberPlaceholder();
                break;

            default:
                throw new ArgumentException2("placeholderType");
        }
    }

    private void addFooterPlaceholder() {
        PlaceholderShape placeholder = SlideTemplate.createFooterPlaceholder(master, "Footer Placeholder");
        SizeF slideSize = ((Border) master.getPresentation().getComments()).getFrame().getSize();
        double width = 228.0;
        // centred horizontally on the slide
        double x = (slideSize.getWidth() - width) / 2.0;
        placeholder.getTransformView().setOffset(new Point2(x, 500.5));
        placeholder.setSize(width, 28.75);
    }

    private void addDatePlaceholder() {
        PlaceholderShape placeholder = SlideTemplate.createDatePlaceholder(master, "Date Placeholder");
        // The date placeholder has a fixed X of 66 whatever the slide width.
        placeholder.getTransformView().setOffset(new Point2(66.0, 500.5));
        placeholder.setSize(168.0, 28.75);
    }

    private void addSlideNumberPlaceholder() {
        PlaceholderShape placeholder = SlideTemplate.createSlideNumberPlaceholder(master, "Slide Number Placeholder");
        SizeF slideSize = ((Border) master.getPresentation().getComments()).getFrame().getSize();
        double width = 168.0;
        // aligned to the right edge with the same margin as the date placeholder
        double x = slideSize.getWidth() - width - 66.0;
        placeholder.getTransformView().setOffset(new Point2(x, 500.5));
        placeholder.setSize(width, 28.75);
    }
}
