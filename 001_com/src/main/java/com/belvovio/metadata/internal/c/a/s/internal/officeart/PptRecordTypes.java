/*
 * Builds a table of named integer constants for PowerPoint binary record types and OfficeArt
 * drawing record types and hands it to the shared Enum registry. All of the work happens in one
 * static initializer, which creates an anonymous SimpleEnum whose instance initializer calls
 * addConstant once per name and value. The class has no instance state and serves as the type key
 * for that registration. Record classes such as ExternalVideoContainer use the same numbers as
 * plain ints, for example 4101, which is 0x1005 (RT_ExternalVideo) here.
 */
package com.belvovio.metadata.internal.c.a.s.internal.officeart;

/** 
 Registers the names and numeric values of PowerPoint and OfficeArt record types.
*/
public final class PptRecordTypes extends com.belvovio.metadata.internal.core.office.slides.ms.System.Enum
{
	/**
	 * The static block runs once per class loader, at the first active use of PptRecordTypes;
	 * evaluating PptRecordTypes.class alone does not initialize the class, so nothing is
	 * registered until some other use triggers initialization.
	 */
	static
	{
		// Double-brace initialization: the outer braces create an anonymous subclass of SimpleEnum
		// and the inner braces are its instance initializer, so every addConstant call below has
		// finished before register receives the object. Integer.class gives the values int width,
		// which they need, because values such as 0xF13C (61756) exceed Short.MAX_VALUE (32767)
		// and could not be held in a signed short.
		com.belvovio.metadata.internal.core.office.slides.ms.System.Enum.register(new com.belvovio.metadata.internal.core.office.slides.ms.System.Enum.SimpleEnum(PptRecordTypes.class, Integer.class)
		{
			{
				// Document-level record types run from 0x3E8 (1000) to 0x428 (1064). The sequence
				// skips values such as 0x3EB to 0x3ED, so a number inside the range is not
				// necessarily a named type.
				addConstant("RT_Document", 0x3E8);
				addConstant("RT_DocumentAtom", 0x3E9);
				addConstant("RT_EndDocumentAtom", 0x3EA);
				addConstant("RT_Slide", 0x3EE);
				addConstant("RT_SlideAtom", 0x3EF);
				addConstant("RT_Notes", 0x3F0);
				addConstant("RT_NotesAtom", 0x3F1);
				addConstant("RT_Environment", 0x3F2);
				addConstant("RT_SlidePersistAtom", 0x3F3);
				addConstant("RT_MainMaster", 0x3F8);
				addConstant("RT_SlideShowSlideInfoAtom", 0x3F9);
				addConstant("RT_SlideViewInfo", 0x3FA);
				addConstant("RT_GuideAtom", 0x3FB);
				addConstant("RT_ViewInfoAtom", 0x3FD);
				addConstant("RT_SlideViewInfoAtom", 0x3FE);
				addConstant("RT_VbaInfo", 0x3FF);
				addConstant("RT_VbaInfoAtom", 0x400);
				addConstant("RT_SlideShowDocInfoAtom", 0x401);
				addConstant("RT_Summary", 0x402);
				addConstant("RT_DocRoutingSlipAtom", 0x406);
				addConstant("RT_OutlineViewInfo", 0x407);
				addConstant("RT_SorterViewInfo", 0x408);
				addConstant("RT_ExternalObjectList", 0x409);
				addConstant("RT_ExternalObjectListAtom", 0x40A);
				addConstant("RT_DrawingGroup", 0x40B);
				addConstant("RT_Drawing", 0x40C);
				addConstant("RT_GridSpacing10Atom", 0x40D);
				addConstant("RT_RoundTripTheme12Atom", 0x40E);
				addConstant("RT_RoundTripColorMapping12Atom", 0x40F);
				addConstant("RT_NamedShows", 0x410);
				addConstant("RT_NamedShow", 0x411);
				addConstant("RT_NamedShowSlidesAtom", 0x412);
				addConstant("RT_NotesTextViewInfo9", 0x413);
				addConstant("RT_NormalViewSetInfo9", 0x414);
				addConstant("RT_NormalViewSetInfo9Atom", 0x415);
				// The RoundTrip names resume at 0x41C after 0x415, which leaves 0x416 through
				// 0x41B unnamed, and 0x421 is skipped as well.
				addConstant("RT_RoundTripOriginalMainMasterId12Atom", 0x41C);
				addConstant("RT_RoundTripCompositeMasterId12Atom", 0x41D);
				addConstant("RT_RoundTripContentMasterInfo12Atom", 0x41E);
				addConstant("RT_RoundTripShapeId12Atom", 0x41F);
				addConstant("RT_RoundTripHFPlaceholder12Atom", 0x420);
				addConstant("RT_RoundTripContentMasterId12Atom", 0x422);
				addConstant("RT_RoundTripOArtTextStyles12Atom", 0x423);
				addConstant("RT_RoundTripHeaderFooterDefaults12Atom", 0x424);
				addConstant("RT_RoundTripDocFlags12Atom", 0x425);
				addConstant("RT_RoundTripShapeCheckSumForCL12Atom", 0x426);
				addConstant("RT_RoundTripNotesMasterTextStyles12Atom", 0x427);
				addConstant("RT_RoundTripCustomTableStyles12Atom", 0x428);

				// This block covers 0x07D0 (2000) to 0x07F9 and then 0x0BC1 to 0x0BDD. The leading
				// zero in these hex literals has no effect on the value.
				addConstant("RT_List", 0x07D0);
				addConstant("RT_FontCollection", 0x07D5);
				addConstant("RT_FontCollection10", 0x07D6);
				addConstant("RT_BookmarkCollection", 0x07E3);
				addConstant("RT_SoundCollection", 0x07E4);
				addConstant("RT_SoundCollectionAtom", 0x07E5);
				addConstant("RT_Sound", 0x07E6);
				addConstant("RT_SoundDataBlob", 0x07E7);
				addConstant("RT_BookmarkSeedAtom", 0x07E9);
				addConstant("RT_ColorSchemeAtom", 0x07F0);
				addConstant("RT_BlipCollection9", 0x07F8);
				addConstant("RT_BlipEntity9Atom", 0x07F9);
				addConstant("RT_ExternalObjectRefAtom", 0x0BC1);
				addConstant("RT_PlaceholderAtom", 0x0BC3);
				addConstant("RT_ShapeAtom", 0x0BDB);
				addConstant("RT_ShapeFlags10Atom", 0x0BDC);
				addConstant("RT_RoundTripNewPlaceholderId12Atom", 0x0BDD);

				// Text, font, external-object and meta-character types ascend from 0x0F9E to
				// 0x0FFB. Atom names sometimes sit next to the container they pair with, for
				// example RT_ExternalOleEmbed at 0x0FCC and RT_ExternalOleEmbedAtom at 0x0FCD.
				addConstant("RT_OutlineTextRefAtom", 0x0F9E);
				addConstant("RT_TextHeaderAtom", 0x0F9F);
				addConstant("RT_TextCharsAtom", 0x0FA0);
				addConstant("RT_StyleTextPropAtom", 0x0FA1);
				addConstant("RT_MasterTextPropAtom", 0x0FA2);
				addConstant("RT_TextMasterStyleAtom", 0x0FA3);
				addConstant("RT_TextCharFormatExceptionAtom", 0x0FA4);
				addConstant("RT_TextParagraphFormatExceptionAtom", 0x0FA5);
				addConstant("RT_TextRulerAtom", 0x0FA6);
				addConstant("RT_TextBookmarkAtom", 0x0FA7);
				addConstant("RT_TextBytesAtom", 0x0FA8);
				addConstant("RT_TextSpecialInfoDefaultAtom", 0x0FA9);
				addConstant("RT_TextSpecialInfoAtom", 0x0FAA);
				addConstant("RT_DefaultRulerAtom", 0x0FAB);
				addConstant("RT_StyleTextProp9Atom", 0x0FAC);
				addConstant("RT_TextMasterStyle9Atom", 0x0FAD);
				addConstant("RT_OutlineTextProps9", 0x0FAE);
				addConstant("RT_OutlineTextPropsHeader9Atom", 0x0FAF);
				addConstant("RT_TextDefaults9Atom", 0x0FB0);
				addConstant("RT_StyleTextProp10Atom", 0x0FB1);
				addConstant("RT_TextMasterStyle10Atom", 0x0FB2);
				addConstant("RT_OutlineTextProps10", 0x0FB3);
				addConstant("RT_TextDefaults10Atom", 0x0FB4);
				addConstant("RT_OutlineTextProps11", 0x0FB5);
				addConstant("RT_StyleTextProp11Atom", 0x0FB6);
				addConstant("RT_FontEntityAtom", 0x0FB7);
				addConstant("RT_FontEmbedDataBlob", 0x0FB8);
				addConstant("RT_CString", 0x0FBA);
				addConstant("RT_MetaFile", 0x0FC1);
				addConstant("RT_ExternalOleObjectAtom", 0x0FC3);
				addConstant("RT_Kinsoku", 0x0FC8);
				addConstant("RT_Handout", 0x0FC9);
				addConstant("RT_ExternalOleEmbed", 0x0FCC);
				addConstant("RT_ExternalOleEmbedAtom", 0x0FCD);
				addConstant("RT_ExternalOleLink", 0x0FCE);
				addConstant("RT_BookmarkEntityAtom", 0x0FD0);
				addConstant("RT_ExternalOleLinkAtom", 0x0FD1);
				addConstant("RT_KinsokuAtom", 0x0FD2);
				addConstant("RT_ExternalHyperlinkAtom", 0x0FD3);
				addConstant("RT_ExternalHyperlink", 0x0FD7);
				addConstant("RT_SlideNumberMetaCharAtom", 0x0FD8);
				addConstant("RT_HeadersFooters", 0x0FD9);
				addConstant("RT_HeadersFootersAtom", 0x0FDA);
				addConstant("RT_TextInteractiveInfoAtom", 0x0FDF);
				addConstant("RT_ExternalHyperlink9", 0x0FE4);
				addConstant("RT_RecolorInfoAtom", 0x0FE7);
				addConstant("RT_ExternalOleControl", 0x0FEE);
				addConstant("RT_SlideListWithText", 0x0FF0);
				addConstant("RT_AnimationInfoAtom", 0x0FF1);
				addConstant("RT_InteractiveInfo", 0x0FF2);
				addConstant("RT_InteractiveInfoAtom", 0x0FF3);
				addConstant("RT_UserEditAtom", 0x0FF5);
				addConstant("RT_CurrentUserAtom", 0x0FF6);
				addConstant("RT_DateTimeMetaCharAtom", 0x0FF7);
				addConstant("RT_GenericDateMetaCharAtom", 0x0FF8);
				addConstant("RT_HeaderMetaCharAtom", 0x0FF9);
				addConstant("RT_FooterMetaCharAtom", 0x0FFA);
				addConstant("RT_ExternalOleControlAtom", 0x0FFB);

				// External media types run from 0x1004 to 0x1018. ExternalVideoContainer sets its
				// own header to 4103, which is 0x1007 here (RT_ExternalMciMovie), and looks up its
				// child by 4101, which is 0x1005 (RT_ExternalVideo).
				addConstant("RT_ExternalMediaAtom", 0x1004);
				addConstant("RT_ExternalVideo", 0x1005);
				addConstant("RT_ExternalAviMovie", 0x1006);
				addConstant("RT_ExternalMciMovie", 0x1007);
				addConstant("RT_ExternalMidiAudio", 0x100D);
				addConstant("RT_ExternalCdAudio", 0x100E);
				addConstant("RT_ExternalWavAudioEmbedded", 0x100F);
				addConstant("RT_ExternalWavAudioLink", 0x1010);
				addConstant("RT_ExternalOleObjectStg", 0x1011);
				addConstant("RT_ExternalCdAudioAtom", 0x1012);
				addConstant("RT_ExternalWavAudioEmbeddedAtom", 0x1013);
				addConstant("RT_AnimationInfo", 0x1014);
				addConstant("RT_RtfDateTimeMetaCharAtom", 0x1015);
				addConstant("RT_ExternalHyperlinkFlagsAtom", 0x1018);

				// The programmable tag types occupy four consecutive values, 0x1388 (5000) through
				// 0x138B (5003).
				addConstant("RT_ProgTags", 0x1388);
				addConstant("RT_ProgStringTag", 0x1389);
				addConstant("RT_ProgBinaryTag", 0x138A);
				addConstant("RT_BinaryTagDataBlob", 0x138B);

				// This block starts at 0x1770 (6000) but also holds RT_VisualShapeAtom through
				// RT_BuildList at 0x2AFB to 0x2B02. The blank line after RT_BuildList falls
				// between the consecutive values 0x2B02 and 0x2B03, so the blank-line grouping
				// does not mark numeric ranges.
				addConstant("RT_PrintOptionsAtom", 0x1770);
				addConstant("RT_PersistDirectoryAtom", 0x1772);
				addConstant("RT_PresentationAdvisorFlags9Atom", 0x177A);
				addConstant("RT_HtmlDocInfo9Atom", 0x177B);
				addConstant("RT_HtmlPublishInfoAtom", 0x177C);
				addConstant("RT_HtmlPublishInfo9", 0x177D);
				addConstant("RT_BroadcastDocInfo9", 0x177E);
				addConstant("RT_BroadcastDocInfo9Atom", 0x177F);
				addConstant("RT_EnvelopeFlags9Atom", 0x1784);
				addConstant("RT_EnvelopeData9Atom", 0x1785);
				addConstant("RT_VisualShapeAtom", 0x2AFB);
				addConstant("RT_HashCodeAtom", 0x2B00);
				addConstant("RT_VisualPageAtom", 0x2B01);
				addConstant("RT_BuildList", 0x2B02);

				addConstant("RT_BuildAtom", 0x2B03);
				addConstant("RT_ChartBuild", 0x2B04);
				addConstant("RT_ChartBuildAtom", 0x2B05);
				addConstant("RT_DiagramBuild", 0x2B06);
				addConstant("RT_DiagramBuildAtom", 0x2B07);
				addConstant("RT_ParaBuild", 0x2B08);
				addConstant("RT_ParaBuildAtom", 0x2B09);
				addConstant("RT_LevelInfoAtom", 0x2B0A);
				addConstant("RT_RoundTripAnimationAtom12Atom", 0x2B0B);
				addConstant("RT_RoundTripAnimationHashAtom12Atom", 0x2B0D);
				// Comment, slide-list and later atoms span 0x2EE0 (12000) to 0x3715. The values
				// 0x2EE2, 0x2EE3, 0x2EE8 and 0x2EE9 are left unnamed.
				addConstant("RT_Comment10", 0x2EE0);
				addConstant("RT_Comment10Atom", 0x2EE1);
				addConstant("RT_CommentIndex10", 0x2EE4);
				addConstant("RT_CommentIndex10Atom", 0x2EE5);
				addConstant("RT_LinkedShape10Atom", 0x2EE6);
				addConstant("RT_LinkedSlide10Atom", 0x2EE7);
				addConstant("RT_SlideFlags10Atom", 0x2EEA);
				addConstant("RT_SlideTime10Atom", 0x2EEB);
				addConstant("RT_DiffTree10", 0x2EEC);
				addConstant("RT_Diff10", 0x2EED);
				addConstant("RT_Diff10Atom", 0x2EEE);
				addConstant("RT_SlideListTableSize10Atom", 0x2EEF);
				addConstant("RT_SlideListEntry10Atom", 0x2EF0);
				addConstant("RT_SlideListTable10", 0x2EF1);
				addConstant("RT_CryptSession10Container", 0x2F14);
				addConstant("RT_FontEmbedFlags10Atom", 0x32C8);
				addConstant("RT_FilterPrivacyFlags10Atom", 0x36B0);
				addConstant("RT_DocToolbarStates10Atom", 0x36B1);
				addConstant("RT_PhotoAlbumInfo10Atom", 0x36B2);
				addConstant("RT_SmartTagStore11Container", 0x36B3);
				addConstant("RT_RoundTripSlideSyncInfo12", 0x3714);
				addConstant("RT_RoundTripSlideSyncInfoAtom12", 0x3715);
				// Time and animation-behavior types fill 0xF125 to 0xF13C, with 0xF126 skipped.
				// They are added before the OA_ entries even though those have lower values, so
				// registration order is not numeric order.
				addConstant("RT_TimeConditionContainer", 0xF125);
				addConstant("RT_TimeNode", 0xF127);
				addConstant("RT_TimeCondition", 0xF128);
				addConstant("RT_TimeModifier", 0xF129);
				addConstant("RT_TimeBehaviorContainer", 0xF12A);
				addConstant("RT_TimeAnimateBehaviorContainer", 0xF12B);
				addConstant("RT_TimeColorBehaviorContainer", 0xF12C);
				addConstant("RT_TimeEffectBehaviorContainer", 0xF12D);
				addConstant("RT_TimeMotionBehaviorContainer", 0xF12E);
				addConstant("RT_TimeRotationBehaviorContainer", 0xF12F);
				addConstant("RT_TimeScaleBehaviorContainer", 0xF130);
				addConstant("RT_TimeSetBehaviorContainer", 0xF131);
				addConstant("RT_TimeCommandBehaviorContainer", 0xF132);
				addConstant("RT_TimeBehavior", 0xF133);
				addConstant("RT_TimeAnimateBehavior", 0xF134);
				addConstant("RT_TimeColorBehavior", 0xF135);
				addConstant("RT_TimeEffectBehavior", 0xF136);
				addConstant("RT_TimeMotionBehavior", 0xF137);
				addConstant("RT_TimeRotationBehavior", 0xF138);
				addConstant("RT_TimeScaleBehavior", 0xF139);
				addConstant("RT_TimeSetBehavior", 0xF13A);
				addConstant("RT_TimeCommandBehavior", 0xF13B);
				addConstant("RT_TimeClientVisualElement", 0xF13C);

				// OfficeArt drawing types carry the OA_ prefix instead of RT_ and lie between
				// 0xF000 (61440) and 0xF122. Within that range, 0xF005, 0xF00C and 0xF00E are
				// skipped.
				addConstant("OA_DggContainer", 0xF000);
				addConstant("OA_BStoreContainer", 0xF001);
				addConstant("OA_DgContainer", 0xF002);
				addConstant("OA_SpgrContainer", 0xF003);
				addConstant("OA_SpContainer", 0xF004);
				addConstant("OA_FDGGBlock", 0xF006);
				addConstant("OA_FBSE", 0xF007);
				addConstant("OA_FDG", 0xF008);
				addConstant("OA_FSPGR", 0xF009);
				addConstant("OA_FSP", 0xF00A);
				addConstant("OA_FOPT", 0xF00B);
				addConstant("OA_ClientBox", 0xF00D);
				addConstant("OA_ChildAnchor", 0xF00F);
				addConstant("OA_ClientAnchor", 0xF010);
				addConstant("OA_ClientData", 0xF011);
				addConstant("OA_SplitMenuColorContainer", 0xF11E);
				addConstant("OA_TertiaryFOPT", 0xF122);
			}
		});
	}
	/**
	 * The private constructor stops other classes from creating PptRecordTypes objects. The class
	 * carries no instance fields, so the type is used only as the token passed to SimpleEnum.
	 */
	private PptRecordTypes()
	{
	}
}
