/*
 * Renders vector map layers held in per-kind feature lists onto Android bitmaps. It can draw
 * either one full-map image or square tiles cut from the map at a clamped zoom. Each render first
 * calls prepareForZoom, which rescales every feature's path and integer bounds, measures shared
 * label text sizes and sets stroke widths; it caches map name, version and scale so a repeat at
 * nearly the same scale skips that work. drawFeatures then paints the layers in a fixed order,
 * clipping by tile bounds and adding tile-only layers such as dashed paths, mode-dependent labels
 * and pin icons. initPaints must run before any render, since every paint the draw methods use is
 * created there.
 */
package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds mutable render state per map, while the read-write lock pair below is static and therefore
 * shared by every instance.
 */
public final class MapOverlayRenderer {
	/**
	 * Scale change below which prepareForZoom treats the cached layout as still valid; a last
	 * scale of 2.0 and a new one of 2.0005 skip the rebuild.
	 */
	static float SCALE_EPSILON = 0.001f;
	static ReadWriteLock rwLock = new ReentrantReadWriteLock();
	static final Lock readLock = rwLock.readLock();
	static final Lock writeLock = rwLock.writeLock();

	String mapName = null;
	String mapVersion = null;
	/**
	 * Mode 256 adds labels, text markers, filled shapes, point labels and circles to tile renders,
	 * and mode 512 adds labels only; selectById searches different lists for 256, 512, and 1 or
	 * 32.
	 */
	int renderMode = 1; // 渲染模式
	/**
	 * Both limits are multiplied by density in the constructor, and their difference divides every
	 * size interpolation, so equal values would make those interpolations divide by zero.
	 */
	protected float maxZoom = 4.3f; // 最大缩放
	protected float minZoom = 0.4f; // 最小缩放

	protected float scaleFactor = 1.0f;

	private Paint iconPaint;
	private Paint textPaint;
	private float lineWidthMax = 4.0f;
	private float lineWidthMin = 0.5f;
	private float labelSizeMax = 0.9f; // icon scale range
	private float labelSizeMin = 0.2f;
	private float textSizeMax = 18f; // label text size range
	private float textSizeMin = 5f;
	private float textPadding = 5.3f;

	private Paint polygonFill;
	private Paint polygonStroke;
	private Paint lineFill;
	private Paint lineStroke;
	private Paint areaFill;
	private Paint markerFill;
	private Paint markerStroke;
	private Paint pinFill;
	private Paint pinSelectedFill;
	private int polygonStrokeColor;
	private int polygonFillColor;
	private int pinColor;
	private Paint highlightFill;
	private int textColor;
	private int areaFillColor;

	/**
	 * Name, version and scale of the last prepareForZoom rebuild; null forces the next rebuild,
	 * which clearFeatures relies on.
	 */
	LocationData lastRenderState = null;
	ArrayList renderListeners = null;

	protected ArrayList polygons;
	protected ArrayList lines;
	protected ArrayList areas;
	protected ArrayList markers;
	protected ArrayList pins;
	protected ArrayList icons;
	protected ArrayList dashedLines;
	protected ArrayList highlights;
	private float density;

	protected ArrayList labels;
	/**
	 * Text size and baseline offset measured from the first label in prepareForZoom and applied to
	 * all labels; drawLabels is false when that label's text did not fit.
	 */
	float labelTextSize;
	float labelBaselineOffset;
	boolean drawLabels;

	/**
	 * Same measurement as for labels, taken from the first circle and shared by all circles.
	 */
	float circleTextSize;
	float circleBaselineOffset;
	boolean drawCircleLabels;

	protected ArrayList circles;
	protected ArrayList pointLabels;
	protected ArrayList textMarkers;
	protected ArrayList filledShapes;

	/**
	 * Unscaled map size; renders multiply it by the clamped zoom to get the pixel extent, and
	 * renderMap returns null while either is not positive.
	 */
	protected int mapWidth;
	protected int mapHeight;
	PointF originPoint;
	/**
	 * Re-entrancy guard for selectById, set at entry and cleared on every return path after that.
	 */
	boolean pickInProgress;

	private String serverUrl = null;
	boolean downloadStarted = false;
	boolean needsRedraw;
	/**
	 * Callback bound to this renderer and handed to the RequestTask created by startDownload.
	 */
	DownloadCallback downloadCallback = new DownloadCallback(this);
	/**
	 * drawFeatures draws pins with the selected paint only when this selection's flags equal 2,
	 * matching them by label.
	 */
	MapFeature selectedFeature = null;
	MapFeature previousFeature = null;

	/**
	 * Scales the preset sizes by density first, then lets positive min, max and scale arguments
	 * replace the zoom limits and scale factor as given, without density scaling. With density 2
	 * and min 0 the minimum zoom becomes 0.8, but min 0.5 keeps it at 0.5. A null version becomes
	 * "1" so version comparisons and the download key always have a value.
	 */
	public MapOverlayRenderer(String name, String version, float density,
			float min, float max, float scale) {
		this.density = density;

		// Scale the preset sizes by the display density
        this.textSizeMax *= density; // 18f * density
        this.textSizeMin *= density; // 5f * density
        this.maxZoom *= density; // 4.3f * density
        this.minZoom *= density; // 0.4f * density
        this.labelSizeMax *= density; // 0.9f * density
        this.labelSizeMin *= density; // 0.2f * density
        this.lineWidthMax *= density; // 4.0f * density
        this.lineWidthMin *= density; // 0.5f * density
        this.textPadding *= density; // 5.3f * density
		
		if (min > 0.0f) {
			this.minZoom = min;
		}
		if (max > 0.0f) {
			this.maxZoom = max;
		}
		if (scale > 0.0f) {
			this.scaleFactor = scale;
		}
		this.mapName = name;
		this.mapVersion = version;
		if (mapVersion == null) {
			this.mapVersion = "1";
		}
	}

	/**
	 * Measure the text size that fits the label into the given bounds.
	 * 
	 * @return the text size, or -1 if the text does not fit
	 */
	private float measureLabelTextSize(RectF rect, String name, Paint paint,
			float scale) {
		// Returns -1 at once for a missing box or name, before any measuring.
		float size = -1;
		if (rect == null || name == null) {
			return size;
		}

		// A missing paint is replaced by a local one, so only a caller-supplied paint is left
		// holding the last tried size.
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(textSizeMax);
		}

