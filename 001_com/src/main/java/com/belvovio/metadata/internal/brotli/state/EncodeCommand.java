/*
 * Holds one command's cost, distance, distance code, length, length code and insert length, plus
 * an int array for the distance cache, as public fields that can also be read and written through
 * string-keyed overrides of the parent bag's accessors. Each keyed accessor switches on a fixed
 * set of key names and passes any other key to the parent. The no-argument constructor applies the
 * defaults from initialize, while the constructor that takes params sets nothing.
 */
package com.belvovio.metadata.internal.brotli.state;

class EncodeCommand extends OptionBag {
    public double cost;
    public int distance;
    public int distanceCode;
    public int[] distanceCache;
    public int length;
    public int lengthCode;
    public int insertLength;

    /**
     * The params argument is not used, and initialize is not called, so fields keep Java defaults:
     * length 0, cost 0.0 and distanceCache null.
     */
    public EncodeCommand(DecoderParams params) {
    }

    public EncodeCommand() {
        initialize(this);
    }

    // Resets the command to its default values.
    public static void initialize(EncodeCommand command) {
        // Each reset swaps in a new array from ArrayFactory rather than clearing the old one, so
        // anyone still holding the old array no longer shares it with this command.
        command.distanceCache = ArrayFactory.newIntArray(4);
        command.length = 1;
        command.distance = 0;
        command.distanceCode = 0;
        command.lengthCode = 0;
        command.insertLength = 0;
        // Cost starts at IntegerCollection.DEFAULT_VALUE rather than at zero.
        command.cost = IntegerCollection.DEFAULT_VALUE;
    }

    @Override
    public double setDouble(String key, double value, boolean arg) {
        switch (key) {
            case "cost":
                cost = value;
                return value;
            case "distance":
                // The (int) cast truncates toward zero, so 3.9 is stored as 3 and -2.7 as -2. The
                // method still returns the uncast 3.9.
                distance = (int) value;
                return value;
            case "distance_code":
                distanceCode = (int) value;
                return value;
            case "length":
                length = (int) value;
                return value;
            case "length_code":
                lengthCode = (int) value;
                return value;
            case "insert_length":
                insertLength = (int) value;
                return value;
            // distance_cache has no case here, so a double for that key goes to the parent.
            default:
                return super.setDouble(key, value, arg);
        }
    }


    @Override
    public Object setObject(String key, Object value, boolean arg) {
        switch (key) {
            case "cost":
                cost = TypeConverter.toDouble(value);
                return value;
            case "distance":
                distance = TypeConverter.toInt(value);
                return value;
            case "distance_code":
                distanceCode = TypeConverter.toInt(value);
                return value;
            case "distance_cache":
                // The cast throws ClassCastException for anything but an int[] and stores the
                // caller's array reference itself.
                distanceCache = (int[]) value;
                return value;
            case "length":
                length = TypeConverter.toInt(value);
                return value;
            case "length_code":
                lengthCode = TypeConverter.toInt(value);
                return value;
            case "insert_length":
                insertLength = TypeConverter.toInt(value);
                return value;
        }
        return super.setObject(key, value, arg);
    }

    @Override
    public Object getObject(String key, boolean deepBind, boolean explicit, boolean arg3) {
        switch (key) {
            case "cost":
                return (Object) cost;
            case "distance":
                return (Object) distance;
            case "distance_code":
                return (Object) distanceCode;
            case "distance_cache":
                // This returns the live array, so changes made through it change this command's
                // cache.
                return (Object) distanceCache;
            case "length":
                return (Object) length;
            case "length_code":
                return (Object) lengthCode;
            case "insert_length":
                return (Object) insertLength;
        }
        return super.getObject(key, deepBind, explicit, arg3);
    }

    @Override
    public double getDouble(String key, boolean deepBind, boolean explicit) {
        // Integer fields are widened to double. distance_cache is not handled here and falls
        // through to the parent.
        switch (key) {
            case "cost":
                return cost;
            case "distance":
                return distance;
            case "distance_code":
                return distanceCode;
            case "length":
                return length;
            case "length_code":
                return lengthCode;
            case "insert_length":
                return insertLength;
        }
        return super.getDouble(key, deepBind, explicit);
    }

    @Override
    public void addPropertyNames(OptionSinks<String> sink) {
        sink.add("cost");
        sink.add("insert_length");
        sink.add("length_code");
        sink.add("distance_cache");
        sink.add("distance_code");
        sink.add("distance");
        sink.add("length");
        // The parent's names are added after this class's seven keys.
        super.addPropertyNames(sink);
    }
}
