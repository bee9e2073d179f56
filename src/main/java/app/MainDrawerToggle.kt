package app

import android.app.Activity
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The drawer toggle on MainActivity's toolbar. It takes the activity and the toolbar twice, as
 * MainActivity calls it; the second of each refreshes the options menu when the drawer moves.
 */
class MainDrawerToggle(activity: Activity, toolbar: Toolbar?, private val menuOwner: Activity,
                       drawerLayout: DrawerLayout?, navigationToolbar: Toolbar?,
                       openDrawerContentDescRes: Int, closeDrawerContentDescRes: Int) :
    ActionBarDrawerToggle(activity, drawerLayout, navigationToolbar ?: toolbar,
        openDrawerContentDescRes, closeDrawerContentDescRes) {

    override fun onDrawerOpened(drawerView: android.view.View) {
        super.onDrawerOpened(drawerView)
        menuOwner.invalidateOptionsMenu()
    }

    override fun onDrawerClosed(drawerView: android.view.View) {
        super.onDrawerClosed(drawerView)
        menuOwner.invalidateOptionsMenu()
    }
}
