/*
 * Draws a button as text laid along arcs of the ellipse that fills viewWidth by viewHeight: four
 * rings of text plus one centred line. Sizes, angles, colors, boldness, padding and alignment
 * start from field defaults. The two-argument constructor may replace them by density and
 * orientation, and styleable attributes then override them in readAttributes. applyLayout turns
 * the values into the Paint and Path objects and offsets that onDraw uses. Each public setter
 * changes one value and calls refresh, which rebuilds all of these, redraws and re-measures.
 */
package com.samsung.music.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.samsung.music.AppAttrs;
import com.samsung.music.MusicApplication;

public class CircleButton extends Button {
    protected static String TAG = CircleButton.class.getSimpleName();

    /**
     * Texts for the four arcs and the centre line; applyLayout replaces null with "", so drawing
     * never gets null.
     */
    private String outerText = null, secondText = null, thirdText = null, fourthText = null,
            innerText = null;

    private Path outerPath = null, secondPath = null, thirdPath = null, fourthPath = null,
            innerPath = null;

    private Paint outerPaint = null, secondPaint = null, thirdPaint = null, fourthPaint = null,
            innerPaint = null;

    /**
     * Size in pixels, used both as the arc bounds and as the measured size reported by onMeasure.
     */
    private int viewWidth = 200, viewHeight = 200;

    // Sizes set by the parent constructor; left without initializers so they are not reset.
    private Integer constructedWidth, constructedHeight;

    // Starting angles of text rings
    private float outerStartAngle = 180, secondStartAngle = 180, thirdStartAngle =
            180, fourthStartAngle = 80;

    /**
     * Angles are in degrees clockwise from 3 o'clock (the Path.addArc convention). With the
     * defaults the outer arc runs from 180 to 360 over the top, the second from 180 back to 0
     * under the bottom, the third from 180 to 80 and the fourth from 80 to 0, so right-aligned
     * third text and left-aligned fourth text meet at 80 degrees.
     */
    private float outerSweep = 180, secondSweep = -180, thirdSweep = -100, fourthSweep = -80;

    // Text size
    private float outerTextSize = 20.0f, secondTextSize = 25.0f, thirdTextSize =
            25.0f, fourthTextSize = 25.0f, innerTextSize = 30.0f;

    // Color
    private int outerColor = 0xffcccccc, secondColor = 0xffffffff, thirdColor =
            0xffcccccc, fourthColor = 0xffffffff, innerColor = 0xff444444;

    // Font style
    private boolean outerBold = false, secondBold = false, thirdBold = false, fourthBold = true,
            innerBold = false;

    // Padding
    private float outerPadding = 6, outerBaseline = 0, secondPadding = 8, secondOffset = 0,
            thirdPadding = 8, thirdOffset = 0, fourthPadding = 8, fourthOffset = 0,
            innerPadding = 0, innerOffset = 0;

    // Alignment
    private TextAlignmentEnum outerAlign = TextAlignmentEnum.CENTER,
            secondAlign = TextAlignmentEnum.CENTER, thirdAlign = TextAlignmentEnum.RIGHT,
            fourthAlign = TextAlignmentEnum.LEFT, innerAlign = TextAlignmentEnum.CENTER;

