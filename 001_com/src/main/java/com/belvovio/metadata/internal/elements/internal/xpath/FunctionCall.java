/*
 * Represents a call to a named XPath function and builds the right node for a parsed call. create
 * maps unprefixed core names to their own function classes and uses a generic FunctionCall for
 * everything else. When the generic call is evaluated, it asks the context's FunctionLibraryEngine
 * for a handle, passing each argument's cost estimate. It then evaluates the arguments at the
 * priorities the handle requests and invokes the handle with the current node.
 */
package com.belvovio.metadata.internal.elements.internal.xpath;

import com.belvovio.metadata.internal.elements.internal.common.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.lookup.StringSwitch;
import com.belvovio.metadata.internal.elements.system.collections.ArrayList2;
import com.belvovio.metadata.internal.elements.system.exceptions.GenericException;

class FunctionCall extends Expression {
    protected QName functionName;
    /**
     * True when a FunctionResolver supplied the name, which selects the QName overload of
     * resolveFunction in evaluate.
     */
    protected boolean resolved = false;
    protected ArrayList2 arguments = new ArrayList2();

    public FunctionCall(QName name, ArgumentCollector args, FunctionResolver resolver) {
        QName nameNamespace = name;
        if (resolver != null) {
            // The resolver maps the printed name to a new QName that replaces the parsed one.
            nameNamespace = resolver.lookupQName(name.toString());
            resolved = true;
        }

        functionName = nameNamespace;
        if (args != null) {
            // With null args the call keeps an empty argument list.
            args.addTo(arguments);
        }
    }

    public static Expression create(QName name, ArgumentCollector args, FunctionResolver resolver) {
        // names without a namespace may be core XPath functions
        if ((name.getNamespace() == null) || "".equals(name.getNamespace()))
        {
            // Each case number is the position of the name in FUNCTION_NAMES, so "count" at index
            // 2 builds a CountFunction; the two must stay in the same order.
            switch (FUNCTION_NAMES.indexOf(name.getName())) {
                case 0:
                    return new LastFunction(args);
                case 1:
                    return new PositionFunction(args);
                case 2:
                    return new CountFunction(args);
                case 3:
                    return new IdFunction(args);
                case 4:
                    return new LocalNameFunction(args);
                case 5:
                    return new NamespaceUriFunction(args);
                case 6:
                    return new NameFunction(args);
                case 7:
                    return new StringFunction(args);
                case 8:
                    return new ConcatFunction(args);
                case 9:
                    return new StartsWithFunction(args);
                case 10:
                    return new ContainsFunction(args);
                case 11:
                    return new SubstringBeforeFunction(args);
                case 12:
                    return new SubstringAfterFunction(args);
                case 13:
                    return new SubstringFunction(args);
                case 14:
                    return new StringLengthFunction(args);
                case 15:
                    return new NormalizeSpaceFunction(args);
                case 16:
                    return new TranslateFunction(args);
                case 17:
                    return new BooleanFunction(args);
                case 18:
                    return new NotFunction(args);
                case 19:
                    return new TrueFunction(args);
                case 20:
                    return new FalseFunction(args);
                case 21:
                    return new LangFunction(args);
                case 22:
                    return new NumberFunction(args);
                case 23:
                    return new SumFunction(args);
                case 24:
                    return new FloorFunction(args);
                case 25:
                    return new CeilingFunction(args);
                case 26:
                    return new RoundFunction(args);
                default:
                    // Any other result, such as an unprefixed name outside the core list, becomes
                    // a generic call resolved at evaluation.
                    return new FunctionCall(name, args, resolver);
            }
        }

        return new FunctionCall(name, args, resolver);
    }

    @Override
    public String toString() {
        String args = "";
        for (int i = 0; i < arguments.size(); i++) {
            Expression arg = (Expression) arguments.get_Item(i);
            // The separator is added only once args is non-empty, so arguments a and b on function
            // f print as f(a, b).
            if (!"".equals(args)) {
                args = StringFormatter.concat(args, ", ");
            }

            args = StringFormatter.concat(args, arg.toString());
        }

        return StringFormatter.concat(new Object[]{functionName.toString(), '(', args, ')'});
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public int estimateCost(EvaluationContext context) {
        return 5;
    }

    /**
     * Collects the estimateCost of each argument in order; evaluate passes this array to
     * resolveFunction.
     */
    private int[] evaluateArguments(EvaluationContext context) {
        int[] array;
        int index;
        array = new int[arguments.size()];
        for (index = 0; index < arguments.size(); index++) {
            array[index] = ((Expression) arguments.get_Item(index)).estimateCost(context);
        }

        return array;
    }

    @Override
    public Object evaluate(EvaluationContext context) {
        int[] priorities = evaluateArguments(context);
        FunctionHandle fh = null;
        NamespaceContext namespaceContext = context.getNamespaceContext();
        // Only a namespace context that is a FunctionLibraryEngine can resolve functions; any
        // other context leaves fh null and the call throws.
        FunctionLibraryEngine fle = namespaceContext instanceof FunctionLibraryEngine ? (FunctionLibraryEngine) namespaceContext : null;
        if (fle != null) {
            if (resolved) {
                fh = fle.resolveFunction(functionName, priorities);
            } else {
                fh = fle.resolveFunction(functionName.getNamespace(), functionName.getName(), priorities);
            }

        }

        if (fh == null) {
            throw new GenericException(StringFormatter.concat(new String[]{"function ", functionName.toString(), " not found"}));
        }

        Object[] aa = new Object[arguments.size()];
        // With a maximum of zero arguments, no argument is evaluated and the handle receives an
        // array of nulls, one per written argument.
        if (fh.getMaxArgs() != 0) {
            int[] argsPriorities = fh.getArgumentPriorities();
            for (int i = 0; i < arguments.size(); i++) {
                int priority;
                // No priorities means 5 for every argument; otherwise the last listed priority
                // repeats, so {2, 3} over four arguments gives 2, 3, 3, 3.
                if (argsPriorities == null) {
                    priority = 5;
                } else {
                    if (i < argsPriorities.length) {
                        priority = argsPriorities[i];
                    } else {
                        priority = argsPriorities[argsPriorities.length - 1];
                    }
                }

                aa[i] = ((Expression) arguments.get_Item(i)).evaluateAs(context, priority);
            }
        }

        // The library, the evaluated arguments and the context's current node go to the handle.
        return fh.invoke(fle, aa, context.getCurrent());
    }

    @Override
    boolean isConstant() {
        // Always non-constant, whatever its arguments.
        return false;
    }

    /**
     * Order is significant: create switches on the index found here.
     */
    private static final StringSwitch FUNCTION_NAMES = new StringSwitch(new String[]{"last", "position", "count", "id", "local-name", "namespace-uri", "name", "string", "concat", "starts-with", "contains", "substring-before", "substring-after", "substring", "string-length", "normalize-space", "translate", "boolean", "not", "true", "false", "lang", "number", "sum", "floor", "ceiling", "round"});
}
