/*
 * Draws a ray from the pivot at the bottom centre of the view, through the point (x, y), out to a
 * side edge, plus a 2dp dot at that point, but only once shouldDraw is set. The owner writes x, y,
 * shouldDraw and isLocked directly and then calls invalidate or cameraSelect. cameraSelect picks
 * the paint colour: red while locked, otherwise the colour for camera mode 0 or 1.
 */
package com.sollato.android.protractor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

class DrawView extends View{

    private final Context context;
    public float x, y;
    public boolean shouldDraw = false;
    public boolean isLocked = false;
    Paint paint;
    public int drawColor;

    public DrawView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public DrawView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void cameraSelect(int select)
    {
        if(isLocked){
            drawColor = getResources().getColor(R.color.red);
        }else{
            if(select == 0)
                drawColor = getResources().getColor(R.color.label);
            else
                drawColor = getResources().getColor(R.color.white);
        }
        paint.setColor(drawColor);
        invalidate();
    }

    private void init()
    {
        drawColor = getResources().getColor(R.color.label);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(Util.dip2px(context, 1));
        paint.setColor(drawColor);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(!shouldDraw)
            return;

        // difx is the point's offset to the left of the pivot and dify is its height above the
        // bottom edge. The ray is scaled to a horizontal run of half the width, so it ends on a
        // side edge.
        float difx = (float) (getWidth() / 2.0 - x);
        float dify = getHeight() - y;

        // dify2 is the rise over half the width. Example: for a 400x200 view and point (100, 100),
        // difx is 100, dify2 is 200 and dify3 is 0, so the line ends at (0, 0). Point (300, 100)
        // gives difx -100, dify2 -200 and dify3 200, so the line ends at (400, 0).
        double dify2 = dify * (getWidth() / 2.0 / difx);
        double dify3 = getHeight() - dify2;
        if(difx < 0)
            dify3 = -dify2;

        if(difx < 0) {
            canvas.drawLine(getWidth() / 2, getHeight(), getWidth(), (float) (getHeight() - dify3), paint);
        }else if(difx == 0)
        {
            // A point straight above the pivot meets no side edge, so the ray goes up to the top.
            canvas.drawLine(getWidth() / 2, getHeight(), getWidth() / 2, 0, paint);
        }else
        {
            canvas.drawLine(getWidth() / 2, getHeight(), 0, (float) dify3, paint);
        }

        canvas.drawCircle(x, y, Util.dip2px(context, 2), paint);
    }
}
