package com.melridex.mbsmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tile-based viewer for an indoor map floor.
 *
 * Renders a base bitmap of the floor with zoomed tile layers on top, and handles
 * panning, flinging, pinch zoom, feature hit tests, highlighted overlays and the
 * information popup for the selected feature.
 */
public final class IndoorMapView extends ViewGroup implements ViewportListener {
    /** Measured height of the popup, updated on each popup layout */
    static int popupHeight = 0;
    /** Half width of the popup's anchor triangle */
    private static float popupMargin = 0.0f;
    /** Vertical gap between the popup and its anchor point */
    static float popupOffset = 0.0f;

    /** Maximum allowed zoom scale */
    float maxScale;
    /** Minimum allowed zoom scale */
    float minScale;
    /** Horizontal distance between the touch down point and the map offset */
    private float touchOffsetX;
    /** Animation for alpha fade effects */
    Animation alphaAnimation;
    /** Vertical distance between the touch down point and the map offset */
    private float touchOffsetY;
    /**
     * Raw screen position of the last point that actually moved the map; onTouchEvent moves it
     * forward after each applied scroll step, so every further step must again exceed touchSlop
     * from there.
     */
    private float touchDownRawX;
    /**
     * Vertical counterpart of touchDownRawX, advanced in the same step.
     */
    private float touchDownRawY;
    /** Timestamp of last scroll operation in milliseconds */
    private long lastScrollTime;
    /** Velocity tracker for fling detection */
    private VelocityTracker velocityTracker;
    /** Popup window for displaying feature information */
    protected PopupView popup;
    /** Renderer parameters including map identification */
    LocationData renderParams = new LocationData();
    /** Base image view displaying the rendered map */
    MapImageView tileImage = null;
    /** Currently active tile layer for zoomed content */
    TileLayer currentTile = null;
    /** Previous tile layer kept while the current one is loading */
    private TileLayer previousTile = null;
    /** Extra scale allowed beyond the maximum while pinching */
    float maxZoomFactor = 4.0f;
    /** Extra scale allowed below the minimum while pinching */
    float zoomStep = 0.2f;
    /** Minimum finger distance before a pinch changes the scale */
    private float pinchAngleThreshold = 45.0f;
    /** Minimum touch movement distance to trigger scrolling */
    private float touchSlop = 4.0f;
    /** Minimum interval between smooth scrolls in milliseconds */
    private float scrollIntervalMs = 150.0f;
    /** Margin keeping the scale away from its limits */
    private float zoomEpsilon = 0.01f;
    /** Minimum velocity required to trigger a fling */
    private float flingMinVelocity = 70.0f;
    /** Maximum velocity for flings */
    private float flingMaxVelocity = 600.0f;
    /** Bottom offset for popup positioning */
    double bottomOffset = 1.0;
    /** Timestamp of the last pinch start */
    long lastPinchTime = 0;
    /** Largest scale change of a single pinch step */
    float maxZoomLimit = 1.66f;
    /** Smallest scale change of a single pinch step */
    float minZoomLimit = 0.66f;
    /** Scale changes this close to 1 are ignored */
    float snapEpsilon = 0.01f;
    /** Current touch interaction mode: 0 none, 1 drag, 2 pinch */
    private int touchMode = 0;
    /** Flag indicating if a scroll operation was performed */
    boolean scrolledFlag = false;
    /** Guards against re-entrant tile creation */
    boolean tileBusy = false;
    /** Flag indicating if the map view is initialized */
    protected boolean initialized = false;
    /** Pinch midpoint while zooming */
    private PointF pinchStartPoint = new PointF();
    /** Pinch midpoint when the second finger went down */
    private PointF pinchCenterPoint = new PointF();
    /** Last distance between the two pinch fingers */
    float pinchDistance = 1.0f;
    /** Flag indicating if a pinch gesture is active */
    boolean pinching = false;
    /** Flag indicating the scale reached one of its limits */
    boolean atEdge = false;
    /** Duration of scroll animations in milliseconds */
    int scrollDuration = 350;
    /** Flag to lock all map interactions */
    boolean locked = false;
    /** Flag indicating touch events are intercepted for scrolling */
    private boolean flinging = false;
    /** Flag to track if the popup was touched */
    private boolean popupTouched = false;
    /** Current horizontal map offset */
    float offsetX = 0;
    /** Current vertical map offset */
    float offsetY = 0;
    /** Scroll X position at which a finished scroll is clamped */
    private int finalScrollX = 0;
    /** Scroll Y position at which a finished scroll is clamped */
    private int finalScrollY = 0;
    /** Original map width */
    int mapWidth = 0;
    /** Original map height */
    int mapHeight = 0;
    /** Current zoom scale */
    float scale = 1.0f;
    /** Initial scale before any zooming */
    float baseScale = 1.0f;
    /** Flag if the scale changed during the current gesture */
    private boolean zoomChanged = false;
    /** X coordinate of last touch down event */
    int downX = 0;
    /** Y coordinate of last touch down event */
    int downY = 0;
    /** False while a feature lookup is running */
    private boolean overlayBusy = true;
    /** Horizontal distance from the anchor to the popup's left edge */
    private float popupLeft = 0.0f;
    /** Horizontal distance from the anchor to the popup's right edge */
    private float popupRight = 0.0f;
    /** Vertical focus point for the popup */
    float focusY = 0;
    /** Horizontal focus point for the popup */
    float focusX = 0;
    /** Listener for viewport position changes */
    public PositionListener viewportListener = null;
    /** Copyright text below the map */
    private TextView copyrightView = null;
    /** Tile revision counter for synchronization */
    Integer revision = 0;
    /** Maps feature IDs to their PathView overlays */
    Map overlayViews = null;
    boolean pendingCheck = false;
    /** True while the selected feature is not visible in the viewport */
    boolean hasOverlayHit = false;
    /** Use a fixed bottom offset when laying out the popup */
    private boolean forceBottomOffset = false;
    /** Pixel density multiplier for DPI scaling */
    private float density = 1.0f;
    PointF touchPoint = new PointF();
    /** Handler for map event processing */
    Handler handler = new MapHandler(this);
    /** Currently active scale animation */
    private Animation currentAnimation = null;
    /**
     * Tap position in scaled map pixels; layoutPopup anchors the popup here when the selected
     * feature has no offset, and divides it by scale to get the focus point.
     */
    float lastTapX = 0.0f;
    /**
     * Vertical counterpart of lastTapX, used the same way by layoutPopup.
     */
    float lastTapY = 0.0f;
    /** Paths of the highlighted overlays at base scale */
    List overlayPaths = new ArrayList();
    /** Touch listener for the popup */
    public OnTouchListener touchListener = new MapTouchListener(this);
    /**
     * Display width in pixels; the width-fitting scale is screenWidth / sourceWidth, e.g. 1080 /
     * 2700 = 0.4.
     */
    private int screenWidth;
    /** Scroller for handling smooth scrolls and flings */
    private Scroller scroller;
    /** Renderer that draws the map */
    MapOverlayRenderer model;
    /** Width of the floor source image */
    private int sourceWidth;
    /** Height of the floor source image */
    private int sourceHeight;
    /**
     * Viewport width passed to the constructor; centering, clamping and the view-center zoom
     * points use it rather than the measured width.
     */
    int viewWidth;
    /**
     * Viewport height passed to the constructor, used like viewWidth for vertical centering,
     * clamping and zoom points.
     */
    int viewHeight;
    /** Gesture detector for handling touch gestures */
    GestureDetector gestureDetector;

    /**
     * Initializes the map view with the specified renderer, floor, and view dimensions.
     *
     * @param context Android context for resource access
     * @param renderer The map renderer model
     * @param floor The floor data for the map
     * @param width Initial view width in pixels
     * @param height Initial view height in pixels
     */
    public IndoorMapView(final Context context, final MapOverlayRenderer renderer,
                         final Floor floor, final int width, final int height) {
        super(context);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Scale relative to the 160 dpi baseline
        this.density = displayMetrics.densityDpi / 160.0f;
        this.screenWidth = displayMetrics.widthPixels;
        // The thresholds in this block are given at the 160 dpi baseline and become pixels here,
        // e.g. touchSlop 4 becomes 12 at 480 dpi (density 3) and flingMinVelocity 70 becomes 210.
        this.pinchAngleThreshold *= this.density;
        this.touchSlop *= this.density;
        this.scrollIntervalMs *= this.density;
        this.zoomEpsilon *= this.density;
        this.flingMinVelocity *= this.density;
        this.flingMaxVelocity *= this.density;
        // bottomOffset is rounded up after scaling, so at density 1.5 it becomes 2 rather than
        // 1.5.
        this.bottomOffset *= (double) this.density;
        this.bottomOffset = Math.ceil(this.bottomOffset);
        // The scroller drives both smoothScrollBy and flings; computeScroll reads its position on
        // each frame.
        this.scroller = new Scroller(getContext());
        this.model = renderer;

        // Set the render parameters
        this.renderParams.name = this.model.mapName;
        // Name and version travel in renderParams into every renderMap call, here and in reload
        // and captureBitmap.
        this.renderParams.code = this.model.mapVersion;

        // Initialize scale limits
        this.updateScaleLimits();

        // Set map dimensions
        this.sourceWidth = Integer.valueOf(floor.cx);
        // The floor size is the map size at scale 1; every scaled size below is this times scale.
        this.sourceHeight = Integer.valueOf(floor.cy);
        // The renderer gets the same size; applyZoomAndScroll later reads model.mapWidth when
        // reporting the scaled map width to the listener.
        renderer.mapWidth = this.sourceWidth;
        renderer.mapHeight = this.sourceHeight;

        // Create the base tile image view
        this.tileImage = new MapImageView(this.getContext(), this);
        // The fill-parent params are only nominal: onLayout measures and lays this view out at the
        // scaled map size.
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Added first, so it is child 0: the fling bounds in onTouchEvent read getChildAt(0) for
        // the scrollable width and height.
        this.addView(this.tileImage, params);
        // No pinch has changed the zoom yet, so the first clampAndScroll from computeScroll or
        // ACTION_UP adds no tile layer.
        this.zoomChanged = false;

        // Only configure the view if valid dimensions are provided
        if (width != 0 && height != 0) {
            // With a zero width or height this block is skipped: no base bitmap, no gesture
            // detector, no initial zoom, and initialized stays false.
            this.viewWidth = width;
            this.viewHeight = height;

            // The base bitmap is rendered at this width-fitting scale even when scale is then
            // raised to minZoom.
            final float fitScale = (float) this.screenWidth / this.sourceWidth;
            this.setPadding(0, 0, 0, 0);

            // Set initial scale and zoom limits
            this.scale = Math.max(fitScale, this.model.minZoom);
            // refreshAfterScroll compares a tile layer's baseScale with this starting scale to
            // decide whether a new layer is needed.
            this.baseScale = this.scale;
            // Example: scale 0.4 and scaleFactor 1.2 give scaleMax 1.2 and an animateZoom ratio of
            // 3; scaleFactor 0.3 is raised to 0.4, giving ratio 1.
            float scaleMax = this.model.scaleFactor;
            // scaleMax is never below the starting scale, and animateZoom gets its ratio to that scale.
            if (scaleMax < this.scale) {
                scaleMax = this.scale;
            }

            // Store map dimensions and render the base map
            this.mapWidth = this.sourceWidth;
            this.mapHeight = this.sourceHeight;
            // The base image is rendered once at fitScale; onLayout then sizes the image view to
            // mapWidth * scale on every pass.
            if (this.tileImage != null) {
                Bitmap baseBmp = this.model.renderMap(false, fitScale, this.renderParams, null);
                this.tileImage.setImageBitmap(baseBmp);
                this.tileImage.bitmap = baseBmp;
                this.tileImage.setVisibility(VISIBLE);
            }

            // Position and configure map view
            this.centerMap();
            // The gesture detector exists only once this block has run; onTouchEvent hands every
            // event to it first.
            this.gestureDetector = new GestureDetector(new MapGestureListener(this));
            // With ratio 3 and an origin point the map zooms in threefold around the view center;
            // with ratio 1 animateZoom takes the wide-map or plain tile path.
            this.animateZoom(scaleMax / this.scale);
            // Set only after the first zoom has been started.
            this.initialized = true;
        }

        // Create copyright text view
        this.copyrightView = new TextView(this.getContext());
        this.copyrightView.setText(MapConstants.COPYRIGHT);
        this.copyrightView.setTextSize(11);
        this.copyrightView.setGravity(Gravity.CENTER);
        // Added after the base image so it draws above it; onLayout places it centered just below
        // the map's bottom edge and captureBitmap copies it into exports.
        this.addView(this.copyrightView);
        this.copyrightView.setVisibility(VISIBLE);
        // overlayViews is created only after this, so the tile layer added during the zoom above
        // sees null and addZoomedTile skips its overlay-count adjustment.
        this.copyrightView.bringToFront();

        // Initialize overlay views map
        this.overlayViews = new HashMap();
    }

