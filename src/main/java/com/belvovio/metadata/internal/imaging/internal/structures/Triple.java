/*
 * Holds three ints that the constructor sets and the setters change, with no validation and no
 * relation between the values.
 */
package com.belvovio.metadata.internal.imaging.internal.structures;

public class Triple
{
    private int first;

    private int second;

    private int third;

    /**
     * The arguments are stored in order as first, second and third.
     */
    public Triple(int first, int second, int third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst()
    {
        return first;
    }

    public void setFirst(int value)
    {
        first = value;
    }

    public int getSecond()
    {
        return second;
    }

    public void setSecond(int value)
    {
        second = value;
    }

    public int getThird()
    {
        return third;
    }

    public void setThird(int value)
    {
        third = value;
    }
}
