/*
 * Builds the home screen: a looping banner whose slides depend on the user's VIP state, plus a
 * grid of tiles that each open a feature screen. setImageUrls fills the shared imageUrls list, and
 * initFView hands it to BannerImageAdapter and wires the banner and tile click handlers. onResume
 * and onHiddenChanged(false) rebuild the list and push it back into the adapter, so a change in
 * VIP state shows on return. Banner and tile clicks route through toFunctionalDisplayActivity with
 * an integer display type, except VIP entries, which open VipOpenConfirmActivity. onStop pauses
 * the banner and Lottie animations, and onDestroyView tears them down.
 */
package com.dormevo.camera.showme.ui.home

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.sticker.overlay.editor.session.UserSessionHolder
import com.airbnb.lottie.LottieAnimationView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.adapter.BannerImageAdapter
import com.dormevo.camera.showme.bean.BannerBean
import com.dormevo.camera.showme.ui.base.QTBaseFragment
import com.dormevo.camera.showme.ui.camera.TakeCamQTBaseActivity
import com.dormevo.camera.showme.ui.huoshan.ac.FunctionalDisplayActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.RxUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

open class HomeFragment : QTBaseFragment() {
    /**
     * Slide data for the banner. setImageUrls clears and refills this same list object, which is
     * given to the adapter's constructor and also passed to setDatas on each refresh.
     */
    var imageUrls: MutableList<BannerBean> = mutableListOf()
    var bannerImageAdapter: BannerImageAdapter? = null
    /**
     * Held so the lifecycle methods can start, stop and destroy the banner. It stays null until
     * initFView runs, which is why every use goes through ?.
     */
    var homeBanner: Banner<BannerBean, BannerImageAdapter>? = null

    override fun setLayoutResId(): Int = R.layout.fragment_home

    /**
     * No separate data loading happens. Everything the screen needs is built in initFView and
     * refreshed in the lifecycle callbacks.
     */
    override fun initFData() {}

    /**
     * Rebuilds the slide list from scratch, so repeated calls never duplicate entries. When
     * isVip() on the session token returns 3, the VIP slide and the VIP Lottie button are hidden.
     * Otherwise, including when the token is null, a viewType 0 slide goes first and the button is
     * shown. Example: a non-VIP user gets viewTypes [0, 1, 3, 2] (four slides), and a VIP user
     * gets [1, 3, 2].
     */
    private fun setImageUrls() {
        imageUrls.clear()
        if (UserSessionHolder.getInstance().token?.isVip() == 3) {
            requireView().findViewById<LottieAnimationView>(R.id.lottie_home_vip).visibility = View.GONE
        } else {
            imageUrls.add(BannerBean(2131558403, "", "", 0))
            requireView().findViewById<LottieAnimationView>(R.id.lottie_home_vip).visibility = View.VISIBLE
        }
        // The last argument is the viewType that the banner click listener maps to a display type.
        // The order of these lines is the slide order, not the type order.
        imageUrls.add(BannerBean(null, "banner_rxmhf/data.json", "banner_rxmhf/images", 1))
        imageUrls.add(BannerBean(null, "banner_znbm/data.json", "banner_znbm/images", 3))
        imageUrls.add(BannerBean(null, "banner_lzpxf/data.json", "banner_lzpxf/images", 2))
    }

    /**
     * Opens FunctionalDisplayActivity with the chosen feature in the homeDisplayType extra. Banner
     * slides pass 1 to 3, and the tiles below pass 1 to 9.
     */
    private fun toFunctionalDisplayActivity(type: Int) {
        startActivity(
            Intent(requireActivity(), FunctionalDisplayActivity::class.java)
                .putExtra("homeDisplayType", type)
        )
    }

