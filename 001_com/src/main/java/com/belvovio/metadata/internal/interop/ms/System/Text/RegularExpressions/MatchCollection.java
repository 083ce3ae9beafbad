/*
 * Presents a Match's capture groups as an indexed collection whose size is the matcher's group
 * count plus one, with group 0 the whole match. Group objects are built only on first access
 * through getGroups, then cached, and every enumeration and copy method goes through that cache.
 * Each group is paired with a sub-pattern text from the list the Match computed.
 */
package com.belvovio.metadata.internal.interop.ms.System.Text.RegularExpressions;

import com.belvovio.metadata.internal.compat.interop.ms.System.CategoryFunction;
import com.belvovio.metadata.internal.compat.interop.ms.System.Collections.ICollection;
import com.belvovio.metadata.internal.compat.interop.ms.System.Collections.IEnumerator;
import com.belvovio.metadata.internal.compat.interop.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;
import java.util.regex.Matcher;

public class MatchCollection implements ICollection {

    private GenericList<String> groupNames;
    private Matcher matcher;
    private GenericList<Group> groups;
    private Match match;
    
    MatchCollection(Match match, GenericList<String> groupNames)
    {
        this.match = match;
        this.groupNames = groupNames;
        // Shares the Match's matcher, so the group values are those of its single find.
        this.matcher = Match.getMatcher(this.match);
    }

    
    public Group getGroup(int i)
    {
        if (i < getCount() && i >= 0)
        {
            return getGroups().get(i);
        }
        else
        {
            return Group.EMPTY;
        }
        
    }

    /**
     * For "(a(b))" the count is 3 but the name list has 2 entries, so group 2 goes to the unnamed
     * branch.
     */
    private void buildGroups()
    {
        int count = getCount();
        groups = new GenericList<Group>(count);
        for (int i = 0; i < count; i++)
        {
            String matchedValue = null;
            if (match.isSuccess())
            {
                matchedValue = matcher.group(i);
            }
            
            // Matcher.group returns null for a group that did not take part, and matchedValue
            // stays null when the whole match failed; both cases give Group.EMPTY.
            if (matchedValue == null)
            {
                groups.add(Group.EMPTY);
            }
            else if (i >= groupNames.size())
            {
                groups.add(new Group(matchedValue, "", true));
            }
            else
            {
                String match = matcher.group(0);
                String groupName = groupNames.get(i);
                groups.add(new Group(matchedValue, match, groupName, true, i));
            }
        }
    }

    private GenericList<Group> getGroups()
    {
        if (groups == null)
            buildGroups();

        return groups;
    }

    
    public int getCount()
    {
        // groupCount depends only on the pattern, so the count is the same whether or not the find
        // succeeded.
        return matcher.groupCount() + 1;
    }

    @Override
    public int size()
    {
        return getCount();
    }

    @Override
    public Object getSyncRoot()
    {
        return getGroups();
    }

    @Override
    public void copyTo(CategoryFunction array, int sourceArray)
    {
        getGroups().copyTo(array, sourceArray);
    }

    @Override
    public IEnumerator getEnumerator()
    {
        return getGroups().getEnumerator();
    }


	@Override
	public Iterator iterator() {
		return getEnumerator();
	}
}
