/*
 * Forms the top level of the bound text document model: an EngineDictionary and two
 * TextStyleSheets objects, keyed "EngineDict", "ResourceDict" and "DocumentResources". The
 * constructor gives each field a getter/setter binding so generic code can fill the tree by key
 * name. Public getters exist only for the engine dictionary and the resource dictionary; the
 * document resources are reachable only through their binding. Both style-sheet fields share the
 * TextStyleSheets type, so only the key name tells them apart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;

public class TextDocumentData extends PropertyContainer {
    private EngineDictionary engineDict;
    private TextStyleSheets resourceDict;
    /**
     * Same type as resourceDict but filled from the separate "DocumentResources" key; it has no
     * public getter.
     */
    private TextStyleSheets documentResources;

    public final EngineDictionary getEngineDict() {
        return engineDict;
    }

    public final TextStyleSheets getResourceDict() {
        return resourceDict;
    }

    public TextDocumentData() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return engineDict;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                engineDict = (EngineDictionary) (value);
            }
        }, TypeUtils.<EngineDictionary>getTypeInfo(EngineDictionary.class), "EngineDict"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return resourceDict;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                resourceDict = (TextStyleSheets) (value);
            }
        }, TypeUtils.<TextStyleSheets>getTypeInfo(TextStyleSheets.class), "ResourceDict"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return documentResources;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Uses the same type descriptor as ResourceDict, so only the key name decides
                // which field a value lands in.
                documentResources = (TextStyleSheets) (value);
            }
        }, TypeUtils.<TextStyleSheets>getTypeInfo(TextStyleSheets.class), "DocumentResources"));
    }
}
