// Stand-in for the aigestudio WheelPicker view (not served by any registry here): draws items on a wheel, a drag selects by whole items.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** Scrolled offset in px, scroll state (0 idle / 1 dragging / 2 settling), selected position. */
    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelScrollStateChanged(int state);

        void onWheelSelected(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int selected;
    private int visibleItemCount = 7;
    private int itemTextSize;
    private int itemSpace;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int curtainColor = 0x22000000;
    private int indicatorColor = Color.LTGRAY;
    private int indicatorSize = 2;
    private boolean atmospheric, curtain, indicator, cyclic, curved;
    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelChangeListener onWheelChangeListener;
    private float downY;
    private int dragOffset;

    /**
     * Only the Context constructor exists, so this view can't be inflated from XML, unlike the
     * library, which also has AttributeSet constructors.
     */
    public WheelPicker(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        itemTextSize = (int) (18 * density);
        itemSpace = (int) (12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    public void setAtmospheric(boolean v) { atmospheric = v; invalidate(); }

    public void setCurtain(boolean v) { curtain = v; invalidate(); }

    public void setIndicator(boolean v) { indicator = v; invalidate(); }

    public void setCyclic(boolean v) { cyclic = v; invalidate(); }

    public void setCurved(boolean v) { curved = v; invalidate(); }

    public void setIndicatorSize(int v) { indicatorSize = v; invalidate(); }

    public void setVisibleItemCount(int v) { visibleItemCount = Math.max(1, v); requestLayout(); invalidate(); }

    public void setItemTextSize(int v) { itemTextSize = v; requestLayout(); invalidate(); }

    public void setItemSpace(int v) { itemSpace = v; requestLayout(); invalidate(); }

    public void setItemTextColor(int v) { itemTextColor = v; invalidate(); }

    public void setSelectedItemTextColor(int v) { selectedItemTextColor = v; invalidate(); }

    public void setCurtainColor(int v) { curtainColor = v; invalidate(); }

    public void setIndicatorColor(int v) { indicatorColor = v; invalidate(); }

    private int itemHeight() {
        return Math.max(1, itemTextSize + itemSpace);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(itemTextSize);
        float width = 0;
        for (Object item : data) {
            width = Math.max(width, paint.measureText(String.valueOf(item)));
        }
        int w = (int) width + getPaddingLeft() + getPaddingRight();
        int h = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (curtain) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(curtainColor);
            canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, paint);
        }
        int size = data.size();
        int shift = Math.round(-dragOffset / (float) h);
        int half = visibleItemCount / 2 + 1;
        for (int i = shift - half; i <= shift + half; i++) {
            int index = selected + i;
            if (cyclic && size > 0) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * h + dragOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * half));
            // Curved only shrinks the text by a cosine of its distance from the centre; the
            // library tilts the items with a 3D Camera rotation.
            float textSize = curved ? itemTextSize * (float) Math.cos(distance * Math.PI / 3) : itemTextSize;
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setColor(Math.abs(y - centerY) < h / 2f ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                paint.setAlpha((int) (255 * (1 - distance)));
            }
            canvas.drawText(String.valueOf(data.get(index)), centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (indicator) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(indicatorColor);
            canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY - h / 2f + indicatorSize, paint);
            canvas.drawRect(0, centerY + h / 2f - indicatorSize, getWidth(), centerY + h / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                dragOffset = 0;
                if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrollStateChanged(1);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = (int) (event.getY() - downY);
                if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrolled(dragOffset);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release jumps straight to the nearest whole item from the total drag, with no
                // fling or animated scroll as in the library's Scroller; for example 45 px up with
                // 30 px items gives round(1.5) = 2, two items further on.
                settle(Math.round((downY - event.getY()) / itemHeight()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settle(int steps) {
        dragOffset = 0;
        // States 2 and 0 are reported back to back within this one call, whereas the library stays
        // in state 2 while its scroll animates.
        if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrollStateChanged(2);
        int size = data.size();
        if (size > 0) {
            int position = selected + steps;
            selected = cyclic ? ((position % size) + size) % size : Math.max(0, Math.min(position, size - 1));
        }
        invalidate();
        if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrollStateChanged(0);
        if (size == 0) {
            return;
        }
        if (onWheelChangeListener != null) onWheelChangeListener.onWheelSelected(selected);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(selected), selected);
        }
    }
}
