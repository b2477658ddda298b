/*
 * Builds, caches and shows a menu popup for a MenuBuilder anchored to a view. getPopup creates the
 * popup on first use, picking a wide or narrow kind by screen size. It copies the current
 * callback, icon flag and gravity into it. The cached popup is reused until its dismissal clears
 * it through the internal listener, which then notifies any outside dismiss listener. showMenu and
 * showAt both go through getPopup before showing.
 */
package app.event;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jaldevan.android.vlcplayer.R;

public class PopupMenuHelper {
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public final Context context;
    public final MenuBuilder menuBuilder;
    public View anchorView;
    public MenuPresenter.Callback menu;
    public MenuPopup menuPopup;
    public final boolean overflowOnly;
    public PopupWindow.OnDismissListener dismissListener;
    public boolean forceShowIcon;
    public int gravity;
    /**
     * Installed on every popup this class builds; it clears the cache and then relays the
     * dismissal to dismissListener.
     */
    public final PopupWindow.OnDismissListener internalDismissListener;

    public PopupMenuHelper(Context context, MenuBuilder menuBuilder, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        // Changes to gravity or forceShowIcon after getPopup has built a popup reach it only once
        // a new popup is built.
        gravity = 8388611;
        internalDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupMenuHelper.this.onPopupDismissed();
            }
        };
        this.context = context;
        this.menuBuilder = menuBuilder;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public MenuPopup getPopup() {
        MenuPopup popup;
        // Builds only when nothing is cached; setMenu is the only setter here that also updates a
        // live popup.
        if (this.menuPopup == null) {
            WindowManager windowManager = (WindowManager) this.context.getSystemService("window");
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize gives the full physical screen, and the smaller side is compared, so
            // rotating the device does not change the choice.
            defaultDisplay.getRealSize(point);
            if (Math.min(point.x, point.y) >= this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                popup = new WideMenuPopup(this.context, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
            } else {
                popup = new NarrowMenuPopup(this.context, this.menuBuilder, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
            }
            // The wide popup is not given menuBuilder in its constructor, so addMenu is what
            // attaches the menu to either kind.
            popup.addMenu(this.menuBuilder);
            popup.setOnDismissListener(this.internalDismissListener);
            popup.setAnchorView(this.anchorView);
            popup.setCallback(this.menu);
            popup.setForceShowIcon(this.forceShowIcon);
            popup.setGravity(this.gravity);
            this.menuPopup = popup;
        }
        return this.menuPopup;
    }

    public boolean isShowing() {
        ShowableMenu showableMenu = this.menuPopup;
        return showableMenu != null && showableMenu.isShowing();
    }

    public void onPopupDismissed() {
        // Dropping the cache here lets the next getPopup build a fresh popup that picks up the
        // current gravity and icon settings.
        this.menuPopup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void setMenu(MenuPresenter.Callback menu) {
        this.menu = menu;
        // Also forwarded to a live popup, so a new callback takes effect without rebuilding it.
        MenuPresenter presenter = this.menuPopup;
        if (presenter != null) {
            presenter.setCallback(menu);
        }
    }

    public final void showAt(int x, int y, boolean useX, boolean useY) {
        MenuPopup popup = getPopup();
        // useY only sets anchor overlap; y is applied as an offset only inside the useX branch.
        popup.setOverlapAnchor(useY);
        if (useX) {
            int i = this.gravity;
            View view = this.anchorView;
            int layoutDirection = ViewCompat.IMPL.getLayoutDirection(view);
            if ((Gravity.getAbsoluteGravity(i, layoutDirection) & 7) == 5) {
                // When the gravity, resolved against the anchor's layout direction, has horizontal
                // bits equal to 5, x is reduced by the anchor width before it becomes the offset.
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // Half of 48 dp in pixels, truncated: density 2.0 gives 48, so the epicenter is a
            // 96-pixel square centred on (x, y), and density 1.5 gives 36.
            int max = (int) ((this.context.getResources().getDisplayMetrics().density * 48.0f) / 2.0f);
            popup.epicenterBounds = new Rect(x - max, y - max, x + max, y + max);
        }
        popup.show();
    }

    public boolean showMenu() {
        // Returns true without reshowing when a popup is already up; a missing anchor gives false.
        if (isShowing()) {
            return true;
        }
        if (this.anchorView == null) {
            return false;
        }
        // Shows at the popup's default position, with no offsets and no anchor overlap.
        showAt(0, 0, false, false);
        return true;
    }
}
