/*
 * Holds one graphics item: location, size, a byte payload normalized on construction, an optional
 * clip, a transform and an owner. Its type is not stored but detected from the payload bytes on
 * every getType call, and the five-argument accept branches on that type. Some types come back
 * unchanged, types 1 and 2 are passed to Rectangle2 with the visitor and yield null, and all
 * others yield a copy made by duplicate. Copies come from Object.clone, so they share every
 * referenced field with the source until a setter replaces it.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.FloatBounds;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.FloatPoint;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.FloatVector;
import com.belvovio.metadata.internal.pdf.engine.imaging.render.util.ImageDataUtils;

public class GraphicsObject extends PathElement implements Cloneable {
    private long signature = 13369376L;

    private FloatPoint location = FloatPoint.zero();
    private FloatVector size = FloatVector.empty();
    private byte[] data;
    private ClipPath clip;
    private OutlineStyle transform;

    /**
     * Set only by the five-argument constructor; stays null for objects built any other way.
     */
    private Owner owner2 = null;
    public GraphicsObject(FloatPoint location, FloatVector size, byte[] data) throws Exception
    {
        this(location, size, data, null);
    }

    public GraphicsObject(FloatPoint location, FloatVector size, byte[] data, ClipPath clip, Owner owner) throws Exception
    {
        this(location, size, data, clip);

        owner2 = owner;
    }

    public GraphicsObject(FloatPoint location, FloatVector size, byte[] data, ClipPath clip) throws Exception
    {
        this.location = location;
        this.size = size;
        this.clip = clip;
        // Only the payload goes through ImageDataUtils.normalize; location, size and clip keep the
        // references passed in.
        this.data = ImageDataUtils.normalize(data);
    }

    /**
     * Clearing data and clip on the clone leaves the source intact because the setters swap
     * references. Location, size, transform and owner stay shared with the source.
     */
    public static GraphicsObject duplicate(GraphicsObject source) throws Exception {
        GraphicsObject graphicsObject = source.copyForEdit();

        graphicsObject.setData(StringUtils.emptyBytes());
        graphicsObject.setClip(null);
        return graphicsObject;
    }

    private GraphicsObject copyForEdit() {
        return (GraphicsObject)this.cloneSelf();
    }

    @Override
    public void accept(PdfObjectVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    /**
     * getType runs detection afresh on each call, so a prior setData changes which branch is
     * taken.
     */
    public GraphicsObject accept(PdfObjectVisitor visitor, ContentFilter selector, boolean strict, boolean flatten, boolean preserveText) throws Exception {
        switch (this.getType()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;

            case 1:
            case 2:
                return this.accept(flatten, selector, strict, visitor, preserveText);
        }

        // Reached for type 3 and for any value outside 0 to 8.
        return duplicate(this);
    }

    private GraphicsObject accept(boolean flatten, ContentFilter selector, boolean strict, PdfObjectVisitor visitor, boolean preserveText) throws Exception {
        // Whatever Rectangle2 or the visitor throws is caught, so this path returns null whether
        // or not the visit completed.
        try {
            Rectangle2.create(this, preserveText).accept(visitor);
        } catch (Exception ignored) {

        }

        return null;
    }
    public FloatPoint getLocation() {
        return location;
    }

    public FloatVector getSize() {
        return size;
    }

    public void setSize(FloatVector size) {
        this.size = size;
    }

    public FloatBounds getBounds() {
        return new FloatBounds(location, size);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getType() throws Exception {
        return StreamReader3.detectType(data);
    }

    public ClipPath getClip() {
        return clip;
    }

    public void setClip(ClipPath clip) {
        this.clip = clip;
    }

    public void setSignature(long signature) {
        this.signature = signature;
    }

    public OutlineStyle getTransform() {
        return transform;
    }

    public void setTransform(OutlineStyle transform) {
        this.transform = transform;
    }

    public Owner getOwner2() {
        return owner2;
    }

    protected Object cloneSelf() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