    /**
     * Reads no attributes, so the layout uses only the field defaults, 200 by 200 pixels.
     */
    public CircleButton(Context context) {
        super(context);
        applyLayout();
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        // Density defaults are set before readAttributes because each attribute read uses the
        // current value as its default, so XML values still win. Densities other than these two
        // keep the field defaults.
        switch (res.getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                this.setPaddings(4, 6, 6, 6);
                this.setTextSizes(18, 21, 20, 20, 23);
                // Landscape on high density replaces both the paddings and the sizes just set.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setPaddings(2, 3, 3, 3);
                    this.setTextSizes(7, 11, 11, 11, 15);
                }
                break;
            // Only the text sizes change here; the paddings keep their field defaults.
            case DisplayMetrics.DENSITY_XXHIGH:
                this.setTextSizes(30, 35, 35, 35, 40);
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setTextSizes(20, 25, 25, 25, 30);
                }
                break;
        }
        readAttributes(context, attrs, 0);
    }

    /**
     * Skips the density and orientation adjustments.
     */
    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * innerPadding is left unchanged.
     */
    private void setPaddings(float outer, float second, float third, float fourth) {
        outerPadding = outer;
        secondPadding = second;
        thirdPadding = third;
        fourthPadding = fourth;
    }

    private void setTextSizes(float outer, float second, float third, float fourth,
            float inner) {
        outerTextSize = outer;
        secondTextSize = second;
        thirdTextSize = third;
        fourthTextSize = fourth;
        innerTextSize = inner;
    }

    /**
     * An absent attribute leaves its field as it was, whether set by an initializer or by the
     * density switch.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AppAttrs.StyleableAttributes.CircleButton, defStyle, 0);

        try {
            // A width or height set during the Button constructor was overwritten by the field
            // initializers, so it is restored here; attribute values can still override it below.
            if (constructedWidth != null) {
                viewWidth = constructedWidth;
            }
            if (constructedHeight != null) {
                viewHeight = constructedHeight;
            }
            outerText = a.getString(3);
            secondText = a.getString(4);
            thirdText = a.getString(5);
            fourthText = a.getString(6);
            innerText = a.getString(2);

            // Dimension attributes are converted to whole pixels, the other size attributes to
            // float pixels.
            viewWidth = a.getDimensionPixelSize(0, viewWidth);
            viewHeight = a.getDimensionPixelSize(1, viewHeight);

            outerStartAngle = a.getFloat(7, outerStartAngle);
            secondStartAngle = a.getFloat(8, secondStartAngle);
            thirdStartAngle = a.getFloat(9, thirdStartAngle);
            fourthStartAngle = a.getFloat(10, fourthStartAngle);

            outerSweep = a.getFloat(11, outerSweep);
            secondSweep = a.getFloat(12, secondSweep);
            thirdSweep = a.getFloat(13, thirdSweep);
            fourthSweep = a.getFloat(14, fourthSweep);

            outerTextSize = a.getDimension(16, outerTextSize);
            secondTextSize = a.getDimension(17, secondTextSize);
            thirdTextSize = a.getDimension(18, thirdTextSize);
            fourthTextSize = a.getDimension(19, fourthTextSize);
            innerTextSize = a.getDimension(15, innerTextSize);

            outerColor = a.getColor(21, outerColor);
            secondColor = a.getColor(22, secondColor);
            thirdColor = a.getColor(23, thirdColor);
            fourthColor = a.getColor(24, fourthColor);
            innerColor = a.getColor(20, innerColor);

            outerBold = a.getBoolean(26, outerBold);
            secondBold = a.getBoolean(27, secondBold);
            thirdBold = a.getBoolean(28, thirdBold);
            fourthBold = a.getBoolean(29, fourthBold);
            innerBold = a.getBoolean(25, innerBold);

            outerPadding = a.getDimension(31, outerPadding);
            secondPadding = a.getDimension(32, secondPadding);
            thirdPadding = a.getDimension(33, thirdPadding);
            fourthPadding = a.getDimension(34, fourthPadding);
            innerPadding = a.getDimension(30, innerPadding);

            // The integer picks the enum constant by declaration order: 0 CENTER, 1 LEFT, 2 RIGHT.
            outerAlign = TextAlignmentEnum.values()[a.getInteger(
                    36, outerAlign.ordinal())];
            secondAlign = TextAlignmentEnum.values()[a.getInteger(
                    37, secondAlign.ordinal())];
            thirdAlign = TextAlignmentEnum.values()[a.getInteger(38,
                    thirdAlign.ordinal())];
            fourthAlign = TextAlignmentEnum.values()[a.getInteger(
                    39, fourthAlign.ordinal())];
            innerAlign = TextAlignmentEnum.values()[a.getInteger(35,
                    innerAlign.ordinal())];
        } finally {
            // Recycled in finally, so the TypedArray is returned even when a read throws;
            // applyLayout runs only after a successful read.
            a.recycle();
        }
        applyLayout();
    }

    /**
     * Turns the integer alignment attributes into Paint.Align values for the paints.
     */
    private enum TextAlignmentEnum {
        CENTER(Paint.Align.CENTER), LEFT(Paint.Align.LEFT), RIGHT(Paint.Align.RIGHT);

        private Align mAlign = null;

        TextAlignmentEnum(Align align) {
            mAlign = align;
        }

        public final Align getPaintAlign() {
            return mAlign;
        }

        public static TextAlignmentEnum fromPaintAlign(Align align) {
            switch (align) {
                case CENTER:
                    return CENTER;
                case LEFT:
                    return LEFT;
                case RIGHT:
                    return RIGHT;
                default:
                    return CENTER;
            }
        }
    }

    /**
     * Skipped in the layout editor, where paints and paths stay null; onDraw checks the same mode
     * and falls back to super.onDraw.
     */
    private void applyLayout() {
        if (!isInEditMode()) {
            // Every arc uses the same bounds, so all rings follow one ellipse and only their
            // offsets separate them.
            RectF internalArcBounds = new RectF(0, 0, viewWidth, viewHeight);

            if (outerText == null) {
                outerText = "";
            }
            if (secondText == null) {
                secondText = "";
            }
            if (thirdText == null) {
                thirdText = "";
            }
            if (fourthText == null) {
                fourthText = "";
            }
            if (innerText == null) {
                innerText = "";
            }

            // Set up paints
            outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            outerPaint.setColor(outerColor);
            outerPaint.setTextSize(outerTextSize);
            outerPaint.setFakeBoldText(outerBold);
            outerPaint.setTextAlign(outerAlign.getPaintAlign());

            secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            secondPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            secondPaint.setColor(secondColor);

            // Only the second ring gets the Roboto-Regular typeface from FontLoader; the other
            // paints keep the default typeface.
            Typeface font = com.sec.everglades.font.FontLoader.getTypeface(
                    MusicApplication.getInstance().context, "Roboto-Regular.ttf");
            secondPaint.setTypeface(font);
            secondPaint.setTextSize(secondTextSize);
            secondPaint.setFakeBoldText(secondBold);
            secondPaint.setTextAlign(secondAlign.getPaintAlign());

            thirdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            thirdPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            thirdPaint.setColor(thirdColor);
            thirdPaint.setTextSize(thirdTextSize);
            thirdPaint.setFakeBoldText(thirdBold);
            thirdPaint.setTextAlign(thirdAlign.getPaintAlign());

            fourthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fourthPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fourthPaint.setColor(fourthColor);
            fourthPaint.setTextSize(fourthTextSize);
            fourthPaint.setFakeBoldText(fourthBold);
            fourthPaint.setTextAlign(fourthAlign.getPaintAlign());

            innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            innerPaint.setColor(innerColor);
            innerPaint.setTextSize(innerTextSize);
            innerPaint.setFakeBoldText(innerBold);
            innerPaint.setTextAlign(innerAlign.getPaintAlign());

            // Text Paths
            outerPath = new Path();
            outerPath.addArc(internalArcBounds, outerStartAngle, outerSweep);

            secondPath = new Path();
            secondPath.addArc(internalArcBounds, secondStartAngle, secondSweep);

            thirdPath = new Path();
            thirdPath.addArc(internalArcBounds, thirdStartAngle, thirdSweep);

            fourthPath = new Path();
            fourthPath.addArc(internalArcBounds, fourthStartAngle, fourthSweep);

            innerPath = new Path();
            // A straight line from (0,0) to (viewWidth,0) along the top edge; CENTER alignment
            // centres the text across it and innerOffset moves it down.
            innerPath.lineTo(viewWidth, 0);

            // Get the sizes of the rects these strings make
            Rect outerBounds = new Rect();
            Rect innerBounds = new Rect();
            // getTextBounds gives the glyphs' actual extent, which the offsets below need.
            outerPaint.getTextBounds(outerText, 0, outerText.length(), outerBounds);
            innerPaint.getTextBounds(innerText, 0, innerText.length(), innerBounds);

            // Then the offsets
            outerBaseline = outerPadding + outerBounds.height();
            // Puts the baseline half a text height below the vertical middle, so the glyphs
            // straddle it. Example: viewHeight 200, text height 20, padding 0 gives 110.
            innerOffset = innerPadding + viewHeight / 2.0f + innerBounds.height() / 2.0f;
            // onDraw negates these; on the default arcs under the bottom, read left to right, a
            // negative offset lifts the text toward the centre, so no text height is needed.
            secondOffset = secondPadding;
            thirdOffset = thirdPadding;
            fourthOffset = fourthPadding;
        }
    }

    /**
     * applyLayout runs first so the redraw sees the new paths, and requestLayout re-measures
     * because width or height may have changed.
     */
    private void refresh() {
        applyLayout();
        invalidate(); // redraw
        requestLayout(); // trigger calls to onMeasure() and onLayout()
    }

    /**
     * Null is accepted and becomes "" in applyLayout.
     */
    public final void setInnerText(String text) {
        innerText = text;
        refresh();
    }

    public final void setOuterText(String text) {
        outerText = text;
        refresh();
    }

    public final void setThirdText(String text) {
        thirdText = text;
        refresh();
    }

    public final void setFourthText(String text) {
        fourthText = text;
        refresh();
    }

    /**
     * outerAlign is null only before the field initializers run, so a call from the Button
     * constructor stores the width and returns without building paints on a half-built object.
     */
    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        viewWidth = width;
        if (outerAlign == null) {
            // Called from the parent constructor before the fields are initialized.
            constructedWidth = width;
            return;
        }
        refresh();
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        viewHeight = height;
        if (outerAlign == null) {
            // Called from the parent constructor before the fields are initialized.
            constructedHeight = height;
            return;
        }
        refresh();
    }

    public final void setFourthStartAngle(float startAngle) {
        fourthStartAngle = startAngle;
        refresh();
    }

    public final void setThirdSweep(float sweepAngle) {
        thirdSweep = sweepAngle;
        refresh();
    }

    public final void setFourthSweep(float sweepAngle) {
        fourthSweep = sweepAngle;
        refresh();
    }

    /**
     * Rings are drawn outer, second, third, fourth, then the centre line, so later ones paint over
     * earlier ones where they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.isInEditMode()) {
            super.onDraw(canvas);
        } else {
            canvas.drawTextOnPath(outerText, outerPath, 0, outerBaseline, outerPaint);
            canvas.drawTextOnPath(secondText, secondPath, 0, -secondOffset, secondPaint);
            canvas.drawTextOnPath(thirdText, thirdPath, 0, -thirdOffset, thirdPaint);
            canvas.drawTextOnPath(fourthText, fourthPath, 0, -fourthOffset, fourthPaint);
            canvas.drawTextOnPath(innerText, innerPath, 0, innerOffset, innerPaint);
            invalidate();
        }
    }

    /**
     * The super call's result is replaced, so the measured size is always viewWidth by viewHeight,
     * whatever the parent's specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public final void setSecondText(String text) {
        secondText = text;
        refresh();
    }
}
