/*
 * Reads a map XML document and sorts its feature elements into the typed lists of a
 * MapOverlayRenderer, building one MapFeature from each element's attributes. parseDocument
 * registers with the shared IconManager, clears the renderer, and switches its render mode from
 * the root's "t" attribute. It then sends each element to a list according to its "type"
 * attribute, filling bounds, rotation and an anchor point when a bounds attribute is given. The
 * two rectangle parsers differ: one reads y as the top edge and returns whole degrees, the other
 * reads y as the bottom edge and returns the rotation unchanged. Icon loads started during parsing
 * set refreshNeeded, which callers read through needsRefresh.
 */
package com.melridex.mbsmap;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fills the feature lists of a MapOverlayRenderer from a map XML document
 */
final class MapXmlParser implements VisibilityListener {
	/**
	 * Renderer whose feature lists, render mode and origin parseDocument rewrites; set once in the
	 * constructor.
	 */
	MapOverlayRenderer mapData;
	/**
	 * Becomes true when parsing starts an icon load; onVisibilityChanged clears it.
	 */
	private boolean refreshNeeded = false;

	public MapXmlParser(MapOverlayRenderer mapData) {
		this.mapData = mapData;
	}

	/**
	 * Parses the x, y, width, height and rotation (in radians) in a string
	 * for a specified rectangle, measuring y from the top
	 * 
	 * @return
	 * the rotation in degrees
	 */
	private static int parseRectDegrees(String rect, RectF f) {
		int rotation = 0;
		if (rect == null) {
			return rotation;
		}
		// Expects "x,y,width,height,rotation" and indexes parts 0 to 4 directly; with fewer parts
		// the array access throws, and parseDocument's catch turns that into a false result.
		String[] coords = rect.split(",");
		if (coords == null) {
			return rotation;
		}
		if (f == null) {
			f = new RectF();
		}
		if (coords[0] != null) {
			f.left = Float.valueOf(coords[0]);
		}
		if (coords[1] != null) {
			f.top = Float.valueOf(coords[1]);
		}
		if (coords[2] != null) {
			f.right = f.left + Float.valueOf(coords[2]);
		}
		if (coords[3] != null) {
			// Here y is the top edge, so bottom is top plus height.
			f.bottom = f.top + Float.valueOf(coords[3]);
		}
		if (coords[4] != null) {
			// Radians become degrees using 3.14 for pi, and the int cast drops the fraction: 0.5
			// gives 90 / 3.14 = 28.66, so 28.
			rotation = (int) (Float.valueOf(coords[4]) * 180 / 3.14f);
		}
		return rotation;
	}

	/**
	 * Parses the x, y, width, height and rotation coordinates in a string
	 * for a specified rectangle 
	 * 
	 * @param rect
	 * the string defining the rectangle
	 * 
	 * @param f
	 * the rectangle to be changed
	 * 
	 * @return
	 * the rotation applied to the rectangle
	 */
	private static float parseRectRadians(String rect, RectF f) {
		float rotation = 0;
		if (rect == null) {
			return rotation;
		}
		String[] coords = rect.split(",");
		// Anything other than exactly five parts returns 0 and leaves f unchanged.
		if (coords == null || coords.length != 5) {
			return rotation;
		}
		if (f == null) {
			f = new RectF();
		}
		if (coords[0] != null) {
			f.left = Float.valueOf(coords[0]);
		}
		if (coords[1] != null) {
			// Here y is the bottom edge and top is found by subtracting the height: y 100 and
			// height 20 give bottom 100, top 80.
			f.bottom = Float.valueOf(coords[1]);
		}
		if (coords[2] != null) {
			f.right = f.left + Float.valueOf(coords[2]);
		}
		if (coords[3] != null) {
			f.top = f.bottom - Float.valueOf(coords[3]);
		}
		if (coords[4] != null) {
			// Returned without unit conversion; callers pass it straight to Math.cos and Math.sin.
			rotation = Float.valueOf(coords[4]);
		}
		return rotation;
	}

	@Override
	public final void onVisibilityChanged(boolean v) {
		// Clears the pending-refresh flag on any visibility change, whatever the value of v.
		refreshNeeded = false;
	}

	final boolean needsRefresh() {
		return refreshNeeded;
	}

