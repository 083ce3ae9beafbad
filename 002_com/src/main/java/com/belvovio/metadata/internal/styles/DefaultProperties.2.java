/*
 * Holds one shared store of default values keyed by the integers 0 through 19. The private
 * constructor fills it once, and getInstance hands out that single instance.
 */
package com.belvovio.metadata.internal.styles;

final class DefaultProperties extends PropertyStoreImpl {
    /**
     * Built during class initialization, so getInstance never returns null and no caller can
     * create a second store.
     */
    private static DefaultProperties instance = new DefaultProperties();

    // Registers the default value for each property key
    private DefaultProperties() {
        put(0, 0);
        put(1, Boolean.FALSE);
        put(2, Boolean.FALSE);
        put(3, 1);
        put(4, 0);
        put(5, Boolean.FALSE);
        put(6, Boolean.FALSE);
        put(7, Boolean.FALSE);
        put(8, new PropertyValue());
        put(9, Boolean.FALSE);
        put(10, 0);
        put(11, 0);
        put(12, 0);
        put(13, 0);
        put(14, 0);
        put(15, Boolean.FALSE);
        // Keys 16 and 18 get the same number, and keys 17 and 19 get another shared number.
        put(16, 91440);
        put(17, 45720);
        put(18, 91440);
        put(19, 45720);
    }

    static DefaultProperties getInstance() {
        return instance;
    }
}
