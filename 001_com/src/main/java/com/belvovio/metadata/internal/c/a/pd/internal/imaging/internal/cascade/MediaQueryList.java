package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IMediaQueryList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ResettableIterator;

import java.util.Iterator;

/**
 * Represents list of media queries.
 */
public class MediaQueryList implements IMediaQueryList, Enumerable<MediaCondition> {
    /**
     * mediaTexts and conditions are parallel lists; addMediaQuery keeps them aligned, but add
     * appends text only, so indexes can drift apart.
     */
    private final ObjectList<String> mediaTexts = new ObjectList<>();
    private final ObjectList<MediaCondition> conditions = new ObjectList<>();

    /**
     * Gets the media text.
     */
    @Override
    public String getMediaText() {
        // The text is built from the media texts joined with ", ".
        if (this.getLength() == 0) {
            return StringHelper.empty;
        }

        TextBuilder text = new TextBuilder();
        text.append(this.mediaTexts.get_Item(0));

        long m = this.getLength();
        for (int i = 1; i < m; i++) {
            text.append(", ");
            text.append(this.mediaTexts.get_Item(i));
        }

        return text.toString();
    }

    /**
     * Gets the length of the media list.
     */
    @Override
    public long getLength() {
        return this.mediaTexts.size();
    }

    /**
     * Gets the value at the specified index.
     */
    @Override
    public String item(int index) {
        if (index < 0 || index > this.mediaTexts.size() - 1) {
            return null;
        }

        return this.mediaTexts.get_Item(index);
    }

    /**
     * Gets the media query at the specified index.
     */
    public MediaCondition getMediaQuery(int index) {
        if (index < 0 || index > this.conditions.size() - 1) {
            return null;
        }

        return this.conditions.get_Item(index);
    }

    /**
     * Removes the specified media text together with its media query.
     */
    @Override
    public void remove(String key) {
        // Removes the text and the first query with the same text.
        int index = this.mediaTexts.indexOf(key);
        if (index != -1) {
            this.mediaTexts.removeAt(index);
            int j = 0;
            while (j < this.conditions.size() && !StringHelper.equalsNullSafe(key, this.conditions.get_Item(j).getConditionText())) {
                j++;
            }
            if (j < this.conditions.size()) {
                this.conditions.removeAt(j);
            }
        }
    }

    /**
     * Adds the media text to the end of the list unless it is already present.
     */
    @Override
    public void add(String item) {
        // Duplicate texts are ignored here, but addMediaQuery adds without this check.
        if (this.mediaTexts.indexOf(item) == -1) {
            this.mediaTexts.addItem(item);
        }
    }

    /**
     * Adds the media query and its text.
     */
    public void addMediaQuery(MediaCondition item) {
        this.conditions.addItem(item);
        this.mediaTexts.addItem(item.getConditionText());
    }

    /**
     * Determines whether any media query is matched within the specified
     * context.
     */
    public boolean matches(RenderContext2 renderContext) {
        // An empty condition list never matches and returns false.
        Iterator<MediaCondition> enumerator = conditions.iterator();
        try {
            while (enumerator.hasNext()) {
                MediaCondition item = enumerator.next();
                if (item.matches(renderContext)) {
                    return true;
                }
            }

            return false;
        }
        finally {
            // The iterator is disposed on every exit, including the early true return.
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
            {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    public ResettableIterator<MediaCondition> iterator() {
        return this.conditions.iterator();
    }
}