    /**
     * Limits a scale change so that the resulting scale stays within the zoom limits.
     *
     * @param scaleChange Proposed scale change factor
     * @param limitOnly Also clamp the change itself and allow the pinch margins
     * @return Adjusted scale change factor, or -1 if the change is negligible
     */
    private float clampScale(final float scaleChange, final boolean limitOnly) {
        // Without limitOnly the bounds are the plain limits: minScaleThrehold starts as the upper
        // bound maxScale and maxScaleThrehold as the lower bound minScale.
        float minScaleThrehold = this.maxScale;
        float maxScaleThrehold = this.minScale;
        float scale_ = scaleChange;
        // For pinches the single step is held to [0.66, 1.66] and the bounds widen to maxScale + 4
        // and minScale - 0.2; ACTION_UP later snaps such overshoot back to the plain limits.
        if (limitOnly) {
            if (scale_ > this.maxZoomLimit) {
                scale_ = this.maxZoomLimit;
            }
            if (scale_ < this.minZoomLimit) {
                scale_ = this.minZoomLimit;
            }
            minScaleThrehold = this.maxScale + this.maxZoomFactor;
            maxScaleThrehold = this.minScale - this.zoomStep;
        }

        // Example without limitOnly: scale 2, maxScale 3 and change 1.8 would reach 3.6, so the
        // change becomes 3 / 2 = 1.5 and lands exactly on the limit.
        if (scale_ > 1.0f) {
            if ((this.scale * scale_) > minScaleThrehold) {
                scale_ = minScaleThrehold / this.scale;
            }
        } else if (scale_ < 1.0f) {
            if ((this.scale * scale_) < maxScaleThrehold) {
                scale_ = maxScaleThrehold / this.scale;
            }
        }
        float ratio = scale_ - 1.0f;
        // A change within snapEpsilon of 1 returns -1, which callers test with > 0; e.g. at scale
        // 3 with maxScale 3, a requested 1.5 is clamped to 1 and so becomes -1.
        if (Math.abs(ratio) <= this.snapEpsilon) {
            scale_ = -1.0f;
        }

        return scale_;
    }

