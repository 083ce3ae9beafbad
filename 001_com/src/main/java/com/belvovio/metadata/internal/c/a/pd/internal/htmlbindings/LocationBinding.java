/*
 * Binds a window location object to scripts as the Location type, exposing assign, reload and
 * replace as methods that return nothing. Each registered callback receives the raw script
 * argument array and forwards it to a private method, which calls the matching method on the
 * target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;

public class LocationBinding extends ElementBinding2<Location> {

    public LocationBinding(DomContext value) {
        super(value);
    }

    @Override
    public String getTypeName() {
        return "Location";
    }

    @Override
    public String getUrlName() {
        return "Url";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineVoidMethod("assign", new PropertySetter<Location, JsValue[]>() {
            @Override
            public void set(Location target, JsValue[] args) {
                LocationBinding.this.assign(target, args);
            }
        });
        registry.defineVoidMethod("reload", new PropertySetter<Location, JsValue[]>() {
            @Override
            public void set(Location target, JsValue[] args) {
                LocationBinding.this.reload(target, args);
            }
        });
        registry.defineVoidMethod("replace", new PropertySetter<Location, JsValue[]>() {
            @Override
            public void set(Location target, JsValue[] args) {
                LocationBinding.this.replace(target, args);
            }
        });
    }

    /**
     * Reads the first argument without a length check, so a call with no arguments fails before it
     * reaches the target. Its value must be a String, or the cast throws.
     */
    private void assign(Location target, JsValue[] args) {
        target.assign((String) args[0].getValue());
    }

    private void reload(Location target, JsValue[] args) {
        // Any arguments passed from script are ignored.
        target.reload();
    }

    /**
     * Same argument rule as assign: args[0] must exist and hold a String.
     */
    private void replace(Location target, JsValue[] args) {
        target.replace((String) args[0].getValue());
    }
}
