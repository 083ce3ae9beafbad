package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.ICssNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IMediaQueryList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.ValueContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.ValueStore;

/** Represents a cascading style sheet.
 */
public class StyleSheet  implements IStyleSheet {
    private StyleResolver ownerDocument;
    private boolean disabled;
    private CssNodeCollection rules;
    private String title;
    private IMediaQueryList mediaList;
    private DocumentNode baseUri;
    private IStyleSheet parentStyleSheet;
    private ValueContext valueContext;
    private ValueStore valueStore;
    private ParentRule rootRule;

    private String href;
    private int origin;

    /**
     * Initializes a new instance of the {@link StyleSheet} class.
     */
    public StyleSheet() {
        // The default origin is 0.
        this(0);
    }

    /**
     * Initializes a new instance of the {@link StyleSheet} class.
     *
     * @param origin The initial origin of the style sheet.
     */

    public StyleSheet(int origin) {
        // The rule collection is created before the value store, and the value context is built on
        // that store, so the store must exist first.
        this.rules = new CssNodeCollection(this);
        this.mediaList = new MediaQueryList();
        this.valueStore = new ValueStore();
        this.valueContext = new ValueContext(this.valueStore);
        this.origin = origin;
    }

    /// Gets the content type of the style sheet.
    @Override
    public String getContentType() {
        return "text/css";
    }

    /// Gets a boolean value that indicates if the style sheet is disabled.
    @Override
    public boolean isDisabled() {
        return this.disabled;
    }

    @Override
    public void setDisabled(boolean value) {
        this.disabled = value;
    }

    /**
     * Gets the base content URL of the styles.
     */
    @Override
    public DocumentNode getBaseUri() {
        return this.baseUri;
    }

    /// Gets or sets the parent style sheet, if any.
    public IStyleSheet getParentStyleSheet() {
        return this.parentStyleSheet;
    }

    public void setParentStyleSheet(IStyleSheet value) {
        this.parentStyleSheet = value;
    }


    /**
     * Gets the title of the style sheet.
     *
     * @return A <see cref="String"></see> object containing the text.
     */
    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the URL of the style sheet.
     */
    @Override
    public String getHref() {
        return this.href;
    }

    public void setHref(String value) {
        this.href = value;
    }

    /**
     * Gets the media associated with the style sheet.
     */
    @Override
    public IMediaQueryList getMediaList() {
        return this.mediaList;
    }

    /**
     * Gets the root rule.
     */
    @Override
    public ParentRule getRootRule() {
        return this.rootRule;
    }

    public void setRootRule(ParentRule value) {
        this.rootRule = value;
    }

    /**
     * Gets the collection of rules contained in the style sheet.
     */
    @Override
    public CssNodeList getRules() {
        return this.rules;
    }

    /**
     * Gets the owner document.
     */
    public StyleResolver getOwnerDocument() {
        return this.ownerDocument;
    }

    public ValueContext getValueContext() {
        return this.valueContext;
    }

    public int getOrigin() {
        return this.origin;
    }

    /**
     * Owner and base URI are set together, so a sheet never has one without the other being
     * updated.
     */
    public void setOwnerDocument(StyleResolver value, DocumentNode baseUri) {
        this.ownerDocument = value;
        this.baseUri = baseUri;
    }

    @Override
    public long findOffset(String text, int min) {
        // Offsets cannot be found within this sheet's text; calling this always throws.
        throw new NotImplementedException();
    }

    /**
     * The methods removes a rule from the style sheet.
     *
     * @param position The position of the rule to be removed from the style
     *                 sheet.
     */
    @Override
    public void removeRule(int position) {
        // Position is passed straight to the list; its behaviour on a bad index is that of
        // ObjectList.removeAt.
        this.rules.removeAt(position);
    }

    /**
     * Returns a <see cref="String"></see> that represents this instance.
     *
     * @return A <see cref="String"></see> that represents this instance.
     */
    @Override
    public String toString() {
        // Rules are joined with ", ", the same separator CssNodeCollection uses.
        return this.rules.toString();
    }

    @Override
    public ICssNode getParent() {
        // The parent node of a sheet is its parent style sheet, null for a top-level sheet.
        return this.getParentStyleSheet();
    }
}
