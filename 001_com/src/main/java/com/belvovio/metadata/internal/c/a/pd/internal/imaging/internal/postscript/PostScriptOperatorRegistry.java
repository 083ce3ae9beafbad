/*
 * Builds, once per instance, a PostScript operator dictionary from a fixed series of handler
 * objects, and keeps those handlers so an imaging context can be handed to them later. During
 * construction each handler is created, an OperatorTables method supplies its name-to-Runnable
 * map, and every Runnable is filed under a PsOperator stored by name in one PsDictionary. When
 * several handlers supply the same name, that one PsOperator collects several implementations.
 * getOperatorTable hands out that dictionary. applyContext walks the retained handlers in
 * registration order and passes each the same ImagingContext; it does not rebuild the table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CollectionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ArrayOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ColorDictionaryInit;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ColorOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.CacheOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.CreatorFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.DictionaryOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.EmptyProcedureOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.FontOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ImageOperatorBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ImageOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.MatrixCommands;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ObjectDispatchOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.PatternOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ResourceOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.StackCommands;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.StackOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.StringCommands;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.StringOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.SystemParamOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.TypeOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.VmOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ArithmeticOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func1Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p273.ImagingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class PostScriptOperatorRegistry {
    /**
     * Holds every handler that createOperatorTable creates, in registration order, and
     * applyContext visits them in that order. The field initializer runs before the constructor
     * body, so the list already exists when createOperatorTable fills it during construction.
     */
    private final ObjectList<ImageOperatorBase> handlers = new ObjectList<ImageOperatorBase>();
    /**
     * Assigned once in the constructor and never replaced, so every call to getOperatorTable sees
     * the same dictionary.
     */
    private final PsDictionary operatorTable;

    public PostScriptOperatorRegistry() {
        // Building the table also fills the handlers list as a side effect, so after this line
        // both fields describe the same handler instances.
        this.operatorTable = createOperatorTable();
    }

    /**
     * Returns the field itself rather than a copy, so any entry a caller adds or replaces is seen
     * by every later user of this registry.
     */
    public final PsDictionary getOperatorTable() {
        return operatorTable;
    }

    public final void applyContext(final ImagingContext context) {
        // The null check comes before the loop, so a null context is rejected with
        // ArgumentNullException before any handler is reached.
        if (context == null) {
            throw new ArgumentNullException("context");
        }
        // Each retained handler receives the identical context instance, one after another, in the
        // order they were registered.
        CollectionHelper.forEachItem(this.handlers, new ElementConsumer<ImageOperatorBase>() {
            @Override
            public void accept(ImageOperatorBase handler) {
                handler.applyContext(context);
            }
        });
    }

    // Several handlers may implement the same operator name; they all share one PsOperator entry.
    private static void registerHandler(PsDictionary operators, ImageOperatorBase handler, String name, Runnable runnable) {
        // One-element array used as an out-parameter: the code treats tryGet as returning whether
        // the name is present and placing any stored value in result[0].
        Object[] result = new Object[1];
        boolean needsCreate = !operators.tryGet(name, result);
        // Whatever is stored under the name is cast to PsOperator before the implementation is
        // added, so an entry of another type under an operator name would make registration fail
        // with ClassCastException.
        Object operatorObject = result[0];
        // When a name is seen for the first time, its PsOperator is created and stored so later
        // handlers find it. For example, if two handlers both supply one name, the first call
        // creates the entry with one implementation and the second call finds it and adds a
        // second.
        if (needsCreate) {
            operatorObject = new PsOperator(name);
            operators.set(name, operatorObject);
        }
        ((PsOperator)operatorObject).addImplementation(new OperatorEntry(name, handler, runnable));
    }

    private PsDictionary createOperatorTable() {
        // The registration order below fixes two things: the order of implementations inside a
        // shared PsOperator, and the order in which applyContext reaches the handlers. Twenty-one
        // handlers are registered, each a fresh instance created for this registry.
        PsDictionary table = new PsDictionary();
        // The names a handler answers to come from the OperatorTables method paired with it, not
        // from the handler's class name; here StackOperators is paired with the relational table.
        this.addHandler(new StackOperators(), table, new Func1Result<StackOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(StackOperators handler) {
                return OperatorTables.getRelationalOperators(handler);
            }
        });
        this.addHandler(new TypeOperators(), table, new Func1Result<TypeOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(TypeOperators handler) {
                return OperatorTables.getTypeOperators(handler);
            }
        });
        this.addHandler(new ObjectDispatchOperators(), table, new Func1Result<ObjectDispatchOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(ObjectDispatchOperators handler) {
                return OperatorTables.getControlOperators(handler);
            }
        });
        this.addHandler(new DictionaryOperators(), table, new Func1Result<DictionaryOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(DictionaryOperators handler) {
                return OperatorTables.getDictionaryOperators(handler);
            }
        });
        this.addHandler(new ColorOperators(), table, new Func1Result<ColorOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(ColorOperators handler) {
                return OperatorTables.getGraphicsStateOperators(handler);
            }
        });
        this.addHandler(new CreatorFunction(), table, new Func1Result<CreatorFunction, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(CreatorFunction handler) {
                return OperatorTables.getPathOperators(handler);
            }
        });
        this.addHandler(new StringOperators(), table, new Func1Result<StringOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(StringOperators handler) {
                return OperatorTables.getFileOperators(handler);
            }
        });
        this.addHandler(new FontOperators(), table, new Func1Result<FontOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(FontOperators handler) {
                return OperatorTables.getFontOperators(handler);
            }
        });
        this.addHandler(new CacheOperators(), table, new Func1Result<CacheOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(CacheOperators handler) {
                return OperatorTables.getCacheOperators(handler);
            }
        });
        this.addHandler(new VmOperators(), table, new Func1Result<VmOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(VmOperators handler) {
                return OperatorTables.getVmOperators(handler);
            }
        });
        this.addHandler(new PatternOperators(), table, new Func1Result<PatternOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(PatternOperators handler) {
                return OperatorTables.getPatternOperators(handler);
            }
        });
        this.addHandler(new SystemParamOperators(), table, new Func1Result<SystemParamOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(SystemParamOperators handler) {
                return OperatorTables.getSystemParamOperators(handler);
            }
        });
        this.addHandler(new ResourceOperators(), table, new Func1Result<ResourceOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(ResourceOperators handler) {
                return OperatorTables.getResourceOperators(handler);
            }
        });
        this.addHandler(new EmptyProcedureOperators(), table, new Func1Result<EmptyProcedureOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(EmptyProcedureOperators handler) {
                return OperatorTables.getDeviceOperators(handler);
            }
        });
        this.addHandler(new ColorDictionaryInit(), table, new Func1Result<ColorDictionaryInit, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(ColorDictionaryInit handler) {
                return OperatorTables.getDeviceInfoOperators(handler);
            }
        });
        this.addHandler(new ImageOperators(), table, new Func1Result<ImageOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(ImageOperators handler) {
                return OperatorTables.getMiscOperators(handler);
            }
        });
        this.addHandler(new ArithmeticOperators(), table, new Func1Result<ArithmeticOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(ArithmeticOperators handler) {
                return OperatorTables.getArithmeticOperators(handler);
            }
        });
        this.addHandler(new StackCommands(), table, new Func1Result<StackCommands, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(StackCommands handler) {
                return OperatorTables.getStackOperators(handler);
            }
        });
        this.addHandler(new StringCommands(), table, new Func1Result<StringCommands, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(StringCommands handler) {
                return OperatorTables.getStringOperators(handler);
            }
        });
        this.addHandler(new ArrayOperators(), table, new Func1Result<ArrayOperators, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(ArrayOperators handler) {
                return OperatorTables.getArrayOperators(handler);
            }
        });
        this.addHandler(new MatrixCommands(), table, new Func1Result<MatrixCommands, Dictionary2<String, Runnable>>() {
            @Override
            public Dictionary2<String, Runnable> invoke(MatrixCommands handler) {
                return OperatorTables.getMatrixOperators(handler);
            }
        });
        // Returned fully populated; nothing in this class adds to the table after construction.
        return table;
    }

    /**
     * Generic over the concrete handler type, so the supplied getter can call an OperatorTables
     * method that takes exactly that class. The getter is invoked once per handler.
     */
    private <T extends ImageOperatorBase> void addHandler(T handler, PsDictionary operatorTable, Func1Result<T, Dictionary2<String, Runnable>> getOperators) {
        // The handler is kept before its map is read, so a handler whose map is empty still
        // receives applyContext calls.
        this.handlers.addItem(handler);
        Dictionary2<String, Runnable> operators = getOperators.invoke(handler);
        Dictionary2.Iterator iterator = operators.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Runnable> entry = iterator.next();
                // Each map entry becomes one implementation on the PsOperator for its key, tagged
                // with this handler and its Runnable.
                PostScriptOperatorRegistry.registerHandler(operatorTable, handler, entry.getKey(), entry.getValue());
            }
        } finally {
            // Disposal sits in finally, so the iterator is released even when registerHandler
            // throws, such as on the cast failure above.
            iterator.dispose();
        }
    }
}
