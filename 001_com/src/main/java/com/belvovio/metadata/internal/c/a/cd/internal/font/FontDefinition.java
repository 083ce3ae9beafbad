/*
 * Describes a layout element's text: its ascent and descent, a style shape, a clip mapping, a list
 * of text segments and a list of fill runs. The two lists are created once by the constructors and
 * kept for the object's life; setSegments and setRuns refill them in place rather than replacing
 * them. copy delegates to deepCopy, which builds a new instance from the inherited width and
 * height and then copies the style, each segment, the position, metrics and mapping, and each run.
 * The result shares no list with the original.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.font;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class FontDefinition extends LayoutElement implements MetafileRecord {
    float ascent;
    float descent;
    /**
     * Fill runs exposed through the record interface; created in initLists and filled with
     * FillShape items by setRuns and deepCopy.
     */
    private List<IPathItem> runs;
    /// <summary>
    /// Text segments.
    /// </summary>
    private List<TextShape> segments;
    /// <summary>
    /// Text style.
    /// </summary>
    PathShape style;
    /**
     * Not created by the constructors, so it stays null until setMapping is called.
     */
    private ClipInfo mapping;

    /**
     * Called by both constructors, so a fresh instance never has a null runs list, segments list
     * or style; setStyle can later replace the style, including with null.
     */
    private void initLists() {
        this.runs = new List<IPathItem>();
        this.segments = new List<TextShape>();
        this.style = new PathShape();
    }

    /// <summary>
    /// Ascent.
    /// </summary>
    public float getAscent() {
        return this.ascent;
    }

    public void setAscent(float value) {
        this.ascent = value;
    }

    /// <summary>
    /// Descent.
    /// </summary>
    public float getDescent() {
        return this.descent;
    }

    public void setDescent(float value) {
        this.descent = value;
    }

    public PathShape getStyle() {
        return this.style;
    }

    public void setStyle(PathShape value) {
        this.style = value;
    }

    public ClipInfo getMapping() {
        return this.mapping;
    }

    public void setMapping(ClipInfo value) {
        this.mapping = value;
    }

    public FontDefinition() {
        this.initLists();
    }

    public FontDefinition(float width, float height) {
        this.initLists();
        this.width = width;
        this.height = height;
    }

    @Override
    public Object copy() {
        return this.deepCopy();
    }

    @Override
    public Object deepCopy() {
        // The new instance gets fresh, empty lists from its constructor, so the loops below append
        // into empty lists.
        FontDefinition def = new FontDefinition(this.width, this.height);
        // Style is copied only when present; when it is null, the copy keeps the new PathShape its
        // constructor created rather than null.
        if (this.getStyle() != null) {
            def.setStyle((PathShape) this.getStyle().copy());
        }

        if (this.segments != null) {
            Iterator iterator = this.segments.iterator();
            try {
                while (iterator.hasNext()) {
                    TextShape textShape = (TextShape) iterator.next();
                    def.getSegments().addItem((TextShape) textShape.copy());
                }
            } finally {
                // Iterators are disposed in finally so a failing item copy still releases them;
                // the runs loop and both setters repeat the same pattern.
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        def.x = this.x;
        def.y = this.y;
        def.ascent = this.ascent;
        def.descent = this.descent;
        def.mapping = (ClipInfo) this.mapping.deepClone();
        if (this.runs != null) {
            Iterator iterator = this.runs.iterator();
            try {
                while (iterator.hasNext()) {
                    FillShape fillShape = (FillShape) iterator.next();
                    // Runs are cloned with deepClone, while the segments above use copy.
                    def.getRuns().addItem((FillShape) fillShape.deepClone());
                }
            } finally {
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return def;
    }

    @Override
    public IGenericList<IPathItem> getRuns() {
        return this.runs;
    }

    @Override
    public void setRuns(IGenericList<IPathItem> value) {
        // The list is cleared and refilled rather than replaced, so references already obtained
        // from getRuns see the new content; passing this object's own runs list empties it,
        // because clear runs before the iteration.
        this.runs.clear();

        Iterator iterator = value.iterator();
        try {
            while (iterator.hasNext()) {
                FillShape item = (FillShape) iterator.next();
                this.runs.addItem(item);
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final IGenericList<TextShape> getSegments() {
        return this.segments;
    }

    public final void setSegments(IGenericList<TextShape> value) {
        this.segments.clear();

        Iterator iterator = value.iterator();
        try {
            while (iterator.hasNext()) {
                TextShape textShape = (TextShape) iterator.next();
                // Items are added by reference, not copied, so a later change to a segment is
                // visible through both lists.
                this.segments.addItem(textShape);
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
