/*
 * Splits a hyphen-separated key into up to three parts at its first two hyphens and keeps them in
 * a holder whose fields are final.
 */
package com.belvovio.metadata.internal.globalization;

class LocaleKeyParts {
    /**
     * The arguments are taken in the order primary, tail, middle.
     */
    LocaleKeyParts(String localeKeyPart1, String localeKeyPart2, String localeKeyPart3) {
        this.primaryPart = localeKeyPart1;
        this.tailPart = localeKeyPart2;
        this.middlePart = localeKeyPart3;
    }

    /**
     * The text before the first hyphen is the primary part; if the rest has another hyphen, the
     * text before it is the middle part and the remainder is the tail. So "a-b-c-d" gives "a",
     * "b", "c-d", and a null key throws NullPointerException.
     */
    static LocaleKeyParts parse(String localeKey) {
        String localeKeyPart1;
        String localeKeyPart2 = "";
        String localeKeyPart3 = "";
        int indexOfHyphen = localeKey.indexOf('-');
        if (indexOfHyphen >= 0) {
            localeKeyPart1 = localeKey.substring(0, indexOfHyphen);
            localeKeyPart2 = localeKey.substring(indexOfHyphen + 1);
            indexOfHyphen = localeKeyPart2.indexOf('-');
            if (indexOfHyphen >= 0) {
                localeKeyPart3 = localeKeyPart2.substring(0, indexOfHyphen);
                localeKeyPart2 = localeKeyPart2.substring(indexOfHyphen + 1);
            }
        } else {
            localeKeyPart1 = localeKey;
        }
        return new LocaleKeyParts(localeKeyPart1, localeKeyPart2, localeKeyPart3);
    }

    String getPrimaryPart() {
        return primaryPart;
    }

    String getTailPart() {
        return tailPart;
    }

    String getMiddlePart() {
        return middlePart;
    }

    private final String primaryPart;
    private final String tailPart;
    private final String middlePart;
}
