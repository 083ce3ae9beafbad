/*
 * A Box subclass that holds a list of TextFragment objects and can reorder it in place with one of
 * two comparers kept in static fields. The list is read and written by name through setMember and
 * getMember. The two sort methods are reached either as MemberAccessor objects from getMember or
 * by running them through invokeMember. Names not handled here fall through to Box.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class Page2 extends Box {
    public ObjectList<TextFragment> fragments;


    /**
     * Does not call initialize, so fragments stays null until something assigns Fragments; sorting
     * before that throws NullPointerException.
     */
    public Page2(Context aliasingContext) {
        super(Context.EMPTY);

    }


    public Page2() {
        super(Context.EMPTY);
        initialize(this);
    }

    /**
     * Box.initialize runs first so the base state is set before the empty fragment list is
     * attached.
     */
    protected static void initialize(Page2 page) {
        Box.initialize(page);
        page.fragments = new ObjectList<TextFragment>();

    }

    // Comparers are created once and shared.
    public static void addIntersectedXFragment(ObjectList<TextFragment> arr) {
        // Builds LineComparer only when the static instance is still null and then reuses it; the
        // list passed in is reordered in place.
        arr.sort(LineComparer.instance != null ? LineComparer.instance : (LineComparer.instance = new LineComparer()));
    }

    public void sortFragmentsByTop() {
        // The SortKeyComparer is cached the same way, so this order and the LineComparer order
        // used by sortFragmentsByLeft come from two different shared comparers.
        fragments.sort(SortKeyComparer.instance != null ? SortKeyComparer.instance : (SortKeyComparer.instance = new SortKeyComparer()));
    }

    public void sortFragmentsByLeft() {
        addIntersectedXFragment(fragments);
    }


    @Override
    public Object setMember(String name, Object value, boolean aliasingReturnType) {
        if (name != null) {
            switch (name) {
                case "Fragments":
                    // The cast checks only the raw ObjectList type, so a value of another type
                    // throws ClassCastException and null is stored as is.
                    this.fragments = (ObjectList<TextFragment>) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setMember(name, value, aliasingReturnType);
    }


    @Override
    public Object getMember(String name, boolean createIfMissed, boolean skipEvents, boolean aliasingReturnType) {
        if (name != null) {
            switch (name) {
                case "Fragments":
                    return fragments;
                // Method names give back an accessor bound to this page instead of sorting now;
                // the sort runs when that name reaches invokeMember.
                case "sortFragmentsByTop":
                    return new MemberAccessor(this, "sortFragmentsByTop");
                case "sortFragmentsByLeft":
                    return new MemberAccessor(this, "sortFragmentsByLeft");
                default:
                    break;
            }
        }
        return super.getMember(name, createIfMissed, skipEvents, aliasingReturnType);
    }


    @Override
    public Object invokeMember(String name, Object[] parameters) {
        if (name != null) {
            switch (name) {
                case "sortFragmentsByTop":
                    sortFragmentsByTop();
                    // Both sorts change the list in place, so the dynamic call yields null.
                    return null;
                case "sortFragmentsByLeft":
                    sortFragmentsByLeft();
                    return null;
                default:
                    break;
            }
        }
        return super.invokeMember(name, parameters);
    }


    @Override
    public void collectMemberNames(ObjectList<String> names) {
        // Only the Fragments property is listed here; the two sort method names are not added.
        names.add("Fragments");
        super.collectMemberNames(names);
    }


}
