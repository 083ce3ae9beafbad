package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.text.PdfFormat;
import com.belvovio.metadata.internal.visio.system.lang.HashUtil;
import com.belvovio.metadata.internal.visio.system.lang.StringHelper;
import com.belvovio.metadata.internal.visio.system.lang.collections.CollectionUtil;

import java.util.ArrayList;

/// <summary>
/// Represents the collection of masters objects
/// </summary>
public class MasterCollection extends ObjectCollection 
{
	/**
	 * Masters of one diagram; the node's parent must be the diagram node, which getDiagram casts
	 * to.
	 */
	private ShapeNode2 node;

	private Encoding pageSheet;

	MasterCollection(ShapeNode2 parentNode) 
	{
		this.node = new MasterCollectionNode(this, parentNode);
		// Built after the node, because the page sheet attaches to getNode().
		this.pageSheet = new Encoding(getNode());
	}

	public Encoding getPageSheet() 
	{
		return this.pageSheet;
	}

	ShapeNode2 getNode() 
	{
		return this.node;
	}

	String getNodeName() 
	{
		return "Masters";
	}

	public int add(Master master) 
	{
		ItemChecks.checkAdd(getDiagram(), master);
		master.getNode().setParent(getNode());
		// A missing, empty or already used relId is replaced by "rId" plus count + 1, e.g. two
		// masters present gives "rId3", or by the next higher number not yet in use.
		if (master.getRelId() == null || master.getRelId().length() == 0 || containsRelId(master.getRelId()))
		{
			int relNumber = getDiagram().getMasters().getCount() + 1;
			while (containsRelId("rId" + relNumber))
				relNumber++;
			master.setRelId("rId" + relNumber);
		}
		// A mode already held by another master becomes count + 3, e.g. 5 with two masters
		// present. Two masters left at Integer.MIN_VALUE collide, so the second is renumbered.
		if (findByMode(master.getMode()) != null)
		{
			master.setMode(getDiagram().getMasters().getCount() + 3);
		}

		return CollectionUtil.add(getList(), master);
	}

	public Master getMaster(int index)
	{
		return (Master)getList().get(index);
	}

	/// <summary>
	/// Tries to retreive a master by its mode
	/// </summary>
	/// <param name="mode">a mode of a master to find</param>
	/// <returns>returns a master if found</returns>
	public Master findByMode(int mode) 
	{
		// -1 never matches; otherwise the first master in list order with that mode wins.
		Master master = null;
		if (mode != -1)
			for (Master m : (ArrayList<Master>)getList()) 
			{
				if (m.getMode() == mode) 
				{
					master = m;
					break;
				}
			}
		return master;
	}

	/// <summary>
	/// Tries to retreive a master by its name
	/// </summary>
	/// <param name="name">a name of a master to find, case sensative</param>
	/// <returns>returns a master if found</returns>
	public Master findByName(String name) 
	{
		Master master = null;
		// A null or empty name returns null; otherwise the first master whose name or universal
		// name matches exactly wins.
		if (name != null && !"".equals(name)) 
		{
			for (Master m : (ArrayList<Master>)getList()) 
			{
				if (StringHelper.equalsNullSafe(m.getName(), name) ||
					StringHelper.equalsNullSafe(m.getNameUniversal(), name)) 
				{
					master = m;
					break;
				}
			}
		}
		return master;
	}

	/// <summary>
	/// Tries to retreive a master by its name, case insensative
	/// </summary>
	/// <param name="name">a name of a master to find, case insensative</param>
	/// <returns>returns a master if found</returns>
	Master findByNameIgnoreCase(String name) 
	{
		Master master = null;
		if (name != null && !"".equals(name)) 
		{
			for (Master m : (ArrayList<Master>)getList()) 
			{
				// toLowerCase runs on both names of every master visited, so neither may be null;
				// lowering uses the default locale.
				if (StringHelper.equalsNullSafe(m.getName().toLowerCase(), name.toLowerCase()) ||
					StringHelper.equalsNullSafe(m.getNameUniversal().toLowerCase(), name.toLowerCase())) 
				{
					master = m;
					break;
				}
			}
		}
		return master;
	}

	/// <summary>
	/// Tries to retreive a master by its line type
	/// </summary>
	/// <param name="lineTypestr">a line type of a master to find, compared with the upper-case form of the master's line type</param>
	/// <returns>returns a master if found</returns>
	Master findByLineType(String lineTypestr) 
	{
		Master master = null;
		if (lineTypestr != null && !"".equals(lineTypestr)) 
		{
			for (Master m : (ArrayList<Master>)getList()) 
			{
				// Only the master's line type is upper-cased; the argument is compared as given,
				// so an argument with lower-case letters never matches.
				if (StringHelper.equalsNullSafe(HashUtil.toStringValue(m.getLineType()).toUpperCase(), lineTypestr)) 
				{
					master = m;
					break;
				}
			}
		}
		return master;
	}

	public int getMaxRelId()
	{
		// An empty collection gives 0.
		int result = 0;
		for (Master master : (ArrayList<Master>)getList())
		{
			// The first three characters are skipped, e.g. "rId12" passes "12" to parseSuffix.
			// Every relId must be non-null and at least three characters long, or this throws.
			int masterId = PdfFormat.parseSuffix(master.getRelId().substring(3));
			if (masterId > result) result = masterId;
		}
		return result;
	}


	public boolean containsRelId(String relId)
	{
		Master m = null;
		// A null or empty relId is never found.
		if (relId != null && !"".equals(relId)) 
		{
			for (Master item : (ArrayList<Master>)getList()) 
			{
				if (StringHelper.equalsNullSafe(item.getRelId(), relId)) 
				{
					m = item;
					break;
				}
			}
		}
		return m != null;
	}


	///<summary>
	///Gets the owner Diagram object for current object 
	///</summary>
	///<returns>Instance of owner Diagram object</returns>
	private Diagram getDiagram()
	{
		// One level up from the collection node; that parent must be a Diagram.DiagramNode.
		return ((Diagram.DiagramNode)getNode().getParent()).getDiagram();
	}

	class MasterCollectionNode extends ShapeNode2 
	{
		private MasterCollection collection;
		MasterCollectionNode(MasterCollection collection, ShapeNode2 parentNode)
		{
			super(collection.getNodeName(), parentNode);
			this.collection = collection;
		}

		@Override
		boolean isDefault() {
			return this.collection.isDefault();
		}
	}
}
