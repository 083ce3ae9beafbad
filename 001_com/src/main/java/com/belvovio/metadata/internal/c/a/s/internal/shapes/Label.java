/*
 * Describes a label by its bounds, text or numeric style, and a tag, with value equality over all
 * seven fields. The text constructor sets kind 0 and strips a leading marker into the wrapped
 * flag. The other two constructors set kind 1, wrapped true and no text. One of them stores its
 * int as style with index -1; the other fixes style at 7 and stores the int as index. equals and
 * hashCode use the same fields, so equal labels hash alike.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.c.a.s.internal.geometry.Layout;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.BooleanExtensions;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectExtensions;

public class Label {
    private final Layout bounds;
    private final boolean wrapped;
    private String text;
    private final int kind;
    private final int style;
    private final int index;
    private final String tag;

    protected final boolean contentEquals(final Label other) {
        new Label(new Layout(0.0f, 0.0f, 20.0f, 20.0f), "test", "test");
        // text and tag are compared through IntegerConverter.areEqual and bounds through
        // Layout.equals; all seven fields must match.
        return this.bounds.equals(other.bounds.duplicate()) && BooleanExtensions.areEqual(this.wrapped, other.wrapped) && IntegerConverter.areEqual(this.text, other.text) && this.kind == other.kind && this.style == other.style && this.index == other.index && IntegerConverter.areEqual(this.tag, other.tag);
    }

    @Override
    public boolean equals(final Object obj) {
        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        // Only the exact same runtime type matches, so a subclass instance never equals a plain
        // Label.
        if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this)) {
            return false;
        }
        return this.contentEquals((Label)obj);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 397 and XORs in the next field; null text or
        // tag contributes 0.
        return (((((this.bounds.hashCode() * 397 ^ BooleanExtensions.hashCodeOf(this.wrapped)) * 397 ^ ((this.text != null) ? this.text.hashCode() : 0)) * 397 ^ ((this.tag != null) ? this.tag.hashCode() : 0)) * 397 ^ this.kind) * 397 ^ this.style) * 397 ^ this.index;
    }

    public Label(final Layout bounds, final String text, final String tag) {
        this.bounds = Layout.Empty.duplicate();
        bounds.copyTo(this.bounds);
        this.tag = tag;
        // When TextHelper.startsWithMarker accepts the text, wrapped becomes true and the text
        // loses its first character; otherwise the text is kept as given.
        if (TextHelper.startsWithMarker(text)) {
            this.wrapped = true;
            this.text = IntegerConverter.substring(text, 1);
        }
        else {
            this.wrapped = false;
            this.text = text;
        }
        this.kind = 0;
        this.style = 0;
        this.index = -1;
    }

    public Label(final int index, final Layout bounds, final String tag) {
        this.bounds = Layout.Empty.duplicate();
        this.tag = tag;
        this.kind = 1;
        // The index argument is stored as style, index stays -1 and text is left null.
        this.style = index;
        bounds.copyTo(this.bounds);
        this.wrapped = true;
        this.index = -1;
    }

    public Label(final Layout bounds, final int index, final String tag) {
        this.bounds = Layout.Empty.duplicate();
        this.tag = tag;
        this.kind = 1;
        // This form fixes style at 7 and keeps the int as index.
        this.style = 7;
        bounds.copyTo(this.bounds);
        this.wrapped = true;
        this.index = index;
    }

    public final Layout getBounds() {
        return this.bounds;
    }

    public final boolean isWrapped() {
        return this.wrapped;
    }

    public final String getText() {
        return this.text;
    }

    public final int getKind() {
        return this.kind;
    }

    public final int getStyle() {
        return this.style;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getTag() {
        return this.tag;
    }
}
