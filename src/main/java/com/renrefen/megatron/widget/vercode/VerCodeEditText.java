/*
 * Turns an EditText into a row of figures equal boxes for entering a code, drawing each box's
 * background, its character and a bottom line itself instead of the normal text rendering.
 * onMeasure splits the width into itemWidth, and onDraw uses it to place the boxes. The view
 * registers itself as its own TextWatcher to cap the text at figures characters, repaint on each
 * change and forward edits and completion to a VerCodeChangeListener. Touching always moves the
 * cursor to the end and opens the keyboard, so input only appends at or deletes from the end.
 */
package com.renrefen.megatron.widget.vercode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renrefen.megatron.R;

public class VerCodeEditText extends EditText implements TextWatcher, VerCodeView {

    private int figures;
    private int verCodeMargin;
    private int bottomNormalColor;
    private int bottomSelectedColor;
    private float bottomLineHeight;
    private int selectedBackgroundColor;

    private boolean focusable = true;//设置是否可点击

    private int inputLength = 0;
    private int itemWidth = 0;

    private Paint selectedBackgroundPaint;
    private Paint backgroundPaint;

    private Paint normalLinePaint;
    private Paint selectedLinePaint;

    private VerCodeChangeListener listener;

    public VerCodeEditText(Context context) {
        this(context, null);
    }

