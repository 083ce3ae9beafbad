/*
 * Prints one log line to standard output and returns null. When a parameter object is present, the
 * line is prefixed with that object's fileName and lineNumber and suffixed with its customParams
 * joined by commas; otherwise only the value is printed.
 */
package com.belvovio.metadata.internal.brotli.state;

class ConsoleLogger extends ResettableStream { 
    public static ConsoleLogger instance;

    @Override
    public Object invokeObject(double item, Object teardown, double defaultValue, Object itemsToRemove) { 
        String result = null;
        String fileName = null;
        int lineNumber = 0;
        // An UNDEFINED fourth argument falls back to the third, and the printed value falls back
        // from teardown to item the same way.
        Object params = itemsToRemove == TypeConverter.UNDEFINED ? defaultValue : (itemsToRemove == null ? null : itemsToRemove);
        Object stateValue = teardown == TypeConverter.UNDEFINED ? item : teardown;
        if (params != null) {
            fileName = TypeConverter.asString(TypeConverter.getField(params, "fileName", true));
            lineNumber = (int) TypeConverter.getNumericField(params, "lineNumber", true);
            // With fileName A.java, lineNumber 12 and value x, this builds "A.java:12: x".
            result = fileName + ":" + lineNumber + ": " + Stringifier.stringify(stateValue);
            if ((ItemDictionary)((ItemDictionary)TypeConverter.getField(params, "customParams", true)) != null) {
                result += "," + ((ItemDictionary)((ItemDictionary)TypeConverter.getField(params, "customParams", true))).join(",");
            }
        }
        else {
            result = TypeConverter.asString(stateValue);
        }
        System.out.println(result);
        return null;
    }

    public ConsoleLogger() { 
        super(2, 0);
    }
}
