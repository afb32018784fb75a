/*
 * A TextView that draws its text tilted by mDegrees degrees about the view's centre. setmDegrees
 * changes the angle and redraws at once.
 */
package com.beltevo.answer.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn rotated by mDegrees about its centre.
 */
public class LeanTextView extends TextView {
    public int mDegrees;

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmDegrees(int degrees) {
        mDegrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first lets restore undo the rotation, so later drawing on the same canvas is not
        // tilted.
        canvas.save();
        canvas.rotate(mDegrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
