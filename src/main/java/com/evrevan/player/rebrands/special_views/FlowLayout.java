/*
 * Custom ViewGroup that sizes every child itself from the parent size and a numbered layoutType,
 * then flows the children left to right, wrapping when a row is full. onMeasure splits children by
 * index into a first and second group, with counts from getPrimaryCount for type 4 and
 * getSecondaryCount otherwise, writes each child's LayoutParams width and height, measures it, and
 * runs the wrap walk to find its own height. onLayout repeats a matching wrap walk over the
 * measured sizes to place the children. Type 4 puts the first group in a left column and the rest
 * in a right column; other types stack the groups as rows.
 */
package com.evrevan.player.rebrands.special_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevan.android.vlcplayer.R;

public class FlowLayout extends ViewGroup {

    public static final int LAYOUT_DEFAULT = 0;
    public int horizontalSpacing;
    public int verticalSpacing;
    /**
     * Selects the sizing scheme: 4 uses a left and a right column, 1, 2, 3 and 5 use two stacked
     * row groups, and any other value gives both groups a count of zero.
     */
    public int layoutType = LAYOUT_DEFAULT;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.home_app_item_divider_horizontal);
        verticalSpacing = getResources().getDimensionPixelSize(R.dimen.home_app_item_divider_vertical);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // resolveSize gives the exact spec size, the smaller of 100 and the limit under AT_MOST,
        // or 100 when unspecified.
        int selfWidth = resolveSize(100, widthMeasureSpec);
        int selfHeight = resolveSize(100, heightMeasureSpec);
        int lineHeight = 0, biggestWidth = 0;
        int parentTopOfAll;
        int biggestDefaultWidthWhenFour = 0;
        // getSecondaryCount returns zero for type 4, so those counts are replaced with the primary
        // ones.
        int firstCount = getSecondaryCount(1);
        int secondCount = getSecondaryCount(2);
        if (layoutType == 4) {
            firstCount = getPrimaryCount(1);
            secondCount = getPrimaryCount(2);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Group membership goes by child index, so a GONE child still uses up a slot in the
            // first or second group.
            if (childView.getVisibility() == GONE) {
                continue;
            }
            if (layoutType == 4) {
                if (i < firstCount) {
                    switch(firstCount) {
                        case 1:
                            // Type 4 example: selfWidth 1050 makes the left column 1050 * 2 / 3.5
                            // = 600 pixels, less padding and spacing, and the right column takes
                            // 1050 - 600 less padding and spacing.
                            childView.getLayoutParams().width = (int) (selfWidth * 2 / 3.5 - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                            childView.getLayoutParams().height = selfHeight - getPaddingTop() * 2 - verticalSpacing * 2;
                            biggestDefaultWidthWhenFour = (int) (selfWidth * 2 / 3.5);
                            break;
                        case 2:
                            childView.getLayoutParams().width = (int) (selfWidth * 2 / 3.5 - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                            childView.getLayoutParams().height = selfHeight / 2 - getPaddingTop() * 2 - verticalSpacing * 2;
                            biggestDefaultWidthWhenFour = (int) (selfWidth * 2 / 3.5);
                            break;
                    }
                } else {
                    switch(secondCount) {
                        case 1:
                            // biggestDefaultWidthWhenFour was set by the first-group child, which
                            // comes first by index, so the right column gets the width it left
                            // over.
                            childView.getLayoutParams().width = selfWidth - biggestDefaultWidthWhenFour - getPaddingLeft() - getPaddingRight() - horizontalSpacing;
                            childView.getLayoutParams().height = selfHeight - getPaddingTop() * 2 - verticalSpacing * 2;
                            break;
                        case 2:
                            childView.getLayoutParams().width = selfWidth - biggestDefaultWidthWhenFour - getPaddingLeft() - getPaddingRight() - horizontalSpacing;
                            childView.getLayoutParams().height = selfHeight / 2 - getPaddingTop() * 2 - verticalSpacing * 2;
                            break;
                    }
                }
                // A non-negative size in the layout params yields an EXACTLY spec, so the child is
                // measured at the size just assigned.
                childView.measure(getChildMeasureSpec(widthMeasureSpec, 0, childView.getLayoutParams().width),
                        getChildMeasureSpec(heightMeasureSpec, 0, childView.getLayoutParams().height));
                int childW = childView.getMeasuredWidth();
                int childH = childView.getMeasuredHeight();
                lineHeight = Math.max(childH, lineHeight);
                biggestWidth = Math.max(childW, biggestWidth);
                // When a child does not fit, the next one starts right of the widest child so far
                // and half the tallest height down, which stacks the second group in the right
                // column beside the tall left child.
                if (paddingLeft + childW + getPaddingRight() > selfWidth) {
                    paddingLeft = getPaddingLeft() + biggestWidth;
                    paddingTop = paddingTop + verticalSpacing + lineHeight / 2;
                    lineHeight = childH;
                }
                paddingLeft = paddingLeft + childW + horizontalSpacing;
            } else {
                if (i < firstCount) {
                    if (firstCount == 1) {
                        childView.getLayoutParams().width = selfWidth - getPaddingLeft() - getPaddingRight() - horizontalSpacing;
                        childView.getLayoutParams().height = (int) (selfHeight * 2 / 3.5 - getPaddingTop() * 2 - verticalSpacing * 2);
                        // Outside type 4 this variable holds the height used by the first group,
                        // which the second group subtracts from selfHeight.
                        biggestDefaultWidthWhenFour = (int) (selfHeight * 2 / 3.5);
                    } else {
                        // Type 2 example: two first-group children each get selfWidth / 2 and
                        // selfHeight / 2, and the second group then gets selfHeight - selfHeight /
                        // 2, all less padding and spacing.
                        childView.getLayoutParams().width = selfWidth / firstCount - getPaddingLeft() - getPaddingRight() - horizontalSpacing;
                        if (secondCount == 0) {
                            childView.getLayoutParams().height = selfHeight - getPaddingTop() * 2 - verticalSpacing * 2;
                            biggestDefaultWidthWhenFour = selfHeight;
                        } else {
                            childView.getLayoutParams().height = selfHeight / 2 - getPaddingTop() * 2 - verticalSpacing * 2;
                            biggestDefaultWidthWhenFour = selfHeight / 2;
                        }
                    }
                } else {
                    if (secondCount == 0) {
                        // With no second group, children after the first group get a full height
                        // and keep the width already in their params.
                        childView.getLayoutParams().height = selfHeight - getPaddingTop() * 2 - verticalSpacing * 2;
                    } else {
                        if (secondCount == 1) {
                            childView.getLayoutParams().width = selfWidth - getPaddingLeft() - getPaddingRight() - horizontalSpacing;
                            childView.getLayoutParams().height = selfHeight - biggestDefaultWidthWhenFour - getPaddingTop() * 2 - verticalSpacing * 2;
                        } else {
                            // Type 3 example: three second-group children each get selfWidth / 3
                            // beneath a full-width first child.
                            childView.getLayoutParams().width = selfWidth / secondCount - getPaddingLeft() - getPaddingRight() - horizontalSpacing;
                            childView.getLayoutParams().height = selfHeight - biggestDefaultWidthWhenFour - getPaddingTop() * 2 - verticalSpacing * 2;
                        }
                    }
                }
                childView.measure(getChildMeasureSpec(widthMeasureSpec, 0, childView.getLayoutParams().width),
                        getChildMeasureSpec(heightMeasureSpec, 0, childView.getLayoutParams().height));
                int childW = childView.getMeasuredWidth();
                int childH = childView.getMeasuredHeight();
                int maxHeight = Math.max(childH, lineHeight);
                // Wrapping returns to the left padding and moves down by the tallest child of the
                // finished row plus verticalSpacing.
                if (paddingLeft + childW + getPaddingRight() > selfWidth) {
                    paddingLeft = getPaddingLeft();
                    paddingTop = paddingTop + verticalSpacing + maxHeight;
                    lineHeight = childH;
                } else {
                    lineHeight = maxHeight;
                }
                paddingLeft = paddingLeft + childW + horizontalSpacing;
            }
        }
        // Content height is the top of the last row plus its height plus bottom padding, then
        // clamped by the height spec; the width stays the resolved width.
        parentTopOfAll = paddingTop + lineHeight;
        parentTopOfAll += getPaddingBottom();
        int h = resolveSize(parentTopOfAll, heightMeasureSpec);
        setMeasuredDimension(selfWidth, h);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int selfWidth = r - l;
        int lineHeight = 0, biggestWidth = 0;
        if (layoutType == 4) {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() == GONE) {
                    continue;
                }
                int childW = childView.getMeasuredWidth();
                int childH = childView.getMeasuredHeight();
                lineHeight = Math.max(childH, lineHeight);
                biggestWidth = Math.max(childW, biggestWidth);
                if (paddingLeft + childW + getPaddingRight() > selfWidth) {
                    // Here the right column starts at the left padding plus the widest child plus
                    // horizontalSpacing.
                    paddingLeft = getPaddingLeft() + biggestWidth + horizontalSpacing;
                    paddingTop = paddingTop + lineHeight / 2 + verticalSpacing;
                    lineHeight = childH;
                }
                childView.layout(paddingLeft, paddingTop, paddingLeft + childW, paddingTop + childH);
                paddingLeft = paddingLeft + childW + horizontalSpacing;
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() == GONE) {
                    continue;
                }
                int childW = childView.getMeasuredWidth();
                int childH = childView.getMeasuredHeight();
                lineHeight = Math.max(childH, lineHeight);
                if (paddingLeft + childW + getPaddingRight() > selfWidth) {
                    paddingLeft = getPaddingLeft();
                    // Rows advance by the tallest child so far plus verticalSpacing, then the row
                    // height restarts from the wrapping child.
                    paddingTop = paddingTop + lineHeight + verticalSpacing;
                    lineHeight = childH;
                }
                childView.layout(paddingLeft, paddingTop, paddingLeft + childW, paddingTop + childH);
                paddingLeft = paddingLeft + childW + horizontalSpacing;
            }
        }
    }

    // Child counts of the first (index 1) and second group when the layout type is 4.
    public final int getPrimaryCount(int index) {
        int first = 0;
        int second = 0;
        if (layoutType == 4) {
            first = 1;
            second = 2;
        }
        if (index == 1) {
            return first;
        } else {
            return second;
        }
    }

    // Child counts of the first (index 1) and second group for the other layout types.
    public final int getSecondaryCount(int index) {
        int first = 0;
        int second = 0;
        // Type 1 gives 2 and 0, type 2 gives 2 and 2, type 3 gives 1 and 3, type 5 gives 1 and 2;
        // any index other than 1 reads the second value.
        switch(layoutType) {
            case 1:
                first = 2;
                second = 0;
                break;
            case 2:
                first = 2;
                second = 2;
                break;
            case 3:
                first = 1;
                second = 3;
                break;
            case 5:
                first = 1;
                second = 2;
                break;
            default:
                break;
        }
        if (index == 1) {
            return first;
        } else {
            return second;
        }
    }

    public void setCurrentLayoutType(int type) {
        this.layoutType = type;
        // requestLayout runs onMeasure again, which rewrites every child's layout params for the
        // new type.
        requestLayout();
    }
}
