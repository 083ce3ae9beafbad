/*
 * Immutable descriptor that pairs getter and setter callbacks with a declared type, optional child
 * types and a set of alternative names. The factory reads names at the node's index to map a
 * dictionary key to a member. It uses the type and child types to rebuild nested nodes and lists,
 * with child types taken from the front of the array at each nesting level.
 */
package com.belvovio.metadata.internal.c.a.i.internal.datatree;

import com.belvovio.metadata.internal.ported.engine.core.internal.functions.Functions;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.LoaderBase;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.Visitor;

/**
 * Contains data about fields.
 */
public final class SerializedMember {
    private final Functions.Getter<Object> getter;

    public Functions.Getter<Object> getGetter() {
        return getter;
    }

    private final Visitor<Object> setter;

    public Visitor<Object> getSetter() {
        return setter;
    }

    /**
     * Each position is one naming scheme; every member of a node must have a name at any index the
     * factory may choose.
     */
    private final String[] names;

    public String[] getNames() {
        return names;
    }

    /**
     * Type arguments for list members, consumed one level at a time by convertValue.
     */
    private final LoaderBase[] childTypes;

    public LoaderBase[] getChildTypes() {
        return childTypes;
    }

    private final LoaderBase type;

    public LoaderBase getType() {
        return type;
    }

    public SerializedMember(Functions.Getter<Object> getter, Visitor<Object> setter, LoaderBase type, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.type = type;
        // A null varargs array becomes empty, so toDictionary's length check skips the member
        // instead of failing.
        this.names = names != null ? names : new String[0];
        // No child types: this form suits scalar or node-valued members.
        this.childTypes = null;
    }

    public SerializedMember(Functions.Getter<Object> getter, Visitor<Object> setter, LoaderBase type, LoaderBase childType, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.type = type;
        // A single child type is wrapped so callers always see an array.
        this.childTypes = new LoaderBase[]{childType};
        this.names = names != null ? names : new String[0];
    }

    public SerializedMember(Functions.Getter<Object> getter, Visitor<Object> setter, LoaderBase type, LoaderBase[] childTypes, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.type = type;
        // Stored as given, so this array may be null.
        this.childTypes = childTypes;
        this.names = names != null ? names : new String[0];
    }
}
