/*
 * Stores six values that the constructor sets and the setters change. Left and top are ints, while
 * right, bottom, width and height are shorts. Nothing ties the values together: width is not
 * derived from left and right.
 */
package com.belvovio.metadata.internal.imaging.internal.structures;

public class Frame
{
    private int left;

    private int top;

    private short right;

    private short bottom;

    private short width;

    private short height;

    /**
     * Values are stored as given, with no range or consistency check.
     */
    public Frame(int left, int top, short right, short bottom, short width, short height)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    public int getLeft()
    {
        return left;
    }

    public void setLeft(int value)
    {
        left = value;
    }

    public int getTop()
    {
        return top;
    }

    public void setTop(int value)
    {
        top = value;
    }

    public short getRight()
    {
        return right;
    }

    /**
     * Callers that hold ints must cast to short, and values outside -32768 to 32767 wrap, so
     * (short) 40000 is stored as -25536.
     */
    public void setRight(short value)
    {
        right = value;
    }

    public short getBottom()
    {
        return bottom;
    }

    public void setBottom(short value)
    {
        bottom = value;
    }

    public short getWidth()
    {
        return width;
    }

    public void setWidth(short value)
    {
        width = value;
    }

    public short getHeight()
    {
        return height;
    }

    public void setHeight(short value)
    {
        height = value;
    }
}