		float w = rect.width();
		// Starts from a size interpolated linearly by scale: with density 1 and scale 2.15, 2.15 *
		// 13 / 3.9 + 5 gives about 12.2; scales above maxZoom - minZoom yield sizes above
		// textSizeMax.
		size = scale * (textSizeMax - textSizeMin) / (maxZoom - minZoom)
				+ textSizeMin;
		paint.setTextSize(size);
		float tw = paint.measureText(name);
		// Shrinks one unit at a time until the text fits the box width or the size drops below
		// half the minimum; only width is checked, never height.
		while (size >= textSizeMin / 2 && w < tw) {
			size -= 1f;
			paint.setTextSize(size);
			tw = paint.measureText(name);
		}

		// Latin-only names get one size smaller
		if (name.matches("[a-zA-Z]+")) {
			size -= 1;
		}
		// -1 means the text still overflows at the smallest tried size or the final size fell
		// below half the minimum; every caller treats a non-positive value as no label.
		if (w < tw) {
			size = -1; // too long
		} else {
			if (size < textSizeMin / 2) {
				size = -1; // item is too small
			}
		}
		return size;
	}

	private void drawPinIcon(MapFeature pin, float scale, float drawScale,
			Canvas canvas, Paint paint, boolean selected) {

		// Selected pins always fetch an icon; others only at a drawScale of at least maxZoom / (8
		// * density), and the second getIcon argument is true only from sqrt(maxZoom) up. With
		// density 1 and maxZoom 4.3 the thresholds are about 0.54 and 2.07.
		boolean okToDraw = false;
		MapData data = null;
		IconManager iconMgr = InstanceHolder.instance;
		if (selected) {
			data = iconMgr.getIcon(pin.label, true);
		} else if (drawScale >= maxZoom / (8f * density)) {
			if (drawScale >= Math.sqrt(maxZoom)) {
				okToDraw = true;
			}
			data = iconMgr.getIcon(pin.label, okToDraw);
		}

		if (data != null) {
			// Centers the icon on the pin's scaled offset: the icon spans pin width times scale,
			// fxScale maps thumbnail units to that span, and half a thumbnail in those units is
			// subtracted. A 20-unit pin at scale 0.5 with a 40-unit thumbnail gives fxScale 0.25,
			// a 10-pixel icon shifted 5 pixels up and left.
			PointF bounds = new PointF(pin.offset.x, pin.offset.y);
			float maxWidth = pin.boundsF.width();
			float iconSize = maxWidth * scale;
			float divisor = data.thumbSize;
			float fxScale = iconSize / divisor;
			bounds.x = pin.offset.x * drawScale - (data.thumbSize / 2) * fxScale;
			bounds.y = pin.offset.y * drawScale - (data.thumbSize / 2) * fxScale;

			PathRenderer.drawFeatures(data, bounds, fxScale, canvas, iconPaint,
					paint);
		}
	}

	private void drawLabel(MapFeature feature, Canvas canvas, float drawScale,
			boolean isMarker) {
		// Nothing is drawn for features without a name or float bounds.
		if (feature.name == null
				|| feature.name.length() == 0 || feature.boundsF == null) {
			return;
		}

		// Works on a scaled copy so the feature's stored bounds stay in map units.
		RectF bounds = new RectF(feature.boundsF.left, feature.boundsF.top,
				feature.boundsF.right, feature.boundsF.bottom);
		bounds.left *= drawScale;
		bounds.top *= drawScale;
		bounds.right *= drawScale;
		bounds.bottom *= drawScale;

		// Sizing and aligning a copy leaves the shared textPaint's size and alignment untouched
		// for other layers.
		Paint paint = new Paint(textPaint);
		float fontSize = measureLabelTextSize(bounds, feature.name, paint,
				drawScale);
		// Non-marker calls get a third of the fitted size; drawFeatures passes its isTile flag
		// here, so full-map renders use the reduced size.
		if (!isMarker) {
			fontSize /= 3f;
		}
		if (fontSize <= 0) {
			return;
		}

		paint.setTextSize(fontSize);
		String city = feature.name;
		paint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics metrics = paint.getFontMetrics();
		// strokeWidth carries the label's rotation in radians. Zero means horizontal text,
		// vertically centered by putting the baseline half the spare height plus the descent above
		// the bottom; a 30-pixel box with ascent -14 and descent 4 leaves 12 spare and a baseline
		// 10 pixels up.
		if (feature.strokeWidth == 0) {
			float space = bounds.height()
					- (Math.abs(metrics.ascent) + Math.abs(metrics.descent));
			float offset = space / 2f + metrics.descent;

			canvas.drawText(city, bounds.centerX(), bounds.bottom - offset,
					paint);
		} else {
			// Rotated labels are drawn into an offscreen bitmap sized to the text bounds plus
			// padding, rotated as a bitmap, then placed on the map canvas.
			Rect textBounds = new Rect();
			paint.getTextBounds(city, 0, city.length(), textBounds);// got the
																	// size of
																	// the
																	// text
			int top = textBounds.height();

			 // Adjust a larger space -- value is dynamic based on scale
            int shiftDistance = 4;
            // The padding is 4 pixels, or textPadding rounded up once the scale passes half of
            // maxZoom; with density 2, 10.6 becomes 11.
            if (drawScale > (maxZoom / 2f)) {
                shiftDistance = (int) Math.ceil(textPadding);
            } // make space around rotated text bounds 
            textBounds.top -= shiftDistance;
            textBounds.bottom += shiftDistance;

			// Converts radians to degrees for Matrix and applies the negated angle; 0.5 radians is
			// about 28.6 degrees, applied as -28.6.
			Float finalRotation = (float) (feature.strokeWidth * 180 / Math.PI);

			Matrix mtx = new Matrix();
			mtx.setRotate(-finalRotation, bounds.width() / 2
					- textBounds.width() / 2, textBounds.height());

			Bitmap textBuffer = null;
			if (city != null && !textBounds.isEmpty()) {
				int w = textBounds.width();
				int h = textBounds.height();

				textBuffer = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_8888);
				if (textBuffer != null) {
					Canvas textCanvas = new Canvas(textBuffer);

					// The text is centered horizontally by the center-aligned paint, with its
					// baseline half the unpadded text height below the buffer's middle.
					textCanvas.drawText(city, w / 2, h / 2 + (top
							/ 2), paint);
				}
			}
			if (textBuffer != null && textBounds.width() > 0 && textBounds.height() > 0) {
				Bitmap rotatedText = Bitmap.createBitmap(textBuffer, 0, 0,
						textBounds.width(), textBounds.height(), mtx, true);
				// The unrotated buffer is released once the rotated copy exists.
				textBuffer.recycle();
				if (rotatedText != null) {
					float half_w = bounds.width() / 2;
					float half_h = bounds.height() / 2;
					// The draw offset comes from rotating one corner's x and another corner's y by
					// the label angle. Negative angles use the left edge's top and bottom corners,
					// positive ones the bottom-left and bottom-right corners. Both results are
					// measured from the box's left and bottom edges.
					if (feature.strokeWidth < 0) {
						float croods1x = half_w - textBounds.width() / 2;
						float croods1y = half_h - textBounds.height() / 2;
						float croods2x = half_w - textBounds.width() / 2;
						float croods2y = half_h + textBounds.height() / 2;

						float corrainx = (float) (croods1x
								* Math.cos(-feature.strokeWidth) + croods1y
								* Math.sin(-feature.strokeWidth));
						float corrainy = (float) (-croods2x
								* Math.sin(-feature.strokeWidth) + croods2y
								* Math.cos(-feature.strokeWidth));

						canvas.drawBitmap(rotatedText, bounds.left + corrainx,
								bounds.bottom - corrainy, paint);
					} else if (feature.strokeWidth > 0) {
						float croods1x = half_w - textBounds.width() / 2;
						float croods1y = half_h + textBounds.height() / 2;
						float croods2x = half_w + textBounds.width() / 2;
						float croods2y = half_h + textBounds.height() / 2;
						float corrainx = (float) (croods1x
								* Math.cos(-feature.strokeWidth) + croods1y
								* Math.sin(-feature.strokeWidth));
						float corrainy = (float) (-croods2x
								* Math.sin(-feature.strokeWidth) + croods2y
								* Math.cos(-feature.strokeWidth));

						canvas.drawBitmap(rotatedText, bounds.left + corrainx,
								bounds.bottom - corrainy, paint);

					}
					// The rotated bitmap has already been drawn onto the canvas, so it is released
					// here.
					rotatedText.recycle();
				}
			}
		}

	}


	/**
	 * Draw the map features to a Canvas object; when isTile is set, only
	 * features intersecting crops are drawn and the detail layers are added.
	 */
	private void drawFeatures(boolean isTile, Canvas canvas, Rect crops,
			float drawScalingFactor) {
		// Polygons
		if (polygons != null) {
			// Each layer skips features whose integer bounds miss the tile only when isTile is
			// set; full renders draw every feature. The test needs bounds made current by
			// prepareForZoom.
			for (Object obj : polygons) {
				MapFeature feature = (MapFeature) obj;
				if (isTile) {
					if (!Rect.intersects(feature.bounds, crops)) {
						continue;
					}
				}
				// Fill is drawn before stroke so the outline stays visible on top.
				canvas.drawPath(feature.path, polygonFill);
				canvas.drawPath(feature.path, polygonStroke);
			}
		}

		// Highlights
		if (highlights != null) {
            // The highlight color is set on every pass because the circle layer further down
            // recolors the same paint.
            int magenta = Color.argb(0xff, 0xff, 0xd3, 0x9b);
            this.highlightFill.setColor(magenta);
			for (Object obj : highlights) {
				MapFeature feature = (MapFeature) obj;
				if (isTile) {
					if (!Rect.intersects(feature.bounds, crops)) {
						continue;
					}
				}
				canvas.drawPath(feature.path, highlightFill);
			}
		}

		// Lines
		if (lines != null) {
			for (Object obj : lines) {
				MapFeature feature = (MapFeature) obj;
				if (isTile) {
					if (!Rect.intersects(feature.bounds, crops)) {
						continue;
					}
				}
				canvas.drawPath(feature.path, lineFill);
				canvas.drawPath(feature.path, lineStroke);
			}
		}

		// Areas
		if (areas != null) {
			for (Object obj : areas) {
				MapFeature feature = (MapFeature) obj;
				if (isTile) {
					if (!Rect.intersects(feature.bounds, crops)) {
						continue;
					}
				}
				canvas.drawPath(feature.path, areaFill);
			}
		}

		// Markers
		if (markers != null) {
			// drawLabel copies textPaint, so its color must be set before the first label;
			// initPaints never sets it.
			textPaint.setColor(textColor);
			for (Object obj : markers) {
				MapFeature feature = (MapFeature) obj;
				if (isTile) {
					if (!Rect.intersects(feature.bounds, crops)) {
						continue;
					}
				}
				canvas.drawPath(feature.path, markerFill);
				canvas.drawPath(feature.path, markerStroke);
				// Draw text labels if the map is zoomed in
				drawLabel(feature, canvas, drawScalingFactor, isTile);
			}
		}

		// The remaining layers are drawn only for tiles, so a render with isTile false shows just
		// polygons, highlights, lines, areas and markers.
		if (isTile) {
			// Paths
			if (dashedLines != null) {
				// Dashed paths reuse markerStroke with a temporary pattern of 10 on and 10 off at
				// phase 5. The effect is removed afterwards so later strokes stay solid. These
				// paths are not clipped to the tile.
				markerStroke.setPathEffect(new DashPathEffect(new float[] { 10,
						10 }, 5));

				for (Object obj : dashedLines) {
					MapFeature feature = (MapFeature) obj;

					canvas.drawPath(feature.path, markerStroke);
				}
				markerStroke.setPathEffect(null);
			}

			// Icons (labels only)
			if (icons != null) {
				textPaint.setColor(textColor);
				for (Object obj : icons) {
					MapFeature feature = (MapFeature) obj;
					// Icons without integer bounds are never clipped and always reach drawLabel;
					// only their labels are drawn, not their paths.
					if (feature.bounds != null) {
						if (isTile) {
							if (!Rect.intersects(feature.bounds, crops)) {
								continue;
							}
						}
					}

					drawLabel(feature, canvas, drawScalingFactor, isTile);
				}
			}

			// Every label shares the size and baseline offset measured from the first one, and
			// each label's rectangle is outlined even when drawLabels is false.
			if (renderMode == 256 || renderMode == 512) {
				if (labels != null && labels.size() > 0) {
					textPaint.setColor(textColor);
					RectF scaledBounds = new RectF();
					textPaint.setTextSize(labelTextSize);
					MapFeature pin = null;
					for (int i = 0; i < labels.size(); i++) {
						pin = (MapFeature) labels.get(i);
						if (Rect.intersects(pin.bounds, crops)) {

							scaledBounds.left = pin.boundsF.left
									* drawScalingFactor;
							scaledBounds.top = pin.boundsF.top
									* drawScalingFactor;

							scaledBounds.right = pin.boundsF.right
									* drawScalingFactor;
							scaledBounds.bottom = pin.boundsF.bottom
									* drawScalingFactor;

							canvas.drawRect(scaledBounds, markerStroke);
							// Draw text labels if the map is zoomed in
							if (drawLabels) {
								canvas.drawText(pin.name, pin.boundsF.centerX()
										* drawScalingFactor, pin.boundsF.bottom
										* drawScalingFactor
										- labelBaselineOffset, textPaint);
							}
						}
					}
				}

				if (renderMode == 256) {
					if (textMarkers != null && textMarkers.size() > 0) {
						// Draw all normal text primitives
						Paint paint = new Paint(textPaint);
						MapFeature feature = null;
						for (int i = 0; i < textMarkers.size(); i++) {
							feature = (MapFeature) textMarkers.get(i);
							if (Rect.intersects(feature.bounds, crops)) {

								// Text markers draw their category string at the scaled box center
								// with a copy of textPaint, at whatever size textPaint last held.
								canvas.drawText(feature.category,
										feature.boundsF.centerX()
												* drawScalingFactor,
										feature.boundsF.centerY()
												* drawScalingFactor, paint);
							}
						}
					}

					if (filledShapes != null && filledShapes.size() > 0) {
						MapFeature feature = null;

						for (int i = 0; i < filledShapes.size(); i++) {
							feature = (MapFeature) filledShapes.get(i);
							if (Rect.intersects(feature.bounds, crops)) {
								// Filled shapes are drawn and labeled the same way as markers.
								canvas.drawPath(feature.path, markerFill);
								canvas.drawPath(feature.path, markerStroke);
								// Draw text labels if the map is zoomed in
								drawLabel(feature, canvas, drawScalingFactor,
										isTile);
							}
						}
					}

					if (pointLabels != null && pointLabels.size() > 0) {
						Paint paint = new Paint(textPaint);
						MapFeature feature = null;

						for (int i = 0; i < pointLabels.size(); i++) {
							feature = (MapFeature) pointLabels.get(i);
							if (Rect.intersects(feature.bounds, crops)) {
								// Point labels fill their path with the area paint and center the
								// category text inside the scaled box.
								canvas.drawPath(feature.path, areaFill);

								RectF primitiveBounds = new RectF();
								primitiveBounds.left = feature.boundsF.left
										* drawScalingFactor;
								primitiveBounds.top = feature.boundsF.top
										* drawScalingFactor;

								primitiveBounds.right = feature.boundsF.right
										* drawScalingFactor;
								primitiveBounds.bottom = feature.boundsF.bottom
										* drawScalingFactor;

								canvas.drawText(feature.category,
										primitiveBounds.centerX(),
										primitiveBounds.centerY(), paint);
							}
						}
					}

					if (circles != null && circles.size() > 0) {

						// Circles are discs whose diameter is the scaled box width, with white
						// category text at the baseline offset measured from the first circle.
						// textPaint's color is restored afterwards; highlightFill keeps the circle
						// color until the highlight layer resets it.
						int blue = Color.argb(0xcc, 0x37, 0xac, 0xe2);
						highlightFill.setColor(blue);
						int white = Color.argb(0xff, 0xff, 0xff, 0xff);
						textPaint.setColor(white);

						MapFeature feature = null;
						for (int i = 0; i < circles.size(); i++) {
							feature = (MapFeature) circles.get(i);

							if (Rect.intersects(feature.bounds, crops)) {

								RectF primitiveBounds = new RectF(
										feature.boundsF);
								primitiveBounds.left *= drawScalingFactor;
								primitiveBounds.top *= drawScalingFactor;
								primitiveBounds.right *= drawScalingFactor;
								primitiveBounds.bottom *= drawScalingFactor;

								canvas.drawCircle(primitiveBounds.centerX(),
										primitiveBounds.centerY(),
										primitiveBounds.width() / 2f,
										highlightFill);
								if (drawCircleLabels) {
									canvas.drawText(feature.category,
											primitiveBounds.centerX(),
											primitiveBounds.bottom
													- circleBaselineOffset,
											textPaint);
								}
							}
						}
						textPaint.setColor(textColor);
					}
				}
			}

			// Point of Interest (POI) Icons
			if (pins != null) {
				// Pins are drawn last, above every other layer, sized by computeLabelSize. The
				// selected pin is matched by label, so every pin sharing that label uses the
				// selected paint.
				float drawFactor = computeLabelSize(drawScalingFactor);
				String pinSelected = null;
				if (selectedFeature != null) {
					if (selectedFeature.flags == 2) {
						pinSelected = selectedFeature.label;
					}
				}

				MapFeature pin = null;
				for (int i = 0; i < pins.size(); i++) {
					pin = (MapFeature) pins.get(i);
					if (Rect.intersects(pin.bounds, crops)) {
						if (pinSelected != null && pinSelected.equals(pin.label)) {
							// Use special color for this selected pin
							drawPinIcon(pin, drawFactor, drawScalingFactor, canvas,
									pinSelectedFill, true);
						} else {
							drawPinIcon(pin, drawFactor, drawScalingFactor, canvas,
									pinFill, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Scale the map's stroke and text according to the current drawing zoom
	 * level.
	 * 
	 * @param drawingScale
	 *            The current zooming factor in pixel size.
	 */
	private void prepareForZoom(float drawingScale) {
		// Skips all work, stroke widths included, when the cached name and version match and the
		// scale moved less than SCALE_EPSILON since the last rebuild.
		if (lastRenderState != null && lastRenderState.name != null
				&& lastRenderState.name.equals(mapName)
				&& lastRenderState.code != null
				&& lastRenderState.code.equals(mapVersion)) {
			float diff = Math.abs(lastRenderState.distance - drawingScale);
			if (diff < SCALE_EPSILON) {
				return;
			}
		}

		// rebuilt records whether any list had content; an empty map never sets the cache, so
		// every call repeats this method.
		boolean rebuilt = false;

		// Polygons
		if (polygons != null && polygons.size() > 0) {
			for (Object obj : polygons) {
				MapFeature feature = (MapFeature) obj;
				// Each path is rebuilt at the new scale and its integer bounds are re-derived from
				// the feature's style, which the tile clipping in drawFeatures relies on.
				feature.rebuildPath(drawingScale);
				feature.bounds = PathRenderer.parseBounds(feature.style,
						drawingScale);
			}
			rebuilt = true;
		}

		// Highlights
		if (highlights != null && highlights.size() > 0) {
			for (Object obj : highlights) {
				MapFeature feature = (MapFeature) obj;
				feature.rebuildPath(drawingScale);
				feature.bounds = PathRenderer.parseBounds(feature.style,
						drawingScale);
			}
			rebuilt = true;
		}

		// Lines
		if (lines != null && lines.size() > 0) {
			for (Object obj : lines) {
				MapFeature feature = (MapFeature) obj;
				feature.rebuildPath(drawingScale);
				feature.bounds = PathRenderer.parseBounds(feature.style,
						drawingScale);
			}
			rebuilt = true;
		}

		// Areas
		if (areas != null && areas.size() > 0) {
			for (Object obj : areas) {
				MapFeature feature = (MapFeature) obj;
				feature.rebuildPath(drawingScale);
				feature.bounds = PathRenderer.parseBounds(feature.style,
						drawingScale);
			}
			rebuilt = true;
		}

		// Markers
		if (markers != null && markers.size() > 0) {
			for (Object obj : markers) {
				MapFeature feature = (MapFeature) obj;
				feature.rebuildPath(drawingScale);
				feature.bounds = PathRenderer.parseBounds(feature.style,
						drawingScale);
			}
			rebuilt = true;
		}

		// Icons
		if (icons != null && icons.size() > 0) {
			for (Object obj : icons) {
				MapFeature feature = (MapFeature) obj;
				feature.rebuildPath(drawingScale);
				feature.bounds = PathRenderer.parseBounds(feature.style,
						drawingScale);
			}
			rebuilt = true;
		}

		// Paths
		if (dashedLines != null && dashedLines.size() > 0) {
			for (Object obj : dashedLines) {
				MapFeature feature = (MapFeature) obj;
				feature.rebuildPath(drawingScale);
				feature.bounds = PathRenderer.parseBounds(feature.style,
						drawingScale);
			}
			rebuilt = true;
		}

		// POI Pins (here just update the bounding boxes)
		if (pins != null && pins.size() > 0) {
			// Pin bounds form a square around the scaled offset. Its half side comes from the
			// first pin with non-zero width and is reused for all pins; a 20-unit pin at label
			// size 0.5 gives 5 pixels.
			float scaledSize = computeLabelSize(drawingScale);
			MapFeature pin = null;
			float drawFactor = 0;
			for (int i = 0; i < pins.size(); i++) {
				pin = (MapFeature) pins.get(i);
				if (drawFactor == 0) {
					drawFactor = pin.boundsF.width() * scaledSize / 2f;
				}

				pin.bounds = new Rect();
				pin.bounds.left = (int) (pin.offset.x * drawingScale - drawFactor);
				pin.bounds.top = (int) (pin.offset.y * drawingScale - drawFactor);
				pin.bounds.right = (int) (pin.offset.x * drawingScale + drawFactor);
				pin.bounds.bottom = (int) (pin.offset.y * drawingScale + drawFactor);

			}
			rebuilt = true;
		}

		if (renderMode == 512 || renderMode == 256) {
			if (labels != null && labels.size() > 0) {
				MapFeature feature = null;
				boolean cmpTextSize = false;
				for (int i = 0; i < labels.size(); i++) {
					feature = (MapFeature) labels.get(i);
					feature.bounds = new Rect();
					feature.bounds.left = (int) (feature.boundsF.left * drawingScale);
					feature.bounds.top = (int) (feature.boundsF.top * drawingScale);
					feature.bounds.right = (int) (feature.boundsF.right * drawingScale);
					feature.bounds.bottom = (int) (feature.boundsF.bottom * drawingScale);

					// Only the first label is measured; the size and baseline offset found there
					// apply to all labels, while every label still gets new integer bounds.
					if (!cmpTextSize) {
						RectF scaledBounds = new RectF();
						scaledBounds.left = feature.boundsF.left * drawingScale;
						scaledBounds.top = feature.boundsF.top * drawingScale;

						scaledBounds.right = feature.boundsF.right
								* drawingScale;
						scaledBounds.bottom = feature.boundsF.bottom
								* drawingScale;

						labelTextSize = measureLabelTextSize(scaledBounds,
								feature.name, textPaint, drawingScale);
						// continue only ends this iteration; since cmpTextSize is already true,
						// later labels just get their bounds updated.
						if (labelTextSize <= 0) {
							drawLabels = false;
							cmpTextSize = true;
							continue;
						}
						textPaint.setTextSize(labelTextSize);
						Paint.FontMetrics metrics = textPaint.getFontMetrics();
						float space = scaledBounds.height()
								- (Math.abs(metrics.ascent) + Math
										.abs(metrics.descent));
						float offset = space / 2 + metrics.descent;
						labelBaselineOffset = offset;

						// Under 0.2 pixels of spare height the labels are hidden, though the size
						// and offset were already stored.
						if (space < 0.2f) {
							drawLabels = false;
							cmpTextSize = true;
							continue;
						}
						drawLabels = true;
						cmpTextSize = true;
					}
				}
				rebuilt = true;
			}

			if (renderMode == 256) {
				if (textMarkers != null && textMarkers.size() > 0) {
					MapFeature feature = null;

					for (int i = 0; i < textMarkers.size(); i++) {
						feature = (MapFeature) textMarkers.get(i);
						feature.bounds = new Rect();
						feature.bounds.left = (int) (feature.boundsF.left * drawingScale);
						feature.bounds.top = (int) (feature.boundsF.top * drawingScale);
						feature.bounds.right = (int) (feature.boundsF.right * drawingScale);
						feature.bounds.bottom = (int) (feature.boundsF.bottom * drawingScale);

					}
					rebuilt = true;
				}

				if (filledShapes != null && filledShapes.size() > 0) {
					MapFeature feature = null;

					for (int i = 0; i < filledShapes.size(); i++) {
						feature = (MapFeature) filledShapes.get(i);
						feature.rebuildPath(drawingScale);
						feature.bounds = PathRenderer.parseBounds(
								feature.style, drawingScale);
					}
					rebuilt = true;
				}

				if (pointLabels != null && pointLabels.size() > 0) {
					MapFeature feature = null;

					for (int i = 0; i < pointLabels.size(); i++) {
						feature = (MapFeature) pointLabels.get(i);
						feature.rebuildPath(drawingScale);
						feature.bounds = PathRenderer.parseBounds(
								feature.style, drawingScale);
					}
					rebuilt = true;
				}

				if (circles != null && circles.size() > 0) {
					MapFeature feature = null;
					boolean cmpTextSize = false;
					for (int i = 0; i < circles.size(); i++) {
						feature = (MapFeature) circles.get(i);
						feature.bounds = new Rect();
						feature.bounds.left = (int) (feature.boundsF.left * drawingScale);
						feature.bounds.top = (int) (feature.boundsF.top * drawingScale);
						feature.bounds.right = (int) (feature.boundsF.right * drawingScale);
						feature.bounds.bottom = (int) (feature.boundsF.bottom * drawingScale);

						// Circles follow the label rule: the first circle's name sets
						// circleTextSize and circleBaselineOffset for all of them.
						if (!cmpTextSize) {
							RectF scaledBounds = new RectF();
							scaledBounds.left = feature.boundsF.left
									* drawingScale;
							scaledBounds.top = feature.boundsF.top
									* drawingScale;

							scaledBounds.right = feature.boundsF.right
									* drawingScale;
							scaledBounds.bottom = feature.boundsF.bottom
									* drawingScale;

							circleTextSize = measureLabelTextSize(
									scaledBounds, feature.name, textPaint,
									drawingScale);
							if (circleTextSize <= 0) {
								drawCircleLabels = false;
								cmpTextSize = true;
								continue;
							}
							textPaint.setTextSize(circleTextSize);
							Paint.FontMetrics metrics = textPaint
									.getFontMetrics();
							float space = scaledBounds.height()
									- (Math.abs(metrics.ascent) + Math
											.abs(metrics.descent));
							float offset = space / 2 + metrics.descent;
							circleBaselineOffset = offset;

							if (space < 0.2f) {
								drawCircleLabels = false;
								cmpTextSize = true;
								continue;
							}
							drawCircleLabels = true;
							cmpTextSize = true;
						}
					}
					rebuilt = true;
				}
			}
		}

		// Stroke width grows linearly with scale and is not clamped: with density 1 and scale 2,
		// 0.5 + 3.5 * 2 / 3.9 is about 2.29, and at maxZoom 4.3 it is about 4.36, above
		// lineWidthMax.
		float lineDiameter = this.lineWidthMin + (this.lineWidthMax
				- this.lineWidthMin)
				* drawingScale / (maxZoom - minZoom);
		polygonStroke.setStrokeWidth(lineDiameter);
		lineStroke.setStrokeWidth(lineDiameter);
		markerStroke.setStrokeWidth(lineDiameter);

		// If changed, update the last state
		if (rebuilt) {
			if (lastRenderState == null) {
				lastRenderState = new LocationData();
			}
			lastRenderState.name = mapName;
			lastRenderState.code = mapVersion;
			// The scale is stored in the distance field, which the next call compares against.
			lastRenderState.distance = drawingScale;
		}
	}

	/**
	 * Select the map feature with the provided ID.
	 * 
	 * @return 2 if a feature was selected, 1 if it is already selected,
	 *         0 otherwise
	 */
	protected final int selectById(long id) {
		int result = 0;
		// Non-positive ids and nested calls return 0 without searching.
		if (pickInProgress || id <= 0) {
			return 0; // Do nothing
		}
		pickInProgress = true;

		// If the item is already current, do nothing
		if (selectedFeature != null) {
			if (selectedFeature.featureId == id) {
				pickInProgress = false;
				return 1;
			}
		}

		MapFeature feature = null;
		// The search order depends on renderMode through fall-through. Mode 256 searches point
		// labels, text markers, labels, pins, then markers, and 512 starts at labels. Modes 1 and
		// 32 search only pins and markers, and any other mode finds nothing. The first matching id
		// wins.
		switch (this.renderMode) {
		case 256: {
			if (pointLabels != null) {
				for (Object obj : pointLabels) {
					feature = (MapFeature) obj;
					if (feature.featureId == id) {
						// previousFeature changes only when something was selected before, so it
						// keeps its older value after a selection made from nothing.
						if (selectedFeature != null) {
							previousFeature = selectedFeature;
						}
						selectedFeature = feature;
						pickInProgress = false;
						return 2;
					}
				}
			}

			if (textMarkers != null) {
				for (Object obj : textMarkers) {
					feature = (MapFeature) obj;
					if (feature.featureId == id) {
						if (selectedFeature != null) {
							previousFeature = selectedFeature;
						}
						selectedFeature = feature;
						pickInProgress = false;
						return 2;
					}
				}
			}
		}
		// fall through
		case 512: {
			if (labels != null) {
				for (Object obj : labels) {
					feature = (MapFeature) obj;
					if (feature.featureId == id) {
						if (selectedFeature != null) {
							previousFeature = selectedFeature;
						}
						selectedFeature = feature;
						pickInProgress = false;
						return 2;
					}
				}
			}
		}
		// fall through
		case 1:
		case 32: {
			if (pins != null) {
				for (Object obj : pins) {
					feature = (MapFeature) obj;
					if (feature.featureId == id) {
						if (selectedFeature != null) {
							previousFeature = selectedFeature;
						}
						selectedFeature = feature;
						pickInProgress = false;
						return 2;
					}
				}
			}

			if (markers != null) {
				for (Object obj : markers) {
					feature = (MapFeature) obj;
					if (feature.featureId == id) {
						if (selectedFeature != null) {
							previousFeature = selectedFeature;
						}
						selectedFeature = feature;
						pickInProgress = false;
						return 2;
					}
				}
			}

			break;
		}
		default: {
			break;
		}
		}

		// Reached when no searched list holds the id; the result stays 0.
		pickInProgress = false;
		return result;
	}

	/**
	 * Render the specified part (defined by column/row) of the tile map to a
	 * Bitmap.
	 */
	protected final Bitmap renderTile(int x, int y, int sizeInPixels,
			float specifiedScale, LocationData renderState) {

		Bitmap bitmap = null;

		// Limit the zooming factor to a reasonable limit
		float zoomValue = specifiedScale;
		// Zoom is clamped to the allowed range before sizing, so the tile grid and feature layout
		// both use the clamped value.
		if (zoomValue > this.maxZoom) {
			zoomValue = this.maxZoom;
		} else if (zoomValue < this.minZoom) {
			zoomValue = this.minZoom;
		}
		// A null or mismatched render state, compared by map name and version, returns null
		// without drawing.
		if (renderState == null || renderState.code == null
				|| renderState.name == null) {
			return bitmap;
		}
		if (!renderState.name.equals(this.mapName)
				|| !renderState.code.equals(this.mapVersion)) {
			return bitmap;
		}

		// The tile spans pixels x*size to (x+1)*size of the scaled map, cut at the map edge. For a
		// 1000-pixel-wide map at zoom 2 with 256-pixel tiles, column 7 spans 1792 to 2000; column
		// 8 starts past the edge and returns null.
		int boundRight = x * sizeInPixels + sizeInPixels;
		int boundBottom = y * sizeInPixels + sizeInPixels;
		if (boundRight > mapWidth * zoomValue) {
			boundRight = (int) (mapWidth * zoomValue);
			if (boundRight <= x * sizeInPixels) {
				return bitmap;
			}
		}
		if (boundBottom > mapHeight * zoomValue) {
			boundBottom = (int) (mapHeight * zoomValue);
			if (boundBottom <= y * sizeInPixels) {
				return bitmap;
			}
		}
		if (boundRight < x * sizeInPixels || boundBottom < y * sizeInPixels) {
			return bitmap;
		}

		Rect crops = new Rect(x * sizeInPixels, y * sizeInPixels, boundRight,
				boundBottom);
		bitmap = Bitmap.createBitmap(boundRight - x * sizeInPixels, boundBottom
				- y * sizeInPixels, Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			// Translating by the tile origin lets features laid out in whole-map pixels land at
			// the right place in the tile bitmap.
			canvas.translate(-x * sizeInPixels, -y * sizeInPixels);

			// prepareForZoom and drawFeatures run while the static read lock is held, the same
			// lock every other renderer instance uses.
			readLock.lock();
			prepareForZoom(zoomValue);
			drawFeatures(true, canvas, crops, zoomValue);
			readLock.unlock();
		}

		return bitmap;
	}

	/**
	 * Render a single symbol (POI icon) to a Bitmap.
	 */
	public final Bitmap renderSymbol(int width, int height, String name,
			float scale, Paint pin) {
		// The bitmap is always returned, blank when the name is null, scale is not positive or
		// findIcon has no icon; otherwise the icon is drawn from the origin at the given scale.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			IconManager iconMgr = InstanceHolder.instance;
			Canvas canvas = new Canvas(bitmap);
			if (name != null && scale > 0) {
				MapData data = iconMgr.findIcon(name);
				if (data != null) {
					if (data != null) {
						PointF p = new PointF(0, 0);
						PathRenderer.drawFeatures(data, p, scale, canvas,
								iconPaint, pin);
					}

				}
			}
		}
		return bitmap;
	}

	/**
	 * Render the entire map to a single Bitmap
	 */
	public final Bitmap renderMap(boolean flag, float zoomValue,
			LocationData renderState, Rect crops) {
		Bitmap bitmap = null;

		// Limit the zooming factor to a reasonable limit
		float specifiedScale = zoomValue;
		if (specifiedScale > this.maxZoom) {
			specifiedScale = this.maxZoom;
		} else if (specifiedScale < this.minZoom) {
			specifiedScale = this.minZoom;
		}
		if (renderState == null || renderState.code == null
				|| renderState.name == null) {
			return bitmap;
		}
		if (!renderState.name.equals(this.mapName)
				|| !renderState.code.equals(this.mapVersion)) {
			return bitmap;
		}

		if (mapWidth <= 0 || mapHeight <= 0)
			return bitmap;

		// The bitmap covers the whole map at the clamped scale, truncated to whole pixels; flag
		// reaches drawFeatures as isTile, so crops is used only when flag is true.
		int width = (int) (mapWidth * specifiedScale);
		int height = (int) (mapHeight * specifiedScale);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			MapOverlayRenderer.readLock.lock();
			prepareForZoom(specifiedScale);
			drawFeatures(flag, canvas, crops, specifiedScale);
			MapOverlayRenderer.readLock.unlock();
		}

		return bitmap;
	}

	protected final String getMapVersion() {
		return this.mapVersion;
	}

	protected final void setLineWidthScale(float scalingFactor) {
		// Replaces the density-scaled defaults from the constructor, so a factor of 2 sets the
		// bounds to 1 and 3. It takes effect only when prepareForZoom next passes its cache check.
		this.lineWidthMax = 1.5f * scalingFactor;
		this.lineWidthMin = 0.5f * scalingFactor;
	}

	protected final void initPaints(int polygonColor, int polygonFillColor,
			int lineColor, int lineFillColor, int areaColor, int markerFillColor,
			int markerColor, int pinColor, int textColor, int selectedPinColor) {
		// The base colors are stored so refreshColors can restore them after paints are recolored.
		this.areaFillColor = areaColor;
		this.polygonFillColor = polygonFillColor;
		this.polygonStrokeColor = polygonColor;
		this.pinColor = pinColor;
		this.textColor = textColor;

		polygonFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		polygonFill.setStyle(Paint.Style.FILL);

		polygonFill.setColor(polygonFillColor);
		// highlightFill gets no color here; drawFeatures sets it before each use.
		highlightFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightFill.setStyle(Paint.Style.FILL);

		polygonStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		polygonStroke.setStyle(Paint.Style.STROKE);
		polygonStroke.setColor(polygonColor);
		polygonStroke.setStrokeJoin(Paint.Join.BEVEL);

		lineFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		lineFill.setStyle(Paint.Style.FILL);
		lineFill.setColor(lineFillColor);
		lineStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		lineStroke.setStyle(Paint.Style.STROKE);
		lineStroke.setColor(lineColor);
		lineStroke.setStrokeJoin(Paint.Join.BEVEL);

		areaFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		areaFill.setStyle(Paint.Style.FILL);
		areaFill.setColor(areaColor);

		markerFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerFill.setStyle(Paint.Style.FILL);
		markerFill.setColor(markerFillColor);
		markerStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerStroke.setStyle(Paint.Style.STROKE);
		markerStroke.setColor(markerColor);
		markerStroke.setStrokeJoin(Paint.Join.BEVEL);

		iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setStyle(Paint.Style.FILL);
		iconPaint.setColor(0xFFFFFFFF);
		iconPaint.setStrokeJoin(Paint.Join.BEVEL);

		pinFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		pinFill.setStyle(Paint.Style.FILL);
		pinFill.setColor(pinColor);

		pinSelectedFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		pinSelectedFill.setStyle(Paint.Style.FILL);
		pinSelectedFill.setColor(selectedPinColor);

		// textPaint gets no color here; drawFeatures assigns textColor before drawing text.
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1); // Quite thin
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT);
	}

	protected final void addRenderListener(DownloadListener listener) {
		// The list is created on the first listener, and duplicates are kept.
		if (this.renderListeners == null) {
			renderListeners = new ArrayList<>();
		}
		this.renderListeners.add(listener);
	}

	protected final void setServerUrl(String url) {
		// A null url is ignored and the previous value kept.
		if (url != null) {
			this.serverUrl = url;
		}
	}

	protected final void clearFeatures() {
		// Dropping the cached render state forces the next prepareForZoom to rebuild even at the
		// same scale; the lists are emptied but kept.
		this.lastRenderState = null;
		if (polygons != null && polygons.size() > 0) {
			polygons.clear();
		}
		if (lines != null && lines.size() > 0) {
			lines.clear();
		}
		if (areas != null && areas.size() > 0) {
			areas.clear();
		}
		if (markers != null && markers.size() > 0) {
			markers.clear();
		}
		if (pins != null && pins.size() > 0) {
			pins.clear();
		}
		if (icons != null && icons.size() > 0) {
			icons.clear();
		}
		if (highlights != null && highlights.size() > 0) {
			highlights.clear();
		}
		if (labels != null && labels.size() > 0) {
			labels.clear();
		}
		if (circles != null && circles.size() > 0) {
			circles.clear();
		}
		if (pointLabels != null && pointLabels.size() > 0) {
			pointLabels.clear();
		}
		if (textMarkers != null && textMarkers.size() > 0) {
			textMarkers.clear();
		}
		if (filledShapes != null && filledShapes.size() > 0) {
			filledShapes.clear();
		}
		if (dashedLines != null && dashedLines.size() > 0) {
			dashedLines.clear();
		}
	}

	protected final void setMapVersion(String version) {
		if (version != null) {
			this.mapVersion = version;
		}
	}

	protected final void setMinZoom(float scale) {
		// Unlike the constructor, the argument here is multiplied by density; a non-positive value
		// restores the density-scaled default of 0.4.
		if (scale > 0) {
			this.minZoom = density * scale;
		} else {
			this.minZoom = density * 0.4f;
		}
	}

	final void refreshColors() {
		// Restores only the area, polygon fill, polygon stroke and pin colors stored by
		// initPaints.
		areaFill.setColor(areaFillColor);
		polygonFill.setColor(polygonFillColor);
		polygonStroke.setColor(polygonStrokeColor);
		pinFill.setColor(pinColor);
	}

	protected final void setMaxZoom(float scale) {
		if (scale > 0) {
			this.maxZoom = density * scale;
		} else {
			this.maxZoom = density * 4.3f;
		}
	}

	protected final void startDownload() {
		downloadStarted = true;

		// The request reports to downloadCallback and caches for 604800 seconds. It is keyed by
		// name and version joined with a slash, so map A version 3 gives A/3. Its cache
		// subdirectory is the server URL, a slash, then that key.
		RequestTask downloader = new RequestTask(downloadCallback);
		downloader.setMode(2);
		downloader.setCacheTimeout(604800); // one week in seconds
		downloader.enableTimestamp();
		downloader.enableRetries();

		String url = MallUrlHelper.buildFrmapUrl(serverUrl, this.mapName,
				this.mapVersion);

		String requestId = downloader.requestKey = mapName + "/" + mapVersion;
		downloader.setSubDir(serverUrl + "/" + requestId);
		downloader.load(url);
	}

	protected final void setScaleFactor(float scale) {
		// Non-positive values fall back to 1.0.
		if (scale > 0) {
			this.scaleFactor = scale;
		} else {
			this.scaleFactor = 1.0f;
		}
	}

	final float computeLabelSize(float drawScalingFactor) {
		// Interpolates icon scale linearly with zoom, without clamping: with density 1 and scale
		// 2, 0.2 + 0.7 * 2 / 3.9 is about 0.56.
		return labelSizeMin + (labelSizeMax - labelSizeMin)
				* drawScalingFactor / (maxZoom - minZoom);
	}

	final Paint getSelectedPinPaint() {
		// Returns the shared paint itself, so changes made by the caller affect how selected pins
		// are drawn.
		return pinSelectedFill;
	}
}
