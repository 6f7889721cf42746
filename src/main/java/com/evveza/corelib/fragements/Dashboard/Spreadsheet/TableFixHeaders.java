/*
 * Lays out a two-way scrolling grid from a BaseTableAdapter and rebuilds the visible cells
 * whenever needsFill is set or the size changes. Each rebuild pushes every child onto the recycler
 * stack for its item type, removes it, then adds the body cells, the header row, the header column
 * and the corner, in that order. drawChild uses the three group counts to tell which group a child
 * index falls in and clips it accordingly. A drag moves scrollX and scrollY, sets needsFill and
 * asks for a new layout; onLayout then clamps the scroll.
 */
package com.evveza.corelib.fragements.Dashboard.Spreadsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Stack;

/**
 * A grid that scrolls both ways under a fixed header row (row -1) and a fixed header column
 * (column -1). The adapter gives the number of rows and columns, their sizes in pixels and the
 * cell views; only the cells on screen exist, and views leaving the screen are handed back to
 * the adapter as convertView for cells of the same item type.
 */
public class TableFixHeaders extends ViewGroup {

    private BaseTableAdapter adapter;
    private int scrollX;
    private int scrollY;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private final int touchSlop;
    /**
     * Set when the cells must be rebuilt (new adapter or scroll). A layout pass that a cell asks
     * for only lays out the cells it has.
     */
    private boolean needsFill = true;

