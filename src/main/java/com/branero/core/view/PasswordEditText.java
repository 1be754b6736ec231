package com.branero.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.branero.accesscontrol.core.R;

/**
 * A row of password boxes, one dot a typed character; reports the password once all are filled.
 */
public class PasswordEditText extends AppCompatEditText {
    private final int passwordNumber;
    private final int bgColor;
    private final float bgSize;
    private final float bgCorner;
    private final int divisionLineColor;
    private final float divisionLineSize;
    private final int passwordColor;
    private final float passwordRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordFullListener listener;

    public interface PasswordFullListener {
        void passwordFull(String password);
    }

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        passwordNumber = array.getInt(R.styleable.PasswordEditText_passwordNumber, 6);
        bgColor = array.getColor(R.styleable.PasswordEditText_bgColor, Color.parseColor("#D1D2D6"));
        bgSize = array.getDimension(R.styleable.PasswordEditText_bgSize, density);
        bgCorner = array.getDimension(R.styleable.PasswordEditText_bgCorner, 0);
        divisionLineColor = array.getColor(R.styleable.PasswordEditText_divisionLineColor, bgColor);
        divisionLineSize = array.getDimension(R.styleable.PasswordEditText_divisionLineSize, density);
        passwordColor = array.getColor(R.styleable.PasswordEditText_passwordColor, Color.parseColor("#101010"));
        passwordRadius = array.getDimension(R.styleable.PasswordEditText_passwordRadius, 4 * density);
        array.recycle();
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordNumber)});
    }

    public void setPasswordFullListener(PasswordFullListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the text while boxes are free; the listener hears the password when the last fills.
     */
    public void addPassword(String password) {
        String current = getText() == null ? "" : getText().toString();
        if (current.length() >= passwordNumber) {
            return;
        }
        String text = current + password;
        if (text.length() > passwordNumber) {
            text = text.substring(0, passwordNumber);
        }
        setText(text);
        if (text.length() == passwordNumber && listener != null) {
            listener.passwordFull(text);
        }
    }

    public void deletePassword() {
        String current = getText() == null ? "" : getText().toString();
        if (current.length() > 0) {
            setText(current.substring(0, current.length() - 1));
        }
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (getWidth() - bgSize) / passwordNumber;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bgSize);
        paint.setColor(bgColor);
        RectF rect = new RectF(bgSize / 2, bgSize / 2, getWidth() - bgSize / 2, getHeight() - bgSize / 2);
        canvas.drawRoundRect(rect, bgCorner, bgCorner, paint);
        paint.setStrokeWidth(divisionLineSize);
        paint.setColor(divisionLineColor);
        for (int i = 1; i < passwordNumber; i++) {
            float x = bgSize / 2 + boxWidth * i;
            canvas.drawLine(x, bgSize, x, getHeight() - bgSize, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(passwordColor);
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < length; i++) {
            canvas.drawCircle(bgSize / 2 + boxWidth * (i + 0.5f), getHeight() / 2f, passwordRadius, paint);
        }
    }
}
