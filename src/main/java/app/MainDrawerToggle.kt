package app

import android.app.Activity
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The drawer toggle on MainActivity's toolbar. MainActivity passes the activity and the toolbar
 * twice: the first of each sets up the toggle, the second activity refreshes its options menu when
 * the drawer moves.
 */
class MainDrawerToggle(activity: Activity, toolbar: Toolbar?, private val menuOwner: Activity,
                       drawerLayout: DrawerLayout?, navigationToolbar: Toolbar?,
                       openDrawerContentDescRes: Int, closeDrawerContentDescRes: Int) :
    ActionBarDrawerToggle(activity, drawerLayout, toolbar,
        openDrawerContentDescRes, closeDrawerContentDescRes) {

    /**
     * Both overrides keep the toggle's own handling through super, then ask menuOwner to rebuild
     * its options menu for the new drawer state.
     */
    override fun onDrawerOpened(drawerView: android.view.View) {
        super.onDrawerOpened(drawerView)
        menuOwner.invalidateOptionsMenu()
    }

    override fun onDrawerClosed(drawerView: android.view.View) {
        // super runs first so the toggle has finished its closed state before the menu is rebuilt.
        super.onDrawerClosed(drawerView)
        menuOwner.invalidateOptionsMenu()
    }
}
