/*
 * Animates RecyclerView changes by queuing additions and removals and playing them together in
 * runPendingAnimations. Added rows start transparent, then slide in from the left while fading in.
 * Removed rows whose check box is checked slide right while fading out. Both kinds are delayed 30
 * ms per position. Moves and changes are reported finished at once. runningAnimations holds each
 * started slide until its end callback, and the AnimationEndListener is called after each removal
 * slide ends.
 */
package com.velletia.aniidr.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class CustomItemAnimator extends SimpleItemAnimator {

    /**
     * Filled by animateAdd and animateRemove, and emptied once runPendingAnimations has started
     * their slides.
     */
    List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    // Holders whose slide has started and not yet ended.
    List<RecyclerView.ViewHolder> runningAnimations = new ArrayList<>();
    /**
     * Called once per removal slide when it ends, after RecyclerView has been told the removal
     * finished.
     */
    AnimationEndListener listener;

    public interface AnimationEndListener {
        void onItemAnimationEnd();
    }

    public CustomItemAnimator(AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder viewHolder) {
        Log.d("CustomItemAnimator", "animateRemove: ");

        // Only queues the holder. Returning true (ArrayList.add always does) makes RecyclerView
        // call runPendingAnimations later.
        return pendingRemovals.add(viewHolder);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        Log.d("CustomItemAnimator", "animateMove: ");

        // Returning false tells RecyclerView that nothing was queued for this move, which is
        // therefore finished at once.
        dispatchMoveFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        Log.d("CustomItemAnimator", "animateChange: ");

        // Not animated: the old holder is finished at once and RecyclerView removes its view.
        dispatchChangeFinished(viewHolder, true);
        // When the same holder serves both sides, it is reported finished only once.
        if (newHolder != viewHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        Log.d("CustomItemAnimator", "isRunning: ");

        // Reports running while either queue holds a holder or a slide has not yet ended. The queues
        // are emptied when their slides start.
        return !pendingAdditions.isEmpty() || !pendingRemovals.isEmpty() || !runningAnimations.isEmpty();
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder viewHolder) {
        Log.d("CustomItemAnimator", "animateAdd: ");

        // Keeps the row invisible through its start delay. The fade animator later runs from this
        // alpha of 0 up to 1.
        viewHolder.itemView.setAlpha(0);

        return pendingAdditions.add(viewHolder);
    }

    @Override
    public void endAnimations() {
        Log.d("CustomItemAnimator", "endAnimations: ");

    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {
        Log.d("CustomItemAnimator", "endAnimation: ");

    }

    @Override
    public void runPendingAnimations() {
        Log.d("CustomItemAnimator", "runPendingAnimations: ");

        if (!pendingAdditions.isEmpty()) {
            for (final RecyclerView.ViewHolder viewHolder : pendingAdditions) {
                View view = viewHolder.itemView;
                view.setPivotX(view.getMeasuredWidth() / 2);
                view.setPivotY(view.getMeasuredHeight() / 2);
                // Stored so the removal branch can read the position back as an Integer tag for
                // its delay.
                view.setTag(viewHolder.getPosition());
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0),
                        ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1));
                animatorSet.setTarget(view);
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                // Delay is position * 300 / 10 ms in integer math: position 4 gives 1200 / 10 =
                // 120 ms.
                animatorSet.setStartDelay(viewHolder.getPosition() * 300 / 10);
                // Added before start so isRunning stays true through the start delay.
                runningAnimations.add(viewHolder);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        runningAnimations.remove(viewHolder);
                        // RecyclerView is told the addition finished only when the slide ends,
                        // after the holder has left runningAnimations.
                        dispatchAddFinished(viewHolder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
            // Cleared after the loop, so the list is not changed while it is being iterated.
            pendingAdditions.clear();
        }

        if (!pendingRemovals.isEmpty()) {
            for (final RecyclerView.ViewHolder viewHolder : pendingRemovals) {
                ViewGroup view = (ViewGroup) viewHolder.itemView;
                // Only the direct children of the row's first child are searched for the check
                // box, so removal depends on that layout shape.
                ViewGroup child = (ViewGroup) view.getChildAt(0);

                // Only rows whose check box is checked slide out
                for (int i = 0; i < child.getChildCount(); i++) {
                    if (child.getChildAt(i) instanceof AppCompatCheckBox) {
                        if (((AppCompatCheckBox) child.getChildAt(i)).isChecked()) {
                            view.setPivotX(view.getMeasuredWidth() / 2);
                            view.setPivotY(view.getMeasuredHeight() / 2);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(view, "translationX", 0, view.getMeasuredWidth())
                                    , ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0));
                            animatorSet.setTarget(view);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                            Log.d("CustomItemAnimator", "runPendingAnimations: viewHolder.getPosition()" + view.getTag());
                            // The tag must be an Integer. A tag of 2 gives 2 * 300 / 10 = 60 ms.
                            animatorSet.setStartDelay((Integer) view.getTag() * 300 / 10);
                            runningAnimations.add(viewHolder);
                            animatorSet.start();

                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    Log.d("CustomItemAnimator", "onAnimationEnd: 222");
                                    runningAnimations.remove(viewHolder);
                                    dispatchRemoveFinished(viewHolder);
                                    listener.onItemAnimationEnd();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        } else {
                            // An unticked row is removed without a slide.
                            dispatchRemoveFinished(viewHolder);
                        }
                    }
                }
            }
            // Cleared after all queued removals have been handled, which lets isRunning fall back
            // to the running slides alone.
            pendingRemovals.clear();
        }
    }
}
