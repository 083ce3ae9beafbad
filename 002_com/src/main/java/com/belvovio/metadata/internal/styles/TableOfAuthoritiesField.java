/*
 * Builds a table of authorities from field switches: execute validates the \b bookmark and the \c
 * category, collects matching entries (through a cached source filter when \s is given), then
 * writes them while holding a lock. Each entry is written by applying a change list to the node at
 * the builder's position and then appending the sequence text and the text runs built from the \l,
 * \d and \g strings. The switch accessors at the end supply the raw values the other methods use.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.api.words.internal.NameTable;
import com.belvovio.metadata.internal.core.api.words.internal.ResourceHandle;
import com.belvovio.metadata.internal.core.api.words.internal.StringHelper;
import com.belvovio.metadata.internal.core.api.words.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import java.util.ArrayList;

public class TableOfAuthoritiesField extends ElementRef implements Field {
    /**
     * Order matters here: getFieldKind maps positions 0-2 and 3-9 of this table, so inserting or
     * reordering codes changes which switches take an argument.
     */
    private static final NameTable switchCodes = new NameTable("\\f", "\\p", "\\h", "\\b", "\\c", "\\d", "\\e", "\\g", "\\l", "\\s");
    @Override
    final FieldResult execute() throws Exception 
    {
        NamedRef bookmark = null;
        // A \b switch given without a value is its own error, separate from a name that
        // findBookmark rejects.
        if (hasBookmarkName())
        {
            String bookmarkName;
            if ((bookmarkName = getBookmarkName()) == null)
            {
                return new ErrorResult(this, "Error! No bookmark name given.");
            }
            
            if ((bookmark = findBookmark(bookmarkName)) == null)
            {
                return new ErrorResult(this, "Error! Bookmark not defined.");
            }
        }
        
        int categoryNumber;
        // Any result of 0 or below stops here, so \c "0" fails, while "3" gives 3, which
        // writeEntryAt later uses as list index 2.
        if ((categoryNumber = StringConverter.parseIntOrMin(getCategory())) <= 0)
        {
            return new ErrorResult(this, "Error! Category number not found.");
        }
        
        SourceFilter filter;
        String separatorText;
        if ((separatorText = getShortCitation()) != null) {
             // The filter is fetched through the root provider's cache with getOrAdd rather than
             // built per call; without \s both the filter and separatorText stay null.
             filter = getRootProvider().getCache().getOrAdd(new SourceFilter(getRootProvider()));
        }
        else
        {
            filter = null;
        }
        
        ArrayList<AuthorityEntry> entries;
        if ((entries = EntryCollector.collect(getContext().getTables(), getCategory(), bookmark, separatorText, filter)).size() == 0)
        {
            return new ErrorResult(this, "No table of authorities entries found.");
        }
        
        // Writing starts only after every check has passed, so each ErrorResult path returns
        // without touching the document, and the finally block releases the lock even if a write
        // throws.
        ResourceHandle handle = getLocks().acquire();
        try {
            DocumentBuilder2 builder = Writers.beginWrite(this);
            Writers.prepare(this);
            // The category text is written before any entry, and only when \h is set.
            writeEntryAt(categoryNumber, builder);
            writeEntries(entries, builder);
        }
        finally {
            handle.dispose();
        }
        
        return new SuccessResult(this);
    }
    private void writeEntryAt(int index, DocumentBuilder2 builder) {

        if (!hasHyperlinks())
        {
            return;
        }
        
        // The category number starts at 1, so it is shifted down by one to index the entries list.
        String text = getContext().getTables().getIndex().getEntries().get(index - 1);
        Writers.writeSeparator(this, builder, 46);
        Writers.setTarget(builder, null);
        builder.write(text);
    }
    private void writeEntries(Iterable<AuthorityEntry> entries, DocumentBuilder2 builder) throws Exception 
    {
    
        boolean hasPageRange = hasPageRangeFlag();
        // Each option falls back to a fixed default when its switch is absent.
        String sequence = valueOrDefault(getSequence(), StringUtils.NAME_DEFAULT);
        String language = valueOrDefault(getLanguage(), ", ");
        String separator = valueOrDefault(getSeparator(), "-");
        String rangeSeparator = valueOrDefault(getRangeSeparator(), "\u2013");
        
        // One FieldFilter is built here and shared by the change list of every entry.
        FieldFilter fieldFilter = new FieldFilter(getContext().getRoot().getParentMarker(), hasFlagF());
        for (AuthorityEntry entry : entries)
        {
            writeEntry(builder, entry, fieldFilter, hasPageRange, sequence, language, separator, rangeSeparator);
        }
    }
    private void writeEntry(DocumentBuilder2 builder, AuthorityEntry entry, ChangeTracker tracker, boolean pageRange, String sequence, String language, String separator, String rangeSeparator) throws Exception 
    {
    
        Writers.writeSeparator(this, builder, 44);
        Writers.setTarget(builder, null);
        ChangeListBuilder changes = new ChangeListBuilder();
        ChartType source;
        // An entry whose source has a chart type other than the context root gets an
        // AncestorMarker first, so the list order is ancestor, style, then tracker.
        if ((source = entry.getSource().getChartType()) != getContext().getRoot())
        {
            changes.add(new AncestorMarker(source, getContext().getRoot(), 0));
        }
        
        changes.add(new StyleMarker(entry.getSource(), 7));
        changes.add(tracker);
        // ComposeRewriter.apply takes the entry's source and this node; the node is removed at the
        // end, after the sequence text and runs have been written.
        DocNode duplicate = Writers.nodeAt(builder);
        ComposeRewriter.apply(entry.getSource(), duplicate, changes, null, true);
    
        builder.write(sequence);
        for (TextRun run : entry.collectRuns(builder.getRunSource(), pageRange, language, separator, rangeSeparator))
        {
            builder.appendRun(run);
        }
    
        duplicate.remove();
    }
    /**
     * Only a non-null value is normalized; a null returns the default exactly as given, so a
     * missing \d yields "-".
     */
    private static String valueOrDefault(String value, String defaultValue) {
         return (value == null) ? defaultValue : StringUtils2.normalize(value, 15);
    }
    private NamedRef findBookmark(String bookmarkName) {
        
        // An empty name gives null, which execute reports as an undefined bookmark.
        if (StringHelper.areEqual(bookmarkName, ""))
        {
            return null;
        }
        
        DocumentContext contextSource;
        NamedRef found;
        if ((found = (contextSource = getContext().getTables()).getBookmarks().getStore().find(bookmarkName)) == null)
        {
            return null;
        }
        
        // A bookmark found in the store is still rejected when its field at position 3 has no
        // value.
        if (found.getFields().getValue(3) == null)
        {
            return null;
        }
        
        return found;
        }
    /**
     * Codes not in switchCodes fall through to 0; for example "\\c" sits at index 4 and returns 2.
     */
    @Override
    @Deprecated
    public int getFieldKind(String switchName) {
        // \f, \p, \h take no argument; the other switches take one
        switch (switchCodes.indexOf(switchName))
        {
            case 0:
            case 1:
            case 2:
                return 1;
            
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return 2;
        }
        return 0;
    }
    /**
     * Callers treat a null from these value getters as an absent option, using a default or
     * returning an error result.
     */
    public String getBookmarkName(){
		return getSwitches().getValue("\\b", false);
	}
	
	private boolean hasBookmarkName(){
		return getSwitches().hasSwitch("\\b");
	}
	
	public String getCategory(){
		return getSwitches().getValue("\\c", false);
	}
	
	public String getSeparator(){
		return getSwitches().getValue("\\d", false);
	}
	
	public String getSequence(){
		return getSwitches().getValue("\\e", false);
	}
	
	public boolean hasFlagF(){
		return getSwitches().hasSwitch("\\f");
	}
	
	public String getRangeSeparator(){
		return getSwitches().getValue("\\g", false);
	}
	
	public boolean hasHyperlinks(){
		return getSwitches().hasSwitch("\\h");
	}
	
	public String getLanguage(){
		return getSwitches().getValue("\\l", false);
	}
	
	public boolean hasPageRangeFlag(){
		return getSwitches().hasSwitch("\\p");
	}
	
	public String getShortCitation(){
		return getSwitches().getValue("\\s", false);
	}
}
