package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette;

/**
 * Four-character chunk identifiers stored as little-endian integers.
 */
public final class BlockTags
{
    /**
     * The 'clpt' chunk identifier.
     */
    public static final int CLPT = 1953524835;
    /**
     * The 'cmpr' chunk identifier.
     */
    public static final int CMPR = 1919970659;

    /**
     * The 'CPng' chunk identifier.
     */
    public static final int CPNG = 1735282755;

    /**
     * The 'grp ' chunk identifier.
     */
    public static final int GRP = 544240231;

    /**
     * The 'LIST' chunk identifier.
     */
    public static final int LIST = 1414744396;

    /**
     * The 'lnkg' chunk identifier.
     */
    public static final int LNKG = 1735093868;

    /**
     * The 'obj ' chunk identifier.
     */
    public static final int OBJ = 543842927;

    /**
     * The 'page' chunk identifier.
     */
    public static final int PAGE = 1701273968;

    /**
     * The 'CDR' identifier.
     */
    public static final int CDR = 5391427;

    /**
     * The 'cdr' identifier.
     */
    public static final int CDR_LOWERCASE = 7496803;

    /**
     * The 'CDr' identifier.
     */
    public static final int CDR_MIXEDCASE = 7488579;

    /**
     * The 'stlt' chunk identifier.
     */
    public static final int STLT = 1953264755;

    /**
     * The 'vect' chunk identifier.
     */
    public static final int VECT = 1952671094;

    /**
     * The 'RIFF' identifier.
     */
    public static final int RIFF = 1179011410;

    /**
     * The ZIP local file header signature.
     */
    public static final int ZIP = 67324752;

    /**
     * Prevents a default instance of the {@link BlockTags} class from being created.
     */
    private BlockTags()
    {
    }
}
