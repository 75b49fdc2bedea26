/*
 * A VideoView that sizes itself to the video's aspect ratio. setVideoPath reads the video's width,
 * height and rotation before passing the path on. onSizeChanged records the first non-zero view
 * size as the content area. It then scales the video to fit that area and writes the result into
 * the FrameLayout parameters. Resizing only happens if setVideoPath ran before that first size
 * change, and the parent must use FrameLayout.LayoutParams.
 */
package com.dormevo.camera.showme.view;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class CustomerVideoView extends VideoView {

    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Normalised to the range 0 to 359.
     */
    public int videoRotation = 0;
    /**
     * Set once from the first size change that has both sides greater than zero, then kept as the
     * fitting area.
     */
    public int contentWidth = 0;
    public int contentHeight = 0;

    public CustomerVideoView(Context context) {
        this(context, null);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVideoPath(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            // If any step here throws, the earlier dimensions stay unchanged and playback still
            // starts.
            media.setDataSource(path);

            String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            String rotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            videoWidth = Integer.parseInt(width);
            videoHeight = Integer.parseInt(height);
            // Double modulo maps negatives into range, for example -90 gives ((-90 % 360) + 360) %
            // 360 = 270.
            videoRotation = ((Integer.parseInt(rotation) % 360) + 360) % 360;

            // Quarter-turn rotations display sideways, so width and height are swapped to match
            // the shown frame.
            if (videoRotation == 90 || videoRotation == 270) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setVideoPath(path);
    }

    /**
     * Fits the video size into the content area, scaling it down while keeping its aspect ratio.
     */
    private Rect getMeasuredRect(final int itemWidth, final int itemHeight, final int contentWidth, final int contentHeight) {
        float itemW = 0, itemH = 0, _itemWidth = itemWidth, _itemHeight = itemHeight;
        if (itemWidth <= contentWidth && itemHeight <= contentHeight) {//itemWidth<=contentWidth,itemHeight<=contentHeight
            itemW = _itemWidth;
            itemH = _itemHeight;
        }
        if (itemWidth > contentWidth && itemHeight <= contentHeight) {//itemWidth>contentWidth,itemHeight<=contentHeight
            itemW = contentWidth;
            // Example: 1920x1080 in 1080x1920 gives 1080 by 1080*(1080/1920) = 607.5, truncated to
            // 607.
            itemH = itemW * (_itemHeight / _itemWidth);
        }
        if (itemHeight > contentHeight && itemWidth <= contentWidth) { //itemWidth<=contentWidth,itemHeight>contentHeight
            itemH = contentHeight;
            itemW = itemH * (_itemWidth / _itemHeight);
        }
        // After scaling to the content width, the height may still be too large. The recursive
        // call then shrinks by height, so 4000x3000 in 1000x2000 becomes 1000x750 on the second
        // pass.
        if (itemHeight > contentHeight && itemWidth > contentWidth) {
            itemW = contentWidth;
            itemH = _itemHeight * itemW / _itemWidth;
            return getMeasuredRect((int) itemW, (int) itemH, contentWidth, contentHeight);
        }

        // The rect always starts at 0,0, so only its width and height carry meaning.
        Rect rect = new Rect();
        rect.right = (int) itemW;
        rect.bottom = (int) itemH;
        return rect;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view keeps its current or spec size rather than deriving one from the video. Sizing
        // is done through layout params in onSizeChanged.
        int w = getDefaultSize(getWidth(), widthMeasureSpec);
        int h = getDefaultSize(getHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once a content area is stored, later size changes, including those caused by the resize
        // below, are ignored.
        if (contentHeight > 0 && contentWidth > 0) {
            return;
        }
        contentHeight = h;
        contentWidth = w;
        int vWidth = getVideoWidth(), vHeight = getVideoHeight();
        if (vWidth <= 0 || vHeight <= 0) {
            return;
        }
        Rect rect = getMeasuredRect(vWidth, vHeight, contentWidth, contentHeight);
        float _vWidth = rect.width();
        float _vHeight = rect.height();

        // The cast throws ClassCastException unless the parent supplies FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.height = (int) _vHeight;
        params.width = (int) _vWidth;
        setLayoutParams(params);
        requestLayout();
    }
}
