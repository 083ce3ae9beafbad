/*
 * Models the text resource of a text layer as an ObjectBase whose children are an editor,
 * paragraph runs, style runs, grid info and rendered shapes. It is built either from an existing
 * dictionary, wrapping each child around its sub-dictionary, or from a StreamReader. In the stream
 * case only the rendered shapes come from the stream; the other children start as defaults whose
 * dictionaries are written back into the base values. In both cases grid info comes from the
 * "DefaultTyShGridInfo" default resource, and subscribeUpdates runs last so each child's update
 * event is relayed to onUpdated. toDictionary rebuilds a fresh dictionary from the children plus
 * two flags read from the base values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.external.imaging.psd.StreamReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.ChangeArgs;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.ChangeListener;
import com.belvovio.metadata.internal.external.imaging.psd.internal.objects.DictionaryObject;
import com.belvovio.metadata.internal.external.imaging.psd.internal.objects.ObjectBase;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.Dictionary2;

public final class TextResource extends ObjectBase {
    private TextEditor editor;
    private TextRunData paragraphRun;
    private TextStyleRun styleRun;
    private ObjectBase gridInfo;
    private TextShapes rendered;

    /**
     * Passes the source to the base first, which is where the flag getters later read from, then
     * wraps each child around its own entry. The casts require each entry to be a Dictionary2 or
     * null.
     */
    public TextResource(Dictionary2<String, Object> source) {
        super(source);
        setEditor(new TextEditor((Dictionary2<String, Object>) source.get_Item("Editor")));
        setParagraphRun(new TextRunData((Dictionary2<String, Object>) source.get_Item("ParagraphRun")));
        setStyleRun(new TextStyleRun((Dictionary2<String, Object>) source.get_Item("StyleRun")));
        // Any "GridInfo" entry in source is ignored here; grid info always starts from the default
        // resource.
        setGridInfo(new DictionaryObject(com.belvovio.metadata.internal.external.imaging.psd.internal.resources.DefaultResources.get("DefaultTyShGridInfo")));
        setRendered(new TextShapes((Dictionary2<String, Object>) source.get_Item("Rendered")));
        // Must come after all the setters, because subscribing reads each child through its getter
        // and would throw NullPointerException on a child that is still null.
        subscribeUpdates();
    }

    /**
     * Only the Rendered child consumes the reader; the editor, paragraph run and style run are
     * fresh defaults.
     */
    public TextResource(StreamReader reader) {
        setEditor(new TextEditor());
        setParagraphRun(new TextRunData());
        setStyleRun(new TextStyleRun());
        setGridInfo(new DictionaryObject(com.belvovio.metadata.internal.external.imaging.psd.internal.resources.DefaultResources.get("DefaultTyShGridInfo")));
        setRendered(new TextShapes(reader));

        // Writes each child's dictionary into the base values, so the base holds an entry for
        // every child key, as the dictionary constructor gets from its source.
        setValue("Editor", getEditor().toDictionary());
        setValue("ParagraphRun", getParagraphRun().toDictionary());
        setValue("StyleRun", getStyleRun().toDictionary());
        setValue("GridInfo", getGridInfo().toDictionary());
        setValue("Rendered", getRendered().toDictionary());
        subscribeUpdates();
    }

    /**
     * Builds a new dictionary on every call instead of returning the base values, so changes made
     * to the children since construction are included. The seven keys are added in the order
     * shown.
     */
    @Override
    public Dictionary2<String, Object> toDictionary() {
        Dictionary2<String, Object> result = new Dictionary2<String, Object>();
        result.addItem("Editor", getEditor().toDictionary());
        result.addItem("ParagraphRun", getParagraphRun().toDictionary());
        result.addItem("StyleRun", getStyleRun().toDictionary());
        result.addItem("GridInfo", getGridInfo().toDictionary());
        result.addItem("Rendered", getRendered().toDictionary());
        // The two flags are read from the base values through getValue rather than from child
        // objects.
        result.addItem("UseFractionalGlyphWidths", getUseFractionalGlyphWidths());
        result.addItem("AntiAlias", getAntiAlias());
        return result;
    }

    public final TextEditor getEditor() {
        return editor;
    }

    private void setEditor(TextEditor value) {
        editor = value;
    }

    public final TextRunData getParagraphRun() {
        return paragraphRun;
    }

    private void setParagraphRun(TextRunData value) {
        paragraphRun = value;
    }

    public final TextStyleRun getStyleRun() {
        return styleRun;
    }

    private void setStyleRun(TextStyleRun value) {
        styleRun = value;
    }

    public final ObjectBase getGridInfo() {
        return gridInfo;
    }

    private void setGridInfo(ObjectBase value) {
        gridInfo = value;
    }

    public final boolean getUseFractionalGlyphWidths() {
        // The Boolean returned by getValue is unboxed into the primitive result.
        return getValue(Boolean.class, "UseFractionalGlyphWidths");
    }

    public final int getAntiAlias() {
        return getValue(Integer.class, "AntiAlias");
    }

    public final TextShapes getRendered() {
        return rendered;
    }

    private void setRendered(TextShapes value) {
        rendered = value;
    }

    // Forwards update events of all child objects to this resource
    private void subscribeUpdates() {
        (getEditor()).updated.add(new ChangeListener() {
            // The id combines this resource's identity hash with a fixed suffix, so the five
            // listeners added here share one id, while listeners belonging to other TextResource
            // instances get different ones.
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, ChangeArgs e) {
                // Passes the child's own sender and arguments to onUpdated unchanged, rather than
                // substituting this resource as the sender.
                TextResource.this.onUpdated(sender, e);
            }
        });
        (getParagraphRun()).updated.add(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, ChangeArgs e) {
                TextResource.this.onUpdated(sender, e);
            }
        });
        (getStyleRun()).updated.add(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, ChangeArgs e) {
                TextResource.this.onUpdated(sender, e);
            }
        });
        (getGridInfo()).updated.add(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, ChangeArgs e) {
                TextResource.this.onUpdated(sender, e);
            }
        });
        (getRendered()).updated.add(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, ChangeArgs e) {
                // The rendered shapes are subscribed last; this completes the five relays, one per
                // child object set in either constructor.
                TextResource.this.onUpdated(sender, e);
            }
        });
    }
}
