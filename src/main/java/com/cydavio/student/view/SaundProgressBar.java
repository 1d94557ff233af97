package com.cydavio.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cydavio.student.R;

/**
 * Draws an optional indicator drawable above the bar, with the progress text on it. When an
 * indicator is set, the bar is shifted down and the view made taller by the indicator height.
 */
public class SaundProgressBar extends ProgressBar {
    /**
     * This is the interface that defines the progress format. Can be implemented to
     * customize the indicator text displayed with progress bar
     */
    public interface Formatter {

        /**
         * Returns the text that should be displayed as progress indicator.
         * 
         * @param progress
         *            Current progress
         * @return The text to display
         */
        public String getText(int progress);
    }

    /** Default size of the text in pixels */
    private static final int DEFAULT_TEXT_SIZE = 10;
    /** Default text color */
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;

    /** View's padding to avoid progress bar intersection */
    private int m_offset = 5;
    /** The paint of the text */
    private TextPaint m_textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** The drawable for progress indicator */
    private Drawable m_indicator;

    /** The class that is responsible for the text formatting */
    private Formatter m_formatter;

    public SaundProgressBar(Context context) {
        this(context, null);
    }

    public SaundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        m_textPaint.density = getResources().getDisplayMetrics().density;
        m_textPaint.setColor(DEFAULT_TEXT_COLOR);
        m_textPaint.setTextAlign(Align.CENTER);
        // This default is in raw pixels. The styled attribute below replaces it with a dimension
        // already converted to pixels.
        m_textPaint.setTextSize(DEFAULT_TEXT_SIZE);
        m_textPaint.setFakeBoldText(true);

