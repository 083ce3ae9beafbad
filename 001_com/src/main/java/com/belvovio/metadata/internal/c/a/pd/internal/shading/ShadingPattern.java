/*
 * Base for shading patterns used as colors. Subclass constructors either load an existing pattern
 * by name through the two protected constructors, or use the empty constructor and store a
 * factory-made ShadingInfo via setShading. On the name path, a resources dictionary is searched
 * for the name, and a pattern stream is created when the entry has none. The resulting shading's
 * type must then equal the one the subclass asked for. getResources reports the stored pattern
 * name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ElementOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.ShadingInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ShadingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfStream;

public abstract class ShadingPattern extends ColorComponents {
    protected PdfName pattern;
    private ShadingInfo shading;

    /**
     * Leaves pattern and shading null; subclasses fill them from factory output.
     */
    protected ShadingPattern() {
    }

    protected ShadingPattern(PdfPage page, PdfName patternName, int shadingType) {
        // Only the resources of the page tree's resource owner are searched here, not the page's
        // own dictionary.
        PdfDictionary patterns = page.getTree().getResourceOwner().getResources();
        if (patterns == null || !patterns.hasKey(patternName)) {
            throw new ArgumentException2("patternName: Unknown pattern");
        }
        // The page also serves as the engine context for stream creation.
        EngineContext pageResources = page;
        PdfStream patternStream = patterns.getItem(patternName).getStream();
        if (patternStream == null) {
            // An entry that has no stream of its own is turned into one by the factory, using the
            // document's xref.
            patternStream = ShadingFactory.createPatternStream(pageResources, pageResources.getDocument().getXref(), 0, patterns.getItem(patternName));
        }

        this.setShading(new ShadingInfo(patternStream));
        // The name is stored only after this check passes, so a mismatched type throws while
        // pattern is still null.
        if (this.getShading().getShadingSpec().getShadingType() != shadingType) {
            throw new ArgumentException2("patternName: invalid shading type");
        } else {
            this.pattern = patternName;
        }
    }

    protected ShadingPattern(ElementOwner page, PdfName patternName, int shadingType) {
        PdfDictionary patterns = null;
        // The page's own resources win; inherited resources are searched only when the own
        // dictionary is missing or lacks the name.
        if (page.getResources() != null && page.getResources().hasKey(patternName)) {
            patterns = page.getResources();
        } else if (page.getInheritedResources() != null && page.getInheritedResources().hasKey(patternName)) {
            patterns = page.getInheritedResources();
        }

        // patterns is non-null only when one of the lookups found the key, so this throws when
        // neither dictionary holds the name.
        if (patterns == null || !patterns.hasKey(patternName)) {
            throw new ArgumentException2("patternName: Unknown pattern");
        }
        EngineContext pageResources = page;
        PdfStream patternStream = patterns.getItem(patternName).getStream();
        if (patternStream == null) {
            patternStream = ShadingFactory.createPatternStream(pageResources, pageResources.getDocument().getXref(), 0, patterns.getItem(patternName));
        }

        this.setShading(new ShadingInfo(patternStream));
        if (this.getShading().getShadingSpec().getShadingType() != shadingType) {
            throw new ArgumentException2("patternName: invalid shading type");
        } else {
            this.pattern = patternName;
        }

    }

    public ShadingInfo getShading() {
        return this.shading;
    }

    void setShading(ShadingInfo value) {
        this.shading = value;
    }

    public abstract int getShadingType();

    public PdfName getPattern() {
        return this.pattern;
    }

    @Override
    public IGenericList<EngineObject> getResources() {
        // Reports only the pattern name as the resource needed to use this color.
        return ManagedArray.asGenericList(new EngineObject[]{this.pattern});
    }

    @Override
    protected double[] getComponents() {
        // Returns a new empty array on each call, since a shading pattern has no numeric
        // components.
        return new double[0];
    }

    @Override
    public int getSpaceType() {
        return 512;
    }
}
