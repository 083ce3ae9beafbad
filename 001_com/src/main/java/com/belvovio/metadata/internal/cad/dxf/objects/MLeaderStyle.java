/*
 * Gives one object kind its tag layout: the constructor sets type code 93, then asks TagFactory
 * for one tag per group code, always under the group name "AcDbMLeaderStyle" and with this object
 * passed along. Most results are cast to the tag class their field expects and kept in a field;
 * the rest are created without being stored. The class declares no methods besides its
 * constructor, so the stored tags are not read anywhere in this class.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.BoolTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.TagFactory;

public class MLeaderStyle extends TypedObject {
	/**
	 * All fields but textStyleEnabled are final, so the constructor must assign each exactly once;
	 * a new field needs its own TagFactory call there or the class will not compile.
	 */
	private final StringTag description;
	private final Int16Tag leaderLineType;
	private final StringTag textStyleHandle;
	private final StringTag entryHandle;

	private final Int16Tag contentType;
	private final Int16Tag leaderType;
	private final Int16Tag blockContentType;
	private final Int16Tag blockContentConnection;
	private final Int32Tag maxLeaderSegments;
	private final DoubleTag blockScale;
	private final Int32Tag leaderSegmentCount;
	private final Int32Tag leaderSegmentCountLimit;
	private final BoolTag drawLeaderOrderFlag;

	private final DoubleTag landingGap;
	private final BoolTag drawLandingFlag;
	private final DoubleTag textHeight;
	private final StringTag blockContentHandle;
	private final DoubleTag textLeftOffset;
	private final StringTag arrowHeadHandle;
	private final Int16Tag textAttachmentType;
	private final Int16Tag contentAlignment;
	private final Int16Tag textAttachmentDirection;
	private final Int16Tag textBottomAttachmentType;
	private final Int32Tag blockScaleZ;
	private final BoolTag textAlwaysLeft;
	private final Int32Tag breakGapSize;
	private final BoolTag enableDogleg;
	private final BoolTag enableLanding;
	private final Int16Tag textAlignment;
	private final Int16Tag overrideStyle;
	private final Int16Tag overrideContentType;
	private final Int16Tag overrideLeaderType;
	private BoolTag textStyleEnabled;

	/**
	 * Creation order follows the group codes, not the field order: description (code 3) is created
	 * after textHeight (code 43), and leaderLineType (173) after blockScale (41).
	 */
	public MLeaderStyle() {
		// Set before any tag is created, so the type code is already in place by the time
		// TagFactory receives this object.
		this.setTypeCode(93);

		// Tags created without assigning the result are registered but not kept in a field.
		this.entryHandle = (StringTag) TagFactory.create(5, this, "AcDbMLeaderStyle");
		// Each cast assumes TagFactory returns the matching tag class for that code; if it returns
		// another class, a ClassCastException is thrown here and the object is never built.
		this.contentType = (Int16Tag) TagFactory.create(179, this, "AcDbMLeaderStyle");
		this.leaderType = (Int16Tag) TagFactory.create(170, this, "AcDbMLeaderStyle");
		this.blockContentType = (Int16Tag) TagFactory.create(171, this, "AcDbMLeaderStyle");
		this.blockContentConnection = (Int16Tag) TagFactory.create(172, this, "AcDbMLeaderStyle");
		this.maxLeaderSegments = (Int32Tag) TagFactory.create(90, this, "AcDbMLeaderStyle");
		TagFactory.create(40, this, "AcDbMLeaderStyle");
		this.blockScale = (DoubleTag) TagFactory.create(41, this, "AcDbMLeaderStyle");
		this.leaderLineType = (Int16Tag) TagFactory.create(173, this, "AcDbMLeaderStyle");
		this.leaderSegmentCount = (Int32Tag) TagFactory.create(91, this, "AcDbMLeaderStyle");
		this.textStyleHandle = (StringTag) TagFactory.create(340, this, "AcDbMLeaderStyle");
		this.leaderSegmentCountLimit = (Int32Tag) TagFactory.create(92, this, "AcDbMLeaderStyle");
		this.drawLeaderOrderFlag = (BoolTag) TagFactory.create(290, this, "AcDbMLeaderStyle");

		this.landingGap = (DoubleTag) TagFactory.create(42, this, "AcDbMLeaderStyle");
		this.drawLandingFlag = (BoolTag) TagFactory.create(291, this, "AcDbMLeaderStyle");
		this.textHeight = (DoubleTag) TagFactory.create(43, this, "AcDbMLeaderStyle");
		this.description = (StringTag) TagFactory.create(3, this, "AcDbMLeaderStyle");
		this.blockContentHandle = (StringTag) TagFactory.create(341, this, "AcDbMLeaderStyle");
		this.textLeftOffset = (DoubleTag) TagFactory.create(44, this, "AcDbMLeaderStyle");
		TagFactory.create(300, this, "AcDbMLeaderStyle");
		this.arrowHeadHandle = (StringTag) TagFactory.create(342, this, "AcDbMLeaderStyle");
		this.textAttachmentType = (Int16Tag) TagFactory.create(174, this, "AcDbMLeaderStyle");
		this.contentAlignment = (Int16Tag) TagFactory.create(178, this, "AcDbMLeaderStyle");
		this.textAttachmentDirection = (Int16Tag) TagFactory.create(175, this, "AcDbMLeaderStyle");
		this.textBottomAttachmentType = (Int16Tag) TagFactory.create(176, this, "AcDbMLeaderStyle");
		// The cast to Int32Tag follows group code 93, which shares the Int32Tag class with codes
		// 90, 91, 92 and 94, whatever the field name suggests.
		this.blockScaleZ = (Int32Tag) TagFactory.create(93, this, "AcDbMLeaderStyle");
		TagFactory.create(45, this, "AcDbMLeaderStyle");

		this.textAlwaysLeft = (BoolTag) TagFactory.create(292, this, "AcDbMLeaderStyle");
		TagFactory.create(297, this, "AcDbMLeaderStyle");
		TagFactory.create(46, this, "AcDbMLeaderStyle");
		TagFactory.create(343, this, "AcDbMLeaderStyle");
		this.breakGapSize = (Int32Tag) TagFactory.create(94, this, "AcDbMLeaderStyle");
		TagFactory.create(47, this, "AcDbMLeaderStyle");
		TagFactory.create(49, this, "AcDbMLeaderStyle");
		TagFactory.create(140, this, "AcDbMLeaderStyle");
		this.enableDogleg = (BoolTag) TagFactory.create(293, this, "AcDbMLeaderStyle");
		TagFactory.create(141, this, "AcDbMLeaderStyle");
		this.enableLanding = (BoolTag) TagFactory.create(294, this, "AcDbMLeaderStyle");
		this.textAlignment = (Int16Tag) TagFactory.create(177, this, "AcDbMLeaderStyle");

		TagFactory.create(142, this, "AcDbMLeaderStyle");
		TagFactory.create(295, this, "AcDbMLeaderStyle");
		TagFactory.create(296, this, "AcDbMLeaderStyle");
		TagFactory.create(143, this, "AcDbMLeaderStyle");

		// Codes 271, 272 and 273 come one after another and all yield Int16Tag, cast the same way
		// as the other 17x and 27x codes.
		this.overrideStyle = (Int16Tag) TagFactory.create(271, this, "AcDbMLeaderStyle");
		this.overrideContentType = (Int16Tag) TagFactory.create(272, this, "AcDbMLeaderStyle");
		this.overrideLeaderType = (Int16Tag) TagFactory.create(273, this, "AcDbMLeaderStyle");

		// Created last; as the only non-final field it is also the only one that could be given
		// another tag after construction.
		this.textStyleEnabled = (BoolTag) TagFactory.create(298, this, "AcDbMLeaderStyle");
	}
}
