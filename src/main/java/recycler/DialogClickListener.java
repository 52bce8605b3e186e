package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import children.ChildHelper;

/**
 * Base for item animators. It holds the per-kind durations and the host that finished holders are
 * returned to.
 */
public abstract class DialogClickListener {
    public long addDuration;
    public long changeDuration;
    public AnimationHost host;
    public long moveDuration;
    public ArrayList pendingListeners;
    public long removeDuration;

    public static void endAnimation(ActivationClickListener itemHolder) {
        // Detached holders are ignored.
        int flags = itemHolder.flags;
        if (itemHolder.isDetached()) {
            return;
        }
        // Hand the holder back to its RecyclerView unless flag 4 is set
        if ((flags & 4) == 0) {
            RecyclerView ownerRecyclerView = itemHolder.ownerRecyclerView;
            if (ownerRecyclerView != null) {
                ownerRecyclerView.F(itemHolder);
            }
        }
    }

    public abstract boolean animateChange(ActivationClickListener oldHolder, ActivationClickListener newHolder, anim.HolderInfo preInfo, anim.HolderInfo postInfo);

    public abstract void animateAdd(ActivationClickListener holder);

    public abstract boolean isRunning();

    public abstract void runPendingAnimations();

    /**
     * Cleanup for a holder whose animation has ended. Without a host, nothing is done.
     */
    public final void removeAnimatedView(ActivationClickListener itemHolder) {
        boolean removed;
        AnimationHost host = this.host;
        if (host != null) {
            itemHolder.setIsRecyclable(true);
            // The shadowed link is cleared only when no holder shadows this one. The shadowing
            // link is always cleared.
            if (itemHolder.shadowedHolder != null && itemHolder.shadowingHolder == null) {
                itemHolder.shadowedHolder = null;
            }
            itemHolder.shadowingHolder = null;
            // Holders with flag 16 set get only the resets above.
            if ((itemHolder.flags & 16) == 0) {
                RecyclerView recyclerView = host.recyclerView;
                recyclerView.c0();
                ChildHelper childHelper = recyclerView.h_2;
                View view = itemHolder.itemView;
                AnimationHost hostView = (AnimationHost) childHelper.callback;
                // Drop the view from the parent only if it is still kept there as hidden
                int indexOfChild = hostView.recyclerView.indexOfChild(view);
                // -1 means the view is no longer a child. It is still unhidden and counted as
                // removed so that its holder gets recycled.
                if (indexOfChild == -1) {
                    childHelper.unhideView(view);
                    removed = true;
                } else {
                    HiddenViewBucket bucket = (HiddenViewBucket) childHelper.bucket;
                    if (bucket.isHidden(indexOfChild)) {
                        bucket.remove(indexOfChild);
                        childHelper.unhideView(view);
                        hostView.detachViewAt(indexOfChild);
                        removed = true;
                    } else {
                        removed = false;
                    }
                }
                if (removed) {
                    // The holder is taken out of scrap before it is recycled, so it does not sit
                    // in both places.
                    ActivationClickListener childHolder = RecyclerView.I(view);
                    Recycler recycler = recyclerView.e;
                    recycler.unscrapHolder(childHolder);
                    recycler.recycleHolder(childHolder);
                }
                recyclerView.d0(!removed);
                // A holder that was not removed but is temporarily detached has its view dropped
                // from the detached views, without animation.
                if (!removed && itemHolder.isTmpDetached()) {
                    recyclerView.removeDetachedView(itemHolder.itemView, false);
                }
            }
        }
    }
}
