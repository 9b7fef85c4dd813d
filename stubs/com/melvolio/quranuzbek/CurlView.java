package com.melvolio.quranuzbek;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for a page-curl renderer (an OpenGL view): a plain View that asks its PageProvider for
 * the current page and draws its front. A tap on the left half turns to the lower index, on the
 * right half to the higher one; there is no curl animation.
 */
public class CurlView extends View {
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private PageProvider pageProvider;
    private SizeChangedObserver sizeChangedObserver;
    private int currentIndex;
    private CurlPage page;
    private float downX;

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageProvider(PageProvider pageProvider) {
        // Nothing is asked of the provider until the book sets its index.
        this.pageProvider = pageProvider;
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        sizeChangedObserver = observer;
        if (observer != null && getWidth() > 0) {
            observer.onSizeChanged(getWidth(), getHeight());
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        int count = pageProvider == null ? 0 : pageProvider.getPageCount();
        currentIndex = Math.max(0, Math.min(index, count - 1));
        updatePage();
    }

    public void setViewMode(int viewMode) {
    }

    public void setEnableTouchPressure(boolean enable) {
    }

    public void setAllowLastPageCurl(boolean allow) {
    }

    public void onPause() {
    }

    public void onResume() {
        updatePage();
    }

    private void updatePage() {
        if (pageProvider == null || pageProvider.getPageCount() == 0) {
            page = null;
        } else {
            page = new CurlPage();
            page.setOnChange(this::postInvalidate);
            int width = getWidth() > 0 ? getWidth() : 1;
            int height = getHeight() > 0 ? getHeight() : 1;
            pageProvider.updatePage(page, width, height, currentIndex);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onSizeChanged(w, h);
        }
        updatePage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page == null) {
            return;
        }
        if (page.front != null) {
            canvas.drawBitmap(page.front, null, new Rect(0, 0, getWidth(), getHeight()), null);
        } else {
            canvas.drawColor(page.frontColor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && pageProvider != null) {
            // The left half moves towards index 0, the right half towards the last index.
            setCurrentIndex(currentIndex + (downX < getWidth() / 2f ? -1 : 1));
        }
        return true;
    }
}
