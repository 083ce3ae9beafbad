package com.belvovio.metadata.internal.text.helpers;

public enum Decision {
    True,
    False,
    Unknown;

    public static Decision[] copyValues() {
        return (Decision[]) values().clone();
    }

    /**
     * Takes only the exact constant name, such as "Unknown"; any other text makes Enum.valueOf
     * throw.
     */
    public static Decision parse(String str) {
        return (Decision) Enum.valueOf(Decision.class, str);
    }
}