    public VerCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes must run before initPaints because the paints take their colours and stroke
     * width from the attribute fields; the transparent background replaces EditText's default
     * background.
     */
    public VerCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        initPaints();
        setFocusableInTouchMode(focusable);
        super.addTextChangedListener(this);
    }

    private int getColorValue(@ColorRes int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    /**
     * Fallback width used by onMeasure when the parent does not give an exact width.
     */
    static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidthPx = dm.widthPixels;  //屏幕宽度(px)
        return screenWidthPx;
    }


    private void initPaints() {
        selectedBackgroundPaint = new Paint();
        selectedBackgroundPaint.setColor(selectedBackgroundColor);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getColorValue(android.R.color.transparent));

        normalLinePaint = new Paint();
        selectedLinePaint = new Paint();

        normalLinePaint.setColor(bottomNormalColor);
        selectedLinePaint.setColor(bottomSelectedColor);

        normalLinePaint.setStrokeWidth(bottomLineHeight);
        selectedLinePaint.setStrokeWidth(bottomLineHeight);
    }

    /**
     * Defaults are 4 figures, no margin, the normal line in the current text colour, the selected
     * line and selected background in darker gray, a 5 dp line height and focusable true.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.VerCodeEditText);
        figures = attributes.getInteger(R.styleable.VerCodeEditText_vcFigures, 4);
        verCodeMargin = (int) attributes.getDimension(R.styleable.VerCodeEditText_vcMargin, 0);
        bottomNormalColor = attributes.getColor(R.styleable.VerCodeEditText_vcBottomNormalColor, getCurrentTextColor());
        bottomSelectedColor = attributes.getColor(R.styleable.VerCodeEditText_vcBottomSelectedColor, getColorValue(android.R.color.darker_gray));
        bottomLineHeight = attributes.getDimension(R.styleable.VerCodeEditText_vcBottomLineNormalHeight, dpToPx(5));
        selectedBackgroundColor = attributes.getColor(R.styleable.VerCodeEditText_vcBottomSelectedBackground, getColorValue(android.R.color.darker_gray));

        //设置是否可点击
        focusable = attributes.getBoolean(R.styleable.VerCodeEditText_focusBleable, true);
        attributes.recycle();
        // Fixed left to right so box 0 is always the leftmost, matching the index arithmetic in
        // onDraw.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    private int dpToPx(int dpsize) {
        int pxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpsize, getResources().getDisplayMetrics());
        return pxSize;
    }

    /**
     * Deleting the excess calls the watchers again. A paste of 123456 with 4 figures is cut to
     * 1234, and the nested call then fires onComplete with it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        inputLength = getText().length();
        postInvalidate();
        if (getText().length() == figures) {
            if (listener != null) {
                listener.onComplete(getText());
            }
        } else if (getText().length() > figures) {
            //截取输入的验证码
            getText().delete(figures, getText().length());
        }
    }

    /**
     * SHOW_FORCED asks the input method to show the keyboard for this view right away.
     */
    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        inputLength = getText().length();
        postInvalidate();
    }

    /**
     * super.onDraw is not called, so everything visible comes from the three loops below, and the
     * stock text and cursor never appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        inputLength = getText().length();
        // Box width excludes horizontal padding, and the same width also steps between boxes. With
        // itemWidth 235, no padding and margin 20, box 2 spans 510 to 745.
        int width = itemWidth - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        /**
         * 绘制背景色
         */
        for (int i = 0; i < figures; i++) {
            canvas.save();
            int itemLeft = (i * width) + (verCodeMargin * i);
            int itemRight = itemLeft + width;
            // Highlights the box the next character will go into; once all figures are filled, no
            // box matches.
            if (i == inputLength) {
                canvas.drawRect(itemLeft, 0, itemRight, height, selectedBackgroundPaint);
            } else {
                canvas.drawRect(itemLeft, 0, itemRight, height, backgroundPaint);
            }
            canvas.restore();
        }
        /**
         * 绘制字符
         */
        String digitalCode = getText().toString();
        for (int i = 0; i < digitalCode.length(); i++) {
            canvas.save();
            float DigitalX = (i * width) + (verCodeMargin * i) + width / 2;
            TextPaint textPaint = getPaint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(getCurrentTextColor());
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centres the span from the font's top to its bottom within the content height, then
            // subtracts top (a negative value) to move down to the baseline.
            float baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(String.valueOf(digitalCode.charAt(i)), DigitalX, baseline, textPaint);
            canvas.restore();
        }
        /**
         * 绘制底部横线
         */
        for (int i = 0; i < figures; i++) {
            canvas.save();
            // Lifts the stroke by half its height so it is not cut off at the bottom edge.
            float y = height - bottomLineHeight / 2;
            int startX = (i * width) + (verCodeMargin * i);
            int endX = startX + width;
            // Filled boxes, and box 0 always, get normalLinePaint; empty boxes after the first get
            // selectedLinePaint.
            if (i < inputLength || i == 0) {
                //选中
                canvas.drawLine(startX, y, endX, y, normalLinePaint);
            } else {
                //未选中
                canvas.drawLine(startX, y, endX, y, selectedLinePaint);
            }
            canvas.restore();
        }
    }

    /**
     * Without an exact width the screen width is used; without an exact height the view is as tall
     * as one box is wide, which gives square boxes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (modeWidth != MeasureSpec.EXACTLY) {
            sizeWidth = getScreenWidth(getContext());
        }
        // For example, 1000 px wide with margin 20 and 4 figures gives (1000 - 60) / 4 = 235.
        itemWidth = (sizeWidth - (verCodeMargin * (figures - 1))) / figures;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width = sizeWidth;
        int height = sizeHeight;
        if (modeHeight != MeasureSpec.EXACTLY) {
            height = itemWidth;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Passes every edit to the listener, including the deletion that trims overflow.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputLength = getText().length();
        postInvalidate();
        if (listener != null) {
            listener.onTextChanged(getText(), start, before, count);
        }
    }

    /**
     * Returning false on the down event means the rest of the gesture is not delivered to this
     * view, so EditText's own cursor placement and selection handling never run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //重写光标位置
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            setSelection(getText().length());
            showKeyboard(getContext());
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setBottomLineHeight(int lineHeight) {
        bottomLineHeight = lineHeight;
        postInvalidate();
    }

    /**
     * Takes a colour resource id and resolves it to a colour before updating the paint.
     */
    @Override
    public void setBottomNormalColor(@ColorRes int color) {
        bottomNormalColor = getColorValue(color);
        normalLinePaint.setColor(bottomNormalColor);
        postInvalidate();
    }

    @Override
    public void setBottomSelectedColor(@ColorRes int color) {
        bottomSelectedColor = getColorValue(color);
        selectedLinePaint.setColor(bottomSelectedColor);
        postInvalidate();
    }

    /**
     * Ignores the argument and always hides the cursor; final, so subclasses cannot turn it back
     * on.
     */
    @Override
    public final void setCursorVisible(boolean visible) {
        super.setCursorVisible(false);
    }

    /**
     * requestLayout is needed because itemWidth is recomputed only in onMeasure.
     */
    @Override
    public void setFigures(int figures) {
        this.figures = figures;
        requestLayout();
        postInvalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(VerCodeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelectedBackgroundColor(@ColorRes int color) {
        selectedBackgroundColor = getColorValue(color);
        selectedBackgroundPaint.setColor(selectedBackgroundColor);
        postInvalidate();
    }

    /**
     * Relayout for the same reason as setFigures: the margin enters the itemWidth calculation.
     */
    @Override
    public void setVerCodeMargin(int verCodeMargin) {
        this.verCodeMargin = verCodeMargin;
        requestLayout();
        postInvalidate();
    }

}
