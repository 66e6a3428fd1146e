/*
 * Clips an image view to a rectangle whose corners can each be rounded by their own radius. The
 * corner radii are read in pixels from layout attributes. The constructors pass those attributes
 * to init, which works out each corner's radius once. onLayout then caches the view's size, and
 * onDraw uses the radii and size to build a clip path before the image is drawn; if the radii do
 * not fit, the image is drawn without clipping.
 */
package com.ixtavan.live.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.ixtavan.live.R

/**
 * 圆角自定义view
 */
class CustomRoundImageView : AppCompatImageView {
    private var defaultRadius = 0
    private var radius = 0
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomLeftRadius = 0
    private var bottomRightRadius = 0
    /**
     * Cached by onLayout; before the first layout both are 0, so onDraw's size check fails and
     * nothing is clipped.
     */
    private var width = 0f
    private var height = 0f

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context) : this(context, null) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Renders this view through a software layer rather than the hardware pipeline.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        if (attrs != null) {
            // indices within R.styleable.CustomRoundImageView
            val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView)
            // A corner left out of the layout takes the general radius; with neither set it falls
            // back to defaultRadius, which is 0, giving a square corner.
            radius = array.getDimensionPixelSize(R.styleable.CustomRoundImageView_radius, defaultRadius)
            topLeftRadius = array.getDimensionPixelSize(R.styleable.CustomRoundImageView_left_top_radius, radius)
            topRightRadius = array.getDimensionPixelSize(R.styleable.CustomRoundImageView_right_top_radius, radius)
            bottomLeftRadius = array.getDimensionPixelSize(R.styleable.CustomRoundImageView_left_bottom_radius, radius)
            bottomRightRadius = array.getDimensionPixelSize(R.styleable.CustomRoundImageView_right_bottom_radius, radius)
            array.recycle()
        }

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = getWidth().toFloat()
        height = getHeight().toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        // Room the corners need across and down: with all radii 20 both sums are 40, so a 100 by
        // 100 view passes the check below.
        val topWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius)
        val leftHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius)
        if (width >= topWidth && height > leftHeight) {
            val path = Path()
            // Traces clockwise from the end of the top-left corner; each corner is a quadratic
            // curve whose control point is the view's real corner, e.g. radius 20 on width 100
            // bends from (80,0) through control (100,0) to (100,20).
            path.moveTo(topLeftRadius.toFloat(), 0f)
            path.lineTo(width - topRightRadius, 0f)
            path.quadTo(width, 0f, width, topRightRadius.toFloat())
            path.lineTo(width, height - bottomRightRadius)
            path.quadTo(width, height, width - bottomRightRadius, height)
            path.lineTo(bottomLeftRadius.toFloat(), height)
            path.quadTo(0f, height, 0f, height - bottomLeftRadius)
            path.lineTo(0f, topLeftRadius.toFloat())
            path.quadTo(0f, 0f, topLeftRadius.toFloat(), 0f)
            // Clipping before super.onDraw limits the image drawn next to the rounded shape.
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
