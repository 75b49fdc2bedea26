package app.loadmore.model

/**
 * Lets an item report an integer type through itemType.
 */
interface ItemTypeProvider {
    val itemType: Int
}