        // The numeric indices below index into R.styleable.SaundProgressBar and must stay in step
        // with that array's order.
        final TypedArray storage = context.obtainStyledAttributes(
            attrs, R.styleable.SaundProgressBar, defStyle, 0);
        if (storage != null) {
            m_textPaint.setTextSize(storage.getDimension(
                0, DEFAULT_TEXT_SIZE));
            m_textPaint.setColor(storage.getColor(
                1, DEFAULT_TEXT_COLOR));

            // Values outside 0..2 keep the CENTER alignment set above.
            final int align_type = storage.getInt(4, 1);
            if (align_type == 0) {
                //    LEFT
                m_textPaint.setTextAlign(Align.LEFT);
            } else if (align_type == 1) {
                //    CENTER
                m_textPaint.setTextAlign(Align.CENTER);
            } else if (align_type == 2) {
                //    RIGHT
                m_textPaint.setTextAlign(Align.RIGHT);
            }

            // Values outside 0..2 keep the fake-bold default set above.
            final int style_type = storage.getInt(3, 1);
            if (style_type == 0) {
                //    NORMAL
                m_textPaint.setTextSkewX(0);
                m_textPaint.setFakeBoldText(false);
            } else if (style_type == 1) {
                //    BOLD
                m_textPaint.setTextSkewX(0);
                m_textPaint.setFakeBoldText(true);
            } else if (style_type == 2) {
                //    ITALIC
                m_textPaint.setTextSkewX(-0.25f);
                m_textPaint.setFakeBoldText(false);
            }

            m_indicator = storage.getDrawable(2);

            // An absent attribute gives 0 here, replacing the field's initial 5.
            m_offset = (int) storage.getDimension(5, 0);

            storage.recycle();
        }
    }

    /**
     * Returns the height of the indicator
     * 
     * @return Height of the indicator
     */
    private int getIndicatorHeight() {
        // Uses the indicator's bounds rather than its intrinsic size, so this is 0 until bounds
        // have been set on the drawable.
        return (m_indicator == null) ? 0 : m_indicator.copyBounds().height();
    }

    /**
     * Returns the width of the indicator
     * 
     * @return Width of the indicator
     */
    private int getIndicatorWidth() {
        return (m_indicator == null) ? 0 : m_indicator.copyBounds().width();
    }

    private float getScale(int progress) {
        // Guards against division by zero. For example, progress 30 with max 120 gives 0.25.
        return getMax() > 0 ? (float) progress / (float) getMax() : 0;
    }

    /**
     * Sizes the progress layer, and the pattern layer, to the current fraction of the whole
     * drawable's width, rounded to the nearest pixel.
     */
    private void updateProgressBar() {
        final Drawable d = getProgressDrawable();
        if (d != null && d instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable) d;
            final float scale = getScale(getProgress());
            final Drawable progressDrawable = layerDrawable.findDrawableByLayerId(R.id.progress);

            final int width = layerDrawable.getBounds().right - layerDrawable.getBounds().left;

            if (progressDrawable != null) {
                final Rect rect = progressDrawable.getBounds();
                // For example, width 201 and scale 0.5 give 100.5 + 0.5, truncated to 101.
                rect.right = rect.left + (int) ((width * scale) + 0.5f);
                progressDrawable.setBounds(rect);
            }

            final Drawable patternDrawable = layerDrawable.findDrawableByLayerId(R.id.pattern);
            if (patternDrawable != null) {
                if (progressDrawable != null) {
                    final Rect rect = progressDrawable.copyBounds();

                    final int progressLeft = rect.left;
                    final int progressRight = rect.right;

                    // Insets the pattern 1 px inside the progress layer. The left edge only moves
                    // if it stays at or before the right edge, and the right edge only moves while
                    // it is positive.
                    rect.left = progressLeft + 1 <= progressRight ? progressLeft + 1 : progressLeft;
                    rect.right = progressRight > 0 ? progressRight - 1 : progressRight;
                    patternDrawable.setBounds(rect);
                } else {
                    // With no progress layer, the pattern itself is sized to the progress.
                    final Rect rect = patternDrawable.getBounds();
                    rect.right = rect.left + (int) ((width * scale) + 0.5f);
                    patternDrawable.setBounds(rect);
                }
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        final Drawable d = getProgressDrawable();

        if (m_indicator != null) {

            if (d != null && d instanceof LayerDrawable) {

                final LayerDrawable layerDrawable = (LayerDrawable) d;
                for (int nLayer = 0; nLayer < layerDrawable.getNumberOfLayers(); ++nLayer) {
                    // Top moves down to the indicator height. Because height() is read after that,
                    // bottom keeps its previous value.
                    layerDrawable.getDrawable(nLayer).getBounds().top = getIndicatorHeight();
                    layerDrawable.getDrawable(nLayer).getBounds().bottom = layerDrawable
                        .getDrawable(nLayer).getBounds().height()
                        + getIndicatorHeight();
                }
            } else if (d != null) {
                d.getBounds().top = m_indicator.getIntrinsicHeight();
                d.getBounds().bottom = d.getBounds().height() + getIndicatorHeight();
            }
        }

        // Must run before super.onDraw draws the layers and before the translate below reads the
        // progress layer's right edge.
        updateProgressBar();
        super.onDraw(canvas);

        if (m_indicator != null) {
            canvas.save();
            if (d != null && d instanceof LayerDrawable) {
                final LayerDrawable lD = ((LayerDrawable) d);
                // Centres the indicator on the progress end, shifted left by m_offset and right by
                // the left padding.
                canvas.translate(lD.findDrawableByLayerId(R.id.progress).getBounds().right
                                     - getIndicatorWidth() / 2 - m_offset + getPaddingLeft(),
                    0);
            } else if (d != null) {
                canvas.translate(d.getBounds().right - getIndicatorWidth() / 2 - m_offset
                                 + getPaddingLeft(), 0);
            } else {
                canvas.translate(-getIndicatorWidth() / 2 - m_offset + getPaddingLeft(), 0);
            }
            m_indicator.draw(canvas);
            // With the default CENTER alignment the text is centred on the indicator. Without a
            // formatter it shows a rounded percentage, so scale 0.456 gives "46%".
            canvas.drawText(
                m_formatter != null ? m_formatter.getText(getProgress())
                    : Math.round(getScale(getProgress()) * 100) + "%", getIndicatorWidth() / 2,
                getIndicatorHeight() / 2 + 1, m_textPaint);
            canvas.restore();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (m_indicator != null) {
            // Reserves room above the bar for the indicator.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + getIndicatorHeight());
        }
    }

    /**
     * Sets the size of the padding to avoid indicator intersection with the
     * progress bar
     * 
     * @param offset
     *            The size of the offset in pixels
     */
    public void setOffset(int offset) {
        this.m_offset = offset;
    }

    /**
     * Sets the paint of the text
     * 
     * @param paint
     *            The paint of the text
     */
    public void setPaint(TextPaint paint) {
        // Replaces the whole paint, so density, alignment and style set in the constructor are not
        // carried over.
        this.m_textPaint = paint;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        // Redraws so the indicator and text follow the new progress.
        invalidate();
    }

    /**
     * Sets the indicator drawable
     * 
     * @param indicator
     *            Drawable with the indicator
     */
    public void setProgressIndicator(Drawable indicator) {
        // Neither invalidates nor requests layout, so the extra height only appears on the next
        // measure pass.
        this.m_indicator = indicator;
    }

    /**
     * Sets the alignment of the text relative to the progress bar
     * 
     * @param align
     *            The alignment of the text
     */
    public void setTextAlign(Align align) {
        m_textPaint.setTextAlign(align);
    }

    /**
     * Sets whether or not the text should be displayed as bold
     * 
     * @param bold
     *            True if the text should be displayed as bold, false otherwise
     */
    public void setTextBold(boolean bold) {
        m_textPaint.setFakeBoldText(bold);
    }

    /**
     * Sets the color of the text
     * 
     * @param color
     *            The text color
     */
    public void setTextColor(int color) {
        m_textPaint.setColor(color);
    }

    /**
     * Sets the formatter for the text
     * 
     * @param formatter
     *            The text formatter
     */
    public void setTextFormatter(Formatter formatter) {
        this.m_formatter = formatter;
    }

    /**
     * Sets the size of the text
     * 
     * @param size
     *            The text size
     */
    public void setTextSize(float size) {
        m_textPaint.setTextSize(size);
    }
}
