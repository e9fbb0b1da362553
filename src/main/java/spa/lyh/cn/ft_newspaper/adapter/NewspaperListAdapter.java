/*
 * Binds newspaper issue rows in a RecyclerView list with load-more support, choosing a layout for
 * each row from the bean's item type. Local-content rows load the issue's first-page image through
 * ImageLoadUtil with skin-aware placeholders, darkened when the stored night-mode settings call
 * for it. URL-content rows show a fixed skin drawable instead of a remote image. Night mode is
 * read again from the "config" preferences on every bind.
 */
package spa.lyh.cn.ft_newspaper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_newspaper.model.NewspaperListBean;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_newspaper.R;

public class NewspaperListAdapter extends BaseMultiItemQuickAdapter<NewspaperListBean, BaseViewHolder> implements LoadMoreModule {


    Context context;
    SharedPreferences sp_config;

    public NewspaperListAdapter(Context context, List<NewspaperListBean> data) {
        super(data);
        this.context = context;
        // The same "config" file holds the nightMode and autoMode keys that isNightMode reads.
        sp_config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        // An EMPTY row gets its own layout, but convert has no branch for it, so nothing is bound
        // and the layout shows as inflated.
        addItemType(NewspaperListBean.EMPTY, R.layout.error_empty_newspaper);
        addItemType(NewspaperListBean.LOCAL_CONTENT, R.layout.item_newspaper_list);
        addItemType(NewspaperListBean.URL_CONTENT, R.layout.item_newspaper_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NewspaperListBean item) {
        switch (item.getItemType()) {
            case NewspaperListBean.LOCAL_CONTENT:
                baseViewHolder.setText(R.id.newspaper_text, item.getIssueTitle());
                ImageView img = baseViewHolder.getView(R.id.newspaper_img);
                String imgurl = item.getFirstPageImg();

                RequestOptions options ;
                // This is checked on each bind, so a changed setting shows on rows bound after the
                // change. In night mode a black filter with alpha 128 (about half opacity) is
                // drawn over the image.
                if (isNightMode()) {
                    options = RequestOptions.bitmapTransform(new ColorFilterTransformation(Color.argb(128, 0, 0, 0)));
                } else {
                    options = new RequestOptions();
                }

                // The placeholder and error drawables come through SkinCompatResources so they
                // follow the active skin. They are added after the branch, so they apply in both
                // modes.
                options = options
                        .placeholder(SkinCompatResources.getDrawable(context, R.drawable.newspaper_placeholder))
                        .error(SkinCompatResources.getDrawable(context, R.drawable.newspaper_placeholder));


                ImageLoadUtil.displayImage(context, imgurl, img, options);

                break;
            case NewspaperListBean.URL_CONTENT:
                baseViewHolder.setText(R.id.newspaper_text, item.getIssueTitle());
                ImageView img_url = baseViewHolder.getView(R.id.newspaper_img);
                int errResId = R.drawable.ico_url_paper;
                // URL rows never read getFirstPageImg. The same drawable is shown every time, with
                // no night filter.
                ImageLoadUtil.displayImage(context, SkinCompatResources.getDrawable(context, errResId), img_url);
                break;
        }
    }

    // nightMode: 1 = always night, 2 = never night, otherwise follow autoMode
    public boolean isNightMode() {
        // A missing key reads as 0. With nothing stored, nightMode falls to the last branch, and
        // autoMode 0 gives false.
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
