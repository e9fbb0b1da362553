package com.zennolor.mobile.jrlm.adapter.news;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.News;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.TimeUtils;

/**
 * News feed of the other version, over News items (types from News.getItemType). Row clicks and
 * the error row's retry report the data index (header excluded); the audio button, shown when
 * showAudio is set, reports the adapter position (header included).
 */
public class NewsListAdapter extends BaseMultiItemQuickAdapter<News, BaseViewHolder> implements LoadMoreModule {
    private Activity activity;
    private boolean showAudio;
    private MyItemClickListener listener;
    private MyItemClickListener errorListener;
    private OnItemClickListener audioListener;

    /** Image views of the row layouts and the index of contentListImg each one shows. */
    private static final int[] IMAGE_IDS = {R.id.one_pic, R.id.pics_img, R.id.video_img, R.id.img_one, R.id.img_two, R.id.img_three};
    private static final int[] IMAGE_INDEX = {0, 0, 0, 0, 1, 2};

    public NewsListAdapter(Activity activity, List<News> data, boolean showAudio) {
        super(data);
        this.activity = activity;
        this.showAudio = showAudio;
        addItemType(News.TEXT, R.layout.item_text);
        addItemType(News.SMALLIMG, R.layout.item_text_one_pic);
        addItemType(News.URL, R.layout.item_text_one_pic);
        addItemType(News.SPECIAL, R.layout.item_text_one_pic);
        addItemType(News.TEXT_THREE_PIC, R.layout.item_text_three_pic);
        addItemType(News.BIGIMG, R.layout.item_pics);
        addItemType(News.VIDEO, R.layout.item_video);
        addItemType(News.AUDIO, R.layout.item_news_audio);
        addItemType(News.AD_TEXT, R.layout.item_ad_text);
        addItemType(News.AD_TEXT_PIC, R.layout.item_ad_text_pic);
        addItemType(News.EMPTY, R.layout.default_empty_view);
        addItemType(News.ERROR, R.layout.default_error_view);
        addItemType(News.TOPICS, R.layout.default_page);
        addItemType(News.RELATIVE_HEAD, R.layout.default_page);
        addItemType(News.WRONG, R.layout.default_page);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final News item) {
        switch (item.getItemType()) {
            case News.EMPTY:
            case News.TOPICS:
            case News.RELATIVE_HEAD:
            case News.WRONG:
                return;
            case News.ERROR:
                holder.getView(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (errorListener != null) {
                            errorListener.OnMyClick(v, holder.getAdapterPosition() - getHeaderLayoutCount());
                        }
                    }
                });
                return;
            case News.AD_TEXT:
            case News.AD_TEXT_PIC:
                ImageView adImage = holder.getViewOrNull(R.id.image);
                if (adImage != null) {
                    ImageLoadUtil.displayImage(activity, item.getAdInfo().getImg(), adImage, GlideOption.getInstance().getOption());
                }
                break;
            default:
                holder.setText(R.id.title, item.getContentTitle());
                TextView author = holder.getViewOrNull(R.id.author);
                if (author != null) {
                    author.setText(item.getContentSource());
                }
                TextView time = holder.getViewOrNull(R.id.time);
                if (time != null) {
                    time.setText(TimeUtils.getShowTime(item.getContentReleaseTime()));
                }
                List<String> images = item.getContentListImg();
                for (int i = 0; i < IMAGE_IDS.length; i++) {
                    ImageView image = holder.getViewOrNull(IMAGE_IDS[i]);
                    if (image == null) {
                        continue;
                    }
                    if (images != null && images.size() > IMAGE_INDEX[i]) {
                        ImageLoadUtil.displayImage(activity, images.get(IMAGE_INDEX[i]), image, GlideOption.getInstance().getOption());
                    } else {
                        image.setImageResource(0);
                    }
                }
                View play = holder.getViewOrNull(R.id.play_audio);
                if (play != null) {
                    play.setVisibility(showAudio ? View.VISIBLE : View.GONE);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (audioListener != null) {
                                audioListener.onItemClick(NewsListAdapter.this, v, holder.getAdapterPosition());
                            }
                        }
                    });
                }
                break;
        }
        holder.getView(R.id.click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnMyClick(v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setErrorClickListener(MyItemClickListener listener) {
        this.errorListener = listener;
    }

    public void setOnAudioClickListener(OnItemClickListener listener) {
        this.audioListener = listener;
    }
}
