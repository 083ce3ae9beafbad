/*
 * Generic node holding a list of resource values and a display list of integer-typed resource
 * values. The subtype given to the constructor types the values in Resources; createNode passes it
 * when it builds this node from a descriptor with nested types.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.delegates.Accessor;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 Resource node.

 */
public class ResourceNode<T> extends DataNode {
    /**
     * Filled with ResourceValue nodes built from the list items when DataTreeSerializer reads this
     * node.
     */
    private List<ResourceValue<T>> privateresources;

    /**
     Resources.

     Gets the resources.

     @return The resources.
     */
    public final List<ResourceValue<T>> getResources() {
        return privateresources;
    }

    public final void setResources(List<ResourceValue<T>> value) {
        privateresources = value;
    }

    private List<ResourceValue<Integer>> privatedisplayList;

    /**
     Display list.

     Gets the display list.

     @return The display list.
     */
    public final List<ResourceValue<Integer>> getDisplayList() {
        return privatedisplayList;
    }

    public final void setDisplayList(List<ResourceValue<Integer>> value) {
        privatedisplayList = value;
    }

    /**
     * Both descriptors declare List as the collection type and a two-entry type chain:
     * convertValue makes each list item a ResourceValue and passes the remaining entry to
     * createNode as that value's constructor argument.
     */
    public ResourceNode(TypeInfo2 subtype) {
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        return ResourceNode.this.getResources();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        ResourceNode.this.setResources((List<ResourceValue<T>>) value);
                    }
                },
                TypeConverter.getTypeInfo(List.class),
                new TypeInfo2[]
                        {
                                TypeConverter.getTypeInfo(ResourceValue.class),
                                subtype,
                        },
                "Resources",
                "0"));
        // DisplayList fixes the inner type to Integer instead of the subtype, and uses the key "1"
        // at the numeric level.
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        return ResourceNode.this.getDisplayList();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        ResourceNode.this.setDisplayList((List<ResourceValue<Integer>>) value);
                    }
                },
                TypeConverter.getTypeInfo(List.class),
                new TypeInfo2[]
                        {
                                TypeConverter.getTypeInfo(ResourceValue.class),
                                TypeConverter.getTypeInfo(Integer.class),
                        },
                "DisplayList",
                "1"));
    }
}
