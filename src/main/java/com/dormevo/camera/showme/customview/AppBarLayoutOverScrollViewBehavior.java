/*
 * Behavior for an AppBarLayout that stretches the bar when the user keeps dragging down while it
 * is fully expanded. The view tagged "overScroll" scales up, and the bar's bottom moves down with
 * the view tagged "middle" resting on it. onLayoutChild finds the tagged views and records their
 * base heights. onNestedPreScroll sends drags into overScroll, and onStopNestedScroll calls
 * release, which returns everything to base size. isAnimating blocks new stretching while the
 * return animation runs.
 */
package com.dormevo.camera.showme.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {

    /**
     * progress runs from 0 to 1 and reaches 1 at scale 1.3; overscrollBack is true while returning
     * to base size.
     */
    public interface OverScrollListener {
        void onOverScroll(float progress, boolean overscrollBack);
    }

    public OverScrollListener listener;

    public int middleHeight;
    public int overScrollHeight;
    public int appBarHeight;
    public View overScrollView;
    public Toolbar toolbar;
    public ViewGroup middleView;
    /**
     * Total downward drag in pixels, capped at 1500 and set back to 0 by release.
     */
    public float overScrollDistance;
    /**
     * Set true when each nested scroll starts and cleared by a fling with velocityY above 100;
     * when false, release snaps back without animating.
     */
    public boolean shouldAnimateBack;
    public boolean isAnimating = false;
    /**
     * Bar bottom after the latest stretch step, used as the starting point of the return
     * animation.
     */
    public int currentBottom;
    public float scale;
    // One listener, so that the app bar keeps it once however often it is laid out.
    private final AppBarLayout.OnOffsetChangedListener toolbarFade = (appBarLayout, verticalOffset) -> toolbar.setAlpha((float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());

    public AppBarLayoutOverScrollViewBehavior() {
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void overScroll(AppBarLayout appBarLayout, View target, int dy) {
        // dy is negative when the finger drags down, so the distance grows; positive dy shrinks
        // it.
        overScrollDistance += -dy;
        overScrollDistance = Math.min(overScrollDistance, 1500);
        // Example: distance 750 gives scale 1.5, and 1500 gives the maximum of 2; max keeps the
        // scale at 1 when the distance falls below 0.
        scale = Math.max(1, overScrollDistance / 1500 + 1);
        overScrollView.setScaleX(scale);
        overScrollView.setScaleY(scale);
        // The bottom drops by half the height the scaled view gained: overScrollHeight 400 at
        // scale 1.5 gives 200 × 0.5 = 100 px below appBarHeight.
        currentBottom = appBarHeight + (int) (overScrollHeight / 2 * (scale - 1));
        appBarLayout.setBottom(currentBottom);
        // Keeps the scrolling content pinned at the top while the bar takes the drag.
        target.setScrollY(0);  // 重置目标视图的纵向滚动
        // The middle view keeps its height and moves so its bottom sits on the bar's new bottom.
        middleView.setTop(currentBottom - middleHeight);
        middleView.setBottom(currentBottom);
        if (listener != null) {
            // Example: scale 1.15 gives progress 0.5.
            float progress = Math.min((scale - 1) / 0.3f, 1);
            listener.onOverScroll(progress, false);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY) {
        if (velocityY > 100) {
            shouldAnimateBack = false;
        }
        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    public final void captureHeights(AppBarLayout appBarLayout) {
        // Turning off clipping lets the scaled view draw beyond the bar's bounds; heights are read
        // from the current layout, so they are 0 if measured before layout.
        appBarLayout.setClipChildren(false);
        appBarHeight = appBarLayout.getHeight();
        overScrollHeight = overScrollView.getHeight();
        middleHeight = middleView.getHeight();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, final AppBarLayout abl, int layoutDirection) {
        // super runs first so the bar is laid out before captureHeights reads its height.
        boolean result = super.onLayoutChild(parent, abl, layoutDirection);
        if (toolbar == null) {
            toolbar = parent.findViewWithTag("toolbar");
        }
        if (middleView == null) {
            middleView = parent.findViewWithTag("middle");
        }
        // Base heights are captured only once, when the overScroll view is first found, so later
        // size changes are not picked up.
        if (overScrollView == null) {
            overScrollView = parent.findViewWithTag("overScroll");
            if (overScrollView != null) {
                captureHeights(abl);
            }
        }
        abl.addOnOffsetChangedListener(toolbarFade);
        return result;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Stretches when dragging down with the bar at or past base height, or when dragging up
        // while it is still stretched; all other scrolls get the default handling.
        if (!isAnimating && overScrollView != null && ((dy < 0 && child.getBottom() >= appBarHeight) || (dy > 0 && child.getBottom() > appBarHeight))) {
            overScroll(child, target, dy);
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        shouldAnimateBack = true;
        // Accepts a nested scroll from DisInterceptNestedScrollView whatever the scroll axes.
        if (target instanceof DisInterceptNestedScrollView) {
            return true;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        release(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    public final void release(final AppBarLayout appBarLayout) {
        // A release during the return animation is ignored.
        if (isAnimating) {
            return;
        }
        if (overScrollDistance > 0) {
            isAnimating = true;
            // The distance is reset at once, so the next drag starts from zero.
            overScrollDistance = 0;
            if (shouldAnimateBack) {
                ValueAnimator overScroll = ValueAnimator.ofFloat(scale, 1).setDuration(200);
                overScroll.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    overScrollView.setScaleX(value);
                    overScrollView.setScaleY(value);
                    // The bottom moves linearly back by animated fraction: currentBottom 1100,
                    // base 1000 and fraction 0.5 give 1050.
                    appBarLayout.setBottom((int) (currentBottom - (currentBottom - appBarHeight) * animation.getAnimatedFraction()));
                    middleView.setTop((int) (currentBottom - (currentBottom - appBarHeight) * animation.getAnimatedFraction() - middleHeight));
                    middleView.setBottom((int) (currentBottom - (currentBottom - appBarHeight) * animation.getAnimatedFraction()));
                    if (listener != null) {
                        float progress = Math.min((value - 1) / 0.3f, 1);
                        listener.onOverScroll(progress, true);
                    }
                });
                overScroll.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clearing the flag lets the next drag stretch the bar again.
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                overScroll.start();
            } else {
                // A fast fling skips the animation and restores base sizes at once.
                overScrollView.setScaleX(1);
                overScrollView.setScaleY(1);
                appBarLayout.setBottom(appBarHeight);
                middleView.setTop(appBarHeight - middleHeight);
                middleView.setBottom(appBarHeight);
                isAnimating = false;
                if (listener != null) {
                    listener.onOverScroll(0, true);
                }
            }
        }
    }
}
