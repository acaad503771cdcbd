// Stand-in for QBadgeView, which no registry serves.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for QBadgeView (q.rorbin.badgeview): a red dot with the number (hidden at 0, "99+" above
 * 99) at the top-right corner of its target. bindTarget puts a FrameLayout in the target's place that
 * holds the target and this badge. Dragging the dot away clears it and tells the listener.
 */
public class QBadgeView extends View implements Badge {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int number;
    private float offsetX = 1 * density, offsetY = 1 * density, downX, downY;
    private View target;
    private OnDragStateChangedListener listener;

    public QBadgeView(Context context) {
        super(context);
        circle.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextSize(10 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        target = targetView;
        ViewGroup parent = (ViewGroup) targetView.getParent();
        int index = parent.indexOfChild(targetView);
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(targetView, new FrameLayout.LayoutParams(-1, -1));
        container.addView(this, new FrameLayout.LayoutParams(-1, -1));
        parent.addView(container, index, params);
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    private float radius() {
        return 8 * density;
    }

    private float centerX() {
        return getWidth() - offsetX - radius();
    }

    private float centerY() {
        return offsetY + radius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero and any negative number hide the badge; QBadgeView hides it only at 0 and draws a
        // plain dot for a negative number.
        if (number <= 0) return;
        canvas.drawCircle(centerX(), centerY(), radius(), circle);
        canvas.drawText(number > 99 ? "99+" : String.valueOf(number), centerX(), centerY() - (text.ascent() + text.descent()) / 2, text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return number > 0 && Math.hypot(downX - centerX(), downY - centerY()) <= radius() * 1.5;
        }
        // Dragging works here even with no listener set, and a release more than three radii (24
        // dp) from the press clears it; QBadgeView allows dragging only once a listener is set.
        if (event.getAction() == MotionEvent.ACTION_UP && Math.hypot(event.getX() - downX, event.getY() - downY) > radius() * 3) {
            setBadgeNumber(0);
            if (listener != null) listener.onDragStateChanged(OnDragStateChangedListener.STATE_SUCCEED, this, target);
        }
        return true;
    }
}
