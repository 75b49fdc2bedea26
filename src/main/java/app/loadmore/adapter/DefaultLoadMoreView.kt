/*
 * Supplies the stock load-more footer by inflating the library layout brvah_quick_view_load_more
 * and finding its four state views by id, so that LoadMoreView.convert can switch between them.
 */
package app.loadmore.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.util.getItemView

class DefaultLoadMoreView : LoadMoreView() {
    override fun createLoadMoreView(parent: ViewGroup): View {
        // The four ids looked up by the getters below must exist in this layout.
        return parent.getItemView(R.layout.brvah_quick_view_load_more)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        // Each getter searches the holder that wraps the view built by createLoadMoreView.
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadCompleteView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }
}
