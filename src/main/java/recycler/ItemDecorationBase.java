package recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * By default a decoration adds no offsets and draws nothing. Subclasses override only what they
 * need.
 */
public abstract class ItemDecorationBase {
    public void getItemOffsets(Rect rect, View view) {
        ((RecyclerLayoutParams) view.getLayoutParams()).viewHolder.getClass();
        rect.set(0, 0, 0, 0);
    }

    public void onDraw(Canvas canvas, RecyclerView recyclerView) {
    }

    public void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
    }
}
