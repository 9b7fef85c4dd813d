package com.woozzu.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Stand-in for an indexable list library: a ListView that draws its adapter's sections
 * (SectionIndexer.getSections) as a bar down the right edge, beside the rows. A touch on the bar
 * moves the list to getPositionForSection of the section under the finger; every other touch goes
 * to the rows.
 */
public class IndexableListView extends ListView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean indexing;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Object[] sections() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return null;
    }

    private float barWidth() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    /** The rows keep clear of the bar, so that their own buttons still get their touches. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPadding(getPaddingLeft(), getPaddingTop(), (int) barWidth(), getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Object[] sections = sections();
        if (sections == null) {
            return;
        }
        float left = getWidth() - barWidth();
        float step = (float) getHeight() / sections.length;
        paint.setColor(0x40000000);
        canvas.drawRect(left, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(step * 0.8f, 12 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), left + barWidth() / 2, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        if (sections != null && (indexing || event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= getWidth() - barWidth())) {
            indexing = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
            int section = (int) (event.getY() * sections.length / Math.max(1, getHeight()));
            section = Math.max(0, Math.min(sections.length - 1, section));
            setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
