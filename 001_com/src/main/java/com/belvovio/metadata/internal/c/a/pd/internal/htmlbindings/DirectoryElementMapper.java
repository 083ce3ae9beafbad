/*
 * Maps a directory element's boolean "compact" value to a script property that can be read and
 * written. registerProperties pairs an anonymous getter and setter that delegate to getCompact and
 * setCompact. The getter passes the element's value through cloneIfCloneable before wrapValue, and
 * the setter converts the incoming script value to boolean before storing it. The name methods
 * give the script type name and its parent type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDirectoryElement;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class DirectoryElementMapper extends ElementBinding2<HTMLDirectoryElement> {

    /**
     * Initializes a new instance of the DirectoryElementMapper class.
     * 
     * @param context DOM context.
     */
    public DirectoryElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLDirectoryElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
       // Unlike the read-only bindings, this registration supplies both a getter and a setter,
       // paired with the flag 3.
       registry.register("compact",
               3,
               new PropertyGetter<HTMLDirectoryElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                   @Override
                   public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLDirectoryElement instance) {
                       return getCompact(instance);
                   }
               },
               new PropertySetter<HTMLDirectoryElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                   @Override
                   public void set(HTMLDirectoryElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
                       setCompact(instance, value);
                   }
               });
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getCompact(HTMLDirectoryElement instance) {
        return wrapValue(ValueConverter.cloneIfCloneable(instance.getCompact()));
    }

    private void setCompact(HTMLDirectoryElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
        // The script value is unwrapped with getValue, converted toward the boolean type by
        // changeType, checked by requireNotNull and only then unboxed with booleanValue; value
        // itself must not be null because getValue is called on it directly.
        instance.setCompact(ValueConverter.<Boolean>requireNotNull(ObjectConverter.changeType(value.getValue(), ValueConverter.toType(boolean.class)), boolean.class).booleanValue());
    }

}
