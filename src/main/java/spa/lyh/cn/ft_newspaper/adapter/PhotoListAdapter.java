/*
 * Binds each NewspaperDetail page to the item_newspaper_small layout, showing its thumbnail
 * through ImageLoadUtil and its page title. The Glide options, including the night-mode darkening
 * and the skin placeholders, are built once in the constructor and shared by every bind.
 */
package spa.lyh.cn.ft_newspaper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_newspaper.R;
import spa.lyh.cn.lib_newspaper.model.NewspaperDetail;

public class PhotoListAdapter extends BaseQuickAdapter<NewspaperDetail, BaseViewHolder> {

    Context context;
    /**
     * These options are fixed at construction. A night-mode change made after the adapter is
     * created does not reach them, so rows keep the old look until a new adapter is built.
     */
    RequestOptions options;
    SharedPreferences sp_config;

    public PhotoListAdapter(Context context, List<NewspaperDetail> list) {
        super(R.layout.item_newspaper_small, list);
        this.context = context;
        sp_config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        if (isNightMode()) {
            // This is the same half-transparent black filter that NewspaperListAdapter uses for
            // local issue images.
            options = RequestOptions.bitmapTransform(new ColorFilterTransformation(Color.argb(128, 0, 0, 0)));
        } else {
            options = new RequestOptions();
        }

        options = options
                .placeholder(SkinCompatResources.getDrawable(context, R.drawable.newspaper_placeholder))
                .error(SkinCompatResources.getDrawable(context, R.drawable.newspaper_placeholder));


    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NewspaperDetail newspaperDetail) {

        ImageView img = baseViewHolder.getView(R.id.small_img);
        String imgurl = newspaperDetail.getPageThumbnailPath();
        ImageLoadUtil.displayImage(context, imgurl, img, options);

        baseViewHolder.setText(R.id.small_name, newspaperDetail.getPageTitle());
    }

    // nightMode: 1 = always night, 2 = never night, otherwise follow autoMode
    public boolean isNightMode() {
        // Unset keys read as 0. nightMode 0 defers to autoMode, and only autoMode 1 turns night
        // mode on.
        boolean systemNightMode = (sp_config.getInt("autoMode", 0) == 1);
        int skinMode = sp_config.getInt("nightMode", 0);
        if (skinMode == 1) {
            return true;
        } else if (skinMode == 2) {
            return false;
        } else {
            return systemNightMode;
        }
    }
}
