/*
 * Holds a start site and an end site as ints, and through create builds the subclass that matches
 * a DiagramInfo's type code. The static helpers turn site names from one shared eleven-entry table
 * into small ints, each helper with its own fallback. A number parser returns a given default when
 * the text is malformed.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ps_argumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramInfo;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

/**
 * Base class ConnectionSite
 */
abstract class ConnectionSite {
    /**
     * Both sites start at 0 and can be changed only through the protected setters.
     */
    private int startSite = 0;
    private int endSite = 0;

    /**
     * Indices 0 to 3 are the horizontal names, 3 to 6 the vertical names ("none" is shared at 3),
     * and 7 to 10 the from-side names; the parse methods switch on these positions, so reordering
     * the table changes their results.
     */
    private static final AttributeNameTable siteNames = new AttributeNameTable(
            "l",
            "ctr",
            "r",
            "none",
            "b",
            "mid",
            "t",
            "fromB",
            "fromL",
            "fromR",
            "fromT"
    );

    public final int getStartSite() {
        return startSite;
    }

    protected final void setStartSite(int startSite) {
        this.startSite = startSite;
    }

    public final int getEndSite() {
        return endSite;
    }

    protected final void setEndSite(int endSite) {
        this.endSite = endSite;
    }

    /**
     * Type codes 0 to 9 each map to one subclass constructed from the same element; any other code
     * throws ps_argumentException.
     */
    public static ConnectionSite create(DiagramInfo elem) {
        switch (elem.getType()) {
            case 0:
                return new LayoutSettings(elem);
            case 1:
                return new ConnectorSpec(elem);
            case 2:
                return new ConnectionSiteType2(elem);
            case 3:
                return new ConnectionSiteType3(elem);
            case 4:
                return new ConnectionSiteType4(elem);
            case 5:
                return new ConnectionSiteType5(elem);
            case 6:
                return new ConnectionSiteType6(elem);
            case 7:
                return new ConnectionSiteType7(elem);
            case 8:
                return new ConnectionSiteType8(elem);
            case 9:
                return new LayoutSettings2(elem);
            default:
                throw new ps_argumentException("Unknown algorithm parameter", "element");
        }
    }

    /**
     * Maps "l", "ctr" and "r" to 1, 2 and 3, and "none" to 0; any other text, including the
     * vertical names, falls back to 1, the same as "l".
     */
    protected static int parseHorizontalSite(String site) {
        switch (siteNames.indexOf(site)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Maps "t", "mid" and "b" to 1, 2 and 3, and "none" to 0; any other value yields 1, the same
     * as "t".
     */
    protected static int parseVerticalSite(String site) {
        switch (siteNames.indexOf(site)) {
            case 3:
                return 0;
            case 4:
                return 3;
            case 5:
                return 2;
            case 6:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Maps "fromB", "fromL", "fromR" and "fromT" to 1 through 4; every other value, "none"
     * included, gives 0.
     */
    protected static int parseFromSide(String site) {
        switch (siteNames.indexOf(site)) {
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * A FormatException is logged and replaced by defVal, so "abc" with a default of 0.5 returns
     * 0.5; other exception types are not caught here.
     */
    protected static double parseDoubleOrDefault(String sWValue, double defVal) {
        try {
            return XmlBooleanParser.parseDouble(sWValue);
        } catch (FormatException e) {
            ExceptionLogger.log(e);
            return defVal;
        }
    }
}