    /**
     * One stack of spare views per item type, indexed by getItemViewType. setAdapter sizes it from
     * getViewTypeCount, so addCell fails on a type outside 0 to getViewTypeCount() - 1.
     */
    private ArrayList<Stack<View>> recycler = new ArrayList<Stack<View>>();
    /**
     * Item type of each child, in child order. Children are added body first, then the header
     * row, the header column and the corner, so headers are drawn over the body.
     */
    private final ArrayList<Integer> childTypes = new ArrayList<Integer>();
    /**
     * Sizes of the child groups from the last rebuild, in child order; the corner comes after all
     * three groups.
     */
    private int bodyCount;
    private int headerRowCount;
    private int headerColumnCount;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        scrollX = 0;
        scrollY = 0;
        removeAllViews();
        childTypes.clear();
        // New stacks, so views made by the previous adapter are never handed to this one as
        // convertView.
        recycler = new ArrayList<Stack<View>>();
        for (int i = 0; i < adapter.getViewTypeCount(); i++) {
            recycler.add(new Stack<View>());
        }
        needsFill = true;
        requestLayout();
        invalidate();
    }

    private int totalWidth() {
        int width = 0;
        // Starts at -1 so the header column's width is part of the total.
        for (int column = -1; column < adapter.getColumnCount(); column++) {
            width += adapter.getWidth(column);
        }
        return width;
    }

    private int totalHeight() {
        int height = 0;
        for (int row = -1; row < adapter.getRowCount(); row++) {
            height += adapter.getHeight(row);
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = adapter == null ? 0 : totalWidth();
        int height = adapter == null ? 0 : totalHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A pass with no size change and no pending rebuild only measures each child again at its
        // current size and keeps its position.
        if (!changed && !needsFill) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
                child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
            return;
        }
        needsFill = false;
        // childTypes was appended alongside each child in addCell, so index i gives child i's
        // type.
        for (int i = 0; i < getChildCount(); i++) {
            recycler.get(childTypes.get(i)).push(getChildAt(i));
        }
        removeAllViewsInLayout();
        childTypes.clear();
        bodyCount = 0;
        headerRowCount = 0;
        headerColumnCount = 0;
        if (adapter == null) {
            return;
        }

        int width = r - l;
        int height = b - t;
        int headerWidth = adapter.getWidth(-1);
        int headerHeight = adapter.getHeight(-1);
        // Keeps the scroll inside the content, e.g. totalWidth 1000 and view width 400 allow 0 to
        // 600; content narrower than the view gives a negative bound, which max turns into 0.
        scrollX = Math.max(0, Math.min(scrollX, totalWidth() - width));
        scrollY = Math.max(0, Math.min(scrollY, totalHeight() - height));

        // Row 0 starts below the header, shifted up by the scroll. With header height 50, scrollY
        // 120 and rows of 100, row 0 spans -70 to 30 and is skipped because it ends above the
        // header; row 1 spans 30 to 130 and is added.
        int top = headerHeight - scrollY;
        // The loop stops at the first row whose top is past the bottom edge.
        for (int row = 0; row < adapter.getRowCount() && top < height; row++) {
            int rowHeight = adapter.getHeight(row);
            if (top + rowHeight > headerHeight) {
                int left = headerWidth - scrollX;
                for (int column = 0; column < adapter.getColumnCount() && left < width; column++) {
                    int columnWidth = adapter.getWidth(column);
                    if (left + columnWidth > headerWidth) {
                        addCell(row, column, left, top, columnWidth, rowHeight);
                        bodyCount++;
                    }
                    left += columnWidth;
                }
            }
            top += rowHeight;
        }

        // The header row uses the same column positions as the body, pinned at y 0.
        int left = headerWidth - scrollX;
        for (int column = 0; column < adapter.getColumnCount() && left < width; column++) {
            int columnWidth = adapter.getWidth(column);
            if (left + columnWidth > headerWidth) {
                addCell(-1, column, left, 0, columnWidth, headerHeight);
                headerRowCount++;
            }
            left += columnWidth;
        }

        top = headerHeight - scrollY;
        for (int row = 0; row < adapter.getRowCount() && top < height; row++) {
            int rowHeight = adapter.getHeight(row);
            if (top + rowHeight > headerHeight) {
                addCell(row, -1, 0, top, headerWidth, rowHeight);
                headerColumnCount++;
            }
            top += rowHeight;
        }

        // The corner is added last, so it is drawn over both header strips and is not clipped.
        addCell(-1, -1, 0, 0, headerWidth, headerHeight);
    }

    private void addCell(int row, int column, int left, int top, int width, int height) {
        int type = adapter.getItemViewType(row, column);
        Stack<View> scrap = recycler.get(type);
        // Reuses a spare view of the same type when one exists; otherwise the adapter gets null.
        View view = adapter.getView(row, column, scrap.isEmpty() ? null : scrap.pop(), this);
        LayoutParams params = view.getLayoutParams();
        // Layout params from the adapter's view are kept; only a view without params gets the cell
        // size.
        if (params == null) {
            params = new LayoutParams(width, height);
        }
        // addViewInLayout adds the view without requesting another layout while this one is
        // running.
        addViewInLayout(view, -1, params, true);
        childTypes.add(type);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(left, top, left + width, top + height);
    }

    /**
     * Body cells are clipped to the area right of and below the headers, header-row cells to the
     * strip right of the corner, header-column cells to the strip below it.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (adapter == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int index = indexOfChild(child);
        int headerWidth = adapter.getWidth(-1);
        int headerHeight = adapter.getHeight(-1);
        canvas.save();
        // Relies on onLayout adding the groups in a fixed order; any child past the three groups
        // (the corner) falls through unclipped.
        if (index < bodyCount) {
            canvas.clipRect(headerWidth, headerHeight, getWidth(), getHeight());
        } else if (index < bodyCount + headerRowCount) {
            canvas.clipRect(headerWidth, 0, getWidth(), headerHeight);
        } else if (index < bodyCount + headerRowCount + headerColumnCount) {
            canvas.clipRect(0, headerHeight, headerWidth, getHeight());
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    /**
     * A drag past the touch slop is taken from the cells, so a tap still reaches them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is claimed only once the finger moves more than the slop from the down
                // point; lastX and lastY are reset to the current point so scrolling starts from
                // here instead of jumping by the slop distance.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Claiming the down event is what lets later move events reach this view when the
                // touch starts on a cell that does not handle it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX, so the content follows the finger; lastX
                // 200 and a new x of 180 add 20.
                scrollX += Math.round(lastX - event.getX());
                scrollY += Math.round(lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                needsFill = true;
                requestLayout();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
