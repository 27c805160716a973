// Stand-in for the Wearable UI library's GridViewPager (not served by any registry): shows the
// adapter's fragment for the current row and column over the row's background. A vertical swipe
// moves to the next or previous row, a horizontal one to the next or previous column, and the
// listener then hears onPageSelected(row, column).
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    private FragmentGridPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int row;
    private int column;
    private final GestureDetector detector;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    setCurrentItem(row + (velocityY < 0 ? 1 : -1), 0);
                } else {
                    setCurrentItem(row, column + (velocityX < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        row = 0;
        column = 0;
        show();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int row, int column) {
        if (adapter == null || row < 0 || row >= adapter.getRowCount()
                || column < 0 || column >= adapter.getColumnCount(row)) {
            return;
        }
        this.row = row;
        this.column = column;
        show();
        if (listener != null) listener.onPageSelected(row, column);
    }

    private void show() {
        setBackground(adapter.getBackgroundForRow(row));
        adapter.fragmentManager.beginTransaction().replace(getId(), adapter.getFragment(row, column)).commit();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down reached the detector in onInterceptTouchEvent already.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || detector.onTouchEvent(event);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPx, int columnOffsetPx);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }
}
