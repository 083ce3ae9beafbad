/*
 * Maps an anchor position name to an index: "start" is 0, "middle" 1 and "end" 2.
 */
package com.belvovio.metadata.internal.c.a.s.internal.text;

public class TextAnchor
{
    private static final com.belvovio.metadata.internal.c.a.s.internal.runtime.StringSwitchMap positionNames = new com.belvovio.metadata.internal.c.a.s.internal.runtime.StringSwitchMap("start", "middle", "end");

    /**
     * Any name the map does not list falls to the default and gives 0, the same result as "start".
     */
    public static int parsePosition(String value) {
        switch(positionNames.indexOf(value)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }
}
