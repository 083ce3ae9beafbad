/*
 * Groups six optional border slots, four side flags and a shading reference; every field starts
 * null or false.
 */
package com.belvovio.metadata.internal.colors;

class BorderSet {
    Border topBorder = null;
    Border bottomBorder = null;
    Border leftBorder = null;
    Border rightBorder = null;
    Border diagonalDownBorder = null;
    Border diagonalUpBorder = null;
    boolean hasTop = false;
    boolean hasBottom = false;
    boolean hasLeft = false;
    boolean hasRight = false;
    ScaleSpec2 shading = null;
}
