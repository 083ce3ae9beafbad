package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.collections.ObjectList;

public class ElementAlignmentStatistics extends LayoutBase
{
	/**
	 * The six same* counters are public and have no range check. Direct writes, the typed setters
	 * and the name-based setters all store whatever int they are given, negatives included. The
	 * predicates below only compare these counters with zero or with each other.
	 */
	public int sameTopCount;
	public int sameBottomCount;
	public int sameRightCount;
	public int sameLeftCount;
	public int sameCenterXCount;
	public int sameCenterYCount;
	/**
	 * intersectedByX and intersectedByY are also reachable by name as IntersectedByXCount and
	 * IntersectedByYCount, and both names reach the same field.
	 */
	public int intersectedByX;
	public int intersectedByY;
	/**
	 * Takes a context but ignores it and does not call initFields. The counters still start at
	 * zero because Java zeroes int fields on construction.
	 */
	public ElementAlignmentStatistics(Context context)
	{
	}
	public ElementAlignmentStatistics()
	{
		initFields(this);
	}
	/**
	 * Zeroes all eight counters on the given instance. The no-argument constructor runs it, and it
	 * leaves the same state as clear().
	 */
	protected static void initFields(ElementAlignmentStatistics stats)
	{
		stats.intersectedByY = 0;
		stats.intersectedByX = 0;
		stats.sameCenterYCount = 0;
		stats.sameCenterXCount = 0;
		stats.sameLeftCount = 0;
		stats.sameRightCount = 0;
		stats.sameBottomCount = 0;
		stats.sameTopCount = 0;
	}
	public void clear()
	{
		// Chained assignment runs right to left: intersectedByY gets 0 first and each outer field
		// takes that result, so all eight end at zero in one statement. invokeMember reaches this
		// through the name dropStatistic.
		sameTopCount = (sameBottomCount = (sameRightCount = (sameLeftCount = (sameCenterXCount = (sameCenterYCount = (intersectedByX = (intersectedByY = 0)))))));
	}
	public boolean hasUniquePositionByX()
	{
		// True only when no left, right or center-X match was counted; for example left 0, right
		// 0, center X 1 gives false. Top, bottom and center-Y counts play no part.
		return getSameLeftCount() == 0 && getSameRightCount() == 0 && getSameCenterXCount() == 0;
	}
	public boolean hasUniqueLeft()
	{
		return getSameLeftCount() == 0;
	}
	public boolean hasUniqueRight()
	{
		return getSameRightCount() == 0;
	}
	public boolean couldHaveRightAlignment()
	{
		// Strict comparison: right 3 against left 2 gives true, but equal counts such as 2 and 2
		// give false, as do two zeros. Center X is not considered. It is reached by name as
		// couldHaveRightAlighment.
		return sameRightCount > sameLeftCount;
	}
	public int getSameTopCount()
	{
		return sameTopCount;
	}
	/**
	 * Each setter stores the value and returns the stored field, which lets invokeMember box the
	 * result of a set_ call as its return value.
	 */
	public int setSameTopCount(int value)
	{
		sameTopCount = value;
		return sameTopCount;
	}
	public int getSameBottomCount()
	{
		return sameBottomCount;
	}
	public int setSameBottomCount(int value)
	{
		sameBottomCount = value;
		return sameBottomCount;
	}
	public int getSameLeftCount()
	{
		return sameLeftCount;
	}
	public int setSameLeftCount(int value)
	{
		sameLeftCount = value;
		return sameLeftCount;
	}
	public int getSameRightCount()
	{
		return sameRightCount;
	}
	public int setSameRightCount(int value)
	{
		sameRightCount = value;
		return sameRightCount;
	}
	public int getSameCenterXCount()
	{
		return sameCenterXCount;
	}
	public int setSameCenterXCount(int value)
	{
		sameCenterXCount = value;
		return sameCenterXCount;
	}
	public int getSameCenterYCount()
	{
		return sameCenterYCount;
	}
	public int setSameCenterYCount(int value)
	{
		sameCenterYCount = value;
		return sameCenterYCount;
	}
	public int getIntersectedByXCount()
	{
		return intersectedByX;
	}
	public int setIntersectedByX(int value)
	{
		intersectedByX = value;
		return intersectedByX;
	}
	public int getIntersectedByYCount()
	{
		return intersectedByY;
	}
	public int setIntersectedByY(int value)
	{
		intersectedByY = value;
		return intersectedByY;
	}
	@Override
	public String toString()
	{
		// Builds one line of label-value pairs separated by |, in the order top, bottom, right,
		// left, center X, center Y, then the two intersection counts.
		return "sameTopCount " + String.valueOf(sameTopCount) + "| sameBottomCount" + String.valueOf(sameBottomCount) + "| sameRightCount " + String.valueOf(sameRightCount) + "| sameLeftCount " + String.valueOf(sameLeftCount) + "| sameCenterXCount " + String.valueOf(sameCenterXCount) + "| sameCenterYCount " + String.valueOf(sameCenterYCount) + "| intersectedByX " + String.valueOf(intersectedByX) + "| intersectedByY " + String.valueOf(intersectedByY);
	}
	// Registers the member names reachable through the name-based accessors below.
	@Override
	public void collectMemberNames(ObjectList<String> names)
	{
		// Only the eight field names and the eleven property names are listed. Call-style names
		// such as dropStatistic, or the get_ and set_ forms, are resolved in getMember and
		// invokeMember but not registered here. The base class names are appended after these.
		names.add("intersectedByY");
		names.add("intersectedByX");
		names.add("sameCenterYCount");
		names.add("sameCenterXCount");
		names.add("sameLeftCount");
		names.add("sameRightCount");
		names.add("sameBottomCount");
		names.add("sameTopCount");
		names.add("HasUniquePositionByX");
		names.add("HasUniqueRight");
		names.add("HasUniqueLeft");
		names.add("IntersectedByYCount");
		names.add("IntersectedByXCount");
		names.add("ALikeCenterYCount");
		names.add("ALikeCenterXCount");
		names.add("ALikeRightCount");
		names.add("ALikeLeftCount");
		names.add("ALikeBottomCount");
		names.add("ALikeTopCount");
		super.collectMemberNames(names);
	}
	// Sets a numeric member by name; unknown names go to the base class.
	@Override
	public double setNumericMember(String name, double value, boolean flag)
	{
		// callBase stays true on every path that reaches the check below, since each matched case
		// returns directly.
		boolean callBase = true;
		// A switch on a null String would throw, so a null name skips matching and goes to the
		// base class.
		if (!(name == null))
		{
			switch (name)
			{
				case "intersectedByY":
				{
					// The narrowing cast truncates toward zero and saturates when out of range:
					// 2.9 stores 2, -1.5 stores -1, and NaN stores 0. The method returns the
					// original double, so setting 2.9 returns 2.9 although the field holds 2.
					this.intersectedByY = (int)value;
					return value;
				}
				case "intersectedByX":
				{
					this.intersectedByX = (int)value;
					return value;
				}
				case "sameTopCount":
				{
					this.sameTopCount = (int)value;
					return value;
				}
				case "sameBottomCount":
				{
					this.sameBottomCount = (int)value;
					return value;
				}
				case "sameLeftCount":
				{
					this.sameLeftCount = (int)value;
					return value;
				}
				case "sameRightCount":
				{
					this.sameRightCount = (int)value;
					return value;
				}
				case "sameCenterXCount":
				{
					this.sameCenterXCount = (int)value;
					return value;
				}
				case "sameCenterYCount":
				{
					this.sameCenterYCount = (int)value;
					return value;
				}
				// The ALike names are aliases: ALikeTopCount writes sameTopCount through its
				// setter, the same field the raw name reaches.
				case "ALikeTopCount":
				{
					setSameTopCount((int)value);
					return value;
				}
				case "ALikeBottomCount":
				{
					setSameBottomCount((int)value);
					return value;
				}
				case "ALikeLeftCount":
				{
					setSameLeftCount((int)value);
					return value;
				}
				case "ALikeRightCount":
				{
					setSameRightCount((int)value);
					return value;
				}
				case "ALikeCenterXCount":
				{
					setSameCenterXCount((int)value);
					return value;
				}
				case "ALikeCenterYCount":
				{
					setSameCenterYCount((int)value);
					return value;
				}
				// IntersectedByXCount and IntersectedByYCount map to intersectedByX and
				// intersectedByY.
				case "IntersectedByXCount":
				{
					setIntersectedByX((int)value);
					return value;
				}
				case "IntersectedByYCount":
				{
					setIntersectedByY((int)value);
					return value;
				}
				default:
					break;
			}
		}
		if (callBase)
		{
			return super.setNumericMember(name, value, flag);
		}
		throw new NullPointerException();
	}
	// Sets a member by name from a boxed value; unknown names go to the base class.
	@Override
	public Object setMember(String name, Object value, boolean flag)
	{
		boolean callBase = true;
		if (!(name == null))
		{
			switch (name)
			{
				case "intersectedByY":
				{
					// Conversion of the boxed value is left to ObjectHelper.toInt32. The caller
					// gets back the value object it passed, not the converted int.
					this.intersectedByY = ObjectHelper.toInt32(value);
					return value;
				}
				case "intersectedByX":
				{
					this.intersectedByX = ObjectHelper.toInt32(value);
					return value;
				}
				case "sameTopCount":
				{
					this.sameTopCount = ObjectHelper.toInt32(value);
					return value;
				}
				case "sameBottomCount":
				{
					this.sameBottomCount = ObjectHelper.toInt32(value);
					return value;
				}
				case "sameLeftCount":
				{
					this.sameLeftCount = ObjectHelper.toInt32(value);
					return value;
				}
				case "sameRightCount":
				{
					this.sameRightCount = ObjectHelper.toInt32(value);
					return value;
				}
				case "sameCenterXCount":
				{
					this.sameCenterXCount = ObjectHelper.toInt32(value);
					return value;
				}
				case "sameCenterYCount":
				{
					this.sameCenterYCount = ObjectHelper.toInt32(value);
					return value;
				}
				case "ALikeTopCount":
				{
					setSameTopCount(ObjectHelper.toInt32(value));
					return value;
				}
				case "ALikeBottomCount":
				{
					setSameBottomCount(ObjectHelper.toInt32(value));
					return value;
				}
				case "ALikeLeftCount":
				{
					setSameLeftCount(ObjectHelper.toInt32(value));
					return value;
				}
				case "ALikeRightCount":
				{
					setSameRightCount(ObjectHelper.toInt32(value));
					return value;
				}
				case "ALikeCenterXCount":
				{
					setSameCenterXCount(ObjectHelper.toInt32(value));
					return value;
				}
				case "ALikeCenterYCount":
				{
					setSameCenterYCount(ObjectHelper.toInt32(value));
					return value;
				}
				case "IntersectedByXCount":
				{
					setIntersectedByX(ObjectHelper.toInt32(value));
					return value;
				}
				case "IntersectedByYCount":
				{
					setIntersectedByY(ObjectHelper.toInt32(value));
					return value;
				}
				default:
					break;
			}
		}
		if (callBase)
		{
			return super.setMember(name, value, flag);
		}
		throw new NullPointerException();
	}
	// Reads a numeric member by name; unknown names go to the base class.
	@Override
	public double getNumericMember(String name, boolean flag, boolean secondFlag)
	{
		boolean callBase = true;
		if (!(name == null))
		{
			switch (name)
			{
				case "intersectedByY":
				{
					// Counts are widened to double without loss, so 3 becomes 3.0. The two flags
					// are not used here and only travel to the base call.
					return Integer.valueOf(this.intersectedByY).doubleValue();
				}
				case "intersectedByX":
				{
					return Integer.valueOf(this.intersectedByX).doubleValue();
				}
				case "sameTopCount":
				{
					return Integer.valueOf(this.sameTopCount).doubleValue();
				}
				case "sameBottomCount":
				{
					return Integer.valueOf(this.sameBottomCount).doubleValue();
				}
				case "sameLeftCount":
				{
					return Integer.valueOf(this.sameLeftCount).doubleValue();
				}
				case "sameRightCount":
				{
					return Integer.valueOf(this.sameRightCount).doubleValue();
				}
				case "sameCenterXCount":
				{
					return Integer.valueOf(this.sameCenterXCount).doubleValue();
				}
				case "sameCenterYCount":
				{
					return Integer.valueOf(this.sameCenterYCount).doubleValue();
				}
				// ALike and IntersectedBy*Count names read through the getters and return the same
				// numbers as the raw field names.
				case "ALikeTopCount":
				{
					return Integer.valueOf(getSameTopCount()).doubleValue();
				}
				case "ALikeBottomCount":
				{
					return Integer.valueOf(getSameBottomCount()).doubleValue();
				}
				case "ALikeLeftCount":
				{
					return Integer.valueOf(getSameLeftCount()).doubleValue();
				}
				case "ALikeRightCount":
				{
					return Integer.valueOf(getSameRightCount()).doubleValue();
				}
				case "ALikeCenterXCount":
				{
					return Integer.valueOf(getSameCenterXCount()).doubleValue();
				}
				case "ALikeCenterYCount":
				{
					return Integer.valueOf(getSameCenterYCount()).doubleValue();
				}
				case "IntersectedByXCount":
				{
					return Integer.valueOf(getIntersectedByXCount()).doubleValue();
				}
				case "IntersectedByYCount":
				{
					return Integer.valueOf(getIntersectedByYCount()).doubleValue();
				}
				default:
					break;
			}
		}
		if (callBase)
		{
			return super.getNumericMember(name, flag, secondFlag);
		}
		throw new NullPointerException();
	}
	// Reads a member by name; method names yield an accessor bound to this object.
	@Override
	public Object getMember(String name, boolean flag, boolean secondFlag, boolean thirdFlag)
	{
		boolean callBase = true;
		if (!(name == null))
		{
			switch (name)
			{
				// Names that stand for calls return a MemberAccessor holding this object and the
				// name, not a result; invokeMember handles each such name.
				case "dropStatistic":
				{
					return new MemberAccessor(this, "dropStatistic");
				}
				// The HasUnique properties are evaluated now and returned as Boolean, unlike their
				// get_ forms further down, which return accessors.
				case "HasUniquePositionByX":
				{
					return Boolean.valueOf(hasUniquePositionByX());
				}
				case "HasUniqueRight":
				{
					return Boolean.valueOf(hasUniqueRight());
				}
				case "HasUniqueLeft":
				{
					return Boolean.valueOf(hasUniqueLeft());
				}
				// Matched by this exact name here and in invokeMember. It yields an accessor, and
				// the comparison runs only when that name is invoked.
				case "couldHaveRightAlighment":
				{
					return new MemberAccessor(this, "couldHaveRightAlighment");
				}
				case "ALikeTopCount":
				{
					// The int result is autoboxed to Integer, the same kind of object the raw
					// field cases return.
					return getSameTopCount();
				}
				case "ALikeBottomCount":
				{
					return getSameBottomCount();
				}
				case "ALikeLeftCount":
				{
					return getSameLeftCount();
				}
				case "ALikeRightCount":
				{
					return getSameRightCount();
				}
				case "ALikeCenterXCount":
				{
					return getSameCenterXCount();
				}
				case "ALikeCenterYCount":
				{
					return getSameCenterYCount();
				}
				case "IntersectedByXCount":
				{
					return getIntersectedByXCount();
				}
				case "IntersectedByYCount":
				{
					return getIntersectedByYCount();
				}
				case "intersectedByY":
				{
					return Integer.valueOf(this.intersectedByY);
				}
				case "intersectedByX":
				{
					return Integer.valueOf(this.intersectedByX);
				}
				case "sameTopCount":
				{
					return Integer.valueOf(this.sameTopCount);
				}
				case "sameBottomCount":
				{
					return Integer.valueOf(this.sameBottomCount);
				}
				case "sameLeftCount":
				{
					return Integer.valueOf(this.sameLeftCount);
				}
				case "sameRightCount":
				{
					return Integer.valueOf(this.sameRightCount);
				}
				case "sameCenterXCount":
				{
					return Integer.valueOf(this.sameCenterXCount);
				}
				case "sameCenterYCount":
				{
					return Integer.valueOf(this.sameCenterYCount);
				}
				// Each ALike and IntersectedBy*Count property has get_ and set_ call names. They
				// resolve to accessors here and do the read or write in invokeMember.
				case "set_ALikeTopCount":
				{
					return new MemberAccessor(this, "set_ALikeTopCount");
				}
				case "get_ALikeTopCount":
				{
					return new MemberAccessor(this, "get_ALikeTopCount");
				}
				case "set_ALikeBottomCount":
				{
					return new MemberAccessor(this, "set_ALikeBottomCount");
				}
				case "get_ALikeBottomCount":
				{
					return new MemberAccessor(this, "get_ALikeBottomCount");
				}
				case "set_ALikeLeftCount":
				{
					return new MemberAccessor(this, "set_ALikeLeftCount");
				}
				case "get_ALikeLeftCount":
				{
					return new MemberAccessor(this, "get_ALikeLeftCount");
				}
				case "set_ALikeRightCount":
				{
					return new MemberAccessor(this, "set_ALikeRightCount");
				}
				case "get_ALikeRightCount":
				{
					return new MemberAccessor(this, "get_ALikeRightCount");
				}
				case "set_ALikeCenterXCount":
				{
					return new MemberAccessor(this, "set_ALikeCenterXCount");
				}
				case "get_ALikeCenterXCount":
				{
					return new MemberAccessor(this, "get_ALikeCenterXCount");
				}
				case "set_ALikeCenterYCount":
				{
					return new MemberAccessor(this, "set_ALikeCenterYCount");
				}
				case "get_ALikeCenterYCount":
				{
					return new MemberAccessor(this, "get_ALikeCenterYCount");
				}
				case "set_IntersectedByXCount":
				{
					return new MemberAccessor(this, "set_IntersectedByXCount");
				}
				case "get_IntersectedByXCount":
				{
					return new MemberAccessor(this, "get_IntersectedByXCount");
				}
				case "set_IntersectedByYCount":
				{
					return new MemberAccessor(this, "set_IntersectedByYCount");
				}
				case "get_IntersectedByYCount":
				{
					return new MemberAccessor(this, "get_IntersectedByYCount");
				}
				case "get_HasUniquePositionByX":
				{
					return new MemberAccessor(this, "get_HasUniquePositionByX");
				}
				case "get_HasUniqueRight":
				{
					return new MemberAccessor(this, "get_HasUniqueRight");
				}
				case "get_HasUniqueLeft":
				{
					return new MemberAccessor(this, "get_HasUniqueLeft");
				}
				// toString resolves to an accessor; invoking it by name returns the summary string
				// built by toString().
				case "toString":
				{
					return new MemberAccessor(this, "toString");
				}
				default:
					break;
			}
		}
		if (callBase)
		{
			return super.getMember(name, flag, secondFlag, thirdFlag);
		}
		throw new NullPointerException();
	}
	// Invokes a method by name with the given arguments; unknown names go to the base class.
	@Override
	public Object invokeMember(String name, Object[] args)
	{
		// Only dropStatistic sets callBase to false, so after clear() it leaves the switch, skips
		// the base class and returns null.
		boolean callBase = true;
		if (!(name == null))
		{
			switch (name)
			{
				case "dropStatistic":
					callBase = false;
					clear();
					break;
				case "couldHaveRightAlighment":
				{
					// Returns the comparison result boxed; args is not read.
					return Boolean.valueOf(couldHaveRightAlignment());
				}
				case "get_ALikeTopCount":
				{
					return Integer.valueOf(getSameTopCount());
				}
				case "set_ALikeTopCount":
				{
					// Setters read only args[0], converted by ObjectHelper.toInt32, and return the
					// stored count boxed. An empty args array makes the index throw
					// ArrayIndexOutOfBoundsException, and extra arguments are ignored.
					return Integer.valueOf(setSameTopCount(ObjectHelper.toInt32(args[0])));
				}
				case "get_ALikeBottomCount":
				{
					return Integer.valueOf(getSameBottomCount());
				}
				case "set_ALikeBottomCount":
				{
					return Integer.valueOf(setSameBottomCount(ObjectHelper.toInt32(args[0])));
				}
				case "get_ALikeLeftCount":
				{
					return Integer.valueOf(getSameLeftCount());
				}
				case "set_ALikeLeftCount":
				{
					return Integer.valueOf(setSameLeftCount(ObjectHelper.toInt32(args[0])));
				}
				case "get_ALikeRightCount":
				{
					return Integer.valueOf(getSameRightCount());
				}
				case "set_ALikeRightCount":
				{
					return Integer.valueOf(setSameRightCount(ObjectHelper.toInt32(args[0])));
				}
				case "get_ALikeCenterXCount":
				{
					return Integer.valueOf(getSameCenterXCount());
				}
				case "set_ALikeCenterXCount":
				{
					return Integer.valueOf(setSameCenterXCount(ObjectHelper.toInt32(args[0])));
				}
				case "get_ALikeCenterYCount":
				{
					return Integer.valueOf(getSameCenterYCount());
				}
				case "set_ALikeCenterYCount":
				{
					return Integer.valueOf(setSameCenterYCount(ObjectHelper.toInt32(args[0])));
				}
				case "get_IntersectedByXCount":
				{
					return Integer.valueOf(getIntersectedByXCount());
				}
				case "set_IntersectedByXCount":
				{
					return Integer.valueOf(setIntersectedByX(ObjectHelper.toInt32(args[0])));
				}
				case "get_IntersectedByYCount":
				{
					return Integer.valueOf(getIntersectedByYCount());
				}
				case "set_IntersectedByYCount":
				{
					return Integer.valueOf(setIntersectedByY(ObjectHelper.toInt32(args[0])));
				}
				case "get_HasUniquePositionByX":
				{
					return Boolean.valueOf(hasUniquePositionByX());
				}
				case "get_HasUniqueRight":
				{
					return Boolean.valueOf(hasUniqueRight());
				}
				case "get_HasUniqueLeft":
				{
					return Boolean.valueOf(hasUniqueLeft());
				}
				case "toString":
				{
					// Returns the same string as calling toString() directly.
					return toString();
				}
				default:
					break;
			}
		}
		if (callBase)
		{
			// Null names and any name not matched above, including the raw field names, are passed
			// to the base class.
			return super.invokeMember(name, args);
		}
		// Reached only after dropStatistic, which has no result to return.
		return null;
	}
}
