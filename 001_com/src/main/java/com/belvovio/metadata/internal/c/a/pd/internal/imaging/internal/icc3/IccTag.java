/*
 * Pairs a private copy of a tag-table entry with its parsed Tag, which stays null until IccProfile
 * loads it on the first getTag and stores it here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Tag;

class IccTag
{
    private final IccTagEntry tagInfo = new IccTagEntry();
    private Tag tagData;

    public IccTag(IccTagEntry tagInfo)
    {
        // Copies the entry, so the caller may reuse its own entry object.
        tagInfo.copyTo(this.tagInfo);
        this.tagData = null;
    }

    public IccTagEntry getInfo()
    {
        return this.tagInfo;
    }

    public Tag getData()
    {
        return this.tagData;
    }

    public void setData(Tag tagData)
    {
        this.tagData = tagData;
    }
}
