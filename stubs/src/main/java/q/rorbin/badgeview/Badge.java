// Stand-in for QBadgeView, which no registry serves.
package q.rorbin.badgeview;

import android.view.View;

/** Stand-in for QBadgeView's Badge interface (q.rorbin.badgeview). */
public interface Badge {
    Badge setBadgeNumber(int number);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View targetView);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    interface OnDragStateChangedListener {
        /** dragState is STATE_SUCCEED when the badge was dragged away. */
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