    /**
     * Calculates the distance between two touch points for pinch gesture.
     *
     * @param event The motion event containing multi-touch data
     * @return Distance between the two touch points
     */
    private static float pinchSpacing(final MotionEvent event) {
        // Uses pointer indices 0 and 1; the callers only reach this with exactly two pointers
        // down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Half the width of a feature at the current label size.
     *
     * @return The popup offset value in pixels
     */
    private float getPopupOffset(final MapFeature feature) {
        // Half the feature's bounds width scaled by the renderer's label size for the current
        // scale, e.g. label size 0.5 and width 80 give 20 px; handleSelection uses it as a margin
        // around a pin.
        return this.model.computeLabelSize(this.scale) * feature.boundsF.width() / 2;
    }

    /**
     * Captures a view's current state as a bitmap.
     *
     * @param view The view to capture
     * @return A bitmap representation of the view
     */
    static Bitmap captureView(final View view) {
        // UNSPECIFIED specs let the view measure to its natural size before its drawing cache is
        // built and returned.
        int unspecified = MeasureSpec.UNSPECIFIED;
        view.measure(MeasureSpec.makeMeasureSpec(0, unspecified), MeasureSpec.makeMeasureSpec(0, unspecified));
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Finds the pin with the selected feature's label that is nearest to a point.
     *
     * @param pointF The reference point in view coordinates
     * @param pins List of pins to search
     * @return A pair containing the distance and coordinates of the nearest pin
     */
    private Pair findNearestHotspot(final PointF pointF, final List pins) {
        // Only pins whose label equals the selected feature's label are considered, and their
        // offsets are scaled into content pixels; with no match the result is distance 0 at (0,
        // 0).
        PointF hotspot = new PointF(0.0f, 0.0f);

        double closestDistance = 0.0;
        double currentDistance;
        float hotspot_x = 0.0f;
        float hotspot_y = 0.0f;
        for (final Iterator iterator = pins.iterator(); iterator.hasNext();) {
            MapFeature feature = (MapFeature) iterator.next();
            if (feature.label.equals(this.model.selectedFeature.label)) {
                hotspot_x = this.scale * feature.offset.x;
                hotspot_y = feature.offset.y * this.scale;
                currentDistance = Math.sqrt(Math.pow(pointF.x - hotspot_x, 2)
                        + Math.pow(pointF.y - hotspot_y, 2));
                // A stored distance of 0 means nothing was found yet, so the first matching pin is
                // always taken and later ones only when closer.
                if ((closestDistance != 0 && currentDistance < closestDistance) || closestDistance == 0) {
                    hotspot.x = hotspot_x;
                    hotspot.y = hotspot_y;
                    closestDistance = currentDistance;
                }
            }
        }
        // The double is boxed to a Double here; handleSelection casts pair.first back to Double.
        return Pair.create(closestDistance, hotspot);
    }

    /**
     * Zooms towards the initial scale with an animation around the view center.
     *
     * @param targetScale the initial zoom scale
     */
    private void animateZoom(final float targetScale) {
        // The map is zoomed at once, then the visible layer is animated from 1/targetScale back to
        // 1 so it appears to grow from its old size; e.g. ratio 3 animates from 0.333. The pivot
        // adds the scroll position to turn the view center into content coordinates.
        if (targetScale > 1.0f && this.model.originPoint != null) {
            final float previousScale = this.scale;
            final PointF zoomPoint = new PointF(this.viewWidth / 2, this.viewHeight / 2);
            this.applyZoomAndScroll(targetScale, previousScale, zoomPoint);
            // Only one tile layer is animated: the current one if visible, else the previous one,
            // else the base image.
            if (this.currentTile != null && this.currentTile.getVisibility() == VISIBLE) {
                this.animateViewScale(this.currentTile, 1.0f / targetScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
            } else if (this.previousTile != null && this.previousTile.getVisibility() == VISIBLE) {
                this.animateViewScale(this.previousTile, 1.0f / targetScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
            } else {
                this.animateViewScale(this.tileImage, 1.0f / targetScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
            }
        } else if (this.sourceHeight * 2 < this.sourceWidth) {
            // Wide maps start zoomed in twice
            final float previousScale = this.scale;
            final PointF zoomPoint = new PointF(this.viewWidth / 2, this.viewHeight / 2);
            // A floor counts as wide when its width exceeds twice its height, e.g. 3000 by 1000
            // since 2000 < 3000; the layer then animates from 0.5 back to full size.
            this.applyZoomAndScroll(2.0f, previousScale, zoomPoint);
            if (this.currentTile != null && this.currentTile.getVisibility() == VISIBLE) {
                this.animateViewScale(this.currentTile, 0.5f, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
            } else if (this.previousTile != null && this.previousTile.getVisibility() == VISIBLE) {
                this.animateViewScale(this.previousTile, 0.5f, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
            } else {
                this.animateViewScale(this.tileImage, 0.5f, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
            }
        } else {
            // With nothing to animate, a tile layer for the current scale is created straight
            // away.
            this.addZoomedTile();
        }
    }

    /**
     * Animates an overlay view from the given scale back to its normal size.
     *
     * @param spacePinch the starting scale
     * @param nx the x pivot
     * @param ny the y pivot
     * @param view the view to scale
     */
    private void animateScaleView(final float spacePinch, final float nx, final float ny, final View view) {
        // Runs only while overlays exist; the 500 ms animation keeps its end state through
        // setFillAfter, and currentAnimation only refers to the latest one started.
        if (this.overlayViews != null && !this.overlayViews.isEmpty() && view != null) {
            this.currentAnimation = new ScaleAnimation(spacePinch, 1, spacePinch, 1, nx, ny);
            this.currentAnimation.setDuration(500L);
            this.currentAnimation.setAnimationListener(new AnimationFinishListener(this));
            this.currentAnimation.setFillAfter(true);
            view.setAnimation(this.currentAnimation);
            this.currentAnimation.startNow();
        }
    }

    /**
     * Zooms at a specified focus point
     *
     * @param spacePinch the zoom factor
     * @param pinchStartPoint the center of the zoom
     */
    private void zoomAt(final float spacePinch, final PointF pinchStartPoint) {
        // clampAndScroll(true) pulls the map back into bounds and then builds a tile layer for the
        // new scale.
        this.applyZoomAndScroll(spacePinch, this.scale, pinchStartPoint);
        this.clampAndScroll(true);
    }

    /**
     * Smoothly scrolls by the given distance unless a scroll was started too recently.
     */
    private void smoothScrollBy(final int dx, final int dy) {
        // Calls closer together than scrollIntervalMs are dropped, and lastScrollTime is updated
        // even then: with an interval of 300, calls at 0, 200 and 400 ms start only the first
        // scroll.
        if (AnimationUtils.currentAnimationTimeMillis() - this.lastScrollTime > this.scrollIntervalMs) {
            this.scroller.startScroll(getScrollX(), getScrollY(), dx, dy, this.scrollDuration);
            invalidate();
        }
        this.lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Average of pointers 0 and 1, written into the given point so callers can reuse one instance.
     */
    private static void midpoint(final PointF pinchPointF, final MotionEvent event) {
        pinchPointF.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Animates a map layer from the given scale back to its normal size.
     *
     * @param view the view to scale
     * @param spacePinch the starting scale
     * @param nx the x pivot
     * @param ny the y pivot
     */
    private void animateViewScale(final View view, final float spacePinch, final float nx, final float ny) {
        // Same scale-back animation as animateScaleView, but for a map layer, with a listener that
        // is handed the animated view.
        if (view != null) {
            this.currentAnimation = new ScaleAnimation(spacePinch, 1, spacePinch, 1, nx, ny);
            this.currentAnimation.setDuration(500L);
            this.currentAnimation.setAnimationListener(new FloorSwitchAnimationListener(this, view));
            this.currentAnimation.setFillAfter(true);
            if (view != null)
                view.setAnimation(this.currentAnimation);
            this.currentAnimation.startNow();
        }
    }

    /**
     * Reloads the current tile layer if it is larger than the view.
     */
    static void reloadOversizedTile(final IndoorMapView mapView) {
        // Reloads only when the layer is visible or still holds a level, and is wider or taller
        // than the viewport.
        if (mapView.currentTile != null
                && (mapView.currentTile.getVisibility() == VISIBLE || mapView.currentTile.currentLevel != -1)
                && (mapView.currentTile.getWidth() > mapView.viewWidth || mapView.currentTile.getHeight() > mapView.viewHeight)) {
            // Both the shared revision and the layer's level are incremented before loading, so
            // the reload runs under fresh counters; an IOException is only printed.
            mapView.revision = mapView.revision + 1;
            mapView.currentTile.currentLevel++;
            try {
                mapView.currentTile.loadVisibleTiles();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets other classes in the package reach the private zoomAt.
     */
    static void zoomAtPoint(final IndoorMapView mapView, final float spacePinch, final PointF point) {
        mapView.zoomAt(spacePinch, point);
    }

    /**
     * Fades the given view in.
     */
    static void fadeIn(final IndoorMapView mapView, final View view) {
        // A fresh 230 ms fade from transparent to opaque; the map view keeps only the latest such
        // animation in alphaAnimation.
        mapView.alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mapView.alphaAnimation.setDuration(230L);
        mapView.alphaAnimation.setRepeatCount(0);
        mapView.alphaAnimation.setAnimationListener(new ClearAnimationListener(mapView, view));
        mapView.alphaAnimation.setFillAfter(true);
        view.setAnimation(mapView.alphaAnimation);
        mapView.alphaAnimation.startNow();
    }

    /**
     * Adds a highlighted overlay for a feature at the given child position
     *
     * @param feature the feature to highlight
     * @param index the child position of the overlay
     */
    private void addOverlay(final MapFeature feature, final int index) {
        // Bounds come from the feature's style at the current scale; when they cannot be parsed
        // neither a path nor a view is added.
        final Rect viewBounds = PathRenderer.parseBounds(feature.style, this.scale);

        // if bounds cannot be determined
        if (viewBounds == null) {
            return;
        }

        // Paths for export are built at max(1, minZoom), the same factor captureBitmap uses to
        // place the popup.
        float hitScale = 1f;
        if (this.model.minZoom > 1) {
            hitScale = this.model.minZoom;
        }
        this.overlayPaths.add(feature.buildPath(hitScale));

        final PathView cv = new PathView(getContext());
        // The path is shifted by -left/-top so it draws relative to the view's own origin;
        // onLayout positions the view at the same bounds.
        cv.setPath(feature.buildPath(this.scale), this.model.getSelectedPinPaint(), -viewBounds.left, -viewBounds.top);

        // Keyed by featureId, which is boxed to Long; lookups elsewhere use Long keys as well.
        this.overlayViews.put(feature.featureId, cv);
        // The index decides the drawing order; handleSelection passes getChildCount(), putting
        // overlays above everything added so far.
        addView(cv, index);
    }

    /**
     * Recycles a tile view and frees associated resources.
     *
     * @param tile the tile view to recycle
     */
    private void recycleTile(final TileLayer tile) {
        // A null tile is ignored; callers null their own field afterwards, because this only
        // detaches the view.
        if (tile != null) {
            tile.clearAnimation();
            tile.setVisibility(GONE);
            tile.clearTiles();
            this.removeView(tile);
        }
    }

    /**
     * Calculates the new scale and applies it to the viewport
     * @param scaleFactor the zoom scale factor
     * @param previousScale the previous scale
     * @param focusPoint the origin point to scale from
     * @return true if the previous scale was within the zoom limits
     */
    private boolean applyZoomAndScroll(final float scaleFactor, final float previousScale, final PointF focusPoint) {
        boolean zoomScaleChanged;
        // The tile work runs only when the old scale lies strictly inside the limits by
        // zoomEpsilon, e.g. with limits 1 and 4 and epsilon 0.02 it must be between 1.02 and 3.98.
        if ((previousScale < this.maxScale - this.zoomEpsilon) && (previousScale > this.minScale + this.zoomEpsilon)) {
            this.revision = this.revision + 1;
            boolean loading;
            // A finished current layer no longer matches the new scale and is hidden; the previous
            // layer is then recycled only if it has stopped loading, while a still-loading current
            // layer makes the previous one recycled outright.
            if (this.currentTile == null) {
                loading = false;
            } else if (!this.currentTile.loading) {
                this.currentTile.setVisibility(GONE);
                loading = false;
            } else {
                loading = true;
            }
            if (!loading) {
                if (this.previousTile != null && !this.previousTile.loading) {
                    this.recycleTile(this.previousTile);
                    this.previousTile = null;
                }
            } else {
                this.recycleTile(this.previousTile);
                this.previousTile = null;
            }
            this.atEdge = false;
            zoomScaleChanged = true;
        } else {
            // Pushing further past a limit hides the current layer unless it is both loading and
            // recycling, and sets atEdge, which blocks the two-finger tap zoom in
            // ACTION_POINTER_UP.
            if ((previousScale <= this.minScale && scaleFactor < 1.0f) || (previousScale >= this.maxScale && scaleFactor > 1.0f)) {
                if (this.currentTile != null && (!this.currentTile.loading || !this.currentTile.recycling)) {
                    this.currentTile.setVisibility(GONE);
                }
                this.atEdge = true;
            }
            zoomScaleChanged = false;
        }

        final PointF focus = new PointF();
        final PointF normalizedCoordinates = new PointF();
        focus.x = focusPoint.x;
        focus.y = focusPoint.y;

        final float focusOffsetX = this.offsetX;
        final float focusOffsetY = this.offsetY;
        // The map point under the focus is found at the old scale and kept under the focus at the
        // new one: focus x 500, offsetX -100 and scale 2 give 300; at scale 3 offsetX becomes 500
        // - 900 = -400.
        normalizedCoordinates.x = (focus.x - focusOffsetX) / previousScale;
        normalizedCoordinates.y = (focus.y - focusOffsetY) / previousScale;

        this.scale = previousScale * scaleFactor;

        // Offsets are truncated to whole pixels, so the new scroll position is integral.
        this.offsetX = (int) (focus.x - normalizedCoordinates.x * this.scale);
        this.offsetY = (int) (focus.y - normalizedCoordinates.y * this.scale);

        // requestLayout makes onLayout resize every layer, the popup and the overlays to the new
        // scale.
        this.scrollTo((int) -this.offsetX, (int) -this.offsetY);
        this.requestLayout();

        if (this.viewportListener != null) {
            // Reports the new offsets together with the map width at the new scale.
            this.viewportListener.onPositionWithAccuracy(this.offsetX, this.offsetY, this.model.mapWidth * this.scale);
        }

        // Update the zoom controls of the container
        if (zoomScaleChanged && ((MBSIndoorMapView) this.getParent()) != null) {
            // Only after an in-range zoom: zooming in calls forwardLoading(true) and, within
            // zoomEpsilon of maxScale, forwardFinished(false); zooming out calls
            // forwardFinished(true) and, near minScale, forwardLoading(false).
            if (scaleFactor > 1.0f) {
                MBSIndoorMapView.forwardLoading(true);
                if (this.scale > this.maxScale - this.zoomEpsilon) {
                    MBSIndoorMapView.forwardFinished(false);
                }
            } else {
                MBSIndoorMapView.forwardFinished(true);
                if (this.scale < this.minScale + this.zoomEpsilon) {
                    MBSIndoorMapView.forwardLoading(false);
                }
            }
        }
        // True only when the tile branch ran; the pinch code uses it to set zoomChanged.
        return zoomScaleChanged;
    }

    /**
     * Tests whether a point in map coordinates lies inside a feature, using the
     * feature's polygon, its style rectangle or its bounds.
     */
    private static boolean containsPoint(final MapFeature feature, final float x, final float y) {
        // Tested in order: polygon vertices, then the style rectangle, then boundsF; a feature
        // with none of them is never hit.
        int PolySides = feature.xCoords.size();
        boolean oddNodes;
        if (PolySides > 0) {
            // Ray casting over the polygon edges
            int j = PolySides - 1;
            oddNodes = false;
            for (int i = 0; i < PolySides; i++) {
                final float yi = (Float) feature.yCoords.get(i);
                final float yj = (Float) feature.yCoords.get(j);
                // Counts polygon edges that cross the point's row to its left; an odd count means
                // inside. For the square (0,0)-(10,10) and point (5,5) only the edge at x 0
                // counts, so the point is inside. The half-open test keeps yi and yj different, so
                // the division cannot be by zero.
                if ((yi < y && yj >= y) || (yj < y && yi >= y)) {
                    final float xi = (Float) feature.xCoords.get(i);
                    final float xj = (Float) feature.xCoords.get(j);
                    final float ratio = (y - yi) / (yj - yi);
                    if ((xj - xi) * ratio + xi < x) {
                        oddNodes = !oddNodes;
                    }
                }
                j = i;
            }
            return oddNodes;
        }

        // The style holds left, top, right, bottom separated by commas, each widened by 8:
        // "10,20,30,40" gives (2, 12, 38, 48). A non-numeric value or fewer than four parts
        // throws.
        if (feature.style != null && feature.style.length() > 0) {
            RectF bounds = null;
            float bufferRadius = 8f;
            String style = feature.style;
            if (style != null && style.length() > 0) {
                bounds = new RectF();
                if (style != null) {
                    String[] values = style.split(",");
                    bounds.left = Float.valueOf(values[0].trim()) * 1.0f - bufferRadius;
                    bounds.top = Float.valueOf(values[1].trim()) * 1.0f - bufferRadius;
                    bounds.right = Float.valueOf(values[2].trim()) * 1.0f + bufferRadius;
                    bounds.bottom = Float.valueOf(values[3].trim()) * 1.0f + bufferRadius;
                }
            }
            oddNodes = bounds.contains(x, y);
        } else if (feature.boundsF != null) {
            oddNodes = feature.boundsF.contains(x, y);
        } else {
            oddNodes = false;
        }
        return oddNodes;
    }

    /**
     * Collects the pins belonging to the feature and checks whether any of them lies
     * inside the given rectangle.
     *
     * @return true if none of the feature's pins is inside the rectangle
     */
    private boolean checkOverlapArea(final MapFeature feature, final Rect overlayRect) {
        // Starts as "not visible" and turns false once a pin with the feature's label lies
        // strictly inside the rectangle, comparing pin offsets scaled to content pixels.
        hasOverlayHit = true;
        // When the previous selection came from a marker (flags 2), pins with its label are
        // collected as well.
        final boolean isFromMarker = (this.model.previousFeature != null && this.model.previousFeature.flags == 2);
        for (final Iterator itPin = this.model.pins.iterator(); itPin.hasNext();) {
            final MapFeature pin = (MapFeature) itPin.next();

            if (!pin.label.equals(feature.label)
                    && !(isFromMarker && pin.label.equals(this.model.previousFeature.label))) {
                continue;
            }

            if (TileLayer.visibleIds == null) {
                TileLayer.visibleIds = new ArrayList<>();
            }
            // Ids go into the list shared by all tile layers; it is created on first use and
            // emptied by clearTileState, so repeated calls can add the same id more than once.
            TileLayer.visibleIds.add(Long.valueOf(pin.featureId));

            // The loop keeps running after a hit so every matching pin id is still collected.
            if (pin.label.equals(feature.label) && hasOverlayHit
                    && overlayRect.left < pin.offset.x * this.scale && overlayRect.right > pin.offset.x * this.scale
                    && overlayRect.top < pin.offset.y * this.scale && overlayRect.bottom > pin.offset.y * this.scale) {
                hasOverlayHit = false;
            }
        }
        return hasOverlayHit;
    }

    private MapFeature findOverlayById(final long featureId) {
        // overlayBusy is false while a lookup is running; a lookup started meanwhile gets null
        // instead of a result.
        if (!overlayBusy) {
            return null;
        }
        overlayBusy = false;
        // Only markers are searched; the flag is restored on both the found and the not-found
        // path.
        if (this.model != null && this.model.markers != null) {
            for (final Iterator iterator = this.model.markers.iterator(); iterator.hasNext();) {
                final MapFeature feature = (MapFeature) iterator.next();
                if (feature.featureId == featureId) {
                    overlayBusy = true;
                    return feature;
                }
            }
        }
        overlayBusy = true;
        return null;
    }

    static float zoomInFactor(final IndoorMapView mapView) {
        // A 1.5 step limited by the plain zoom limits, or -1 when already at the maximum.
        return mapView.clampScale(1.5f, false);
    }

    /**
     * Keeps the map within the view, scrolling back where needed.
     *
     * @param animated add a new tile layer for the current scale
     * @return true if the map was scrolled back
     */
    final boolean clampAndScroll(final boolean animated) {
        // A locked map is neither moved nor given a new tile layer.
        boolean rescroll = false;

        if (this.locked) {
            return rescroll;
        }

        // when map height is smaller than view height, center the map vertically
        if (this.mapHeight * this.scale + 30.0f < this.viewHeight) {
            // Example: map height 1000 at scale 0.5 is 500, and 530 < 800, so offsetY becomes (800
            // - 500) / 2 = 150.
            final int offset_y = (int) ((this.viewHeight - this.mapHeight * this.scale) / 2.0f);
            if (this.offsetY != offset_y) {
                this.offsetY = offset_y;
                rescroll = true;
            }
        } else if (this.offsetY > 0) {
            // With the popup showing, the top gap is kept as large as the popup's overhang above
            // the map: focus at 40 px, popup 100, offset 28 and bottomOffset 2 give 40 - 128 + 2 =
            // -86, so offsetY becomes 86.
            if (this.popup.getVisibility() == VISIBLE) {
                // Keep the popup on screen
                this.offsetY = -Math.min(0, (int) (this.focusY * this.scale - popupHeight - popupOffset + this.bottomOffset));
            } else {
                this.offsetY = 0;
            }
            rescroll = true;
        } else if (this.offsetY < (this.viewHeight - 30 - this.mapHeight * this.scale)) {
            this.offsetY = (int) (this.viewHeight - 30 - this.mapHeight * this.scale);
            rescroll = true;
        }

        if (this.mapWidth * this.scale < this.viewWidth) {
            // Horizontally a narrower map is centered and a wider one is kept between offset 0 and
            // viewWidth - scaled width, without the vertical 30 px allowance.
            final int offset_x = (int) ((this.viewWidth - this.mapWidth * this.scale) / 2.0f);
            if (this.offsetX != offset_x) {
                this.offsetX = offset_x;
                rescroll = true;
            }
        } else if (this.offsetX > 0) {
            this.offsetX = 0;
            rescroll = true;
        } else if (this.offsetX < (this.viewWidth - this.mapWidth * this.scale)) {
            this.offsetX = (int) (this.viewWidth - this.mapWidth * this.scale);
            rescroll = true;
        }

        if (rescroll) {
            // The offsets already hold the target while the scroll position catches up through the
            // scroller and computeScroll.
            final int startX = (int) -this.offsetX;
            final int startY = (int) -this.offsetY;
            this.smoothScrollBy(startX - getScrollX(), startY - getScrollY());
            if (this.viewportListener != null) {
                this.viewportListener.onPosition(this.offsetX, this.offsetY);
            }
        }

        // Callers pass true after a zoom, so a tile layer is built for the new scale.
        if (animated) {
            addZoomedTile();
        }
        // The listener is told again even after a rescroll, so it can receive two calls for one
        // clamp.
        if (this.viewportListener != null) {
            this.viewportListener.onPosition(this.offsetX, this.offsetY);
        }

        return rescroll;
    }

    /**
     * Lets other classes in the package mark the selected feature as visible again, which lets
     * onScrollChanged refresh tiles.
     */
    static void resetOverlayHit(final IndoorMapView mapView) {
        mapView.hasOverlayHit = false;
    }

    /**
     * Refreshes the tiles after scrolling, retrying later while the tile layer is not ready.
     */
    static void refreshAfterScroll(final IndoorMapView mapView) {
        boolean retry = true;
        // Only a loading layer that holds a level is handled; in any other state the check is
        // retried 200 ms later.
        if (mapView.currentTile != null && mapView.currentTile.currentLevel != -1 && mapView.currentTile.loading) {
            // A layer built at maxScale gets message 123 again after 90 ms, the same refresh
            // onScrollChanged posts, and its stale tiles are removed.
            if (Math.abs(mapView.currentTile.baseScale - mapView.maxScale) <= mapView.snapEpsilon) {
                final Message msg = Message.obtain();
                msg.what = 123;
                mapView.handler.sendMessageDelayed(msg, 90L);
                mapView.currentTile.removeStaleTiles();
                retry = false;
            } else if (mapView.currentTile != null && mapView.currentTile.baseScale <= mapView.baseScale) {
                mapView.clampAndScroll(true);
                return;
            }
        }
        if (!retry) {
            mapView.clampAndScroll(false);
        } else {
            new Handler().postDelayed(new AutoHideRunnable(mapView), 200L);
        }
    }

    /**
     * Centers the map viewport on the origin point, or centers small maps in the view
     */
    private void centerMap() {
        // With a zoom factor above 1 and an origin point, the origin is put at the view center:
        // center (540, 960), origin (300, 400) and scale 0.5 give offsets (390, 760).
        if (this.model.scaleFactor > 1.0f && this.model.originPoint != null) {
            final PointF center = new PointF(this.viewWidth / 2, this.viewHeight / 2);

            this.offsetX = center.x - this.model.originPoint.x * this.scale;
            this.offsetY = center.y - this.model.originPoint.y * this.scale;
            this.scrollTo((int) -this.offsetX, (int) -this.offsetY);
            if (this.viewportListener != null) {
                this.viewportListener.onPosition(this.offsetX, this.offsetY);
            }
        } else {
            // Otherwise only a map smaller than the view is centered, here with the 30 px counted
            // inside the map height; larger maps keep their current offsets.
            if (this.mapHeight * this.scale + 30.0f < this.viewHeight) {
                this.offsetY = (this.viewHeight - (this.mapHeight * this.scale + 30.0f)) / 2.0f;
            }
            if (this.mapWidth * this.scale < this.viewWidth) {
                this.offsetX = (this.viewWidth - this.mapWidth * this.scale) / 2.0f;
            }
            this.scrollTo((int) -this.offsetX, (int) -this.offsetY);
            if (this.viewportListener != null) {
                this.viewportListener.onPosition(this.offsetX, this.offsetY);
            }
        }
    }

    /**
     * Creates a tile layer for the current scale and starts loading it.
     */
    private void addZoomedTile() {
        // tileBusy stops a nested call from building a second layer while one is being set up.
        if (this.tileBusy) return;
        this.tileBusy = true;
        // A still-loading layer becomes the previous layer so its tiles keep showing, and the
        // older previous layer is dropped.
        if ((this.currentTile != null) && this.currentTile.loading) {
            // Tile is still loading so keep it as the previous layer
            this.recycleTile(this.previousTile);
            this.previousTile = this.currentTile;
            // The kept layer only retains tiles within 256 px around the visible area: scroll
            // (100, 50) and size 1080 by 1920 give (0, 0, 1436, 2226), left and top held at 0.
            final Rect viewRect = new Rect(Math.max(0, getScrollX() - 256), Math.max(0, getScrollY() - 256),
                    getWidth() + getScrollX() + 256, getHeight() + getScrollY() + 256);
            this.previousTile.recycleTilesOutside(viewRect);
        } else if (this.currentTile != null) {
            // A finished layer is marked with level -1 and removed; its tiles already cover the
            // view through the base image or the previous layer.
            this.currentTile.currentLevel = -1;
            this.recycleTile(this.currentTile);
            this.currentTile = null;
            if (this.previousTile != null) {
                final Rect viewRect = new Rect(Math.max(0, getScrollX() - 256), Math.max(0, getScrollY() - 256),
                        getWidth() + getScrollX() + 256, getHeight() + getScrollY() + 256);
                this.previousTile.recycleTilesOutside(viewRect);
            }
        }
        float newScale = this.scale;
        // The layer is built within the plain limits, so pinch overshoot does not produce
        // oversized layers: scale 4.5 with maxScale 4 builds at 4.
        if (this.scale > this.maxScale) {
            newScale = this.maxScale;
        } else if (this.scale < this.minScale) {
            newScale = this.minScale;
        }

        this.currentTile = new TileLayer(getContext(), this, newScale, (int) (this.mapWidth * newScale), (int) (this.mapHeight * newScale));
        // Each new layer gets a fresh revision as its level.
        this.revision = this.revision + 1;
        this.currentTile.currentLevel = this.revision;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.currentTile.setLayoutParams(params);

        // Insert the tile below the popup and the visible overlays
        int pos = getChildCount();
        // A visible popup is kept above the new layer; layoutPopup brings it to the front, so it
        // is the last child.
        if (this.popup != null && this.popup.getVisibility() == VISIBLE) {
            pos--;
        }

        final MapFeature selectedFeature = this.model.selectedFeature;
        // While the selected overlay shows, the layer also goes below all overlay views, which
        // handleSelection appended at the end.
        if (this.overlayViews != null && !this.overlayViews.isEmpty()
                && selectedFeature != null
                && this.overlayViews.get(Long.valueOf(selectedFeature.featureId)) != null
                && ((PathView) this.overlayViews.get(Long.valueOf(selectedFeature.featureId))).getVisibility() == VISIBLE)
            pos = pos - this.overlayViews.size();

        addView(this.currentTile, pos, params);
        try {
            // An IOException is only printed; tileBusy is cleared either way.
            this.currentTile.loadVisibleTiles();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        this.tileBusy = false;
    }

    void clearTileState() {
        // Bumps both counters, unpauses the layer, evicts covered tiles and reloads; the shared
        // visible-id list from checkOverlapArea is emptied at the end.
        this.revision = this.revision + 1;
        if (this.currentTile != null) {
            ++this.currentTile.currentLevel;
            this.currentTile.paused = false;
            this.currentTile.evictCovered();
            try {
                this.currentTile.loadVisibleTiles();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        if (TileLayer.visibleIds != null && !TileLayer.visibleIds.isEmpty()) {
            TileLayer.visibleIds.clear();
        }
    }

    /**
     * Selects the feature at the given view position.
     *
     * @param x view x coordinate
     * @param y view y coordinate
     * @return 0 if nothing was hit, 1 if the selected feature was hit again, 2 for a new feature
     */
    protected final int hitTest(final float x, final float y) {
        // Returns 0 for no hit, 1 when the selected feature is hit again and 2 for a new one; a
        // hit also moves the old selection into previousFeature.
        int hitType = 2;

        if (!overlayBusy) {
            return 0;
        }
        // Positions at or left of or above the map origin are never hits.
        if (x <= 0 || y <= 0) {
            return 0;
        }

        overlayBusy = false;

        // Feature shapes are tested in unscaled map units: tap (400, 300) at scale 2 becomes (200,
        // 150).
        final float renderedX = x / this.scale;
        final float renderedY = y / this.scale;

        // The cases fall through: mode 256 searches point labels, labels, pins and markers in that
        // order, 512 starts at labels, 1 and 32 search pins and markers, and other modes find
        // nothing. The first match in list order wins.
        switch (this.model.renderMode) {
        case 256:
            if (this.model.pointLabels != null) {
                for (Iterator iterator = this.model.pointLabels.iterator(); iterator.hasNext();) {
                    MapFeature feature = (MapFeature) iterator.next();
                    if (containsPoint(feature, renderedX, renderedY)) {
                        if (this.model.selectedFeature != null && this.model.selectedFeature.featureId == feature.featureId) {
                            hitType = 1;
                        }
                        if (this.model.selectedFeature != null) {
                            this.model.previousFeature = this.model.selectedFeature;
                        }
                        this.model.selectedFeature = feature;
                        overlayBusy = true;
                        return hitType;
                    }
                }
            }
            // fall through
        case 512:
            if (this.model.labels != null) {
                for (Iterator iterator = this.model.labels.iterator(); iterator.hasNext();) {
                    MapFeature feature = (MapFeature) iterator.next();
                    if (containsPoint(feature, renderedX, renderedY)) {
                        if (this.model.selectedFeature != null && this.model.selectedFeature.featureId == feature.featureId) {
                            hitType = 1;
                        }
                        if (this.model.selectedFeature != null) {
                            this.model.previousFeature = this.model.selectedFeature;
                        }
                        this.model.selectedFeature = feature;
                        overlayBusy = true;
                        return hitType;
                    }
                }
            }
            // fall through
        case 1:
        case 32:
            if (this.model.pins != null) {
                // Larger touch area when labels are small
                final float bufferRadius = this.model.computeLabelSize(this.scale) <= .3f ? 5 : 0;
                for (Iterator iterator = this.model.pins.iterator(); iterator.hasNext();) {
                    MapFeature pin = (MapFeature) iterator.next();
                    if (pin.bounds != null) {
                        RectF bounds = new RectF();
                        bounds.left = pin.bounds.left - bufferRadius;
                        bounds.right = pin.bounds.right + bufferRadius;
                        bounds.top = pin.bounds.top - bufferRadius;
                        bounds.bottom = pin.bounds.bottom + bufferRadius;
                        if (bounds.contains(x, y)) {
                            if (this.model.selectedFeature != null && this.model.selectedFeature.featureId == pin.featureId) {
                                hitType = 1;
                            }
                            if (this.model.selectedFeature != null) {
                                this.model.previousFeature = this.model.selectedFeature;
                            }
                            this.model.selectedFeature = pin;
                            overlayBusy = true;
                            return hitType;
                        }
                    }
                }
            }
            if (this.model.markers != null) {
                for (Iterator iterator = this.model.markers.iterator(); iterator.hasNext();) {
                    MapFeature feature = (MapFeature) iterator.next();
                    if (containsPoint(feature, renderedX, renderedY)) {
                        if (this.model.selectedFeature != null && this.model.selectedFeature.featureId == feature.featureId) {
                            hitType = 1;
                        }
                        if (this.model.selectedFeature != null) {
                            this.model.previousFeature = this.model.selectedFeature;
                        }
                        this.model.selectedFeature = feature;
                        overlayBusy = true;
                        return hitType;
                    }
                }
            }
            break;
        default:
            break;
        }
        // The flag is restored before the no-hit return as well as before each hit.
        overlayBusy = true;
        return 0;
    }

    /**
     * Searches pins by id under the same overlayBusy guard as hitTest, so it returns null while
     * another lookup is running.
     */
    protected final MapFeature getOverlayById(final long labelRowId) {
        MapFeature hitFeature = null;
        if (!overlayBusy) return hitFeature;

        overlayBusy = false;

        for (final Iterator itHs = this.model.pins.iterator(); itHs.hasNext();) {
            final MapFeature hotspot = (MapFeature) itHs.next();
            if (hotspot.featureId == labelRowId) {
                hitFeature = hotspot;
                break;
            }
        }
        overlayBusy = true;
        return hitFeature;
    }

    final void updateScaleLimits() {
        // Copies the renderer's limits, which clamping and tile creation read; changes to the
        // renderer take effect only when this is called again.
        this.maxScale = this.model.maxZoom;
        this.minScale = this.model.minZoom;
    }

    /** {@inheritDoc} */
    @Override
    public final void onViewportChanged(final float newOffsetX, final float newOffsetY, final boolean xChanged, final boolean yChanged) {
        // Each axis either adopts the new offset, truncated to a whole pixel, or is resynced from
        // the current scroll position before scrolling there.
        if (xChanged) {
            this.offsetX = (int) newOffsetX;
        } else {
            this.offsetX = -this.getScrollX();
        }
        if (yChanged) {
            this.offsetY = (int) newOffsetY;
        } else {
            this.offsetY = -this.getScrollY();
        }
        this.scrollTo((int) -this.offsetX, (int) -this.offsetY);
    }

    /**
     * Locks the map view interaction
     *
     * @param locked whether the map should be locked or not
     */
    final void setLocked(final boolean locked) {
        // A locked map ignores touches in onTouchEvent and is not clamped by clampAndScroll.
        this.locked = locked;
    }

    /**
     * Reloads the map with the given floor
     *
     * @param floor the floor data to load
     * @return true if the base map could be rendered
     */
    protected final boolean reload(final Floor floor) {
        // Tiles, overlays and the base bitmap are dropped first, so the new floor starts from an
        // empty view.
        resetView();
        this.renderParams.name = this.model.mapName;
        this.renderParams.code = this.model.mapVersion;
        boolean s = true;
        this.sourceWidth = Integer.valueOf(floor.cx);
        this.sourceHeight = Integer.valueOf(floor.cy);
        this.model.mapWidth = this.sourceWidth;
        this.model.mapHeight = this.sourceHeight;

        final float fitScale = (float) this.screenWidth / this.sourceWidth;
        this.scale = fitScale;
        // Here baseScale is the width-fitting scale before minZoom is applied.
        this.baseScale = this.scale;
        this.scale = Math.max(fitScale, this.model.minZoom);
        float scaleMax = this.model.scaleFactor;
        if (scaleMax < this.scale) {
            scaleMax = this.scale;
        }

        this.mapWidth = this.sourceWidth;
        this.mapHeight = this.sourceHeight;
        // Offsets restart at 0, so centerMap centers a small map from a clean state.
        this.offsetX = 0;
        this.offsetY = 0;

        this.zoomChanged = false;

        // A null bitmap makes the method return false, but centering and the start zoom still run.
        final Bitmap baseBmp = this.model.renderMap(false, fitScale, this.renderParams, null);
        if (baseBmp != null) {
            this.tileImage.setImageBitmap(baseBmp);
            this.tileImage.bitmap = baseBmp;
            this.tileImage.setVisibility(VISIBLE);
        } else {
            s = false;
        }
        this.centerMap();
        this.animateZoom(scaleMax / this.scale);

        return s;
    }

    /**
     * Removes tiles, overlays and the base bitmap
     */
    protected final void resetView() {
        // Order: tile state and overlays first, then animations, then both layers are recycled and
        // their fields nulled, then the base bitmap is released; the base image view itself stays
        // a child.
        clearTileState();
        clearOverlays();
        this.initialized = false;
        this.clearAnimation();

        this.recycleTile(this.previousTile);
        this.previousTile = null;
        this.recycleTile(this.currentTile);
        this.currentTile = null;
        if (this.tileImage != null) {
            this.tileImage.releaseBitmap();
            this.tileImage.invalidate();
        }
    }

    /** Uses a fixed bottom offset when laying out the popup */
    public final void setForceBottomOffset(final boolean flag) {
        // While set, every onLayout with a visible popup sets bottomOffset to 12; clearing the
        // flag does not restore the earlier value.
        this.forceBottomOffset = flag;
    }

    /**
     * Removes all views from the overlay cache
     */
    final void clearOverlays() {
        if (this.overlayViews != null) {
            // Keys are copied to an array first so the views can be removed while iterating;
            // removeViewInLayout detaches them without requesting a new layout.
            final Object[] objects = this.overlayViews.keySet().toArray();
            for (int i = 0; i < objects.length; i++) {
                ((PathView) this.overlayViews.get(objects[i])).clearAnimation();
                this.removeViewInLayout((View) this.overlayViews.get(objects[i]));
            }
            this.overlayViews.clear();
            this.overlayPaths.clear();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void computeScroll() {
        // The framework calls this while drawing; each step keeps offsetX/offsetY equal to the
        // negated scroll position.
        if (this.scroller.computeScrollOffset()) {
            final int x = this.scroller.getCurrX();
            final int y = this.scroller.getCurrY();
            this.scrollTo(x, y);
            this.offsetX = -x;
            this.offsetY = -y;
            this.finalScrollX = this.scroller.getFinalX();
            this.finalScrollY = this.scroller.getFinalY();
            // At the end of a scroll or fling the map is clamped, which can start a further scroll
            // back into bounds. ACTION_UP clears zoomChanged, so after a touch ends no tile layer
            // is added from here.
            if (x == this.finalScrollX && y == this.finalScrollY) {
                this.clampAndScroll(this.zoomChanged);
            }
            // Requests another frame so the scroller keeps advancing.
            postInvalidate();
        }
    }

    /**
     * Positions the popup over the selected feature, scrolling the map if needed.
     */
    protected final void layoutPopup() {
        // Runs only when the popup accepts the selected feature through bindItem.
        if (this.model != null && this.model.selectedFeature != null && this.popup.bindItem(this.model)) {
            final float measureHeight = popupHeight;
            float arrowWidth = popupMargin * 2.0f;
            float gap = popupOffset;
            final float offsetMargin = 13f * this.density;

            float anchorX;
            float anchorY;
            if (this.model.selectedFeature.offset != null) {
                // The anchor is in content pixels at the current scale.
                anchorX = this.scale * this.model.selectedFeature.offset.x;
                anchorY = this.model.selectedFeature.offset.y * this.scale;
            } else {
                anchorX = this.lastTapX;
                anchorY = this.lastTapY;
            }

            // Raw values serve as measure specs; small positive values decode as UNSPECIFIED, so
            // the popup takes its natural size.
            this.popup.measure(0, (int) measureHeight);

            // The gap and the arrow half width are static and set on first layout: at density 2
            // they become 28 and 20, giving an arrow width of 40.
            if (popupOffset == 0) {
                gap = 14 * this.density;
                popupOffset = gap;
            }

            if (popupMargin == 0) {
                popupMargin = 10 * this.density;
                arrowWidth = popupMargin * 2.0f;
            }

            final float popupWidth = this.popup.getMeasuredWidth();
            popupHeight = this.popup.getMeasuredHeight();
            final float measuredHeight = popupHeight;
            // The popup is centered over the anchor and placed above it: anchor (500, 800), width
            // 300, height 120, gap 28 and density 2 give left 350, right 650 and top 664.
            float left = anchorX - popupWidth / 2.0f;
            final float top = this.density * 6.0f + (anchorY - measuredHeight - gap);
            float right = left + popupWidth;

            float dx;
            // If the popup would leave the view on the left, it is shifted so its left edge lies
            // minLeft before the anchor's on-screen x; when the anchor itself is closer than
            // minLeft, dx is the negative shortfall to scroll by, e.g. minLeft 70 and visibleX 40
            // give dx -30.
            if (this.offsetX + left < 0) {
                // Keep the popup inside the left edge
                final float minLeft = this.popup.getSeparatorView().getMeasuredWidth() + arrowWidth / 2 + offsetMargin;
                final float visibleX = anchorX - Math.abs(this.offsetX);
                if (visibleX > minLeft) {
                    left = visibleX - minLeft + -this.offsetX;
                    dx = 0.0f;
                } else {
                    dx = -(minLeft - visibleX);
                    left = -this.offsetX - Math.abs(dx);
                }
                right = left + popupWidth;
            } else if (this.offsetX + right > this.viewWidth) {
                right = arrowWidth / 2 + anchorX + offsetMargin;
                dx = this.offsetX + right > this.viewWidth ? this.offsetX + right - this.viewWidth : 0.0f;
                left = right - popupWidth;
            } else {
                dx = 0.0f;
            }

            float dy;
            // An anchor below the view scrolls down by its overflow; a popup top above the view
            // gives a negative dy.
            if (this.offsetY + anchorY > this.viewHeight) {
                dy = anchorY + this.offsetY - this.viewHeight;
            } else if (this.offsetY + top < 0) {
                dy = this.offsetY + top;
            } else {
                dy = 0.0f;
            }

            // The focus is kept in unscaled map units so onLayout can place the popup at any later
            // scale.
            if (this.model.selectedFeature.offset != null) {
                this.focusX = this.model.selectedFeature.offset.x;
                this.focusY = this.model.selectedFeature.offset.y;
            } else {
                this.focusX = this.lastTapX / this.scale;
                this.focusY = this.lastTapY / this.scale;
            }
            // Distances from the anchor to the popup edges; popupRight is negative when the right
            // edge lies right of the anchor.
            this.popupLeft = anchorX - left;
            this.popupRight = anchorX - right;

            // Bringing it to the front makes the popup the last child, which addZoomedTile relies
            // on when inserting layers below it.
            this.popup.bringToFront();
            this.popup.setVisibility(VISIBLE);
            this.requestLayout();

            // The scroll adds padding: 6 * density sideways and 22 * density when scrolling up,
            // e.g. dx -30 and dy -50 at density 2 give -42 and -94. It goes through smoothScrollBy
            // and is dropped if a scroll started too recently.
            if (dx != 0 || dy != 0) {
                final int toOffsetX = dx < 0 ? (int) (dx - this.density * 6) : (int) (this.density * 6 + dx);
                final int toOffsetY = dy < 0 ? (int) (dy - 22 * this.density) : (int) dy;
                this.smoothScrollBy(toOffsetX, toOffsetY);
            }
        }
    }

    /**
     * Zooms the map view in on the center point
     *
     * @return true if the maximum scale has not been reached
     */
    protected final boolean tryZoomIn() {
        // Example: maxScale 4 and scale 2 zoom to 3 and return true; at 3 the step is clamped to
        // 4/3, the scale reaches 4 and false is returned.
        boolean canZoomIn = false;
        float zoomIn = clampScale(1.5f, false);
        if (zoomIn > 0) {
            zoomAt(zoomIn, new PointF(this.viewWidth / 2, this.viewHeight / 2));
        }
        if (!(Math.abs(this.maxScale - this.scale) <= this.snapEpsilon)) {
            canZoomIn = true;
        }
        return canZoomIn;
    }

    /**
     * Zooms the map view out on the center point
     *
     * @return true if the minimum scale has not been reached
     */
    protected final boolean tryZoomOut() {
        boolean canZoomOut = false;
        // Example: minScale 1 and scale 1.5 zoom to 1.005, which lies within snapEpsilon of the
        // minimum, so false is returned after this step.
        float zoomOut = clampScale(0.67f, false);
        if (zoomOut > 0) {
            zoomAt(zoomOut, new PointF(this.viewWidth / 2, this.viewHeight / 2));
        }
        if (!(Math.abs(this.minScale - this.scale) <= this.snapEpsilon)) {
            canZoomOut = true;
        }
        return canZoomOut;
    }

    /**
     * Updates overlays, tiles and the popup for the newly selected feature
     */
    final void handleSelection() {
        // selectedFeature must be set; flags 1 highlights markers, flags 2 brings the feature into
        // view, flags 3 to 5 only refresh tiles and the popup, and other values do nothing.
        switch (this.model.selectedFeature.flags) {
        case 1: {
            clearTileState();
            // Overlays are removed only when the selection changed, while the export paths are
            // always rebuilt.
            if (this.model.previousFeature != null && this.model.previousFeature.featureId != this.model.selectedFeature.featureId) {
                clearOverlays();
            }
            this.overlayPaths.clear();

            if (this.model.selectedFeature.name != null && this.model.selectedFeature.name.length() > 0) {
                // Highlight every marker with the same name
                for (Iterator itPin = this.model.markers.iterator(); itPin.hasNext();) {
                    final MapFeature selectedOV = (MapFeature) itPin.next();
                    if (selectedOV.name.equals(this.model.selectedFeature.name)) {
                        addOverlay(selectedOV, getChildCount());
                    }
                }
            } else {
                addOverlay(this.model.selectedFeature, getChildCount());
            }
            layoutPopup();
            this.clampAndScroll(false);
            break;
        }
        case 2: {
            final MapFeature feature = this.model.selectedFeature;
            // Needs a tile layer; without one only the popup and clamp below run.
            if (feature != null && this.currentTile != null) {
                this.model.selectedFeature = feature;
                final Rect currentTileViewRect = new Rect();
                currentTileViewRect.left = this.getScrollX();
                currentTileViewRect.right = currentTileViewRect.left + this.getWidth();
                currentTileViewRect.top = this.getScrollY();
                currentTileViewRect.bottom = currentTileViewRect.top + this.getHeight();
                // checkOverlapArea sets hasOverlayHit when no pin with the feature's label lies
                // inside the visible content rectangle.
                checkOverlapArea(feature, currentTileViewRect);
                if (this.hasOverlayHit) {
                    // Zoom out until the nearest pin of the feature fits into the view
                    final float width = this.getWidth() / 2;
                    final float height = this.getHeight() / 2;
                    final Pair pair = findNearestHotspot(new PointF(
                            currentTileViewRect.left + width, currentTileViewRect.top + height),
                            this.model.pins);
                    final float zoomOutHotspotOffset = getPopupOffset(feature);
                    final Double distanceFromActive = (Double) pair.first;
                    final PointF newOrigin = (PointF) pair.second;
                    // fitRatio pulls the pin a margin of popup offset + 20 px inside the edge:
                    // distance 1080 and offset 20 give 1 - 40 / 1080 = 0.963.
                    final float fitRatio = 1.0f - (zoomOutHotspotOffset + 20.0f) / distanceFromActive.floatValue();
                    // distanceRatioX is the cosine of the angle from the view center to the pin;
                    // above the half-diagonal ratio the line leaves through a side at halfWidth /
                    // cos, otherwise through top or bottom at halfHeight / sin. Dividing by the
                    // distance gives the shrink factor: halfWidth 540 and a pin 1080 straight
                    // right give 0.5.
                    final double distanceRatioX = (currentTileViewRect.left + width > newOrigin.x
                            ? (double) (currentTileViewRect.left + width - newOrigin.x)
                            : newOrigin.x - (currentTileViewRect.left + width)) / distanceFromActive;
                    final float scaleRatio = (float) ((distanceRatioX > width / Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2))
                            ? width / distanceRatioX
                            : height / Math.sqrt(1.0 - Math.pow(distanceRatioX, 2))) / distanceFromActive);
                    // A factor of 1 or more means the pin is already within reach, so no zoom
                    // happens.
                    if (!(scaleRatio >= 1.0f)) {
                        final PointF zoomPoint = new PointF(this.viewWidth / 2, this.viewHeight / 2);
                        final float previous_scale = this.scale;
                        final float zoomFactor = scaleRatio * fitRatio;
                        // The zoom never goes below minScale: 0.5 * 0.963 = 0.481 is raised to
                        // minScale / scale when the product would fall under it.
                        this.applyZoomAndScroll(this.scale * zoomFactor < this.minScale ? this.minScale / this.scale : zoomFactor,
                                this.scale, zoomPoint);
                        if (this.currentTile != null && this.currentTile.getVisibility() == VISIBLE) {
                            this.animateViewScale(this.currentTile, previous_scale / this.scale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                        } else if (this.previousTile != null && this.previousTile.getVisibility() == VISIBLE) {
                            this.animateViewScale(this.previousTile, previous_scale / this.scale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                        }
                        // The base image is always animated as well, after the current or previous
                        // tile layer.
                        this.animateViewScale(this.tileImage, previous_scale / this.scale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                    }
                    ((MBSIndoorMapView) this.getParent()).updateZoomControls();
                    // In mode 256 the check runs again, and a pin still outside, e.g. because
                    // minScale stopped the zoom-out, is reached by scrolling.
                    if (this.model.renderMode == 256) {
                        currentTileViewRect.left = this.getScrollX();
                        currentTileViewRect.right = currentTileViewRect.left + this.getWidth();
                        currentTileViewRect.top = this.getScrollY();
                        currentTileViewRect.bottom = currentTileViewRect.top + this.getHeight();
                        checkOverlapArea(feature, currentTileViewRect);
                        if (this.hasOverlayHit && feature != null) {
                            // Scroll towards the nearest pin if it is still outside the view
                            final float halfWidth = this.getWidth() / 2;
                            final float halfHeight = this.getHeight() / 2;
                            final Pair nearest = findNearestHotspot(new PointF(
                                    currentTileViewRect.left + halfWidth, currentTileViewRect.top + halfHeight),
                                    this.model.pins);
                            final float hotspotOffset = getPopupOffset(feature);
                            final Double distance = (Double) nearest.first;
                            final PointF origin = (PointF) nearest.second;
                            boolean towardsLeft = true;
                            double distanceFromCenterX;
                            if (currentTileViewRect.left + halfWidth > origin.x) {
                                distanceFromCenterX = currentTileViewRect.left + halfWidth - origin.x;
                            } else {
                                distanceFromCenterX = origin.x - (currentTileViewRect.left + halfWidth);
                                towardsLeft = false;
                            }
                            final boolean towardsTop = !(currentTileViewRect.top + halfHeight < origin.y);
                            final double ratioX = distanceFromCenterX / distance;
                            final double distanceFromCenterY = Math.sqrt(Math.pow(distance, 2) - Math.pow(distanceFromCenterX, 2));
                            double reachX;
                            double reachY;
                            // In the side-exit case reachX is the half width and reachY is
                            // halfWidth times the tangent of the angle; otherwise reachY is the
                            // half height and reachX comes from the second formula.
                            if (ratioX > halfWidth / Math.sqrt(Math.pow(halfWidth, 2) + Math.pow(halfHeight, 2))) {
                                reachX = halfWidth;
                                reachY = Math.sqrt(Math.pow(reachX / ratioX, 2) - Math.pow(reachX, 2));
                            } else {
                                reachX = (halfHeight / Math.sqrt(1.0 - Math.pow(ratioX, 2))) / ratioX;
                                reachY = halfHeight;
                            }
                            int scrollY = 0;
                            int scrollX;
                            // Only the part beyond the reach is scrolled, plus the popup offset;
                            // vertically 50 px more are added.
                            if (reachX < distanceFromCenterX) {
                                scrollX = (int) (distanceFromCenterX - reachX + hotspotOffset);
                            } else {
                                scrollX = 0;
                            }
                            if (reachY < distanceFromCenterY) {
                                scrollY = (int) (distanceFromCenterY - reachY + hotspotOffset) + 50;
                            }
                            // Scroll direction follows the pin: negative toward the left or top
                            // when the pin lies there.
                            smoothScrollBy(towardsLeft ? -scrollX : scrollX, towardsTop ? -scrollY : scrollY);
                        }
                    }
                } else {
                    // A visible pin only refreshes tiles, here with the layer paused, unlike
                    // clearTileState which unpauses it.
                    this.revision = this.revision + 1;
                    this.currentTile.currentLevel++;
                    this.currentTile.paused = true;
                    this.currentTile.evictCovered();
                    try {
                        this.currentTile.loadVisibleTiles();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
                // Overlays from an earlier selection are removed in both branches.
                clearOverlays();
            }
            layoutPopup();
            this.clampAndScroll(false);
            break;
        }
        case 3: {
            // Flags 3, 4 and 5 take the same path: fresh tiles, popup, clamp, with no overlays.
            clearTileState();
            layoutPopup();
            this.clampAndScroll(false);
            break;
        }
        case 4: {
            clearTileState();
            layoutPopup();
            this.clampAndScroll(false);
            break;
        }
        case 5: {
            clearTileState();
            layoutPopup();
            this.clampAndScroll(false);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Ensure that the popup is instantiated for information display
     */
    final void ensurePopup() {
        // Created once, on first call; every call leaves the popup hidden, whether it was just
        // created or not.
        if (this.popup == null) {
            final Resources r = getResources();
            final String packageName = getContext().getPackageName();
            // The layout is looked up by name at runtime; getIdentifier returns 0 when it is
            // missing and inflating id 0 then throws.
            final int layoutId = r.getIdentifier("indoor_balloon_overlay", "layout", packageName);
            this.popup = (PopupView) LayoutInflater.from(getContext()).inflate(layoutId, null);

            // Children are found by tag; the separator view's width feeds the left-edge margin in
            // layoutPopup.
            ImageView helper = (ImageView) this.popup.findViewWithTag("btn_left");
            helper.setOnClickListener(new MapClickListener(this));
            this.popup.setSeparatorView(helper);

            this.popup.setPrimaryTextView((TextView) this.popup.findViewWithTag("balloon_title"));
            this.popup.setSecondaryTextView((TextView) this.popup.findViewWithTag("balloon_detail"));

            FocusableImageView disclose = (FocusableImageView) this.popup.findViewWithTag("balloon_disclose");
            Drawable up = r.getDrawable(DrawableResourceIds.drawableFirst);
            Drawable down = r.getDrawable(DrawableResourceIds.drawableSecond);
            disclose.setNormalDrawable(up);
            disclose.setFocusedDrawable(down);

            this.popup.setHintIcon(disclose);

            // Touches on the popup go to the shared listener, and the popup becomes the last
            // child.
            this.popup.setOnTouchListener(this.touchListener);
            this.addView(this.popup);
        }
        if (this.popup.getVisibility() != GONE) {
            this.popup.setVisibility(GONE);
        }
    }

    /**
     * Hide the popup bubble
     */
    final void hidePopup() {
        // Only visibility changes; focus and edge distances stay, and clampAndScroll stops keeping
        // room for the popup.
        if (this.popup != null) {
            this.popup.setVisibility(GONE);
        }
    }

    /**
     * Clears all resources used by the map view.
     */
    protected final void destroy() {
        // Overlays are removed before the map is dropped; tile layers only lose their tiles and
        // stay attached, unlike in resetView.
        this.clearOverlays();
        this.overlayViews = null;
        if (this.popup != null) {
            this.removeViewInLayout(this.popup);
            this.popup = null;
        }
        if (this.tileImage != null) {
            this.tileImage.releaseBitmap();
        }
        if (this.previousTile != null) {
            this.previousTile.clearTiles();
        }
        if (this.currentTile != null) {
            this.currentTile.clearTiles();
        }
    }

    /**
     * Renders the whole floor with overlays, popup, copyright and direction arrow into a bitmap.
     *
     * @return Bitmap representation of the map
     */
    public final Bitmap captureBitmap() {
        // The popup's current measured size decides how much room the export needs around the
        // floor.
        int popup_height = this.popup.getMeasuredHeight();
        int popup_width = this.popup.getMeasuredWidth();
        // Overlay paths were built at max(1, minZoom), so the popup focus is scaled by the same
        // factor.
        final float scaleZoom = (this.model.minZoom > 1.0f) ? this.model.minZoom : 1.0f;
        final float popupXOffset = this.focusX * scaleZoom;
        final float popupYOffset = scaleZoom * this.focusY;

        final int w = this.sourceWidth;
        final int h = this.sourceHeight;
        final int copyrightHeight = this.copyrightView.getMeasuredHeight();
        final float popupSpace = popup_height + popupOffset;
        // Example: focus (50, 60), popupLeft 150, popup 300 by 100, popupOffset 28 and
        // bottomOffset 2 give x -100 and y 2 + 60 - 128 = -66.
        final float x = popupXOffset - this.popupLeft;
        final float y = (float) this.bottomOffset + (popupYOffset - (popupHeight + popupOffset));
        // Extra space when the popup sticks out above or left of the map
        final float startYOffset = (popupYOffset < popupSpace) ? (popupSpace - popupYOffset) : 0;
        final int startXOffset = (x < 0) ? (int) (0.0f - x) : 0;
        // Extra right space appears only when the popup reaches past the floor width, e.g. 300 -
        // 100 = 200 < 1000 adds nothing.
        final float moffsetRX = (w < popup_width + x) ? (popup_width + x) - w : 0;
        final Bitmap bmp2 = Bitmap.createBitmap((int) (moffsetRX + (w + startXOffset)),
                (int) (h + startYOffset + copyrightHeight), Bitmap.Config.ARGB_4444);

        final Canvas canvas = new Canvas(bmp2);
        canvas.drawColor(Color.WHITE);
        final Rect rect = new Rect(0, 0, w, h);
        // The floor is rendered at scale 1 over its full rectangle, and the highlight paths are
        // drawn onto that bitmap before it is placed.
        final Bitmap bmp = this.model.renderMap(true, 1.0f, this.renderParams, rect);
        if (bmp != null && this.overlayPaths.size() > 0) {
            final Canvas canvas2 = new Canvas(bmp);
            for (final Iterator itPath = this.overlayPaths.iterator(); itPath.hasNext();) {
                final Path path = (Path) itPath.next();
                canvas2.drawPath(path, this.model.getSelectedPinPaint());
            }
        }

        if (bmp != null)
            canvas.drawBitmap(bmp, startXOffset, startYOffset, null);

        if (this.popup != null && this.popup.getVisibility() == VISIBLE) {
            final Bitmap popupb = captureView(this.popup);
            canvas.drawBitmap(popupb, startXOffset + x, y + startYOffset, null);
        }
        if (this.copyrightView != null) {
            final Bitmap popupb = captureView(this.copyrightView);
            canvas.drawBitmap(popupb, (w - this.copyrightView.getMeasuredWidth()) / 2 + startXOffset,
                    bmp2.getHeight() - this.copyrightView.getMeasuredHeight(), null);
        }

        final MBSIndoorMapView container = (MBSIndoorMapView) this.getParent();
        // The container's direction arrow, if any, is drawn at the top-left corner last, over
        // everything else.
        if (container.directionArrow != null) {
            canvas.drawBitmap(captureView(container.directionArrow), 0, 0, null);
        }
        return bmp2;
    }

    /**
     * Returns the current view offset.
     *
     * @return the current view offset
     */
    @Override
    public final PointF getViewOffset() {
        // Returns a new point, so callers cannot move the map by changing it.
        PointF ptf = new PointF();
        ptf.x = this.offsetX;
        ptf.y = this.offsetY;
        return ptf;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag has been taken over, later moves go straight to this view.
        if (action == MotionEvent.ACTION_MOVE) {
            if (this.flinging) {
                return true;
            }
        }

        final float y = ev.getY();
        final float x = ev.getX();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            this.downY = (int) y;
            this.downX = (int) x;
            // A down during a running scroll or fling is taken at once, so the touch stops or
            // continues the map instead of reaching a child.
            this.flinging = !this.scroller.isFinished();

            if (this.popup.getVisibility() == View.VISIBLE) {
                final Rect rect = new Rect();
                this.popup.getGlobalVisibleRect(rect);
                // Compared in raw screen coordinates, since the popup's rectangle is in global
                // coordinates.
                if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    this.popupTouched = true;
                }
            }

            this.getParent();
            // Every down notifies the container class through a static call.
            MBSIndoorMapView.notifyInteraction();
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            this.popupTouched = false;
            this.flinging = false;
            break;

        case MotionEvent.ACTION_MOVE:
            final int jitterY = (int) Math.abs(y - this.downY);
            final int jitterX = (int) Math.abs(x - this.downX);

            // A move beyond touchSlop from the down point starts intercepting, so onTouchEvent
            // receives the drag.
            if (jitterY > this.touchSlop || jitterX > this.touchSlop) {
                this.flinging = true;
            }

            // While a touch that began on the popup stays inside it, nothing is intercepted so the
            // popup keeps its touches; once it leaves, interception is also released when the
            // container reports it is loaded.
            if (this.popupTouched && this.popup.getVisibility() == View.VISIBLE) {
                // If the popup is being touched, prevent scrolling
                final Rect rect = new Rect();
                this.popup.getGlobalVisibleRect(rect);

                if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    this.flinging = false;
                    break;
                } else {
                    if (((MBSIndoorMapView) this.getParent()).isLoaded()) {
                        this.flinging = false;
                    }
                }
            }
            break;

        default:
            break;
        }

        return this.flinging;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onLayout(final boolean changed, final int l, final int t, final int rl,
            final int rt) {

        // Every layer is laid out at (0, 0) with the map size at the current scale, so scrolling
        // moves them together.
        final int W = (int) (this.mapWidth * this.scale), H = (int) (this.mapHeight * this.scale);

        if (this.tileImage != null && this.tileImage.getVisibility() == VISIBLE) {
            // The sizes are passed as raw measure specs, which decode as UNSPECIFIED with these
            // values.
            this.tileImage.measure(W, H);
            this.tileImage.layout(0, 0, W, H);
        }
        if (this.previousTile != null && this.previousTile.getVisibility() == VISIBLE) {
            this.previousTile.measure(W, H);
            this.previousTile.layout(0, 0, W, H);
        }
        if (this.currentTile != null && this.currentTile.getVisibility() == VISIBLE) {
            this.currentTile.measure(W, H);
            this.currentTile.layout(0, 0, W, H);
        }
        if (this.copyrightView != null) {
            this.copyrightView.measure(W, (int) (this.copyrightView.getMeasuredHeight() * this.scale) + (int) (3 * this.density));
            final int meas_width = this.copyrightView.getMeasuredWidth();
            this.copyrightView.layout((W - meas_width) / 2, H, (W + meas_width) / 2, this.copyrightView.getMeasuredHeight() + H);
        }

        if (this.popup != null && this.popup.getVisibility() == VISIBLE) {
            if (this.forceBottomOffset) {
                this.bottomOffset = 12;
            }
            // The popup is placed from the stored focus each pass so it follows zoom: focusX 250,
            // scale 2, popupLeft 150 and popupRight -150 give left 349 and right 650.
            final int mleft = (int) (Math.ceil(this.focusX * this.scale) - 1 - this.popupLeft);
            final int mright = (int) (Math.ceil(this.focusX * this.scale) - this.popupRight);
            final int offsetY = (int) (this.focusY * this.scale - popupHeight - popupOffset + this.bottomOffset);

            this.popup.setBubbleWidth(mright - mleft);
            // The bubble is 14 * density taller than the content to hold the arrow, and the arrow
            // x is measured from the popup's left edge.
            this.popup.setBubbleHeight(popupHeight + (int) (this.density * 14));
            this.popup.setAnchorX(this.focusX * this.scale - popupMargin - mleft);
            this.popup.buildPath();
            this.popup.layout(mleft, offsetY, mright, popupHeight + offsetY + (int) (this.density * 14));
        }

        // Each overlay's path is rebuilt at the current scale; overlays whose feature is not among
        // the markers or has no parsable bounds are left as they are.
        for (final Iterator itOv = this.overlayViews.keySet().iterator(); itOv.hasNext();) {
            final Long hitTestedFeatureId = (Long) itOv.next();
            MapFeature overlayFeature = this.findOverlayById(hitTestedFeatureId.longValue());
            if (overlayFeature == null) {
                continue;
            }
            final Rect viewBounds = PathRenderer.parseBounds(overlayFeature.style, this.scale);
            if (viewBounds == null) {
                continue;
            }
            final PathView cv = (PathView) this.overlayViews.get(hitTestedFeatureId);

            if (cv != null && cv.getVisibility() == VISIBLE) {
                cv.setPath(overlayFeature.buildPath(this.scale), this.model.getSelectedPinPaint(), -viewBounds.left, -viewBounds.top);
                cv.layout(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // Each scroll change cancels a pending refresh and posts a new one 90 ms later, so the
        // refresh runs once scrolling pauses for 90 ms.
        super.onScrollChanged(l, t, oldl, oldt);
        final Message msg = Message.obtain();
        msg.what = 123;
        // Tiles are not refreshed while pinching or while the selected overlay is off screen
        if (!this.pinching && this.currentTile != null && !this.hasOverlayHit) {
            if (this.handler.hasMessages(123)) {
                this.handler.removeMessages(123);
            }
            this.handler.sendMessageDelayed(msg, 90L);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Returning false while locked lets the touch go to other views.
        if (this.locked) {
            return false;
        }
        // Gestures the detector handles are consumed before drag and pinch handling.
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getEdgeFlags() != 0) {
                return false;
            }
        }

        // The tracker is obtained lazily and fed every event; it is recycled only when a
        // one-finger drag is released.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Stopping a running scroll also stamps lastScrollTime, so a smoothScrollBy right
            // after is dropped.
            if (!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
                this.lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
            }

            this.pinchDistance = 0;
            this.touchMode = 1;
            this.touchDownRawX = event.getRawX();
            this.touchDownRawY = event.getRawY();
            // The finger's distance to the map offset is kept: raw x 600 with offsetX -200 gives
            // 800, and a move to 650 puts offsetX at -150.
            this.touchOffsetX = this.touchDownRawX - this.offsetX;
            this.touchOffsetY = this.touchDownRawY - this.offsetY;

            this.downX = (int) event.getX();
            this.downY = (int) event.getY();
            break;

        case MotionEvent.ACTION_UP: {
            this.pinching = false;
            // A pinch past the maximum is zoomed back to it around the view center, and the layers
            // animate from the overshoot back to normal size.
            if (this.scale > this.maxScale) {
                // Snap back to the maximum scale
                final float previous_scale = this.scale;
                final PointF zoomPoint = new PointF(this.viewWidth / 2, this.viewHeight / 2);
                this.applyZoomAndScroll(this.maxScale / this.scale, this.scale, zoomPoint);
                if (this.currentTile != null && this.currentTile.getVisibility() == VISIBLE)
                    this.animateViewScale(this.currentTile, previous_scale / this.maxScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                else if (this.previousTile != null && this.previousTile.getVisibility() == VISIBLE)
                    this.animateViewScale(this.previousTile, previous_scale / this.maxScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                this.animateViewScale(this.tileImage, previous_scale / this.maxScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                if (this.model.selectedFeature != null) {
                    final PathView pathView = (PathView) this.overlayViews.get(this.model.selectedFeature.featureId);
                    if (pathView != null && pathView.getVisibility() == VISIBLE) {
                        for (final Iterator itOv = this.overlayViews.keySet().iterator(); itOv.hasNext();) {
                            final Long hitTestedFeatureId = (Long) itOv.next();
                            MapFeature overlayFeature = this.findOverlayById(hitTestedFeatureId.longValue());
                            if (overlayFeature != null) {
                                final Rect viewBounds = PathRenderer.parseBounds(overlayFeature.style, this.scale);
                                // The pivot is the zoom point in the overlay view's own
                                // coordinates, one pixel less: the view center minus the overlay's
                                // on-screen left edge.
                                final float newOffsetX = zoomPoint.x - (viewBounds.left - this.getScrollX() + (viewBounds.right - viewBounds.left) / 2);
                                final float newOffsetY = zoomPoint.y - (viewBounds.top - this.getScrollY() + (viewBounds.bottom - viewBounds.top) / 2);
                                this.animateScaleView(previous_scale / this.maxScale, newOffsetX + (viewBounds.right - viewBounds.left) / 2 - 1.0f,
                                        (viewBounds.bottom - viewBounds.top) / 2 + newOffsetY - 1.0f, (View) this.overlayViews.get(hitTestedFeatureId));
                            }
                        }
                    }
                }
            } else if (this.scale < this.minScale) {
                // Snap back to the minimum scale
                final float previous_scale = this.scale;
                final PointF zoomPoint = new PointF(this.viewWidth / 2, this.viewHeight / 2);

                // Below the minimum the previous layer is dropped first, then the map is zoomed
                // back up to the minimum.
                this.recycleTile(this.previousTile);
                this.previousTile = null;
                this.applyZoomAndScroll(this.minScale / this.scale, this.scale, zoomPoint);
                if (this.currentTile != null && this.currentTile.getVisibility() == VISIBLE)
                    this.animateViewScale(this.currentTile, previous_scale / this.minScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                else if (this.previousTile != null && this.previousTile.getVisibility() == VISIBLE)
                    this.animateViewScale(this.previousTile, previous_scale / this.minScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                this.animateViewScale(this.tileImage, previous_scale / this.minScale, zoomPoint.x + this.getScrollX(), zoomPoint.y + this.getScrollY());
                if (this.model.selectedFeature != null) {
                    final PathView pathView = (PathView) this.overlayViews.get(this.model.selectedFeature.featureId);
                    if (pathView != null && pathView.getVisibility() == VISIBLE) {
                        // Overlays are animated in key order until the first hidden one, where the
                        // loop stops.
                        for (final Iterator itOv = this.overlayViews.keySet().iterator(); itOv.hasNext();) {
                            final Long fid = (Long) itOv.next();
                            if (((PathView) this.overlayViews.get(fid)).getVisibility() == VISIBLE) {
                                MapFeature overlayFeature = this.findOverlayById(fid.longValue());
                                if (overlayFeature != null) {
                                    final Rect vb = PathRenderer.parseBounds(overlayFeature.style, this.scale);
                                    final float newOffsetX = zoomPoint.x - (vb.left - this.getScrollX() + (vb.right - vb.left) / 2);
                                    final float newOffsetY = zoomPoint.y - (vb.top - this.getScrollY() + (vb.bottom - vb.top) / 2);
                                    this.animateScaleView(previous_scale / this.minScale, newOffsetX + (vb.right - vb.left) / 2 - 1.0f,
                                            (vb.bottom - vb.top) / 2 + newOffsetY - 1.0f, (View) this.overlayViews.get(fid));
                                }
                                continue;
                            }
                            break;
                        }
                    }
                }
            } else if (this.touchMode == 1) {
                // Velocity is in pixels per second, capped at flingMaxVelocity; a fling starts
                // when the two components sum to more than flingMinVelocity.
                this.velocityTracker.computeCurrentVelocity(1000, this.flingMaxVelocity);
                final int initialVelocityX = (int) this.velocityTracker.getXVelocity();
                final int initialVelocityY = (int) this.velocityTracker.getYVelocity();
                if (Math.abs(initialVelocityX) + Math.abs(initialVelocityY) > this.flingMinVelocity && getChildCount() > 0) {
                    // Scroll coordinates move opposite to the finger, so the velocity is negated.
                    final int velocityX = -initialVelocityX;
                    final int velocityY = -initialVelocityY;
                    if (getChildCount() > 0) {
                        // Child 0 is the base image at the scaled map size, so a map 2000 px wide
                        // in a 1080 px view can fling to scroll x 920; a map smaller than the view
                        // may scroll to the negative centering offset.
                        int bottom = getHeight() - getPaddingBottom() - getPaddingTop();
                        int childHeight = getChildAt(0).getHeight();
                        int right = getWidth() - getPaddingRight() - getPaddingLeft();
                        int childWidth = getChildAt(0).getWidth();
                        // Maps smaller than the view stay centered
                        final int height_off = this.mapHeight * this.scale + 30 < this.viewHeight
                                ? (int) ((this.viewHeight - this.mapHeight * this.scale) / 2) : 0;
                        final int width_off = this.mapWidth * this.scale < this.viewWidth
                                ? (int) ((this.viewWidth - this.mapWidth * this.scale) / 2) : 0;

                        this.scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, -width_off, childWidth
                                - right, -height_off, childHeight - bottom);
                        invalidate();
                    }
                } else {
                    // A slow release only clamps; zoomChanged still holds whether this gesture
                    // pinched.
                    this.clampAndScroll(this.zoomChanged);
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.scrolledFlag = false;
            } else {
                this.clampAndScroll(this.zoomChanged);
                this.scrolledFlag = false;
            }

            // touchMode and zoomChanged are reset after clamping, so a pinch that changed the zoom
            // gets its tile layer at release.
            this.touchMode = 0;
            this.zoomChanged = false;
            break;
        }

        case MotionEvent.ACTION_MOVE:
            if (this.touchMode == 1) {
                // Single finger scrolling
                final float touchDownRawX = this.touchDownRawX;
                final float touchDownRawY = this.touchDownRawY;
                // Raw positions are truncated to whole pixels before the slop test.
                final float rawX = (int) event.getRawX();
                final float rawY = (int) event.getRawY();
                if (Math.abs(rawX - touchDownRawX) > this.touchSlop || Math.abs(rawY - touchDownRawY) > this.touchSlop) {
                    // During the drag the map follows the finger without clamping; bounds are
                    // applied at release.
                    this.offsetX = rawX - this.touchOffsetX;
                    this.offsetY = rawY - this.touchOffsetY;
                    this.scrollTo((int) -this.offsetX, (int) -this.offsetY);
                    if (this.viewportListener != null) {
                        this.viewportListener.onPosition(this.offsetX, this.offsetY);
                    }
                    this.scrolledFlag = true;
                    this.touchDownRawX = rawX;
                    this.touchDownRawY = rawY;
                }
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                break;
            }
            if (this.touchMode == 2 && event.getPointerCount() == 2) {
                // Pinch zoom
                final float newDistance = pinchSpacing(event);
                // A zero or too small previous spacing is skipped, so the first move after the
                // second finger lands only records the distance.
                if (this.pinchDistance != 0 && !(this.pinchDistance < this.pinchAngleThreshold)) {
                    midpoint(this.pinchStartPoint, event);
                    // The step is the spacing ratio, e.g. 300 to 330 gives 1.1 and scale 2 becomes
                    // 2.2; the spacing is stored each move so steps compound.
                    final float spacePinch = this.clampScale(newDistance / this.pinchDistance, true);
                    if (spacePinch > 0 && this.applyZoomAndScroll(spacePinch, this.scale, this.pinchStartPoint)) {
                        this.zoomChanged = true;
                    }
                }
                this.pinchDistance = newDistance;
            }
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // Only the moment a second finger lands starts a pinch; the time and midpoint serve
            // the quick-tap test on release.
            if (event.getPointerCount() == 2) {
                this.pinching = true;
                this.pinchDistance = pinchSpacing(event);
                this.touchMode = 2;
                this.lastPinchTime = System.currentTimeMillis();
                midpoint(this.pinchCenterPoint, event);
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // At a zoom limit a two-finger release does nothing here.
            if (!this.atEdge) {
                if (event.getPointerCount() == 2) {
                    // A quick two finger tap zooms out
                    if (System.currentTimeMillis() - this.lastPinchTime < 900L) {
                        float zoomOut = clampScale(0.67f, false);
                        if (zoomOut > 0) {
                            PointF pointF = new PointF();
                            midpoint(pointF, event);
                            if ((Math.abs(pointF.x - this.pinchCenterPoint.x) < this.touchSlop) && (Math.abs(pointF.y - this.pinchCenterPoint.y) < this.touchSlop)) {
                                zoomAt(zoomOut, pointF);
                            }
                        }
                    }
                    this.lastPinchTime = 0;
                    this.pinchCenterPoint.x = 0;
                    this.pinchCenterPoint.y = 0;
                }
                // Clearing the spacing keeps the remaining finger from pinching; touchMode stays
                // 2, so it does not drag either.
                this.pinchDistance = 0;
            }
            break;

        default:
            break;
        }
        // Every event is consumed while the map is unlocked.
        return true;
    }
}
