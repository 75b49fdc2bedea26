/*
 * Shows each barrage item as one text line and one image, all in a single layout. The base adapter
 * asks getItemLayout for the layout and hands the inflated view to onCreateViewHolder. The
 * holder's onBind then fills the text and image from BarrageData.
 */
package com.dormevo.camera.showme.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.camera.showme.view.danmu.AdapterListener;
import com.dormevo.camera.showme.view.danmu.BarrageAdapter;
import com.dormevo.camera.showme.view.danmu.BarrageData;
import com.dormevo.camera.showme.R;

public class VipRetainDanmuAdapter extends BarrageAdapter<BarrageData> {
    public Context context;

    public VipRetainDanmuAdapter(AdapterListener<BarrageData> mAdapterListener,Context context) {
        super(mAdapterListener, context);
        this.context = context;
    }

    @Override
    public int getItemLayout(BarrageData barrageData) {
        // Every item uses this one layout whatever its data, so onCreateViewHolder can ignore
        // viewType.
        return R.layout.item_vip_retain_danmu;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public BarrageViewHolder onCreateViewHolder(View view, int viewType) {
        return new TextViewHolder(view);
    }


    /**
     * Looks up its three child views once, when the holder is built, and onBind reuses them for
     * each item it shows.
     */
    public class TextViewHolder extends BarrageViewHolder<BarrageData> {

        public TextView mContent;
        public LinearLayout cl_vip_danmu;
        public ImageView iv_danmu_img;

        public TextViewHolder(View itemView) {
            super(itemView);
            // The three ids must exist in item_vip_retain_danmu; if one is missing, findViewById
            // returns null and onBind fails with a NullPointerException.
            mContent = itemView.findViewById(R.id.content);
            cl_vip_danmu = itemView.findViewById(R.id.cl_vip_danmu);
            iv_danmu_img = itemView.findViewById(R.id.iv_danmu_img);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBind(BarrageData barrageData) {
            mContent.setText(barrageData.getContent());

            // New WRAP_CONTENT params on each bind make the row size itself to the current text
            // and image.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cl_vip_danmu.setLayoutParams(layoutParams);

            // getSrc is used as a drawable resource id, so it must hold a valid resource id and
            // not a URL or path.
            iv_danmu_img.setImageResource(barrageData.getSrc());
        }
    }


    private int getWidth(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, width);
        return view.getMeasuredWidth();
    }

    private int getHeight(View view) {
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(height, height);
        return view.getMeasuredHeight();
    }

}
