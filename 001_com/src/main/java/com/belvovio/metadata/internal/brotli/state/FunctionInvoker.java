package com.belvovio.metadata.internal.brotli.state;

class FunctionInvoker {
    public int invocationType;
    public int argumentCount;

    /**
     * argumentCount is stored but invoke picks the overload from the list's own count.
     */
    public FunctionInvoker(int argumentCount, int invocationType) {
        this.invocationType = invocationType;
        this.argumentCount = argumentCount;
    }

    public Object invoke(ItemDictionary arguments) {
        Object argument1;
        Object argument2;
        Object argument3;
        Object argument4;
        Object argument5;
        Object argument6;
        // A null list is treated as zero arguments, and seven or more throws "Too many arguments".
        switch (arguments != null ? arguments.count : 0) {
            case 0:
                return invokeObject();
            case 1:
                argument1 = arguments.get(0);
                // Every double passed is 0; only the Object slots carry the caller's values.
                return invokeObject(0, argument1);
            case 2:
                argument1 = arguments.get(0);
                argument2 = arguments.get(1);
                return invokeObject(0, argument1, 0, argument2);
            case 3:
                argument1 = arguments.get(0);
                argument2 = arguments.get(1);
                argument3 = arguments.get(2);
                return invokeObject(0, argument1, 0, argument2, 0, argument3);
            case 4:
                argument1 = arguments.get(0);
                argument2 = arguments.get(1);
                argument3 = arguments.get(2);
                argument4 = arguments.get(3);
                return invokeObject(0, argument1, 0, argument2, 0, argument3, 0, argument4);
            case 5:
                argument1 = arguments.get(0);
                argument2 = arguments.get(1);
                argument3 = arguments.get(2);
                argument4 = arguments.get(3);
                argument5 = arguments.get(4);
                return invokeObject(0, argument1, 0, argument2, 0, argument3, 0, argument4, 0, argument5);
            case 6:
                argument1 = arguments.get(0);
                argument2 = arguments.get(1);
                argument3 = arguments.get(2);
                argument4 = arguments.get(3);
                argument5 = arguments.get(4);
                argument6 = arguments.get(5);
                return invokeObject(0, argument1, 0, argument2, 0, argument3, 0, argument4, 0, argument5, 0, argument6);
            default:
                throw ErrorFactory.create("Too many arguments");
        }
    }

    /**
     * Six-argument form: only type 1 forwards, to the matching invokeNumber, and every other type
     * throws.
     */
    public Object invokeObject(double d1, Object o1, double d2, Object o2, double d3, Object o3, double d4, Object o4, double d5, Object o5, double d6, Object o6) {
        switch (invocationType) {
            case 1:
                return invokeNumber(d1, o1, d2, o2, d3, o3, d4, o4, d5, o5, d6, o6);
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    public double invokeNumber(double d1, Object o1, double d2, Object o2, double d3, Object o3, double d4, Object o4, double d5, Object o5, double d6, Object o6) {
        switch (invocationType) {
            case 0:
                // Type 0 is the only case handled here, so a type-1 call arriving from
                // invokeObject reaches this method's default and throws.
                return TypeConverter.toDouble(invokeObject(d1, o1, d2, o2, d3, o3, d4, o4, d5, o5, d6, o6));
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Five-argument form, with the same type-1 forwarding rule as the six-argument one.
     */
    public Object invokeObject(double d1, Object o1, double d2, Object o2, double d3, Object o3, double d4, Object o4, double d5, Object o5) {
        switch (invocationType) {
            case 1:
                return invokeNumber(d1, o1, d2, o2, d3, o3, d4, o4, d5, o5);
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Type 0 forwards to invokeObject and converts the result to double.
     */
    public double invokeNumber(double d1, Object o1, double d2, Object o2, double d3, Object o3, double d4, Object o4, double d5, Object o5) {
        switch (invocationType) {
            case 0:
                return TypeConverter.toDouble(invokeObject(d1, o1, d2, o2, d3, o3, d4, o4, d5, o5));
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Four-argument form; type 1 forwards to invokeNumber.
     */
    public Object invokeObject(double d1, Object o1, double d2, Object o2, double d3, Object o3, double d4, Object o4) {
        switch (invocationType) {
            case 1:
                return invokeNumber(d1, o1, d2, o2, d3, o3, d4, o4);
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Type 0 forwards to invokeObject and converts the result to double.
     */
    public double invokeNumber(double d1, Object o1, double d2, Object o2, double d3, Object o3, double d4, Object o4) {
        switch (invocationType) {
            case 0:
                return TypeConverter.toDouble(invokeObject(d1, o1, d2, o2, d3, o3, d4, o4));
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Three-argument form; type 1 forwards to invokeNumber.
     */
    public Object invokeObject(double d1, Object o1, double d2, Object o2, double d3, Object o3) {
        switch (invocationType) {
            case 1:
                return invokeNumber(d1, o1, d2, o2, d3, o3);
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Type 0 forwards to invokeObject and converts the result to double.
     */
    public double invokeNumber(double d1, Object o1, double d2, Object o2, double d3, Object o3) {
        switch (invocationType) {
            case 0:
                return TypeConverter.toDouble(invokeObject(d1, o1, d2, o2, d3, o3));
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Two-argument form; type 1 forwards to invokeNumber.
     */
    public Object invokeObject(double d1, Object o1, double d2, Object o2) {
        switch (invocationType) {
            case 1:
                return invokeNumber(d1, o1, d2, o2);
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Type 0 forwards to invokeObject and converts the result to double.
     */
    public double invokeNumber(double d1, Object o1, double d2, Object o2) {
        switch (invocationType) {
            case 0:
                return TypeConverter.toDouble(invokeObject(d1, o1, d2, o2));
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * One-argument form; type 1 forwards to invokeNumber.
     */
    public Object invokeObject(double d1, Object o1) {
        switch (invocationType) {
            case 1:
                return invokeNumber(d1, o1);
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Type 0 forwards to invokeObject and converts the result to double.
     */
    public double invokeNumber(double d1, Object o1) {
        switch (invocationType) {
            case 0:
                return TypeConverter.toDouble(invokeObject(d1, o1));
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Reached when invoke gets a null or empty list; type 1 forwards to invokeNumber.
     */
    public Object invokeObject() {
        switch (invocationType) {
            case 1:
                return invokeNumber();
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }

    /**
     * Type 0 converts the Object result of the zero-argument invokeObject to a double; any other
     * type throws.
     */
    public double invokeNumber() {
        switch (invocationType) {
            case 0:
                return TypeConverter.toDouble(invokeObject());
            default:
                throw ErrorFactory.create("Wrong number of arguments");
        }
    }
}
