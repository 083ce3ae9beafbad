/*
 * Turns a COLLADA faces element on a geometry node into drawn child geometry, and measures that
 * geometry's bounding box. Both methods build a primitive table from the faces' count, inputs,
 * wire counts and primitives, and stop unless three semantics are present and every per-face array
 * holds exactly one entry per face. They then walk the accepted faces and their wires. For each
 * usable entry they look up the referenced element by id with the leading '#' removed, find the
 * profile surface whose sid matches, and ask the element to create a child node whose converter
 * does the real work. convertEntity draws each child and then the face's surface node, while
 * tryComputePoints merges the children's bounds into one box.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Faces;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Surface;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.graph.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Color;
import com.belvovio.metadata.internal.c.a.cd.internal.graphnodes.ElementFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.graphnodes.MatrixElement;
import com.belvovio.metadata.internal.c.a.cd.internal.graphnodes.SurfaceElement;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.InputSemantic;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveSemantic;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveTableBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

/**
 * Holds no state of its own, so both overrides rebuild the primitive table on every call and rely
 * on the inherited helpers getOwnerNode, getTransform and resolveColor.
 */
public class FacesConverter extends ConverterBase
{
	/**
	 * Draws nothing directly; all output comes from the converters of the nodes it creates. It
	 * returns silently unless collada has items, the node is non-null and floorPlan is a
	 * CanvasShape.
	 */
	@Override
	public void convertEntity(GeometryNode geometryNode, ElementList floorPlan, DrawContext drawContext, Collada collada)
	{
		if (collada != null && collada.getItems() != null && geometryNode != null && TypeConverter.is(floorPlan, CanvasShape.class))
		{
			// faces is null-checked below; a null elementFilter accepts every face, while a null
			// surfaceElement makes every entry fail the surface lookup, so nothing is drawn.
			Faces faces = TypeConverter.as(geometryNode.getElement(), Faces.class);
			ElementFilter elementFilter = TypeConverter.as(geometryNode, ElementFilter.class);
			SurfaceElement surfaceElement = TypeConverter.as(geometryNode, SurfaceElement.class);
			if (faces != null)
			{
				// The table maps semantic names to per-face data indexed as [face][wire][values],
				// which is how the loops below read it.
				Dictionary dictionary = PrimitiveTableBuilder.build(faces.getCount(), faces.getInput(), faces.getWiresCount(), faces.getPrimitives(), collada);
				if (dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 28L)) && dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 36L)) && dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 21L)))
				{
					String[][][] array = (String[][][])dictionary.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 36L));
					String[][][] array2 = (String[][][])dictionary.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 21L));
					// numArray gives the number of wires for each face, and the per-face arrays
					// are checked against it.
					int[] numArray = IntArrays.toIntArray(faces.getWiresCount());
					String[][][] array3 = (String[][][])dictionary.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 28L));
					String[][][] array4 = (String[][][])null;
					// This fourth semantic is optional; it only supplies the text passed to
					// resolveColor.
					if (dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 17L)))
					{
						array4 = (String[][][])dictionary.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 17L));
					}
					// A length mismatch skips the whole element rather than risking an index
					// error. For example, a count of 3 with only 2 wire counts draws nothing.
					if (TypeConverter.toInt64Checked(Integer.valueOf(array.length), 9) == faces.getCount() && TypeConverter.toInt64Checked(Integer.valueOf(array2.length), 9) == faces.getCount() && TypeConverter.toInt64Checked(Integer.valueOf(numArray.length), 9) == faces.getCount() && TypeConverter.toInt64Checked(Integer.valueOf(array3.length), 9) == faces.getCount())
					{
						for (long i = 0L; i < faces.getCount(); i++)
						{
							// A filter index of -1 accepts every face; any other value selects one
							// face, so a filter of 2 processes only i == 2.
							if (elementFilter == null || elementFilter.getFilterIndex() == -1 || elementFilter.getFilterIndex() == (int)i)
							{
								String[][] array5 = array[(int)i];
								String[][] array6 = array2[(int)i];
								String[][] array7 = array3[(int)i];
								int num = numArray[(int)i];
								if (array5.length == num && array6.length == num)
								{
									String[][] array8 = (String[][])null;
									// The optional table is used only when it has one entry per
									// face; otherwise text stays empty for every entry.
									if (array4 != null && array4.length == (int)faces.getCount())
									{
										array8 = array4[(int)i];
									}
									// Reset for each face, so one face's surface node never
									// carries over to the next.
									GeometryNode geometryNode2 = null;
									for (int j = 0; j < num; j++)
									{
										String[] array9 = array5[j];
										String[] array10 = array6[j];
										String[] array11 = array7[j];
										// The reference entry needs at least two values, an id and
										// an index, and the semantic and sid entries need at least
										// one each; shorter entries are skipped without creating
										// anything.
										if (array9.length > 1 && array10.length > 0 && array11.length > 0)
										{
											String text = StringHelper.EMPTY;
											// The optional per-entry text is taken only when its
											// wire count matches num and the entry is non-empty.
											if (array8 != null && array8.length == num && array8[j] != null && array8[j].length > 0)
											{
												text = array8[j][0];
											}
											// Only semantic strings that name a defined
											// InputSemantic are used; num2 is that constant's
											// numeric value, which is passed on to createNode.
											if (Enum.isDefined(TypeConverter.getTypeInfo(InputSemantic.class), array10[0]))
											{
												int num2 = (int)Enum.parse(TypeConverter.getTypeInfo(InputSemantic.class), array10[0]);
												int[] parsedIndex = { 0 };
												// flag is true when the second value is not an
												// integer. For example, the entry {"#mesh1", "4"}
												// yields id mesh1 and index 4.
												boolean flag = !IntFormatter.tryParse(array9[1], parsedIndex);
												int num3 = parsedIndex[0];
												if (!flag && !StringHelper.isNullOrEmpty(array9[0]) && StringHelper.startsWith(array9[0], "#"))
												{
													// Stripping the '#' turns the URI-style reference
													// into the id that collada is queried with.
													String text2 = StringHelper.trimStart(array9[0], new char[]{'#'});
													if (collada.containsId(text2))
													{
														ColladaElement colladaElement = collada.getElementById(text2);
														if (colladaElement != null && !StringHelper.isNullOrEmpty(array11[0]) && surfaceElement != null && surfaceElement.getProfile() != null)
														{
															Surface surface = null;
															// The first surface whose sid matches wins, and any
															// later duplicates are ignored.
															for (Surface surface2 : surfaceElement.getProfile().getSurface())
															{
																if (StringHelper.areEqual(array11[0], surface2.getSid(), (short)2))
																{
																	surface = surface2;
																	break;
																}
															}
															if (surface != null)
															{
																Color color = resolveColor(drawContext, geometryNode, text, collada);
																// The surface node is created once per face, from its first entry
																if (j == 0)
																{
																	// If entry 0 is skipped for any reason,
																	// geometryNode2 stays null and none of this face's
																	// later entries create children.
																	geometryNode2 = surface.createSurfaceNode(getOwnerNode(geometryNode), color);
																}
																if (geometryNode2 != null)
																{
																	// The child receives the owner node, the resolved
																	// color, this node's transform, the face's surface
																	// node as a MatrixElement, the parsed index num3 and
																	// the semantic value num2.
																	GeometryNode geometryNode3 = colladaElement.createNode(getOwnerNode(geometryNode), color, getTransform(geometryNode), TypeConverter.as(geometryNode2, MatrixElement.class), num3, num2);
																	if (geometryNode3 != null)
																	{
																		ConverterBase converterBase = geometryNode3.getConverter();
																		if (converterBase != null)
																		{
																			// Each child is converted at once through its own
																			// converter, so drawing recurses before the next
																			// entry is read.
																			converterBase.convertEntity(geometryNode3, floorPlan, drawContext, collada);
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
									// The surface node is converted once per face, after all of
									// its children have been drawn.
									if (geometryNode2 != null)
									{
										ConverterBase converterBase2 = geometryNode2.getConverter();
										if (converterBase2 != null)
										{
											converterBase2.convertEntity(geometryNode2, floorPlan, drawContext, collada);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Results come back through one-element arrays. Both are cleared first, so a false return
	 * always leaves them null.
	 */
	@Override
	public boolean tryComputePoints(GeometryNode geometryNode, Collada collada, Vector3D[] minPoint, Vector3D[] maxPoint)
	{
		minPoint[0] = null;
		maxPoint[0] = null;
		if (collada != null && collada.getItems() != null && geometryNode != null)
		{
			Faces faces = TypeConverter.as(geometryNode.getElement(), Faces.class);
			ElementFilter elementFilter = TypeConverter.as(geometryNode, ElementFilter.class);
			SurfaceElement surfaceElement = TypeConverter.as(geometryNode, SurfaceElement.class);
			if (faces != null)
			{
				Dictionary dictionary = PrimitiveTableBuilder.build(faces.getCount(), faces.getInput(), faces.getWiresCount(), faces.getPrimitives(), collada);
				if (dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 28L)) && dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 36L)) && dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 21L)))
				{
					String[][][] array = (String[][][])dictionary.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 36L));
					String[][][] array2 = (String[][][])dictionary.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 21L));
					int[] numArray = IntArrays.toIntArray(faces.getWiresCount());
					String[][][] array3 = (String[][][])dictionary.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 28L));
					// This is the same consistency check as in convertEntity; the optional fourth
					// semantic is never read here because colour does not affect bounds.
					if (TypeConverter.toInt64Checked(Integer.valueOf(array.length), 9) == faces.getCount() && TypeConverter.toInt64Checked(Integer.valueOf(array2.length), 9) == faces.getCount() && TypeConverter.toInt64Checked(Integer.valueOf(numArray.length), 9) == faces.getCount() && TypeConverter.toInt64Checked(Integer.valueOf(array3.length), 9) == faces.getCount())
					{
						for (long i = 0L; i < faces.getCount(); i++)
						{
							if (elementFilter == null || elementFilter.getFilterIndex() == -1 || elementFilter.getFilterIndex() == (int)i)
							{
								String[][] array4 = array[(int)i];
								String[][] array5 = array2[(int)i];
								String[][] array6 = array3[(int)i];
								int num = numArray[(int)i];
								if (array4.length == num && array5.length == num)
								{
									for (int j = 0; j < num; j++)
									{
										String[] array7 = array4[j];
										String[] array8 = array5[j];
										String[] array9 = array6[j];
										if (array7.length > 1 && array8.length > 0 && array9.length > 0)
										{
											if (Enum.isDefined(TypeConverter.getTypeInfo(InputSemantic.class), array8[0]))
											{
												int num2 = (int)Enum.parse(TypeConverter.getTypeInfo(InputSemantic.class), array8[0]);
												int[] parsedIndex = { 0 };
												boolean flag = !IntFormatter.tryParse(array7[1], parsedIndex);
												int num3 = parsedIndex[0];
												if (!flag && !StringHelper.isNullOrEmpty(array7[0]) && StringHelper.startsWith(array7[0], "#"))
												{
													String text = StringHelper.trimStart(array7[0], new char[]{'#'});
													if (collada.containsId(text))
													{
														ColladaElement colladaElement = collada.getElementById(text);
														if (colladaElement != null && !StringHelper.isNullOrEmpty(array9[0]) && surfaceElement != null && surfaceElement.getProfile() != null)
														{
															Surface surface = null;
															for (Surface surface2 : surfaceElement.getProfile().getSurface())
															{
																if (StringHelper.areEqual(array9[0], surface2.getSid(), (short)2))
																{
																	surface = surface2;
																	break;
																}
															}
															if (surface != null)
															{
																// Unlike convertEntity, a fresh surface node is made
																// for every entry, using Color.DEFAULT. The surface
																// node itself is never measured, only the children
																// built on it.
																GeometryNode geometryNode2 = surface.createSurfaceNode(getOwnerNode(geometryNode), Color.DEFAULT);
																if (geometryNode2 != null)
																{
																	GeometryNode geometryNode3 = colladaElement.createNode(getOwnerNode(geometryNode), Color.DEFAULT, getTransform(geometryNode), TypeConverter.as(geometryNode2, MatrixElement.class), num3, num2);
																	if (geometryNode3 != null)
																	{
																		ConverterBase converterBase = geometryNode3.getConverter();
																		if (converterBase != null)
																		{
																			Vector3D[] childMin = { null };
																			Vector3D[] childMax = { null };
																			// Children whose converter reports no bounds are
																			// ignored and do not reset the accumulated box.
																			if (converterBase.tryComputePoints(geometryNode3, collada, childMin, childMax))
																			{
																				// The first child that yields bounds seeds the box
																				// unchanged.
																				if (minPoint[0] == null && maxPoint[0] == null)
																				{
																					minPoint[0] = childMin[0];
																					maxPoint[0] = childMax[0];
																				}
																				else
																				{
																					// Merge the child's bounds into the accumulated box
																					Point3D[] boxMin = { null };
																					Point3D[] boxMax = { null };
																					// Passing both corners of each box lets the result
																					// enclose both boxes. For example, an accumulated
																					// box (0,0,0) to (1,1,1) merged with (-1,0.5,0) to
																					// (0.5,2,1) gives (-1,0,0) to (1,2,1).
																					ColladaGeometry.computeBoundingBox(new Point3D[] { new Point3D(minPoint[0]), new Point3D(maxPoint[0]), new Point3D(childMin[0]), new Point3D(childMax[0]) }, boxMin, boxMax);
																					Point3D point3D = boxMin[0];
																					Point3D point3D2 = boxMax[0];
																					minPoint[0] = new Vector3D(point3D.getX(), point3D.getY(), point3D.getZ());
																					maxPoint[0] = new Vector3D(point3D2.getX(), point3D2.getY(), point3D2.getZ());
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// True only when at least one child produced bounds, so a valid table
						// whose entries all fail the lookups still returns false.
						return minPoint[0] != null && maxPoint[0] != null;
					}
				}
			}
		}
		// Reached when an input is null, the node holds no faces, a required semantic is missing,
		// or the array lengths disagree with the face count.
		return false;
	}
}
