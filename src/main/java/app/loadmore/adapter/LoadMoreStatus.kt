package app.loadmore.adapter

/**
 * States of the load-more footer, and LoadMoreView.convert shows one state view for each.
 */
enum class LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
