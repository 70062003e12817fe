/*
 * Draws a callout bubble, a rounded rectangle with a downward arrow, behind its child views, and
 * fills those views from the map feature a renderer has selected. The owner hands in the child
 * views, sets width, height and arrow position, then calls buildPath; onDraw only paints the
 * stored path, so the setters must come before buildPath and buildPath before drawing. bindItem
 * picks the texts and hint icon state from the feature's flags and shows the popup.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupView extends LinearLayout {
    /**
     * densityDpi / 160, so 1.0 at 160 dpi and 3.0 at 480 dpi; each size here is a dp value times
     * this.
     */
    private float density = 1.0f;
    /**
     * Arrow tip in view pixels: setBubbleHeight sets y, buildPath sets x.
     */
    private PointF anchorPoint = null;
    private Paint fillPaint = null;
    private Paint strokePaint = null;
    private float anchorX;
    private float bubbleWidth;
    private float bubbleHeight;
    /**
     * Outline inset, 2 dp once the constructor scales it, that keeps the stroke inside the view
     * bounds.
     */
    private float strokeOffset = 2.0f;
    private float arrowWidth;
    private float arrowHeight;
    private float cornerRadius;
    private ImageView separatorView;
    private TextView primaryTextView;
    private TextView secondaryTextView;
    private FocusableImageView hintIcon;
    private Path bubblePath = null;

    public PopupView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.density = ((float)getResources().getDisplayMetrics().densityDpi / 160.0F);
        this.strokeOffset *= this.density;
        this.anchorPoint = new PointF();
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.strokePaint.setAntiAlias(true);
        // A background, even a transparent one, makes the layout call onDraw, which view groups
        // otherwise skip.
        setBackgroundColor(Color.TRANSPARENT);
        // Fill is translucent near-white (alpha 192 of 255); the outline is opaque gray, 1 dp
        // wide.
        this.fillPaint.setColor(Color.argb(192, 249, 249, 249));
        this.strokePaint.setColor(Color.argb(255, 112, 112, 112));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(1.0F * this.density);
        this.bubblePath = new Path();
    }

    /**
     * Rebuilds the outline clockwise on screen from the arrow tip: up to the arrow's left base at
     * anchorX, left along the bottom, round four corner arcs, back to the right base and down to
     * the tip. At density 1 with width 200 and height 100, the body spans x 1 to 199 and y 1 to
     * 85, and the tip sits at (anchorX + 10, 99).
     */
    public final void buildPath()
    {
        this.arrowWidth = (20.0F * this.density);
        this.arrowHeight = (14.0F * this.density);
        this.cornerRadius = (16.0F * this.density);
        // Clears the previous shape so repeated calls replace it instead of appending to it.
        this.bubblePath.reset();
        RectF rect = new RectF();

        float halfArrowWidth = this.arrowWidth / 2.0F;
        this.anchorPoint.x = (this.anchorX + halfArrowWidth);
        this.bubblePath.setLastPoint(this.anchorPoint.x, this.anchorPoint.y);
        float leftEdgeOffset = this.anchorPoint.x - halfArrowWidth;
        float leftEdgeY = this.anchorPoint.y - this.arrowHeight;
        this.bubblePath.lineTo(leftEdgeOffset, leftEdgeY);
        // Reduces to cornerRadius + strokeOffset / 2, the x where the bottom-left arc ends,
        // whatever anchorX is.
        float bottomLeftX = leftEdgeOffset - (this.anchorX - this.cornerRadius) + this.strokeOffset / 2.0F;
        this.bubblePath.lineTo(bottomLeftX, leftEdgeY);
        float arcLeft = bottomLeftX - this.cornerRadius;
        float arcTop = leftEdgeY - this.cornerRadius;
        rect.set(arcLeft, arcTop, bottomLeftX, leftEdgeY);
        this.bubblePath.arcTo(rect, 90.0F, 90.0F);
        float sideMidY = this.anchorPoint.y - (this.bubbleHeight - this.cornerRadius);
        this.bubblePath.lineTo(arcLeft, sideMidY);
        float topEdgeY = this.anchorPoint.y - this.bubbleHeight;
        rect.set(arcLeft, topEdgeY, bottomLeftX, sideMidY);
        this.bubblePath.arcTo(rect, 180.0F, 90.0F);
        float topRightX = bottomLeftX + (this.bubbleWidth - this.cornerRadius * 2.0F);
        this.bubblePath.lineTo(topRightX, topEdgeY);
        float arcRight = topRightX + this.cornerRadius;
        rect.set(topRightX, topEdgeY, arcRight, sideMidY);
        this.bubblePath.arcTo(rect, 270.0F, 90.0F);
        this.bubblePath.lineTo(arcRight, leftEdgeY - this.cornerRadius);
        rect.set(topRightX, leftEdgeY - this.cornerRadius, arcRight, leftEdgeY);
        this.bubblePath.arcTo(rect, 0.0F, 90.0F);
        // The arrow's right base is arrowWidth right of its left base; the last line ends on the
        // start point, closing the outline.
        this.bubblePath.lineTo(leftEdgeOffset + this.arrowWidth, leftEdgeY);
        this.bubblePath.lineTo(this.anchorPoint.x, this.anchorPoint.y);
    }

    /**
     * Keeps the outline strokeOffset narrower than the given width; call before buildPath.
     */
    public final void setBubbleWidth(float width)
    {
        this.bubbleWidth = (width - this.strokeOffset);
    }

    public final void setSeparatorView(ImageView view)
    {
        this.separatorView = view;
    }

    public final void setPrimaryTextView(TextView view)
    {
        this.primaryTextView = view;
    }

    public final void setHintIcon(FocusableImageView icon)
    {
        this.hintIcon = icon;
    }

    /**
     * Returns false and changes nothing when a text view or the icon is unset or no feature is
     * selected; otherwise fills the views, shows the popup and requests layout.
     */
    public final boolean bindItem(MapOverlayRenderer renderer)
    {
        // 0 hides the hint icon, 1 shows it focused, 2 shows it unfocused; 2 remains only when
        // flags is 1 and the feature has no name.
        int iconMode = 2;
        if ((this.primaryTextView == null) || (this.secondaryTextView == null) || (this.hintIcon == null)) {
            return false;
        }
        if ((renderer == null) || (renderer.selectedFeature == null)) {
            return false;
        }
        String primaryText = null;
        String secondaryText = null;
        switch (renderer.selectedFeature.flags)
        {
            case 3:
                // The label prefix depends on whether renderMode is 256.
                String prefix = renderer.renderMode == 256 ? "登机口" : "检票口";
                primaryText = prefix + renderer.selectedFeature.name;
                iconMode = 0;
                break;
            case 2:
                MapData map = InstanceHolder.instance.findIcon(renderer.selectedFeature.label);
                // With no icon matching the label, primaryText stays null and the text view is
                // emptied.
                if (map != null) {
                    primaryText = map.name;
                }
                iconMode = 0;
                break;
            case 4:
                primaryText = "行李提取" + renderer.selectedFeature.category;
                iconMode = 0;
                break;
            case 5:
                primaryText = "值机岛区域" + renderer.selectedFeature.category;
                iconMode = 0;
                break;
            case 1:
                if ((renderer.selectedFeature.name != null) && (renderer.selectedFeature.name.length() > 0))
                {
                    primaryText = renderer.selectedFeature.name;
                    secondaryText = renderer.selectedFeature.category;
                    // A named feature that is not visible gets the focused hint icon.
                    if (!renderer.selectedFeature.visible) {
                        iconMode = 1;
                    } else {
                        iconMode = 0;
                    }
                }
                else
                {
                    primaryText = MBSIndoorMapView.mapListener.getDefaultStoreName() != null ? MBSIndoorMapView.mapListener.getDefaultStoreName() : "新店开张 报道给蓝鲸!";
                }
                break;
            default:
                iconMode = 0;
                break;
        }


        switch (iconMode)
        {
            case 1:
                this.hintIcon.setFocused(true);
                this.hintIcon.setVisibility(VISIBLE);
                break;
            case 2:
                this.hintIcon.setFocused(false);
                this.hintIcon.setVisibility(VISIBLE);
                break;
            case 0:
                this.hintIcon.setVisibility(GONE);
        }
        this.primaryTextView.setText(primaryText);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Only flags 1 with a name can set secondaryText, to the category. With it, the second
        // line shows and the first has no vertical margins; without it, the second line is hidden
        // and the first gets 8 dp above and below.
        if (secondaryText != null)
        {
            params.topMargin = 0;
            params.bottomMargin = 0;
            secondaryTextView.setText(secondaryText);
            secondaryTextView.setVisibility(View.VISIBLE);
            primaryTextView.setLayoutParams(params);
            secondaryTextView.invalidate();
        }
        else
        {
            params.topMargin = (int)(this.density * 8.0F);
            params.bottomMargin = (int)(this.density * 8.0F);
            secondaryTextView.setVisibility(View.GONE);
            primaryTextView.setLayoutParams(params);
        }
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
        return true;
    }

    final TextView getSecondaryTextView()
    {
        return this.secondaryTextView;
    }

    /**
     * Body plus arrow are height minus strokeOffset tall, and the tip sits half an offset above
     * the bottom; at density 1, height 100 puts the tip at y 99.
     */
    public final void setBubbleHeight(float height)
    {
        this.bubbleHeight = (height - this.strokeOffset);
        this.anchorPoint.y = (height - this.strokeOffset / 2.0F);
    }

    public final void setSecondaryTextView(TextView view)
    {
        this.secondaryTextView = view;
    }

    final TextView getPrimaryTextView()
    {
        return this.primaryTextView;
    }

    public final void setAnchorX(float offset)
    {
        this.anchorX = offset;
    }

    final FocusableImageView getHintIcon()
    {
        return this.hintIcon;
    }

    final ImageView getSeparatorView()
    {
        return this.separatorView;
    }

    /**
     * Fills, then outlines the bubble, then draws a vertical divider at x equal to the separator
     * view's measured width, from 1 dp below the top down to the arrow base, 14 dp above the tip.
     * separatorView must be set before the first draw. Children are drawn afterwards, on top.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawPath(this.bubblePath, this.fillPaint);
        canvas.drawPath(this.bubblePath, this.strokePaint);
        int marginHeight = this.separatorView.getMeasuredWidth();
        float topOffset = 1.0F * this.density;
        float bottomOffset = this.anchorPoint.y - 14.0F * this.density;
        canvas.drawLine(marginHeight, topOffset, marginHeight, bottomOffset, this.strokePaint);
        super.onDraw(canvas);
    }
}
