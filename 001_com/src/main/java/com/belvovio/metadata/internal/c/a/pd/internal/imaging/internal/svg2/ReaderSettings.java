/*
 * Mutable holder of reader options: strict and embedded flags and a ResourceResolver, each with a
 * getter and a setter that store values unchecked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg2;

public class ReaderSettings
{
    private boolean strict = false;
    private boolean embedded = false;
    private ResourceResolver resolver;

    /**
     * Leaves both flags false and the resolver null.
     */
    public ReaderSettings()
    {
    }

    /**
     * Stores the given resolver as is, null included.
     */
    public ReaderSettings(boolean strict, boolean embedded, ResourceResolver resolver)
    {
        this.strict = strict;
        this.embedded = embedded;
        this.resolver = resolver;
    }

    public boolean getStrict()
    {
        return this.strict;
    }

    public void setStrict(boolean value)
    {
        this.strict = value;
    }

    public boolean getEmbedded()
    {
        return this.embedded;
    }

    public void setEmbedded(boolean value)
    {
        this.embedded = value;
    }


    public ResourceResolver getResolver()
    {
        return this.resolver;
    }

    public void setResolver(ResourceResolver value)
    {
        this.resolver = value;
    }
}
