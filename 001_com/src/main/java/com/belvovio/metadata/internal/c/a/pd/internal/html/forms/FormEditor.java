/*
 * Edits one HTML form element through typed FormField wrappers. Static factories locate or create
 * the form, add appends new named controls, and the indexers, fill and iteration look up existing
 * controls. Every lookup path goes through getOrCreate, which builds a wrapper chosen by the
 * element's tag on first access and caches it in _fields, keyed by the element, so repeated access
 * returns the same wrapper object. Counts, indexes and names are resolved live against the form's
 * own element collection, while the cache only grows until dispose clears it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.adapters.MapWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;

import java.util.Iterator;
import java.util.Map;

public class FormEditor implements FontFaceList<FormField>, Disposable {
    /**
     * Maps each wrapper class that add accepts to the tag it must create. Each tag here must match
     * the branch in getOrCreate that produces the same class, or the cast in add fails.
     */
    private static final Dictionary<ReflectedType, InternedName> TypeToTagMap;

    static {
        // putting mappings type to tag
        TypeToTagMap = new Dictionary<ReflectedType, InternedName>();
        TypeToTagMap.addItem(ValueConverter.getTypeInfo(InputElement.class), DOMNamespaces.ElementNames.Input);
        TypeToTagMap.addItem(ValueConverter.getTypeInfo(SelectElement.class), DOMNamespaces.ElementNames.Select);
        TypeToTagMap.addItem(ValueConverter.getTypeInfo(OptionElement.class), DOMNamespaces.ElementNames.Option);
        TypeToTagMap.addItem(ValueConverter.getTypeInfo(TextAreaElement.class), DOMNamespaces.ElementNames.TextArea);
        TypeToTagMap.addItem(ValueConverter.getTypeInfo(ButtonElement.class), DOMNamespaces.ElementNames.Button);
    }

    private HTMLFormElement _form;
    /**
     * Wrapper cache keyed by DOM element. Entries are only removed by dispose, so wrappers for
     * elements later taken out of the form remain until then.
     */
    private Dictionary<Element, FormField> _fields = new Dictionary<Element, FormField>();

    private FormEditor(HTMLFormElement form) {
        this._form = form;
    }

    public static FormEditor createNew(HTMLDocument document) {
        // The new form is created by the document but is not inserted into it here.
        return create((HTMLFormElement) document.createElement("form"));
    }

    public static FormEditor create(HTMLFormElement form) {
        return new FormEditor(form);
    }

    public static FormEditor create(HTMLDocument document, int index) {
        HTMLCollection collection = document.getForms();
        // Rejects indexes outside 0..length-1 before reading the collection; with two forms, only
        // 0 and 1 pass.
        if (index < 0 || index >= collection.getLength()) {
            throw DomExceptions.indexSizeError();
        }
        return create((HTMLFormElement) collection.get_Item(index));
    }

    public static FormEditor create(HTMLDocument document, String id) {
        Element element = document.getElementById(id);
        // A missing id raises notFoundError, while an element that is not a form raises
        // wrongTypeError.
        if (element == null) {
            throw DomExceptions.notFoundError();
        }

        HTMLFormElement form = ValueConverter.castTo(element, HTMLFormElement.class);
        if (form == null) {
            throw DomExceptions.wrongTypeError();
        }
        return create(form);
    }

    public HTMLFormElement getForm() {
        return this._form;
    }

    public int getCount() {
        // Uses the form's own length, so the count reflects the live form and not the number of
        // cached wrappers.
        return _form.getLength();
    }

    public HttpMethod getMethod() {
        // Builds a fresh HttpMethod from the attribute string on every call.
        return new HttpMethod(_form.getMethod());
    }

    public void setMethod(HttpMethod value) {
        _form.setMethod(value.getName());
    }

    public String getAction() {
        return _form.getAction();
    }

    public void setAction(String value) {
        _form.setAction(value);
    }

    public <T extends FormField> T add(String name, Class<T> clazz) {
        ReflectedType type = ValueConverter.getTypeInfo(clazz);
        // Only classes listed in TypeToTagMap are accepted; any other FormField class throws an
        // ArgumentException that names the type.
        if (TypeToTagMap.containsKey(type)) {
            Element element = this._form.getOwnerDocument().createElement(InternedName.nameOf(TypeToTagMap.get_Item(type)));
            // The name is set before the element is appended, so the form never holds the new
            // control without a name.
            element.setAttribute("name", name);
            _form.appendChild(element);

            // The unchecked cast holds because getOrCreate chooses the wrapper by the same tag
            // that TypeToTagMap has just supplied.
            return (T) this.getOrCreate((HTMLElement) element);
        }
        throw new ArgumentException(StringHelper.format("'{0}' is not valid.", new Object[]{type}));
    }

    public InputElement addInput(String name) {
        // Defaults the input type code to 2.
        return addInput(name, 2);
    }

    public InputElement addInput(String name, int type) {
        InputElement element = this.add(name, InputElement.class);
        // The element is already appended to the form by the time its type is set.
        element.setType(type);
        return element;
    }

    public FormField get_Item(int index) {
        // Reads the form's live elements collection, and a null cast result is reported as an
        // index size error.
        HTMLElement element = ValueConverter.castTo(_form.getElements().get_Item(index), HTMLElement.class);
        if (element == null) {
            throw DomExceptions.indexSizeError();
        }

        return getOrCreate(element);
    }

    public FormField get_Item(String name) {
        // namedItem resolves the name against the form's controls, and a null result raises
        // notFoundError.
        HTMLElement element = ValueConverter.castTo(_form.getElements().namedItem(name), HTMLElement.class);
        if (element == null) {
            throw DomExceptions.notFoundError();
        }

        return getOrCreate(element);
    }

    public <T extends FormField> T getElement(Class<T> typeOfT, int index) {
        // Goes through get_Item, so a bad index throws before the cast to typeOfT is tried.
        return (T) ValueConverter.castTo(get_Item(index), typeOfT);
    }

    public <T extends FormField> T getElement(Class<T> typeOfT, String name) {
        return (T) ValueConverter.castTo(get_Item(name), typeOfT);
    }

    @Deprecated
    public void fill(GlyphEntryList<String, String> values) {
        // Treats each key as a control name and writes each value with setValue.
        Iterator enumerator = values.iterator();
        try {
            while (enumerator != null && enumerator.hasNext()) {
                KeyValuePair2 item = (KeyValuePair2) enumerator.next();
                try {
                    // A DOMException for one entry, such as an unknown name rejected by get_Item,
                    // is swallowed so the remaining entries are still applied.
                    get_Item((String) item.getKey()).setValue((String) item.getValue());
                }
                catch (DOMException ignored) {
                }
            }
        }
        finally {
            // Disposes the enumerator when it supports it, even if some other exception escapes
            // the loop.
            if (enumerator != null && ValueConverter.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    public void fill(final Map values) {
        // Wraps a plain Map in MapWrapper and reuses the pair-based fill.
        fill(new MapWrapper(values));
    }

    @Override public IEnumerator2<FormField> iterator() {
        // Each iterator shares this editor's wrapper cache, so iterating yields the same wrapper
        // objects as the indexers.
        return new FormEditorIterator(this);
    }

    @Override public void dispose() {
        // Drops only the cached wrappers and leaves the form and its elements untouched; later
        // lookups build new wrappers.
        _fields.clear();
    }

    private FormField getOrCreate(HTMLElement element) {
        // Wrappers are created once per element, and later calls return the cached instance.
        if (!_fields.containsKey(element)) {
            InternedName tag = element._Tag;

            if (ObjectUtils.equals(tag, DOMNamespaces.ElementNames.Input)) {
                _fields.addItem(element, new InputElement((HTMLInputElement) element));
            }
            else if (ObjectUtils.equals(tag, DOMNamespaces.ElementNames.Select)) {
                _fields.addItem(element, new SelectElement((HTMLSelectElement) element));
            }
            else if (ObjectUtils.equals(tag, DOMNamespaces.ElementNames.Option)) {
                _fields.addItem(element, new OptionElement((HTMLOptionElement) element));
            }
            else if (ObjectUtils.equals(tag, DOMNamespaces.ElementNames.TextArea)) {
                _fields.addItem(element, new TextAreaElement((HTMLTextAreaElement) element));
            }
            else if (ObjectUtils.equals(tag, DOMNamespaces.ElementNames.Button)) {
                _fields.addItem(element, new ButtonElement((HTMLButtonElement) element));
            }
            else {
                // An element with any other tag gets a GenericFormElement.
                _fields.addItem(element, new GenericFormElement(element));
            }
        }
        return _fields.get_Item(element);
    }

    /**
     * Walks the form's elements collection and turns each element into its cached or newly created
     * wrapper.
     */
    private static class FormEditorIterator implements IEnumerator2 {
        private FormEditor owner;
        private IEnumerator2<Element> elementIterator;

        public FormEditorIterator(FormEditor owner) {
            this.owner = owner;
            this.elementIterator = owner.getForm().getElements().iterator();
        }

        @Override public void dispose() {
            this.elementIterator.dispose();
        }

        @Override public boolean hasNext() {
            return elementIterator.hasNext();
        }

        @Override public void reset() {
            elementIterator.reset();
        }

        public FormField nextField() {
            // Casts each element to HTMLElement before wrapping it.
            return owner.getOrCreate((HTMLElement) elementIterator.next());
        }

        @Override public void remove() {
            // Removal is not supported, so controls cannot be taken out of the form through this
            // iterator.
            throw new UnsupportedOperationException();
        }

        @Override public Object next() {
            return nextField();
        }
    }
}
