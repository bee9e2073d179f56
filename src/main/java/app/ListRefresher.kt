package app

import com.brarizo.songkranonline.MainActivity

/**
 * Posted on the main thread after each fetch: the fetched figures replace the shown ones, so a
 * figure that the server lists again is not shown twice. A fetch that brought nothing leaves the
 * list as it is. Fetching is allowed again afterwards.
 */
class ListRefresher(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (activity.pendingItems.isNotEmpty()) {
            activity.items.clear()
            activity.items.addAll(activity.pendingItems)
            activity.pendingItems.clear()
        }
        // The adapter is notified in both cases. enabled is reset even after an empty fetch, so
        // scrolling can fetch again.
        activity.recyclerView.adapter?.notifyDataSetChanged()
        activity.enabled = true
    }
}
