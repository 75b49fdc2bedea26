/*
 * Shows the user's account page: VIP state and expiry, login name and avatar, a four-column grid
 * of service entries, and a flipping banner of nicknames loaded through VipViewModel. initFView
 * wires the views and registers with EventBus. initFData fills the grid and requests banner data,
 * and startObserve feeds the result into the ViewFlipper. setVipStatus reads UserSessionHolder's
 * token and is rerun on resume and on EventBus login or VIP messages. The banner is stopped and
 * cleared when the fragment is hidden, then rebuilt from the cached barrageList when it is shown
 * again.
 */
package com.dormevo.camera.showme.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.Data
import com.dormevo.camera.showme.bean.FromLoginMsg
import com.dormevo.camera.showme.bean.MessageEvent
import com.dormevo.camera.showme.bean.ServiceBean
import com.dormevo.camera.showme.dialogutils.CommonWarningDialog
import com.dormevo.camera.showme.dialogutils.VipTrySuccessDialog
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.base.QTBaseVMFragment
import com.dormevo.camera.showme.ui.mine.AboutUsQTBaseActivity
import com.dormevo.camera.showme.ui.mine.OnlineServiceActivity
import com.dormevo.camera.showme.ui.mine.PrivacyActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.ui.webview.H5Helper
import com.dormevo.camera.showme.util.isInternetAvailable
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.dormevo.camera.showme.vm.VipViewModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import app.login.LoginHelper
import app.sticker.overlay.editor.session.UserSessionHolder
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.item_view_filpper.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.jetbrains.anko.startActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : QTBaseVMFragment<VipViewModel>() {

    var vipTrialDialog: VipTrySuccessDialog?=null
    lateinit var adapter: MineAdapter
    /**
     * Backing list for the service grid; initService rebuilds it from scratch each time.
     */
    var list:MutableList<ServiceBean> = mutableListOf()
    /**
     * Cache of the last non-empty banner data, so onHiddenChanged can rebuild the flipper without
     * a new request.
     */
    var barrageList: List<Data> = mutableListOf()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Both steps are needed because startFlipp only appends children; without removeAllViews,
     * showing the fragment again would repeat every nickname.
     */
    private fun removeFlipp(){
        vf_vip_mine_banner.stopFlipping()
        vf_vip_mine_banner.removeAllViews()
    }

    /**
     * Reads the session token afresh on each check, so it reflects whatever session state is
     * current when it runs. isVip == 3 is the only value that hides the non-VIP block and shows
     * iv_is_vip.
     */
    internal fun setVipStatus() {
        if (UserSessionHolder.getInstance().token!=null && UserSessionHolder.getInstance().token?.isVip== 3){
            rl_no_vip.visibility = View.GONE
            iv_is_vip.visibility = View.VISIBLE
        }else{
            rl_no_vip.visibility = View.VISIBLE
            iv_is_vip.visibility = View.GONE
        }



        if (UserSessionHolder.getInstance().token!=null){
            // Expiry line: permanent VIP, paid end date or trial claim date
            run vipExpire@{
                // The expiry line stays hidden unless either isVip is 0 with a non-empty
                // claimVipTime, or isVip is non-zero with a vipEndTime present.
                if (UserSessionHolder.getInstance().token?.isVip ==0 || UserSessionHolder.getInstance().token?.vipEndTime==null){
                    if (UserSessionHolder.getInstance().token?.isVip ==0){
                        if (UserSessionHolder.getInstance().token?.claimVipTime==null || UserSessionHolder.getInstance().token?.claimVipTime!!.isEmpty()){
                            tv_vip_expire.visibility = View.GONE
                            return@vipExpire
                        }
                    }else{
                        tv_vip_expire.visibility = View.GONE
                        return@vipExpire
                    }
                }

                tv_vip_expire.visibility = View.VISIBLE
                // The text picks permanent for isVip 3, claimVipTime for isVip 0, and vipEndTime
                // otherwise. The dates are cut to their first 10 characters, so those strings need
                // at least 10 characters.
                if (UserSessionHolder.getInstance().token?.isVip== 3){
                    tv_vip_expire.text = "VIP到期 永久"
                }else if (UserSessionHolder.getInstance().token?.isVip ==0 || UserSessionHolder.getInstance().token?.vipEndTime==null){
                    tv_vip_expire.text = "VIP到期 "+(UserSessionHolder.getInstance().token?.claimVipTime as String).substring(0,10)
                }else{
                    tv_vip_expire.text ="VIP到期 "+ UserSessionHolder.getInstance().token?.vipEndTime?.substring(0,10)
                }
            }
        }else{
            tv_vip_expire.visibility = View.GONE
        }



        // loginStatus 1 counts as logged in. A null nickname or headPicture leaves whatever the
        // view already shows.
        if (UserSessionHolder.getInstance().token!=null && UserSessionHolder.getInstance().token!!.loginStatus == 1) {
            if (UserSessionHolder.getInstance().token!=null && UserSessionHolder.getInstance().token?.nickname!=null){
                tv_username.text = UserSessionHolder.getInstance().token?.nickname
            }
            if (UserSessionHolder.getInstance().token!=null && UserSessionHolder.getInstance().token?.headPicture!=null)
                Glide.with(this@MineFragment)
                    .load(UserSessionHolder.getInstance().token?.headPicture)
                    .into(iv_avatar)
            tv_exit_login.visibility = View.VISIBLE
        } else {
            tv_username.text = "点击头像登录"
            tv_exit_login.visibility = View.GONE
            Glide.with(this@MineFragment)
                .load(R.mipmap.ic_default_avatar)
                .into(iv_avatar)
        }


        // Unlike the block at the top, the tag appears for any non-zero isVip, not only for 3.
        if (UserSessionHolder.getInstance().token !=null && UserSessionHolder.getInstance().token?.isVip!=0 ){
            iv_vip_tag.visibility = View.VISIBLE
        }else{
            iv_vip_tag.visibility = View.GONE
        }
    }

    override fun initVM(): VipViewModel {
        return getViewModel(clazz = VipViewModel::class)
    }

    @SuppressLint("SetTextI18n")
    private fun startFlipp(list: List<Data>){
        for (index in list.indices){
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.item_view_filpper,null)
            list[index].nick?.let{
                // Long nicknames are masked, keeping the first three and the last character
                val sb = StringBuilder()
                // Names shorter than 11 characters are shown unchanged. An 11-character name such
                // as "abcdefghijk" becomes "abc******k". A null nick leaves the layout's default
                // text in that item.
                if (list[index].nick!!.length <11){
                    sb.append(list[index].nick)
                }else{
                    sb.append(list[index].nick!!.substring(0,3))
                    sb.append("******")
                    sb.append(list[index].nick!!.substring(list[index].nick!!.length-1,list[index].nick!!.length))
                }
                view.tv_nick.text = sb.toString()
            }
            vf_vip_mine_banner.addView(view)
        }
        vf_vip_mine_banner.startFlipping()
    }

    /**
     * Registers with EventBus here; the matching unregister is in onDestroyView.
     */
    override fun initFView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), ll_top)
        EventBus.getDefault().register(this)

        adapter = MineAdapter()
        rv_service.layoutManager =
            GridLayoutManager(requireActivity(), 4)
        rv_service.adapter = adapter
        // The avatar tap only starts login when there is no session or loginStatus is not 1;
        // logged-in taps do nothing.
        RxUtils.doubleClick(iv_avatar, object : RxUtils.OnEvent {
            override fun onEventClick() {
               if (UserSessionHolder.getInstance().token == null || UserSessionHolder.getInstance().token!!.loginStatus != 1){
                   LoginHelper.jvLogin(requireActivity(),1)
               }
            }
        })

        RxUtils.doubleClick(btn_new_open, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(),VipOpenConfirmActivity::class.java))
            }
        })

        RxUtils.doubleClick(tv_exit_login, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Logout runs only after confirmation; the sure-click handler is
                // MineFragmentLogoutClosure, which is given this fragment.
                val dialog =
                    CommonWarningDialog(requireActivity(), "退出后不会删除任何历史数据，下次登录依然可以使用本账号")
                dialog.setOnSureClickListence(MineFragmentLogoutClosure(this@MineFragment))
                dialog.show()
            }
        })
    }


    /**
     * Clearing first keeps repeated calls from onEvent from duplicating entries. The display names
     * double as keys in MineAdapter's click handling.
     */
    fun initService() {
        list.clear()
        list.add(ServiceBean("联系客服", R.mipmap.ic_contact))
        list.add(ServiceBean("协议政策", R.mipmap.ic_mineprivay))
        list.add(ServiceBean("关于我们", R.mipmap.ic_about_us))
        list.add(ServiceBean("炫酷彩铃", R.mipmap.ic_json))
        list.add(ServiceBean("个人信息清单", R.mipmap.ic_message_check))
        list.add(ServiceBean("会员试用",R.mipmap.ic_vip_service))
        list.add(ServiceBean("第三方SDK",R.mipmap.ic_third_sdks))
        adapter.setList(list)
        adapter.notifyDataSetChanged()

    }

    /**
     * The request asks for 40 items of barrageType 13. The token is added only when the session
     * holds a non-empty one, so logged-out users still get banner data.
     */
    override fun initFData() {
        initService()
        val map = mutableMapOf<String,Any>()
        map["appSource"] = "xwxj"
        map["count"] = "40"
        map["barrageType"] = "13"
        if (UserSessionHolder.getInstance().token!=null){
            if (!UserSessionHolder.getInstance().token?.token.isNullOrEmpty()){
                map["token"] = UserSessionHolder.getInstance().token?.token.toString()
            }
        }
        mViewModel.getBarrageLibrary(map)
    }

    /**
     * A null or empty dataList is ignored, so the banner and barrageList keep their previous
     * content.
     */
    override fun startObserve() {
        mViewModel.barrageBean.observe(this, Observer {
            if (it.dataList != null && it.dataList.size>0){
                barrageList = it.dataList
                startFlipp(it.dataList)
            }
        })
    }


    /**
     * Both event names trigger the same refresh of VIP status and the service grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.event.equals("update_user_date")) {
            setVipStatus()
            initService()
        }else if (messageEvent.event.equals("vip_open_success")){
            setVipStatus()
            initService()
        }
    }

    /**
     * Inner class so item clicks can reach requireActivity and the fragment's startActivity.
     * Clicks are routed by the item's display name, so renaming an entry in initService also needs
     * the matching branch here; unmatched names do nothing.
     */
    inner class MineAdapter : BaseQuickAdapter<ServiceBean, BaseViewHolder>(R.layout.item_rv_mine_service) {
        override fun convert(holder: BaseViewHolder, item: ServiceBean) {
            holder.setText(R.id.tv_service_name, item.name)
            holder.setImageResource(R.id.iv_service, item.img)
            holder.itemView.setOnClickListener {
                when (item.name) {
                    "联系客服" -> {
                        startActivity(Intent(requireActivity(), OnlineServiceActivity::class.java))
                    }
                    "关于我们" -> {
                       requireActivity().startActivity<AboutUsQTBaseActivity>()
                    }
                    "协议政策" -> {
                        startActivity(Intent(requireActivity(), PrivacyActivity::class.java))
                    }
                    "炫酷彩铃" -> {
                        (requireActivity() as MainActivity).toThreeFrag()
                    }
                    "个人信息清单" -> {
                        H5Helper.showWeb(requireActivity(),"detailed_list_agreement","个人信息清单")
                    }
                    "第三方SDK"->{
                        H5Helper.showWeb(requireActivity(),"sdk_list_agreement","第三方SDK")
                           }
                    "会员试用" -> {
                        // The trial request is only made when a connection is available; otherwise
                        // a toast explains the failure.
                        if (!isInternetAvailable()) {
                            ToastUtils.showShort("网络请求错误，请检查网络状态")
                        }  else {
                            tryVipAction()
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the same base map as initFData, with the token added only when non-empty. The request
     * itself runs in MineFragmentTryVipActionClosure on the main dispatcher, which receives the
     * map and this fragment.
     */
    private fun tryVipAction(){
        val map = mutableMapOf<String, Any>()
        map["appSource"] = "xwxj"
        if (UserSessionHolder.getInstance().token != null){
            if (!UserSessionHolder.getInstance().token?.token.isNullOrEmpty()){
                map["token"] = UserSessionHolder.getInstance().token?.token.toString()
            }
        }
        CoroutineScope(Dispatchers.Main).launch(block = MineFragmentTryVipActionClosure(map, this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromLoginMsg: FromLoginMsg) {
        // Tags -1 and 1 both refresh the VIP and login views; any other tag is ignored.
        when(fromLoginMsg.tag){
            -1 ->{
               setVipStatus()
            }
            1 ->{
                setVipStatus()
            }
            else ->{

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Hiding clears the banner so that showing it again, from the cached list, does not stack
     * duplicate items.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
       if (hidden){
           removeFlipp()
       }else{
           if (barrageList.isNotEmpty()){
               startFlipp(barrageList)
           }
       }
    }
    /**
     * Restarts flipping stopped by onStop and refreshes the VIP and login views on each return to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (!vf_vip_mine_banner.isFlipping) {
            vf_vip_mine_banner.startFlipping()
        }
       setVipStatus()
    }

    /**
     * Only stops the animation; the banner's children stay in place so onResume can resume
     * flipping them.
     */
    override fun onStop() {
        super.onStop()
        vf_vip_mine_banner.stopFlipping()
    }

}
