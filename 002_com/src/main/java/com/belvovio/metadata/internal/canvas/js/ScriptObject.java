/*
 * Base for proxies of script-side objects: property sets and method calls become PropertyChange
 * and MethodCall operations addressed to the object's variable name and handed to the
 * JavaScriptBody's dispatcher. A per-object map caches the property values taken to be in script,
 * so setProperty emits only on change and getProperty answers from the cache without asking the
 * script. Subclasses seed that cache through createDefaultState and can empty it with clearState.
 */
package com.belvovio.metadata.internal.canvas.js;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.ReflectionCast;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.script.JavaScriptBody;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.scriptops.MethodCall;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.scriptops.PropertyChange;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.scriptops.ScriptScope;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ItemMap;

public abstract class ScriptObject
{
    /**
     * Built in the constructor from createDefaultState, before any subclass constructor body runs,
     * so an override must not rely on subclass fields.
     */
    private final ItemMap<String, Object> state;

    private String variableName;
    private ScriptScope parent;
    private JavaScriptBody javaScriptBody;

    private ScriptObject(JavaScriptBody javaScriptBody)
    {
        if (javaScriptBody == null)
            throw new ArgumentNullException("javaScriptBody");

        this.state = createDefaultState();
        this.javaScriptBody = javaScriptBody;
    }

    protected ScriptObject(String variableName, JavaScriptBody javaScriptBody)
    {
        this(javaScriptBody);

        // Checked after the body check, so a null body is reported first even when the name is
        // also empty.
        if (StringHelper.isNullOrEmpty(variableName))
            throw new ArgumentException("variable");

        this.variableName = variableName;
    }

    public final String getVariableName()
    {
        return this.variableName;
    }

    public final ScriptScope getParent()
    {
        return this.parent;
    }

    protected ItemMap<String, Object> createDefaultState()
    {
        return new ItemMap<String, Object>();
    }

    protected final void clearState()
    {
        this.state.clear();
    }

    protected final void setProperty(String name, Object value)
    {
        boolean changed = true;

        Object[] refObject = new Object[1];
        if (this.state.tryGetValue(name, refObject))
        {
            Object current = refObject[0];
            // Equality uses the cached value's equals, so a cached boxed 1f and a new 1f count as
            // the same and nothing is emitted.
            changed = !current.equals(value);
        }

        if (changed)
        {
            PropertyChange propertyChange = new PropertyChange(this.variableName, name, value);

            // Dispatched before the cache update, so if dispatch throws, the cache keeps the old
            // value and a retry emits again.
            this.javaScriptBody.getDispatcher().dispatch(propertyChange);
            this.state.set_Item(name, value);
        }
    }

    protected final <T> T getProperty(Class<T> returnType, String name)
    {
        final Object[] refObject = new Object[1];
        // A name that was never set and is not in the default state yields ObjectConverter's
        // default for returnType rather than a read from script.
        final Object value = this.state.tryGetValue(name, refObject) ? refObject[0] : ObjectConverter.defaultBoxedValue(returnType);
        return (T)value;
    }

    protected final <TEntity extends ScriptObject> TEntity invokeMethod(Class<TEntity> returnType, String methodName, boolean createResult, Object... args)
    {
        // createResult is handed on to ReflectionCast.invoke together with the call and the body;
        // invokeMethodWithResult always passes true.
        final MethodCall methodCall = new MethodCall(this.variableName, methodName, args);

        // Create new ScriptObject of entity with the method call result.
        return (TEntity)ReflectionCast.invoke(ObjectConverter.getTypeInfo(returnType), methodCall, this.javaScriptBody, Boolean.valueOf(createResult));
    }

    protected final <TEntity extends ScriptObject> TEntity invokeMethodWithResult(Class<TEntity> returnType, String methodName, Object... args)
    {
        return this.invokeMethod(returnType, methodName, true, args);
    }

    protected final void callMethod(String methodName, Object... args)
    {
        final MethodCall methodCall = new MethodCall(this.variableName, methodName, args);
        // Nothing from the call is returned or cached, so a script method that changes properties
        // leaves the cache stale unless the subclass clears it, as restore does.
        this.javaScriptBody.getDispatcher().dispatch(methodCall);
    }
}
