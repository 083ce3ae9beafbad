/*
 * Represents a camera node attribute. Its aspect, field of view and clipping-plane values are read
 * from properties on each call, with fixed defaults when a property is missing.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.arrays.StringHelper;

class Camera extends NodeAttribute {
    static final String TYPE_NAME = "Camera";

    /**
     * The defaults are aspect width and height 1.0, field of view 1.0, near plane 0.1 and far
     * plane 100.0.
     */
    public final float getAspectWidth() {
        return getProperties().getValue("AspectWidth", Float.valueOf(1.0f)).floatValue();
    }

    public final float getAspectHeight() {
        return getProperties().getValue("AspectHeight", Float.valueOf(1.0f)).floatValue();
    }

    public final float getFieldOfView() {
        return getProperties().getValue("FieldOfView", Float.valueOf(1.0f)).floatValue();
    }

    public final float getNearPlane() {
        return getProperties().getValue("NearPlane", Float.valueOf(0.1f)).floatValue();
    }

    public final float getFarPlane() {
        return getProperties().getValue("FarPlane", Float.valueOf(100.0f)).floatValue();
    }

    public Camera(BitOrFunction node, String name) {
        super(node, name);
        setFullClassName(StringHelper.concat13(new String[]{"NodeAttribute.Fbx", "Camera"}));
    }
}
