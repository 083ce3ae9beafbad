/*
 * Holds one set of content attributes, namely fill, stroke, line and text style, transform, clip
 * path, blend mode, shadow, gradient, opacity and others, plus lists of shapes, images and
 * annotations. Every attribute starts null, which means unset, and every list starts empty.
 * mergeFrom lays another state over this one, so the other state's set attributes win.
 * fillMissingFrom only fills attributes still unset here, so this object's own values win. Both
 * methods append the source's list items that are not already present, and both share the source's
 * objects rather than copying them.
 */
package com.belvovio.metadata.internal.hoops.reader;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Alignment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Annotation;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ArrayRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.BlendMode;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ByteBlockRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ClipPath;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DataRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Gradient;
import com.belvovio.metadata.internal.c.a.cd.internal.records.HoopsRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Hyperlink;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ImageItem;
import com.belvovio.metadata.internal.c.a.cd.internal.records.LineStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Marker;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Opacity;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Shadow;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Shape;
import com.belvovio.metadata.internal.c.a.cd.internal.records.StrokeStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.records.TextStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.records.Transform;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class ContentState {
    /**
     * Attribute fields are nullable, and both combining methods read null as unset.
     */
    private ByteBlockRecord fillStyle;

    final ByteBlockRecord getFillStyle() {
        return fillStyle;
    }

    /**
     * The setters are public but this getter is package-private, so outside code can assign the
     * fill style while only this package reads it back.
     */
    public final void setFillStyle(ByteBlockRecord value) {
        fillStyle = value;
    }

    private StrokeStyle strokeStyle;

    final StrokeStyle getStrokeStyle() {
        return strokeStyle;
    }

    public final void setStrokeStyle(StrokeStyle value) {
        strokeStyle = value;
    }

    private Transform transform;

    final Transform getTransform() {
        return transform;
    }

    public final void setTransform(Transform value) {
        transform = value;
    }

    private ClipPath clipPath;

    final ClipPath getClipPath() {
        return clipPath;
    }

    public final void setClipPath(ClipPath value) {
        clipPath = value;
    }

    private BlendMode blendMode;

    final BlendMode getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(BlendMode value) {
        blendMode = value;
    }

    private Shadow shadow;

    public final Shadow getShadow() {
        return shadow;
    }

    public final void setShadow(Shadow value) {
        shadow = value;
    }

    private Gradient gradient;

    final Gradient getGradient() {
        return gradient;
    }

    public final void setGradient(Gradient value) {
        gradient = value;
    }

    private TextStyle textStyle;

    public final TextStyle getTextStyle() {
        return textStyle;
    }

    public final void setTextStyle(TextStyle value) {
        textStyle = value;
    }

    /**
     * The three lists are assigned only in the constructor, through private setters, so they are
     * never null and the combining methods iterate them without checks.
     */
    private List<Shape> shapes;

    public final List<Shape> getShapes() {
        return shapes;
    }

    private void setShapes(List<Shape> value) {
        shapes = value;
    }

    private List<ImageItem> images;

    public final List<ImageItem> getImages() {
        return images;
    }

    private void setImages(List<ImageItem> value) {
        images = value;
    }

    private List<Annotation> annotations;

    public final List<Annotation> getAnnotations() {
        return annotations;
    }

    private void setAnnotations(List<Annotation> value) {
        annotations = value;
    }

    private Alignment alignment;

    final Alignment getAlignment() {
        return alignment;
    }

    public final void setAlignment(Alignment value) {
        alignment = value;
    }

    private ArrayRecord borderStyle;

    final ArrayRecord getBorderStyle() {
        return borderStyle;
    }

    public final void setBorderStyle(ArrayRecord value) {
        borderStyle = value;
    }

    private DataRecord layout;

    final DataRecord getLayout() {
        return layout;
    }

    public final void setLayout(DataRecord value) {
        layout = value;
    }

    private Opacity opacity;

    final Opacity getOpacity() {
        return opacity;
    }

    public final void setOpacity(Opacity value) {
        opacity = value;
    }

    private Hyperlink hyperlink;

    final Hyperlink getHyperlink() {
        return hyperlink;
    }

    public final void setHyperlink(Hyperlink value) {
        hyperlink = value;
    }

    private Marker marker;

    final Marker getMarker() {
        return marker;
    }

    public final void setMarker(Marker value) {
        marker = value;
    }

    /**
     * Tiling is typed only as the base HoopsRecord, so any record subtype can be stored here; both
     * combining methods copy it by reference, like the other attributes.
     */
    private HoopsRecord tiling;

    final HoopsRecord getTiling() {
        return tiling;
    }

    public final void setTiling(HoopsRecord value) {
        tiling = value;
    }

    private LineStyle lineStyle;

    public final LineStyle getLineStyle() {
        return lineStyle;
    }

    public final void setLineStyle(LineStyle value) {
        lineStyle = value;
    }

    /**
     * Every attribute is cleared to null and each list gets a fresh empty instance. As a result,
     * passing a new state as the source of mergeFrom changes nothing, and passing it to
     * fillMissingFrom leaves unset attributes null.
     */
    public ContentState() {
        setShadow((Shadow) null);
        setClipPath((ClipPath) null);
        setBlendMode((BlendMode) null);
        setTransform((Transform) null);
        setGradient((Gradient) null);
        setTextStyle((TextStyle) null);
        setStrokeStyle((StrokeStyle) null);
        setShapes(new List<Shape>());
        setImages(new List<ImageItem>());
        setAnnotations(new List<Annotation>());
        setAlignment((Alignment) null);
        setBorderStyle((ArrayRecord) null);
        setLayout((DataRecord) null);
        setTiling((HoopsRecord) null);
        setLineStyle((LineStyle) null);
        setHyperlink((Hyperlink) null);
        setMarker((Marker) null);
        setOpacity((Opacity) null);
        setFillStyle((ByteBlockRecord) null);
    }

    /**
     * Overwrites each attribute with the source's value only when that value is non-null, so an
     * attribute can be changed here but never cleared. For example, if this holds transform T1 and
     * no shadow, and the source holds transform T2 and shadow S, this ends up with T2 and S. A
     * source with a null transform would leave T1 in place. A null source is ignored.
     */
    public final void mergeFrom(ContentState source) {
        if (source == null)
            return;

        // Each assignment stores the source's record object itself, so later changes to that
        // object show through both states.
        if (source.getFillStyle() != null) {
            setFillStyle(source.getFillStyle());
        }

        // The order of these checks does not matter, because each one copies a single independent
        // field.
        if (source.getOpacity() != null) {
            setOpacity(source.getOpacity());
        }

        if (source.getMarker() != null) {
            setMarker(source.getMarker());
        }

        if (source.getHyperlink() != null) {
            setHyperlink(source.getHyperlink());
        }

        if (source.getLayout() != null) {
            setLayout(source.getLayout());
        }

        if (source.getLineStyle() != null) {
            setLineStyle(source.getLineStyle());
        }

        if (source.getBorderStyle() != null) {
            setBorderStyle(source.getBorderStyle());
        }

        if (source.getAlignment() != null) {
            setAlignment(source.getAlignment());
        }

        if (source.getShadow() != null) {
            setShadow(source.getShadow());
        }

        if (source.getClipPath() != null) {
            setClipPath(source.getClipPath());
        }

        if (source.getBlendMode() != null) {
            setBlendMode(source.getBlendMode());
        }

        if (source.getTransform() != null) {
            setTransform(source.getTransform());
        }

        if (source.getGradient() != null) {
            setGradient(source.getGradient());
        }

        if (source.getTextStyle() != null) {
            setTextStyle(source.getTextStyle());
        }

        if (source.getStrokeStyle() != null) {
            setStrokeStyle(source.getStrokeStyle());
        }

        if (source.getTiling() != null) {
            setTiling(source.getTiling());
        }

        {
            // Source shapes that are not already in this list are appended after the existing ones
            // in source order, and shapes already present keep their old position.
            Iterator<Shape> iterator = source.getShapes().iterator();
            try {
                while (iterator.hasNext()) {
                    Shape shape = iterator.next();
                    if (!getShapes().containsItem(shape)) {
                        getShapes().addItem(shape);
                    }
                }
            }
            finally {
                // Disposal runs in finally, so a Disposable iterator is released even when
                // containsItem or addItem throws.
                if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        {
            // Images are merged the same way as shapes: absent ones are appended and present ones
            // are skipped.
            Iterator<ImageItem> iterator1 = source.getImages().iterator();
            try {
                while (iterator1.hasNext()) {
                    ImageItem image = iterator1.next();
                    if (!getImages().containsItem(image)) {
                        getImages().addItem(image);
                    }
                }
            }
            finally {
                if (TypeConverter.isIteratorOf(iterator1, Disposable.class))
                    ((Disposable) iterator1).dispose();
            }
        }

        {
            // Annotations follow the same rule; unlike attributes, list items are only ever added,
            // never removed or replaced.
            Iterator<Annotation> iterator2 = source.getAnnotations().iterator();
            try {
                while (iterator2.hasNext()) {
                    Annotation annotation = iterator2.next();
                    if (!getAnnotations().containsItem(annotation)) {
                        getAnnotations().addItem(annotation);
                    }
                }
            }
            finally {
                if (TypeConverter.isIteratorOf(iterator2, Disposable.class))
                    ((Disposable) iterator2).dispose();
            }
        }
    }

    /**
     * Works the other way from mergeFrom: an attribute is taken from the source only while this
     * state still holds null for it, so values already set here win. For example, with transform
     * T1 here and T2 in the source, T1 stays; with no shadow here and shadow S in the source, this
     * state gets S. If the source's value is also null, the attribute stays null. The lists are
     * combined exactly as in mergeFrom.
     */
    public final void fillMissingFrom(ContentState source) {
        if (source == null)
            return;

        if (getFillStyle() == null) {
            // No null check on the source value is needed, because this attribute is already null
            // and copying a null leaves it unchanged.
            setFillStyle(source.getFillStyle());
        }

        if (getLineStyle() == null) {
            setLineStyle(source.getLineStyle());
        }

        if (getOpacity() == null) {
            setOpacity(source.getOpacity());
        }

        if (getMarker() == null) {
            setMarker(source.getMarker());
        }

        if (getHyperlink() == null) {
            setHyperlink(source.getHyperlink());
        }

        if (getLayout() == null) {
            setLayout(source.getLayout());
        }

        if (getTiling() == null) {
            setTiling(source.getTiling());
        }

        if (getBorderStyle() == null) {
            setBorderStyle(source.getBorderStyle());
        }
        if (getAlignment() == null) {
            setAlignment(source.getAlignment());
        }
        if (getShadow() == null) {
            setShadow(source.getShadow());
        }
        if (getClipPath() == null) {
            setClipPath(source.getClipPath());
        }
        if (getBlendMode() == null) {
            setBlendMode(source.getBlendMode());
        }
        if (getTransform() == null) {
            setTransform(source.getTransform());
        }
        if (getGradient() == null) {
            setGradient(source.getGradient());
        }

        if (getTextStyle() == null) {
            setTextStyle(source.getTextStyle());
        }

        if (getStrokeStyle() == null) {
            setStrokeStyle(source.getStrokeStyle());
        }

        {
            // Shapes use the same append-if-absent loop as mergeFrom, so this list keeps its
            // existing order and new shapes follow it.
            Iterator<Shape> iterator = source.getShapes().iterator();
            try {
                while (iterator.hasNext()) {
                    Shape shape = iterator.next();
                    if (!getShapes().containsItem(shape)) {
                        getShapes().addItem(shape);
                    }
                }
            }
            finally {
                // Disposal sits in finally, so the iterator is also released when an exception
                // occurs.
                if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        {
            // Images are merged next, in the same way.
            Iterator<ImageItem> iterator1 = source.getImages().iterator();
            try {
                while (iterator1.hasNext()) {
                    ImageItem image = iterator1.next();
                    if (!getImages().containsItem(image)) {
                        getImages().addItem(image);
                    }
                }
            }
            finally {
                if (TypeConverter.isIteratorOf(iterator1, Disposable.class))
                    ((Disposable) iterator1).dispose();
            }
        }

        {
            // Annotations come last; the order of the three loops does not matter, since each one
            // touches only its own list.
            Iterator<Annotation> iterator2 = source.getAnnotations().iterator();
            try {
                while (iterator2.hasNext()) {
                    Annotation annotation = iterator2.next();
                    if (!getAnnotations().containsItem(annotation)) {
                        getAnnotations().addItem(annotation);
                    }
                }
            }
            finally {
                if (TypeConverter.isIteratorOf(iterator2, Disposable.class))
                    ((Disposable) iterator2).dispose();
            }
        }
    }

}