    override fun initFView() {
        // Fills imageUrls before BannerImageAdapter is created, so the first render already has
        // the slides.
        setImageUrls()
        // The cast only checks the raw Banner class at runtime. The generic types are assumed to
        // match the adapter set below.
        @Suppress("UNCHECKED_CAST")
        val bannerView =
            requireView().findViewById<View>(R.id.banner_home_top) as Banner<BannerBean, BannerImageAdapter>
        this.homeBanner = bannerView

        bannerImageAdapter = BannerImageAdapter(imageUrls)
        homeBanner?.let { banner ->
            banner.addBannerLifecycleObserver(requireActivity())
            banner.setBannerRound(20f)
            banner.setIndicator(RectangleIndicator(requireActivity()))
            banner.setAdapter(bannerImageAdapter)
            // Slides advance every 4000 ms, that is, every 4 seconds.
            banner.setLoopTime(4000L)
            // Only viewTypes 0 to 3 react. A 0 opens the VIP confirm screen, 1 to 3 are forwarded
            // unchanged as the display type, and any other value is ignored. position is not used.
            banner.setOnBannerListener { data, position ->
                if (data.viewType == 0) {
                    startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java))
                } else if (data.viewType == 1 || data.viewType == 2 || data.viewType == 3) {
                    toFunctionalDisplayActivity(data.viewType)
                }
            }
        }

        // Each tile is registered through RxUtils.doubleClick with a fixed display type. This VIP
        // Lottie button opens the same screen as the viewType 0 slide.
        RxUtils.doubleClick(requireView().findViewById<LottieAnimationView>(R.id.lottie_home_vip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_home_rxmhf), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(1)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_home_lzpxf), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(2)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_home_znbm), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(3)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_home_nlbh), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(4)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_home_hzp), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(5)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.fl_home_rxkt), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(6)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.fl_home_rxrh), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(7)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.fl_home_bbfx), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(8)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.fl_home_xqkk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(9)
            }
        })
        // The image-process effects 1-5 (PictureHcQTBaseActivity's types) start from the AI camera
        listOf(R.id.iv_rwmh, R.id.iv_hbss, R.id.iv_txqw, R.id.iv_fgzh, R.id.iv_txzq).forEachIndexed { index, id ->
            RxUtils.doubleClick(requireView().findViewById<ImageView>(id), object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // index + 1 turns the list position into the type. For example, iv_txqw at
                    // index 2 sends type 3. isTake is always true from these tiles.
                    startActivity(Intent(requireActivity(), TakeCamQTBaseActivity::class.java)
                        .putExtra("isTake", true).putExtra("type", index + 1))
                }
            })
        }
    }

    /**
     * Destroys the banner and cancels the six Lottie animations that onResume and onHiddenChanged
     * start.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        homeBanner?.destroy()
        requireView().findViewById<LottieAnimationView>(R.id.lottie_home_vip).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_rxmhf).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_lzpxf).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_znbm).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_nlbh).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_hzp).cancelAnimation()
    }

    /**
     * A fragment toggled with hide and show does not get onResume again, so the onResume refresh
     * is repeated here when it becomes visible. Nothing happens when it is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setImageUrls()
            // Re-submitting the list lets a VIP change since the last visit add or drop the
            // leading viewType 0 slide.
            bannerImageAdapter?.setDatas(imageUrls)
            homeBanner?.start()

            requireView().findViewById<LottieAnimationView>(R.id.lottie_home_vip).playAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.animate_home_rxmhf).playAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.animate_home_lzpxf).playAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.animate_home_znbm).playAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.animate_home_nlbh).playAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.animate_home_hzp).playAnimation()
        }
    }

    /**
     * Same refresh as onHiddenChanged(false): rebuild the slides, restart the banner loop and play
     * all six animations.
     */
    override fun onResume() {
        super.onResume()
        setImageUrls()
        bannerImageAdapter?.setDatas(imageUrls)
        homeBanner?.start()

        requireView().findViewById<LottieAnimationView>(R.id.lottie_home_vip).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_rxmhf).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_lzpxf).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_znbm).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_nlbh).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_hzp).playAnimation()
    }

    /**
     * Pauses rather than cancels, so the next playAnimation in onResume or onHiddenChanged resumes
     * the same animations. The banner loop restarts through start in those methods.
     */
    override fun onStop() {
        super.onStop()
        homeBanner?.stop()

        requireView().findViewById<LottieAnimationView>(R.id.lottie_home_vip).pauseAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_rxmhf).pauseAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_lzpxf).pauseAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_znbm).pauseAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_nlbh).pauseAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animate_home_hzp).pauseAnimation()
    }
}
