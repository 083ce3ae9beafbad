/*
 * Exposes a HtmlFile to script code as class File with parent Blob. It has two properties, name
 * and lastModified, each registered with the number 1, a getter and a null setter. The getters
 * read from the HtmlFile and convert with the inherited toJsValue; lastModified is boxed through
 * ValueConverter first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.HtmlFile;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class FileBinding extends ElementBinding2<HtmlFile> {

    public FileBinding(DomContext lineLinker) {
        super(lineLinker);
    }

    @Override
    public String getClassName() {
        return "File";
    }

    @Override
    public String getParentClassName() {
        return "Blob";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Both properties pass null as the setter, so this binding supplies only reads of File
        // data.
        registry.defineProperty("name", 1,
                new PropertyGetter<HtmlFile, JsValue>() {
                    @Override
                    public JsValue get(HtmlFile target) {
                        return getName(target);
                    }
                },
                null);

        registry.defineProperty("lastModified", 1,
                new PropertyGetter<HtmlFile, JsValue>() {
                    @Override
                    public JsValue get(HtmlFile target) {
                        return getLastModified(target);
                    }
                },
                null);
    }

    private JsValue getName(HtmlFile target) {
        return toJsValue((Object) target.getName());
    }

    /**
     * lastModified is boxed before toJsValue, whereas name is passed in as an Object.
     */
    private JsValue getLastModified(HtmlFile target) {
        return toJsValue(ValueConverter.box(target.getLastModified()));
    }

}
