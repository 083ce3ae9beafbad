package com.belvovio.metadata.internal.c.a.pd.internal.function;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Internal;

@Internal
public class FunctionApply extends FunctionInstance {

    /**
     * Initializes a new instance of the {@code FunctionApply} class.
     *
     * @param realm The realm.
     */
    public FunctionApply(Realm realm) {
        super(realm.getContext());

        defineProperty("length", realm.getIntrinsics().getNumberConstructor().construct(2.0), 1);
    }

    /**
     * Calls the function using JavaScript semantics.
     *
     * @param callInfo   The {@link CallInfo}.
     * @param thisArg    The reference to the this object.
     * @param args       The arguments.
     * @return The result of the call.
     */
    @Override
    public JsValue call(CallInfo callInfo, ObjectInstance thisArg, JsValue[] args) {
        // The receiver must itself be a function, so fn.apply(...) takes the callee from thisArg
        // rather than from args.
        FunctionInstance target = ValueConverter.asType(thisArg, FunctionInstance.class);
        if (target == null) {
            throw new ArgumentException("the target of call() must be a function");
        }

        ObjectInstance thisValue;
        if (args.length >= 1) {
            thisValue = ValueConverter.asType(args[0], ObjectInstance.class);
        } else {
            // With no arguments at all, the engine object converted to an ObjectInstance becomes
            // the this value.
            thisValue = ValueConverter.asType(callInfo.getEngine(), ObjectInstance.class);
        }

        JsValue[] callArgs;
        // An explicit undefined second argument is treated like an absent one and yields no call
        // arguments.
        if (args.length >= 2 && args[1] != Undefined.INSTANCE) {
            ArrayInstance argArray = ValueConverter.asType(args[1], ArrayInstance.class);

            if (argArray == null) {
                throw new ScriptException(callInfo.getEngine().getErrorFactory().createError("second argument must be an array"));
            }

            // Elements are read by their string index, so an array of length 3 reads keys "0", "1"
            // and "2".
            callArgs = new JsValue[argArray.getLength()];
            for (int i = 0; i < argArray.getLength(); i++) {
                callArgs[i] = argArray.get(IntFormatter.format(i));
            }
        } else {
            callArgs = JsValue.EMPTY_ARRAY;
        }

        // The result is not returned by invoke; it is read back from callInfo afterwards.
        callInfo.invoke(target, thisValue, callArgs);

        return callInfo.getResult();
    }
}