	/**
	 * Parses an XML document
	 * 
	 * @param doc
	 * the map XML document
	 * 
	 * @return
	 * whether parsing was successful or not
	 */
	protected final boolean parseDocument(Document doc) {
		if (doc == null) {
			return false;
		}
		final IconManager icons = InstanceHolder.instance;
		// Registers this parser with the shared IconManager so that visibility changes reach
		// onVisibilityChanged.
		icons.addListener(this, true);
		// Features are cleared before parsing, so a parse that fails part way leaves only the
		// features added before the failure.
		mapData.clearFeatures();

		// Any exception in this block, such as a non-numeric id or mode or a short bounds string,
		// makes the method return false.
		try {
			final Element root = doc.getDocumentElement();
			if (root == null) {
				return false;
			}
			if (mapData == null) {
				return false;
			}
			// The DOM returns an empty string for a missing attribute, which parseInt rejects, so
			// a root without "t" ends the parse with false.
			final String modeAttr = root.getAttribute("t");
			if (modeAttr != null) {
				final int mode = Integer.parseInt(modeAttr);
				// Mode-specific work runs only when the mode differs from the current one.
				if (mapData.renderMode != mode) {
					switch (mode) {
						// Calls markStopped and then loadNext on the IconManager, and flags a
						// refresh when loadNext reports true.
						case 256: {
							icons.markStopped();
							if (icons.loadNext()) {
								refreshNeeded = true;
							}
							break;
						}
						// Same as mode 256, but the renderer's colours are refreshed first.
						case 512: {
							mapData.refreshColors();
							icons.markStopped();
							if (icons.loadNext()) {
								refreshNeeded = true;
							}
							break;
						}
						default: {
							mapData.refreshColors();
							break;
						}
					}

					// Set the new render mode
					mapData.renderMode = mode;
				}
			}

			// Make sure the shared lists exist
			if (mapData.lines == null) {
				// The lines, areas and pins branches add without a null check, so these lists are
				// created here; other lists are created in their own branches.
				mapData.lines = new ArrayList<MapFeature>();
			}
			if (mapData.areas == null) {
				mapData.areas = new ArrayList<MapFeature>();
			}
			if (mapData.pins == null) {
				mapData.pins = new ArrayList<MapFeature>();
			}

			// Tag and attribute names are kept in encoded form and decoded at run time.
			final String featureTag = Base64.decode("dW5pdC");
			final String visibleAttr = Base64.decode("ZmFrZS");
			final String pathAttr = Base64.decode("ZC");
			final String boundsAttr = Base64.decode("cmVjdC");
			final String styleAttr = Base64.decode("bWF4cmVjdA");

			// Matches every descendant with this tag, in document order.
			final NodeList nodes = root.getElementsByTagName(featureTag);
			if (nodes != null) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					MapFeature f = new MapFeature();

					// Parse the id first to see if we're looking at a valid
					// element
					String id = e.getAttribute("id");
					// Elements without an id are skipped; a non-numeric id makes Long.valueOf
					// throw and ends the whole parse with false.
					if (id == null || id.length() <= 0) {
						continue;
					}
					f.featureId = Long.valueOf(id);
					String type = e.getAttribute("type");
					f.name = e.getAttribute("name");
					// Only the exact value "1" marks a feature visible; a missing attribute gives
					// an empty string and so false.
					f.visible = e.getAttribute(visibleAttr).equals("1");
					f.category = e.getAttribute("rno");
					f.label = e.getAttribute("icon");
					f.style = e.getAttribute(styleAttr);
					f.parsePathData(e.getAttribute(pathAttr));

					// Each branch compares type with a slice of an ApiUrls string taken by index
					// range; the first match wins, and types that match no branch reach the
					// mode-dependent checks at the end.
					if (type.equals(ApiUrls.getSegment(0, 3))) {
						if (mapData.markers == null) {
							mapData.markers = new ArrayList<MapFeature>();
						}
						String rect = e.getAttribute(boundsAttr);
						if (rect != null && !rect.equals("")) {
							f.boundsF = new RectF();
							// strokeWidth holds the rotation, and offset is the box centre rotated
							// about its bottom-left corner; with rotation 0 and bounds
							// "0,20,10,20" the box spans top 0 to bottom 20 and offset is (5,10).
							f.strokeWidth = parseRectRadians(rect, f.boundsF);
							f.offset = new PointF(
									(float) (f.boundsF.left
											+ ((f.boundsF.centerX() - f.boundsF.left) * Math
													.cos(f.strokeWidth))
											+ ((f.boundsF.centerY() - f.boundsF.bottom) * Math
													.sin(f.strokeWidth))),
									(float) (f.boundsF.bottom
											+ ((f.boundsF.centerY() - f.boundsF.bottom) * Math
													.cos(f.strokeWidth))
											- ((f.boundsF.centerX() - f.boundsF.left) * Math
													.sin(f.strokeWidth))));
						}
						// flags records the kind of list: 1 markers, 2 pins, 3 labels, 4 point
						// labels, 5 text markers, 6 dashed lines; other kinds leave it unset.
						f.flags = 1;
						mapData.markers.add(f);

					} else if (type.equals(ApiUrls.getSegment(3, 5))) {
						if (mapData.polygons == null) {
							mapData.polygons = new ArrayList<MapFeature>();
						}
						mapData.polygons.add(f);
					} else if (type.equals(ApiUrls.getSegment(5, 10))) {
						mapData.lines.add(f);
					} else if (type.equals(ApiUrls.getSegment(10, 15))) {
						mapData.areas.add(f);
					} else if (type.equals(ApiUrls.getSegment(15, 20))) {
						String rect = e.getAttribute(boundsAttr);
						if (rect != null && !rect.equals("")) {
							f.boundsF = new RectF();
							// Pins use the degree parser, so strokeWidth holds whole degrees here.
							f.strokeWidth = parseRectDegrees(rect, f.boundsF);
							// Both axes use one eighth of the width, so a box 16 wide gives an
							// offset of (left + 2, top + 2).
							float dx = (f.boundsF.width() / 8.0f);
							float dy = (f.boundsF.width() / 8.0f);
							f.offset = new PointF(f.boundsF.left + dx,
									f.boundsF.top + dy);

							// In mode 256 the pin box grows fourfold from its top-left corner, so
							// 10 by 10 becomes 40 by 40; this happens after offset is computed.
							if (Integer.valueOf(modeAttr) == 256) {
								f.boundsF.right = f.boundsF.left
										+ (f.boundsF.width() * 4);
								f.boundsF.bottom = f.boundsF.top
										+ (f.boundsF.height() * 4);
							} else if (Integer.valueOf(modeAttr) != 512) {
								// In modes other than 256 and 512, a pin whose label has no
								// primary icon, while there are no secondary icons, starts an icon
								// load and flags a refresh.
								if (icons.primaryIcons.get(f.label) == null
										&& icons.secondaryIcons == null) {
									refreshNeeded = true;
									icons.load("10");
								}
							}
							// Pins are added only when a bounds attribute is present; pins without
							// one are dropped.
							f.flags = 2;
							mapData.pins.add(f);
						}
					} else if (type.equals(ApiUrls.getSegment(20, 24))) {
						if (mapData.highlights == null) {
							mapData.highlights = new ArrayList<MapFeature>();
						}
						mapData.highlights.add(f);
					} else if (type.equals(ApiUrls.getSegment(28, 31))) {
						if (mapData.icons == null) {
							mapData.icons = new ArrayList<MapFeature>();
						}
						String rect = e.getAttribute(boundsAttr);
						if (rect != null && !rect.equals("")) {
							f.boundsF = new RectF();
							// Icons keep the rotation in radians and take their offset one eighth
							// of the width in from the top-left corner; they are added even when
							// no bounds are given.
							f.strokeWidth = parseRectRadians(rect, f.boundsF);
							f.offset = new PointF(
									f.boundsF.left + (f.boundsF.width() / 8.f),
									f.boundsF.top + (f.boundsF.width() / 8.f));
						}
						mapData.icons.add(f);
					} else if (type.equals(ApiUrls.getSegment(31, 36))) {
						if (mapData.dashedLines == null) {
							mapData.dashedLines = new ArrayList<MapFeature>();
						}
						f.flags = 6;
						mapData.dashedLines.add(f);
					} else if (type.equals(ApiUrls.getSegment(44, 50))) {
						String rect = e.getAttribute(boundsAttr);
						if (rect != null && !rect.equals("")) {
							f.boundsF = new RectF();
							// This element only sets the renderer's origin to the box's top-left
							// corner; it joins no list, and its rotation is discarded.
							parseRectDegrees(rect, f.boundsF);
							// Set origin
							mapData.originPoint = new PointF(f.boundsF.left,
									f.boundsF.top);
						}

					} else {

						// The remaining types are recognised only in modes 256 and 512; in any
						// other mode they are dropped.
						if (mapData.renderMode == 256
								|| mapData.renderMode == 512) {
							if (type.equals(ApiUrls.getSegment(24, 28))) {
								String rect = e.getAttribute(boundsAttr);
								if (rect != null && !rect.equals("")) {
									f.boundsF = new RectF();
									// Labels use the degree parser, so the offset calculation
									// converts back with Math.toRadians.
									f.strokeWidth = parseRectDegrees(rect,
											f.boundsF);
									f.offset = new PointF(
											(float) (f.boundsF.left
													+ ((f.boundsF.centerX() - f.boundsF.left) * Math
															.cos(Math.toRadians(f.strokeWidth))) + ((f.boundsF.centerY() - f.boundsF.bottom) * Math
															.sin(Math.toRadians(f.strokeWidth)))),
											(float) (f.boundsF.bottom
													+ ((f.boundsF.centerY() - f.boundsF.bottom) * Math
															.cos(Math.toRadians(f.strokeWidth))) - ((f.boundsF.centerX() - f.boundsF.left) * Math
															.sin(Math.toRadians(f.strokeWidth)))));
								}
								if (mapData.labels == null) {
									mapData.labels = new ArrayList<MapFeature>();
								}
								f.flags = 3;
								mapData.labels.add(f);

							} else if (mapData.renderMode == 256) {
								// Text markers, filled shapes, point labels and circles are
								// recognised only in mode 256.
								if (type.equals(ApiUrls.getSegment(36, 41))) {
									if (mapData.textMarkers == null) {
										mapData.textMarkers = new ArrayList<MapFeature>();
									}
									String rect = e.getAttribute(boundsAttr);
									if (rect != null && !rect.equals("")) {
										f.boundsF = new RectF();
										f.strokeWidth = parseRectDegrees(rect,
												f.boundsF);
										f.offset = new PointF(
												(float) (f.boundsF.left
														+ ((f.boundsF.centerX() - f.boundsF.left) * Math
																.cos(Math.toRadians(f.strokeWidth))) + ((f.boundsF.centerY() - f.boundsF.bottom) * Math
																.sin(Math.toRadians(f.strokeWidth)))),
												(float) (f.boundsF.bottom
														+ ((f.boundsF.centerY() - f.boundsF.bottom) * Math
																.cos(Math.toRadians(f.strokeWidth))) - ((f.boundsF.centerX() - f.boundsF.left) * Math
																.sin(Math.toRadians(f.strokeWidth)))));
									}
									f.flags = 5;
									mapData.textMarkers.add(f);
								} else if (type
										.equals(ApiUrls.getSegment(41, 44))) {
									if (mapData.filledShapes == null) {
										mapData.filledShapes = new ArrayList<MapFeature>();
									}
									String rect = e.getAttribute(boundsAttr);
									if (rect != null && !rect.equals("")) {
										f.boundsF = new RectF();
										// Filled shapes use the radian parser and get no flags
										// value.
										f.strokeWidth = parseRectRadians(rect,
												f.boundsF);
										f.offset = new PointF(
												(float) (f.boundsF.left
														+ ((f.boundsF.centerX() - f.boundsF.left) * Math
																.cos(f.strokeWidth)) + ((f.boundsF.centerY() - f.boundsF.bottom) * Math
																.sin(f.strokeWidth))),
												(float) (f.boundsF.bottom
														+ ((f.boundsF.centerY() - f.boundsF.bottom) * Math
																.cos(f.strokeWidth)) - ((f.boundsF.centerX() - f.boundsF.left) * Math
																.sin(f.strokeWidth))));
									}
									mapData.filledShapes.add(f);
								} else if (type
										.equals(ApiUrls.getSegment(53, 55))) {
									if (mapData.pointLabels == null) {
										mapData.pointLabels = new ArrayList<MapFeature>();
									}
									String rect = e.getAttribute(boundsAttr);
									if (rect != null && !rect.equals("")) {
										f.boundsF = new RectF();
										f.strokeWidth = parseRectRadians(rect,
												f.boundsF);
										f.offset = new PointF(
												(float) (f.boundsF.left
														+ ((f.boundsF.centerX() - f.boundsF.left) * Math
																.cos(f.strokeWidth)) + ((f.boundsF.centerY() - f.boundsF.bottom) * Math
																.sin(f.strokeWidth))),
												(float) (f.boundsF.bottom
														+ ((f.boundsF.centerY() - f.boundsF.bottom) * Math
																.cos(f.strokeWidth)) - ((f.boundsF.centerX() - f.boundsF.left) * Math
																.sin(f.strokeWidth))));
									}
									f.flags = 4;
									mapData.pointLabels.add(f);
								} else if (type
										.equals(ApiUrls.getSegment(50, 53))) {
									if (mapData.circles == null) {
										mapData.circles = new ArrayList<MapFeature>();
									}
									String rect = e.getAttribute(boundsAttr);
									if (rect != null && !rect.equals("")) {
										f.boundsF = new RectF();
										f.strokeWidth = parseRectRadians(rect,
												f.boundsF);
										f.offset = new PointF(
												(float) (f.boundsF.left
														+ ((f.boundsF.centerX() - f.boundsF.left) * Math
																.cos(f.strokeWidth)) + ((f.boundsF.centerY() - f.boundsF.bottom) * Math
																.sin(f.strokeWidth))),
												(float) (f.boundsF.bottom
														+ ((f.boundsF.centerY() - f.boundsF.bottom) * Math
																.cos(f.strokeWidth)) - ((f.boundsF.centerX() - f.boundsF.left) * Math
																.sin(f.strokeWidth))));
									}
									// Circles are added with no flags value, whether or not bounds
									// were given.
									mapData.circles.add(f);
								}

							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Features added before the failure stay in the renderer's lists.
			return false;
		}
		return true;
	}

	@Override
	public final int getLevel() {
		return MapConstants.typeThree;
	}
}
