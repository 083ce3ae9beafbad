package com.belvovio.metadata.legacy;

/**
 * Represents available types of white balance.
 *
 */
@Deprecated
public final class WhiteBalance extends StringChoice
{
    /**
     * The constructor is private, so only the values returned by the getters below can exist.
     */
    private WhiteBalance(String value)
    {
        super(value);
    }

    /**
     * The AsShot flag.
     *
     */
    public static WhiteBalance getAsShot()
    {
        // The stored text "As Shot" contains a space, unlike the method name.
        return new WhiteBalance("As Shot");
    }

    /**
     * The Auto flag.
     *
     */
    public static WhiteBalance getAuto()
    {
        // Each getter returns a new instance, so compare values with equals, not ==.
        return new WhiteBalance("Auto");
    }

    /**
     * The Cloudy flag.
     *
     */
    public static WhiteBalance getCloudy()
    {
        return new WhiteBalance("Cloudy");
    }

    /**
     * The Custom flag.
     *
     */
    public static WhiteBalance getCustom()
    {
        return new WhiteBalance("Custom");
    }

    /**
     * The Daylight flag.
     *
     */
    public static WhiteBalance getDaylight()
    {
        return new WhiteBalance("Daylight");
    }

    /**
     * The Flash flag.
     *
     */
    public static WhiteBalance getFlash()
    {
        return new WhiteBalance("Flash");
    }

    /**
     * The Fluorescent flag.
     *
     */
    public static WhiteBalance getFluorescent()
    {
        return new WhiteBalance("Fluorescent");
    }

    /**
     * The Shade flag.
     *
     */
    public static WhiteBalance getShade()
    {
        return new WhiteBalance("Shade");
    }

    /**
     * The Tungsten flag.
     *
     */
    public static WhiteBalance getTungsten()
    {
        return new WhiteBalance("Tungsten");
    }

    /**
     * Both overrides only delegate, so equality and hashing follow StringChoice.
     */
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }
}
