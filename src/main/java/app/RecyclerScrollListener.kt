package app

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarizo.songkranonline.MainActivity

/**
 * Fetches the figures again when the last one comes into view, the list starting on the left
 * again. enabled stays false until ListRefresher has shown the answer, so one fetch runs at a time.
 */
class RecyclerScrollListener(private val activity: MainActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // lastIndex is null until the first fetch has ended, so scrolling before then does
        // nothing.
        val lastIndex = activity.lastIndex ?: return
        // A negative lastIndex never triggers a fetch. Otherwise only the last row coming into
        // view does, once per fetch.
        if (activity.enabled && lastIndex >= 0 && layoutManager.findLastVisibleItemPosition() == lastIndex) {
            activity.enabled = false
            activity.alternate = true
            activity.loadFigures()
        }
    }
}
