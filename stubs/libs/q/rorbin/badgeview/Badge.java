// Stand-in for QBadgeView: the badge bound to a target view; setters chain.
package q.rorbin.badgeview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Badge {
    Badge setBadgeText(String text);

    String getBadgeText();

    Badge setExactMode(boolean exact);

    Badge setBadgeBackground(Drawable drawable);

    Badge setBadgeGravity(int gravity);

    void hide(boolean animate);

    View getTargetView();
}
