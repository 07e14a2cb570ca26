/*
 * Replaces DefaultItemAnimator's removal with a fade that also shrinks the item to 20% scale, and
 * leaves every other kind of change to the superclass. animateRemove only queues a holder, and
 * runPendingAnimations starts the queued shrink animations before letting the superclass run its
 * own. Holders move from mPendingRemovals to mRemoveAnimations as they start, and leave when they
 * end. isRunning counts both lists, so finishing is reported only once every removal and every
 * superclass animation is done.
 */
package com.velletia.aniidr.ui.widget.process;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Removed items shrink while they fade out; everything else animates as DefaultItemAnimator does.
 */
public class ProcessItemAnimator extends DefaultItemAnimator {
    /**
     * Removals waiting for the next runPendingAnimations call.
     */
    private ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    /**
     * Removals whose view animation is currently running.
     */
    private ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();

    public ProcessItemAnimator() {
        setRemoveDuration(400);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending whatever the holder was doing first means the shrink starts from the view's
        // settled state.
        endAnimation(holder);
        mPendingRemovals.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // Copying and clearing before the loop means a removal queued while it runs waits for the
        // next run, instead of changing the list being walked.
        ArrayList<RecyclerView.ViewHolder> removals = new ArrayList<>(mPendingRemovals);
        mPendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : removals) {
            animateRemoveImpl(holder);
        }
        super.runPendingAnimations();
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        mRemoveAnimations.add(holder);
        // Over getRemoveDuration (400 ms, set in the constructor), alpha goes to 0 and the scale
        // to 0.2.
        view.animate().alpha(0f).scaleX(0.2f).scaleY(0.2f).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Dropping the listener keeps it from firing for a later animation on this
                        // recycled view.
                        view.animate().setListener(null);
                        // Restores alpha and scale so the recycled view shows at full size when it
                        // is reused.
                        resetView(view);
                        mRemoveAnimations.remove(holder);
                        dispatchRemoveFinished(holder);
                        // The holder has to be out of mRemoveAnimations before this check, or
                        // isRunning would still be true.
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // A queued removal that never started is finished here by hand, with its view restored.
        if (mPendingRemovals.remove(item)) {
            resetView(item.itemView);
            dispatchRemoveFinished(item);
        }
        // super cancels the view's animation first, which ends a running removal above.
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Finishes every queued removal at once.
        for (int i = mPendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = mPendingRemovals.remove(i);
            resetView(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        for (int i = mRemoveAnimations.size() - 1; i >= 0; i--) {
            // Cancelling a view animation calls onAnimationEnd, which takes the holder out of
            // mRemoveAnimations; walking from the end keeps each index valid as the list shrinks.
            mRemoveAnimations.get(i).itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty() || !mRemoveAnimations.isEmpty() || super.isRunning();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private void resetView(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
