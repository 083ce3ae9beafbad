/*
 * Assembles a text editing dictionary from five child objects: editor data, a paragraph RunData, a
 * style run container, grid information and rendered ShapeData. One constructor wraps the matching
 * sub-maps of a loaded map; the other builds defaults around a rectangle. getData rebuilds the
 * output map from the children's current data plus two scalar keys. A single listener relays
 * changes from all five children through onChanged.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.common.Band;
import com.belvovio.metadata.internal.core.api.imaging.internal.handlers.QrSymbol;
import com.belvovio.metadata.internal.core.api.imaging.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;
import com.belvovio.metadata.internal.core.api.imaging.internal.serialization.PdfRawObject;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;

public final class TextEditorData extends DictObject {
    private final EditorData editor;
    private final RunData paragraphRun;
    private final TextRunContainer styleRun;
    private final DictObject gridInfo;
    private final DictObject rendered;

    public TextEditorData(ItemMap<String, Object> itemMap) {
        super(itemMap);
        // Editor, ParagraphRun, StyleRun and Rendered are taken from itemMap and passed to the
        // child constructors that accept a map.
        this.editor = new EditorData((ItemMap<String, Object>) itemMap.get_Item("Editor"));
        this.paragraphRun = new RunData((ItemMap<String, Object>) itemMap.get_Item("ParagraphRun"));
        this.styleRun = new TextRunContainer((ItemMap<String, Object>) itemMap.get_Item("StyleRun"));
        // GridInfo is not read from itemMap. Both constructors build it with PdfRawObject from the
        // DefaultTyShGridInfo text resource.
        this.gridInfo = new PdfRawObject(ResourceLoader.readText("DefaultTyShGridInfo"));
        this.rendered = new ShapeData((ItemMap<String, Object>) itemMap.get_Item("Rendered"));
        subscribe();
    }

    public TextEditorData(Rectangle2 rect) {
        this.editor = new EditorData();
        this.paragraphRun = new RunData();
        this.styleRun = new TextRunContainer();
        this.gridInfo = new PdfRawObject(ResourceLoader.readText("DefaultTyShGridInfo"));
        // The rectangle goes to ShapeData's rectangle constructor, which builds a new FrameNode
        // under Shapes.
        this.rendered = new ShapeData(rect.copy());

        // Each child's data is stored only after all five children exist, and subscribe then
        // attaches the listener.
        put("Editor", editor.getData());
        put("ParagraphRun", paragraphRun.getData());
        put("StyleRun", styleRun.getData());
        put("GridInfo", gridInfo.getData());
        put("Rendered", rendered.getData());
        subscribe();
    }

    @Override
    public ItemMap<String, Object> getData() {
        ItemMap<String, Object> result = new ItemMap<String, Object>();
        result.addItem("Editor", editor.getData());
        result.addItem("ParagraphRun", paragraphRun.getData());
        result.addItem("StyleRun", styleRun.getData());
        result.addItem("GridInfo", gridInfo.getData());
        result.addItem("Rendered", rendered.getData());
        // These two values come from this object's stored map through the getters, not from a
        // child.
        result.addItem("UseFractionalGlyphWidths", getUseFractionalGlyphWidths());
        result.addItem("AntiAlias", getAntiAlias());
        return result;
    }

    public final EditorData getEditor() {
        return this.editor;
    }

    public final RunData getParagraphRun() {
        return this.paragraphRun;
    }

    public final TextRunContainer getStyleRun() {
        return this.styleRun;
    }

    public final boolean getUseFractionalGlyphWidths() {
        return get(Boolean.class, "UseFractionalGlyphWidths");
    }

    public final int getAntiAlias() {
        return get(Integer.class, "AntiAlias");
    }

    private void subscribe() {
        QrSymbol<TextEditorData, Band> subscriber = new QrSymbol<TextEditorData, Band>(this) {
            @Override
            protected void handle(TextEditorData sender, Object args, Band data) {
                TextEditorData.this.onChanged();
            }
        };

        // The same subscriber instance is added to every child, so a change in any of the five
        // ends in an onChanged call here.
        this.editor.events.addListener(subscriber);
        this.paragraphRun.events.addListener(subscriber);
        this.styleRun.events.addListener(subscriber);
        this.gridInfo.events.addListener(subscriber);
        this.rendered.events.addListener(subscriber);
    }
}
