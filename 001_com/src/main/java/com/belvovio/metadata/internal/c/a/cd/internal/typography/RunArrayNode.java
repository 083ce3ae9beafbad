/*
 * Generic node wrapping one list of runs, each a RunNode built with the subtype handed to the
 * constructor.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.delegates.Accessor;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 Run array node.

 */
public class RunArrayNode<T> extends DataNode {
    private List<RunNode<T>> privaterunArray;

    /**
     Run array.

     Gets the run array.

     @return Array of runs.
     */
    public final List<RunNode<T>> getRuns() {
        return privaterunArray;
    }

    public final void setRuns(List<RunNode<T>> value) {
        privaterunArray = value;
    }

    /**
     * The type chain [RunNode, subtype] makes convertValue build each list item as a RunNode and
     * give it subtype as its constructor argument, so each run's RunData is converted to that
     * type.
     */
    public RunArrayNode(TypeInfo2 subtype) {
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        return RunArrayNode.this.getRuns();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        RunArrayNode.this.setRuns((List<RunNode<T>>) value);
                    }
                },
                TypeConverter.getTypeInfo(List.class),
                new TypeInfo2[]
                        {
                                TypeConverter.getTypeInfo(RunNode.class),
                                subtype,
                        },
                "RunArray",
                "0"));
    }
}
