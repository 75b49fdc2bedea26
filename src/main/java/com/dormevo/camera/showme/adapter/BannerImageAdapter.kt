/*
 * Shows each banner page as either a static image or a Lottie animation, chosen by the entry's own
 * viewType. getItemViewType reads that type from the bean, and onBindView switches on it to pick
 * which of the holder's two views is visible. Every type uses the same layout, so both views
 * always exist and only their visibility changes.
 */
package com.dormevo.camera.showme.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.BannerBean
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(imageUrls: List<BannerBean>): BannerAdapter<BannerBean, BannerImageAdapter.BannerViewHolder>(imageUrls) {
    /*** 定义一种 viewType*/
    override fun getItemViewType(position: Int): Int {
        // getRealData turns the banner's adapter position into the matching list entry, so the
        // type comes from the data rather than the raw position.
        return getRealData(position).viewType
    }

    /**
     * Visibility is set on every bind because holders are reused, and a holder last bound as an
     * animation must hide its Lottie view again. Types 1, 2 and 3 bind identically; any other
     * value changes nothing, so the holder keeps its previous state.
     */
    override fun onBindView(holder: BannerViewHolder, data: BannerBean, position: Int, size: Int) {
         when (holder.itemViewType) {
            0 -> {
                holder.imageView.visibility = View.VISIBLE
                holder.lottie.visibility = View.GONE
                // If imageRes is null the ImageView keeps whatever image it last showed.
                data.imageRes?.let { holder.imageView.setImageResource(it) }
            }
        1 -> {
            holder.imageView.visibility = View.GONE
            holder.lottie.visibility = View.VISIBLE
            // The assets folder is set before setAnimation so the animation can find its images
            // when it loads.
            holder.lottie.imageAssetsFolder = data.lottieimages
            holder.lottie.setAnimation(data.lottieData)
            holder.lottie.playAnimation()
        }
        2 -> {
            holder.imageView.visibility = View.GONE
            holder.lottie.visibility = View.VISIBLE
            holder.lottie.imageAssetsFolder = data.lottieimages
            holder.lottie.setAnimation(data.lottieData)
            holder.lottie.playAnimation()
        }
        3 -> {
            holder.imageView.visibility = View.GONE
            holder.lottie.visibility = View.VISIBLE
            holder.lottie.imageAssetsFolder = data.lottieimages
            holder.lottie.setAnimation(data.lottieData)
            holder.lottie.playAnimation()
        }
    }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {

        return BannerViewHolder(LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_banner_image_lottie, parent, false))
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.iv_banner_image_lottie)
        var lottie: LottieAnimationView = view.findViewById(R.id.lottie_banner_image_lottie)
    }
}
