/*
 * Holds one measured piece of a line source between a start and an end position, with its width,
 * height and depth and its left and right spacing in normal and compressed forms. The measurements
 * are set only in the constructor, while content and both positions are public fields. Being first
 * is derived from a start position of 0, and being last is whatever the constructor was given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LineSource;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class Part {
    public LineSource content;
    public int startPos;
    public int endPos;
    private int width;
    private int height;
    private int depth;
    private int leftSpace;
    private int leftSpaceCompressed;
    private int rightSpace;
    private int rightSpaceCompressed;
    private boolean last;

    public Part(LineSource content, int startPos, int endPos, boolean last, int width, int height, int depth,
                int leftSpace, int leftSpaceCompressed, int rightSpace, int rightSpaceCompressed) {
        this.content = content;
        this.startPos = startPos;
        this.endPos = endPos;
        this.last = last;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.leftSpace = leftSpace;
        this.leftSpaceCompressed = leftSpaceCompressed;
        this.rightSpace = rightSpace;
        this.rightSpaceCompressed = rightSpaceCompressed;
    }

    /**
     * A part counts as first only when it starts at position 0 of its source.
     */
    public boolean isFirst() {
        return startPos == 0;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * The flag chooses between the two spacing values stored at construction; getRightSpace
     * follows the same rule.
     */
    public int getLeftSpace(boolean compressed) {
        if (compressed) {
            return leftSpaceCompressed;
        }
        return leftSpace;
    }

    public int getRightSpace(boolean compressed) {
        if (compressed) {
            return rightSpaceCompressed;
        }
        return rightSpace;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public String toString() {
        // Produces text such as "IPart: 0-5 [F-] " followed by the content, where F and L mark
        // first and last and a dash marks their absence.
        TextBuilder builder = new TextBuilder("IPart: ");
        builder.append(startPos).append("-").append(endPos);
        builder.append(" [").append(isFirst() ? "F" : "-").append(isLast() ? "L" : "-");
        builder.append("] ").append(content);
        return builder.toString();
    }
}
