/*
 * Shows watermark styles in a list, each style bound to its own layout by item type 1 to 15. Every
 * row gets a selection background from item.select and the item's title. Most types also show the
 * saved place name read from MMKV, falling back to 我在这里. Type 2 adds a slogan with the app name,
 * type 7 adds text from DateUtils.currentMonthUp, and type 11 adds stored latitude and longitude.
 * Types 6, 9 and 15 show only the background and title. Values are read again on every bind, so
 * changed stored data appears only after rows are rebound.
 */
package com.dormevo.camera.showme.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.util.DateUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 水印
 */
class QTMarkAdapter(context: Context) :
    BaseMultiItemQuickAdapter<MarkMode, BaseViewHolder>() {

    /**
     * Each item type maps to exactly one layout. A MarkMode's type must be one of these numbers to
     * get a view, and each layout must contain every id its branch in convert sets: item_bg and
     * timeVideoTv for all of them, addressTV1 for the address types, and weidu and jindu for type
     * 11.
     */
    init {
        addItemType(1, R.layout.qt_item_watermark_1)
        addItemType(2, R.layout.qt_item_watermark_2)
        addItemType(3, R.layout.qt_item_watermark_3)
        addItemType(4, R.layout.qt_item_watermark_4)
        addItemType(5, R.layout.qt_item_watermark_5)
        addItemType(6, R.layout.qt_item_watermark_6)
        addItemType(7, R.layout.qt_item_watermark_7)
        addItemType(8, R.layout.qt_item_watermark_8)
        addItemType(9, R.layout.qt_item_watermark_9)

        addItemType(10, R.layout.qt_item_watermark_10)
        addItemType(11, R.layout.qt_item_watermark_11)
        addItemType(12, R.layout.qt_item_watermark_12)
        addItemType(13, R.layout.qt_item_watermark_13)
        addItemType(14, R.layout.qt_item_watermark_14)
        addItemType(15, R.layout.qt_item_watermark_15)
    }

    /**
     * The branch is picked from the holder's view type, which comes from the item type registered
     * above, so the layout and the fields filled always match.
     */
    override fun convert(holder: BaseViewHolder, item: MarkMode) {
        when (holder.itemViewType) {
            1 -> {
                // Color.TRANSPARENT is the int 0, and passing resource id 0 to
                // setBackgroundResource removes the background, so unselected rows show no
                // background at all rather than a transparent drawable.
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                // The place name is read from MMKV storage under location_city_aoiname on each
                // bind; this adapter only reads it and never writes it.
                val buliding = MmkvUtil.getString("location_city_aoiname")
                // TextUtils.isEmpty is true for both null and an empty string, so a missing key
                // and a blank stored name both show the default 我在这里.
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            2 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                // Inside convert, context is the adapter's inherited context property and not the
                // constructor parameter, which Kotlin only exposes to init blocks and property
                // initialisers.
                holder.setText(
                    R.id.text2,
                    "铭记这一刻- -" + context.getString(R.string.app_name)
                )
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            3 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            4 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            5 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            // This style has no address field, so only the background and title are set.
            6 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
            }
            7 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                // The month text is computed at bind time, so a list left open across a month
                // change shows the old value until the row is rebound.
                holder.setText(R.id.currentMonthUpTV, DateUtils.currentMonthUp())
            }
            8 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            // Like type 6, this style carries only the title.
            9 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
            }
            10 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            // This branch does everything the address styles do, then adds the coordinates.
            11 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
                // Both coordinates are kept as strings in MMKV and are shown without any number
                // formatting.
                val latitude = MmkvUtil.getString("location_city_latitude")
                val lontitude = MmkvUtil.getString("location_city_longitude")

                // If either coordinate is blank, both fields show --, so the row never shows one
                // real coordinate next to a placeholder.
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(lontitude)) {
                    holder.setText(R.id.weidu, "--")
                    holder.setText(R.id.jindu, "--")
                } else {
                    // The isEmpty check above has already excluded null here, so toString() shows
                    // the stored text and never the word null.
                    holder.setText(R.id.weidu, latitude.toString())
                    holder.setText(R.id.jindu, lontitude.toString())
                }
            }
            12 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            13 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            14 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
            // Type 15 also sets only the background and title.
            15 -> {
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
            }
            else -> {
                // This covers any view type not matched above and binds it like the address
                // styles, so its layout would need item_bg, timeVideoTv and addressTV1.
                holder.setBackgroundResource(
                    R.id.item_bg,
                    if (item.select) R.drawable.new_type_select_bg else Color.TRANSPARENT
                )
                holder.setText(R.id.timeVideoTv, item.title)
                val buliding = MmkvUtil.getString("location_city_aoiname")
                if (TextUtils.isEmpty(buliding)) {
                    holder.setText(R.id.addressTV1, "我在这里")
                } else {
                    holder.setText(R.id.addressTV1, buliding)
                }
            }
        }
    }

    private var intentType: Int = 3

}
