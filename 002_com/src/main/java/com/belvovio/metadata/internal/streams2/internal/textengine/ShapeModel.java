/*
 * Models one node of a shape tree: a TabStops tag, a ShapeOrigin transform, DoubleList bounds and
 * a list of child ShapeModels. All four are registered as PropertyItems. Children are of this same
 * class, so one instance can root a tree of any depth, and RenderModel holds a list of such roots.
 * Nothing here walks the tree. Each node only stores references set from outside.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.text.TabStops;
import com.belvovio.metadata.internal.streams2.internal.geometry.DoubleList;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

public class ShapeModel extends PropertyHolder {

    /**
     * The field and its property name say StreamTag, but its type is TabStops. Code that walks the
     * property list sees the name StreamTag paired with TabStops type info.
     */
    private TabStops streamTag;

    public final TabStops getStreamTag() {
        return streamTag;
    }

    public final void setStreamTag(TabStops value) {
        streamTag = value;
    }

    /**
     * The transform is a ShapeOrigin, which itself holds only a DoubleList origin.
     */
    private ShapeOrigin transform;

    public final ShapeOrigin getTransform() {
        return transform;
    }

    public final void setTransform(ShapeOrigin value) {
        transform = value;
    }

    /**
     * A DoubleList stored as given. No length or value checks happen here.
     */
    private DoubleList bounds;

    public final DoubleList getBounds() {
        return bounds;
    }

    public final void setBounds(DoubleList value) {
        bounds = value;
    }

    /**
     * Nested shapes of the same type. Null and an empty list both hold no children, but they are
     * distinct states for anyone reading the getter.
     */
    private ObjectList<ShapeModel> children;

    public final ObjectList<ShapeModel> getChildren() {
        return children;
    }

    public final void setChildren(ObjectList<ShapeModel> value) {
        children = value;
    }

    /**
     * Registers StreamTag, Transform, Bounds and Children in that order, each with its own string
     * key.
     */
    public ShapeModel() {
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getStreamTag();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setStreamTag((TabStops) value);
            }
        }, ObjectConverter.getTypeInfo(TabStops.class), "StreamTag", "99"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getTransform();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setTransform((ShapeOrigin) value);
            }
        }, ObjectConverter.getTypeInfo(ShapeOrigin.class), "Transform", "0"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getBounds();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setBounds((DoubleList) value);
            }
        }, ObjectConverter.getTypeInfo(DoubleList.class), "Bounds", "1"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getChildren();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Only the ObjectList class is checked by this cast. A list with non-ShapeModel
                // entries is stored and fails only when an entry is used.
                setChildren((ObjectList<ShapeModel>) value);
            }
        }, ObjectConverter.getTypeInfo(ObjectList.class),
                ObjectConverter.getTypeInfo(ShapeModel.class), "Children", "6"));
    }
}
