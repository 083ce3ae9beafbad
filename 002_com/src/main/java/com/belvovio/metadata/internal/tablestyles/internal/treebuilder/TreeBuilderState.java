/*
 * A plain mutable holder, extending DecodeParams, for three values: an array of HuffmanTable
 * entries kept as open elements, an array of AxisElement entries kept as a formatting list, and an
 * integer depth.
 */
package com.belvovio.metadata.internal.tablestyles.internal.treebuilder;

import com.belvovio.metadata.internal.tablestyles.internal.jpeg4.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.DecodeParams;

/**
 * Holds open elements, a formatting list and a depth value.
 */
public class TreeBuilderState extends DecodeParams {

    private HuffmanTable[] openElements;
    private AxisElement[] formattingList;
    private int scopeDepth;

    public final HuffmanTable[] getOpenElements() {
        return openElements;
    }

    /**
     * The array reference is stored as given, so later changes the caller makes to it show through
     * this state.
     */
    public final void setOpenElements(HuffmanTable[] value) {
        openElements = value;
    }

    public final AxisElement[] getFormattingList() {
        return formattingList;
    }

    public final void setFormattingList(AxisElement[] value) {
        formattingList = value;
    }

    public final int getScopeDepth() {
        return scopeDepth;
    }

    /**
     * There is no range check, so any int, including a negative one, is stored.
     */
    public final void setScopeDepth(int value) {
        scopeDepth = value;
    }

}
