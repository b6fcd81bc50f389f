// Stand-in for QBadgeView: a badge view that remembers its target, text ("" is a dot), look and whether it is
// hidden; it draws nothing.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private View target;
    private String badgeText;
    private boolean exactMode;
    private Drawable badgeBackground;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private boolean hidden = true;

    public QBadgeView(Context context) {
        super(context);
    }

    /** Binds (or re-binds) this badge to the view it decorates. */
    public Badge bindTarget(View target) {
        this.target = target;
        return this;
    }

    @Override
    public View getTargetView() {
        return target;
    }

    /** Sets the text and shows the badge; an empty text shows a plain dot. */
    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        hidden = text == null;
        return this;
    }

    @Override
    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public Badge setExactMode(boolean exact) {
        exactMode = exact;
        return this;
    }

    @Override
    public Badge setBadgeBackground(Drawable drawable) {
        badgeBackground = drawable;
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        return this;
    }

    /** Hides the badge (the text is cleared); animate is ignored, nothing is drawn. */
    @Override
    public void hide(boolean animate) {
        badgeText = null;
        hidden = true;
    }

    public boolean isHidden() {
        return hidden;
    }
}
