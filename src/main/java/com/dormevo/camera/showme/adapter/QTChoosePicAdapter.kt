/*
 * Shows a grid of ChoosePicBean items in layouts chosen by view type, and draws a select or
 * unselect mark on each picture from two selection maps. Callers fill the maps through
 * setChooseOnePicture or setChooseTwoPicture and then refresh rows; convert reads only the map
 * that homeDisplayType picks. Taps on the picture and crop views reach the host through the child
 * click listener, and convert never changes the maps.
 */
package com.dormevo.camera.showme.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.ChoosePicBean
import com.dormevo.camera.showme.ui.crop.CommonUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.LinkedHashMap

class QTChoosePicAdapter(context: Context, data: MutableList<ChoosePicBean>?,
        homeDisplayType:Int) : BaseMultiItemQuickAdapter<ChoosePicBean,BaseViewHolder>(data) {

    /**
     * This starts at 1 but is always overwritten by the constructor argument in init; nothing else
     * assigns it afterwards.
     */
    private var homeDisplayType = 1
    /**
     * Selection is keyed by adapter position, with true meaning selected; a missing key and false
     * both draw the unselect mark. Keys do not shift when items are inserted or removed, so marks
     * stay on the old positions unless the maps are updated.
     */
    val chooseTwoPicture:MutableMap<Int,Boolean> = LinkedHashMap()
    val chooseOnePicture  :MutableMap<Int,Boolean> = LinkedHashMap()

    init {
        addItemType(1, R.layout.item_qt_home_choose_pic_gv_normal)
        addItemType(2, R.layout.item_qt_home_choose_pic_gv_none)
        addItemType(4, R.layout.item_qt_home_choose_pic_gv_crop)
        // Registering these ids lets the host's child click listener receive taps on the picture
        // and crop views.
        addChildClickViewIds(R.id.item_qt_home_choose_pic_gv_iv)
        addChildClickViewIds(R.id.item_qt_home_choose_pic_gv_crop)
        this.homeDisplayType = homeDisplayType
    }

    /**
     * 清空所有选中状态
     */
    fun deleteAllChoosePicture(){
        chooseOnePicture.clear()
        chooseTwoPicture.clear()
    }

    /**
     * 删除选中图片
     */
    fun deleteChooseTwoPicture(position:Int){
        // Only this key is removed; other keys keep their positions, and removing a key that is
        // absent does nothing.
        chooseTwoPicture.remove(position)
    }

    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        // The 0.5 rounds when the caller truncates to Int: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.0.
        return (dpValue * scale + 0.5f)
    }

    fun setChooseOnePicture(position:Int, isChoose:Boolean){
        chooseOnePicture[position] = isChoose
    }

    fun setChooseTwoPicture(position:Int, isChoose:Boolean){
        chooseTwoPicture[position] = isChoose
    }

    override fun convert(holder: BaseViewHolder, item: ChoosePicBean) {
        when(holder.itemViewType) {
            1 -> {
                Glide.with(context).load(item.url)
                    .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img).transform(RoundedCorners(CommonUtil.dp2px(context, 10))))
                    .into((holder.getView<ImageView>(R.id.item_qt_home_choose_pic_gv_iv)))

                holder.getView<ImageView>(R.id.item_qt_home_choose_pic_gv_btn).let { view ->
                    // 类型 7 使用 chooseTwoPicture，其余列出的类型使用 chooseOnePicture
                    when(homeDisplayType) {
                        7 -> {

                            // An empty map means nothing is chosen, so the mark is unselect
                            // without a lookup.
                            if (chooseTwoPicture.isEmpty()) {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_pic_qt_unselect)).into(view)
                            } else {
                                // Every pass checks the same current position, so the drawn mark
                                // depends only on this row's entry, not on the other entries.
                                for (entry in chooseTwoPicture){
                                    if (chooseTwoPicture.containsKey(holder.adapterPosition)){
                                        if (chooseTwoPicture[holder.adapterPosition]!!){
                                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_pic_qt_select)).into(view)
                                        }
                                        else{
                                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_pic_qt_unselect)).into(view)
                                        }
                                    }
                                    else{
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_pic_qt_unselect)).into(view)
                                    }
                                }
                            }
                        }
                        // For display types not listed here, such as 10, the button keeps whatever
                        // image the layout or the recycled row left on it.
                        1, 2, 3, 4, 5, 6, 8, 9, 11, 12, 13, 14, 15 -> {
                            if (chooseOnePicture.isEmpty()){
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_pic_qt_unselect)).into(view)
                            } else {
                                for (entry in chooseOnePicture){
                                    if (chooseOnePicture.containsKey(holder.adapterPosition)){
                                        if (chooseOnePicture[holder.adapterPosition]!!){
                                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_pic_qt_select)).into(view)
                                        } else {
                                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_pic_qt_unselect)).into(view)
                                        }
                                    }
                                    else{
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_pic_qt_unselect)).into(view)
                                    }
                                }
                            }
                        }
                        else ->{

                        }
                    }
                }
            }
        //将底部占位布局设置成一个合适的高度,用来占位
        2 ->{

                // Reassigning layoutParams makes the view request a new layout; changing the
                // height on the existing object alone would not apply it.
                holder.getView<FrameLayout>(R.id.item_qt_home_choose_pic_gv_fl)?.run {//拿到item中的控件
                    var homeLp =  layoutParams
                    homeLp.height = 0

                    layoutParams = homeLp
                }
            }
        }
    }
}
