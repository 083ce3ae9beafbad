/*
 * Holds the options for one observe call: which kinds of change to watch, whether to report old
 * values and which attribute names to filter on. MutationObserver.observe adjusts and checks these
 * flags, and registrations keep their own copies made with Clone or CloneTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mutations;

import com.belvovio.metadata.internal.c.a.pd.internal.cloning.ObjectCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class MutationObserverInit extends ValueType<MutationObserverInit> {

    /**
     * Calls equals on the first argument, so a null first argument throws NullPointerException
     * while a null second one yields false.
     */
    public static boolean equals(MutationObserverInit obj1, MutationObserverInit obj2) {
        return obj1.equals(obj2);
    }

    public boolean getChildList() {
        return childList;
    }

    public void setChildList(boolean value) {
        childList = value;
    }

    private boolean childList;
    public boolean getAttributes() {
        return attributes;
    }

    public void setAttributes(boolean value) {
        attributes = value;
    }

    private boolean attributes;
    public boolean getCharacterData() {
        return characterData;
    }

    public void setCharacterData(boolean value) {
        characterData = value;
    }

    private boolean characterData;
    public boolean getSubtree() {
        return subtree;
    }

    public void setSubtree(boolean value) {
        subtree = value;
    }

    private boolean subtree;

    /**
     * When true, observe turns attributes on before validating.
     */
    public boolean getAttributeOldValue() {
        return attributeOldValue;
    }

    public void setAttributeOldValue(boolean value) {
        attributeOldValue = value;
    }

    private boolean attributeOldValue;
    /**
     * When true, observe turns characterData on before validating.
     */
    public boolean getCharacterDataOldValue() {
        return characterDataOldValue;
    }

    public void setCharacterDataOldValue(boolean value) {
        characterDataOldValue = value;
    }

    private boolean characterDataOldValue;

    /**
     * Null means no filter; any non-null list, even an empty one, makes observe turn attributes
     * on.
     */
    public IGenericList<String> getAttributeFilter() {
        return attributeFilter;
    }

    public void setAttributeFilter(IGenericList<String> value) {
        attributeFilter = value;
    }

    private IGenericList<String> attributeFilter;

    @Override
    public void CloneTo(MutationObserverInit that) {
        ObjectCopier.copy(this, that);
    }

    @Override
    public MutationObserverInit Clone()  {
        MutationObserverInit result = new MutationObserverInit();
        this.CloneTo(result);
        return result;
    }

    @Override
    public Object clone()  {
        return this.Clone();
    }

    private boolean EqualsByValue(MutationObserverInit that) {
        return true;
    }

    /**
     * Null or another type gives false and the same reference gives true; any other
     * MutationObserverInit is decided by EqualsByValue.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof MutationObserverInit)) {
            return false;
        }
        return this.EqualsByValue((MutationObserverInit) obj);
    }
}
