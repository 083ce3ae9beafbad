package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.script.ScriptContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scriptmodel.CreateAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scriptmodel.MethodCallAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scriptmodel.PropertySetAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scriptmodel.ScriptExpression;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemDictionary;

/**
 * The script object.
 */
public abstract class ScriptObject {
    /**
     * Cache of the last value emitted for each property, used so that identical assignments
     * produce no script output.
     */
    private final ItemDictionary<String, Object> properties;
    private String variableName;
    private ScriptExpression creationExpression;
    private ScriptContext scriptBody;

    /**
     * Initializes a new instance of the {@link ScriptObject} class.
     *
     * @param variable   The variable.
     * @param scriptBody The script context.
     */
    protected ScriptObject(String variable, ScriptContext scriptBody) {
        // Wraps an already existing script variable, so no creation expression is kept and nothing
        // is declared.
        this(scriptBody);

        if (StringHelper.isNullOrEmpty(variable)) {
            throw new ArgumentException("variable");
        }

        variableName = variable;
    }

    /**
     * Initializes a new instance of the {@link ScriptObject} class.
     *
     * @param creationExpression The creation expression.
     * @param scriptBody         The script context.
     * @param declare            If set to {@code true} [declare].
     */
    protected ScriptObject(ScriptExpression creationExpression, ScriptContext scriptBody,
                           boolean declare) {
        this(scriptBody);

        if (creationExpression == null) {
            throw new ArgumentNullException("creationExpression");
        }

        this.creationExpression = creationExpression;

        // Without declaration the variable name stays null, so emitted actions have no named
        // receiver for this object.
        if (declare) {
            declareVariable();
        }
    }

    /**
     * Initializes a new instance of the {@link ScriptObject} class.
     *
     * @param scriptBody The script context.
     */
    private ScriptObject(ScriptContext scriptBody) {
        if (scriptBody == null) {
            throw new ArgumentNullException("javaScriptBody");
        }

        // Called from the base constructor, so an override runs before subclass fields are
        // initialised and must not rely on them.
        properties = createDefaultState();
        this.scriptBody = scriptBody;
    }

    /**
     * Gets the name of the variable in script.
     *
     * @return The variable name.
     */
    public final String getVariableName() {
        return variableName;
    }

    public final ScriptExpression getCreationExpression() {
        return creationExpression;
    }

    /**
     * Gets the java script body.
     *
     * @return JavaScript body.
     */
    protected final ScriptContext getScriptBody() {
        return scriptBody;
    }

    /**
     * Creates the default state.
     *
     * @return Item dictionary.
     */
    protected ItemDictionary<String, Object> createDefaultState() {
        return new ItemDictionary<String, Object>();
    }

    /**
     * Clears the properties.
     */
    protected final void clearProperties() {
        properties.clear();
    }

    /**
     * Sets the property.
     *
     * @param name  The name.
     * @param value The value.
     */
    protected final void setProperty(String name, Object value) {
        Object[] tempVariable_value = new Object[]{null};
        // Emits an assignment only when the property is new or its value differs; a null stored
        // value would fail on equals.
        if (!properties.tryGetValue(name, tempVariable_value) || !tempVariable_value[0].equals(value)) {
            scriptBody.getBody().add(new PropertySetAction(variableName, name, value));
            properties.set_Item(name, value);
        }
    }

    /**
     * Gets the property.
     *
     * @param <T>  The return type of the property.
     * @param type The type of the property.
     * @param name The name.
     * @return The property.
     */
    protected final <T> T getProperty(final Class<T> type, String name) {
        Object[] tempVariable_value = new Object[]{null};
        if (properties.tryGetValue(name, tempVariable_value)) {
            // The stored value is cast without checking; a type mismatch surfaces where the caller
            // uses the result.
            return (T) tempVariable_value[0];
        }

        // An unset property yields the type's default rather than the browser's initial value.
        return (T) ValueConverter.defaultValue(type);
    }

    /**
     * Creates the child entity.
     *
     * @param <TEntity> The type of the T entity.
     * @param type      The type of the entity.
     * @param action    The action.
     * @param args      The arguments.
     * @param declare   if set to {@code true} [should declare variable].
     * @return The entity.
     */
    protected final <TEntity extends ScriptObject> TEntity createChildEntity(Class<TEntity> type, String action, boolean declare, Object... args) {
        MethodCallAction methodAction = new MethodCallAction(variableName, action, args);
        // The type's constructor is invoked reflectively with the method call as its creation
        // expression, so it needs an (expression, context, boolean) constructor.
        return (TEntity) Instantiator.create(ValueConverter.typeOf(type), methodAction, scriptBody, declare);
    }

    /**
     * Creates the child entity.
     *
     * @param <TEntity> The type of the T entity.
     * @param type      The type of the entity.
     * @param action    The action.
     * @param args      The arguments.
     * @return The entity.
     */
    protected final <TEntity extends ScriptObject> TEntity createChildEntity(Class<TEntity> type, String action, Object... args) {
        return createChildEntity(type, action, true, args);
    }

    /**
     * Calls the method.
     *
     * @param name The name.
     * @param args The arguments.
     */
    protected final void callMethod(String name, Object... args) {
        scriptBody.getBody().add(new MethodCallAction(variableName, name, args));
    }

    /**
     * Declares the variable.
     */
    private void declareVariable() {
        // A fresh generated name is taken each time, so every declared object gets its own script
        // variable.
        variableName = scriptBody.getNameGenerator().generate();
        scriptBody.getBody().add(new CreateAction(variableName, creationExpression));
    }
}
