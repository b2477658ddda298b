/*
 * Contract a toolbar implementation provides for the overflow menu, action view collapse, popup
 * dismissal, navigation icon, menu binding and window callback and title.
 */
package app.event;

import android.view.Menu;
import android.view.Window;

public interface ToolbarController {
    boolean canShowOverflowMenu();

    void collapseActionView();

    void dismissPopups();

    boolean hasExpandedActionView();

    boolean hideOverflowMenu();

    boolean isOverflowMenuShowing();

    void setMenu(Menu menu, MenuPanel.Callback callback);

    void setNavigationIcon(int i);

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence charSequence);

    boolean showOverflowMenu();
}
