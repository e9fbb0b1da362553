/*
 * Renders search results as one of several row layouts, chosen by each SearchNewsListItem's item
 * type, and supports load-more paging through LoadMoreModule. The adapter is built with either an
 * Activity or a Fragment, and that one becomes the context for image loading: the Activity when
 * present, otherwise the Fragment's activity. convert fills the text fields each layout has and
 * loads cover images through ImageLoadUtil with the shared GlideOption settings. When a click
 * listener has been set, it also wires the row's click area to report the row index. Rows without
 * usable images have their image views cleared, so a recycled row shows no stale picture.
 */
package com.zennolor.mobile.jrlm.adapter.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.SearchNewsListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class ResultAdapter extends BaseMultiItemQuickAdapter<SearchNewsListItem, BaseViewHolder> implements LoadMoreModule {
    /**
     * convert checks this when a row is bound, so only rows bound after it is set get a handler on
     * their click area.
     */
    private MyItemClickListener listener;
    /**
     * Only one of activity and fragment is set, by whichever constructor ran; convert tests
     * activity for null to pick the image-loading context.
     */
    private Activity activity;
    private Fragment fragment;

    /**
     * Activity-hosted variant; fragment stays null.
     */
    public ResultAdapter(Activity activity, List<SearchNewsListItem> data) {
        super(data);
        this.activity = activity;
        setTypeView();
    }

    /**
     * Fragment-hosted variant; activity stays null, so every image loads with
     * fragment.getActivity() as its context.
     */
    public ResultAdapter(Fragment fragment, List<SearchNewsListItem> data) {
        super(data);
        this.fragment = fragment;
        setTypeView();
    }

    /**
     * Maps each item type value to its layout: 0 item_search_empty, 1 item_text, 2
     * item_text_one_pic, 3 item_text_three_pic, 4 item_pics, 5 item_video, 6 item_text_pic_audio,
     * 7 item_text_audio. The convert switch must use the same numbers for each layout to get its
     * binding.
     */
    private void setTypeView() {
        addItemType(0, R.layout.item_search_empty);
        addItemType(1, R.layout.item_text);
        addItemType(2, R.layout.item_text_one_pic);
        addItemType(5, R.layout.item_video);
        addItemType(3, R.layout.item_text_three_pic);
        addItemType(4, R.layout.item_pics);
        addItemType(6, R.layout.item_text_pic_audio);
        addItemType(7, R.layout.item_text_audio);

    }

    @Override
    protected void convert(BaseViewHolder holder, SearchNewsListItem item) {
        // Captured once at bind time, and every click handler below reports this value rather than
        // the holder's position at click time. A row whose index changes must be rebound, or its
        // clicks will report the old index.
        final int position = holder.getAdapterPosition();
        // Type 0, the empty-result row, falls through to default and needs no binding.
        switch (item.getItemType()) {
            case 1:
                TextView title = holder.getView(R.id.title);
                // The title takes the item's builder value, set straight on the TextView rather
                // than through holder.setText.
                title.setText(item.getBuilder());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, position);
                        }
                    });
                }
                break;
            case 2:
                TextView title1 = holder.getView(R.id.title);
                title1.setText(item.getBuilder());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                // The picture loads only when a first URL exists and is non-empty. Otherwise
                // setImageResource(0) clears whatever the recycled row last showed.
                ImageView one_pic = holder.getView(R.id.one_pic);
                if (item.getImageList().size() > 0 && !TextUtils.isEmpty(item.getImageList().get(0))) {
                    if (activity != null) {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(0), one_pic, GlideOption.getInstance().getOption());
                        }
                    } else {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), one_pic, GlideOption.getInstance().getOption());
                        }
                    }
                } else {
                    one_pic.setImageResource(0);
                }


                if (listener != null) {
                    LinearLayout linearLayout1 = holder.getView(R.id.click_area);
                    linearLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, position);
                        }
                    });
                }
                break;
            case 3:
                TextView title2 = holder.getView(R.id.title);
                title2.setText(item.getBuilder());
                ImageView img_one = holder.getView(R.id.img_one);
                ImageView img_two = holder.getView(R.id.img_two);
                ImageView img_three = holder.getView(R.id.img_three);
                // All three slots need at least three URLs. With two or fewer, every slot is
                // cleared instead of showing a partial set. This layout sets no author or time.
                if (item.getImageList().size() >= 3) {
                    if (activity != null) {
                        if (item.getImageList().size() >= 3) {
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(0), img_one, GlideOption.getInstance().getOption());
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(1), img_two, GlideOption.getInstance().getOption());
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(2), img_three, GlideOption.getInstance().getOption());
                        }
                    } else {
                        if (item.getImageList().size() >= 3) {
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), img_one, GlideOption.getInstance().getOption());
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(1), img_two, GlideOption.getInstance().getOption());
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(2), img_three, GlideOption.getInstance().getOption());
                        }
                    }

                } else {
                    img_one.setImageResource(0);
                    img_two.setImageResource(0);
                    img_three.setImageResource(0);
                }

                if (listener != null) {
                    LinearLayout linearLayout3 = holder.getView(R.id.click_area);
                    linearLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, position);
                        }
                    });
                }
                break;
            case 4:
                TextView title3 = holder.getView(R.id.title);
                title3.setText(item.getBuilder());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                // The first URL is the cover. An empty list clears the cover and blanks the count
                // badge.
                ImageView pics_img = holder.getView(R.id.pics_img);
                if (item.getImageList().size() > 0) {
                    if (activity != null) {
                        // The Activity is used when present, otherwise the fragment's activity, as
                        // in every image branch.
                        ImageLoadUtil.displayImage(activity, item.getImageList().get(0), pics_img, GlideOption.getInstance().getOption());
                    } else
                        ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), pics_img, GlideOption.getInstance().getOption());
                    // The badge is the URL count followed by 图, so a list of 5 URLs reads 5图.
                    holder.setText(R.id.number_pic, item.getImageList().size() + "图");
                } else {
                    pics_img.setImageResource(0);
                    holder.setText(R.id.number_pic, "");
                }
                if (listener != null) {
                    LinearLayout linearLayout3 = holder.getView(R.id.click_area);
                    linearLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, position);
                        }
                    });
                }
                break;
            case 5:
                TextView title5 = holder.getView(R.id.title);
                title5.setText(item.getBuilder());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                // The video thumbnail is the first image URL; an empty list clears it.
                ImageView video_img = holder.getView(R.id.video_img);
                if (item.getImageList().size() > 0) {
                    if (activity != null) {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(0), video_img, GlideOption.getInstance().getOption());
                        }
                    } else {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), video_img, GlideOption.getInstance().getOption());
                        }
                    }
                } else {
                    video_img.setImageResource(0);
                }
                if (listener != null) {
                    LinearLayout linearLayout5 = holder.getView(R.id.click_area);
                    linearLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, position);
                        }
                    });
                }

                break;
            // Bound the same way as type 1: text fields and the click area only.
            case 7:
                TextView title6 = holder.getView(R.id.title);
                title6.setText(item.getBuilder());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, position);
                        }
                    });
                }
                break;
            case 6:
                TextView title7 = holder.getView(R.id.title);
                title7.setText(item.getBuilder());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                // Unlike type 2, only the list size is checked here, so an empty first URL is
                // still handed to the loader.
                ImageView one_pic0 = holder.getView(R.id.one_pic);
                if (item.getImageList().size() > 0) {
                    if (activity != null) {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(0), one_pic0, GlideOption.getInstance().getOption());

                        }
                    } else {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), one_pic0, GlideOption.getInstance().getOption());

                        }
                    }
                } else {
                    one_pic0.setImageResource(0);
                }

                if (listener != null) {
                    LinearLayout linearLayout1 = holder.getView(R.id.click_area);
                    linearLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, position);
                        }
                    });
                }
                break;
            // Type 0 and any value without a case bind nothing.
            default:
                break;
        }


    }

    /**
     * Call this before rows are bound; rows bound earlier get no click handler until convert runs
     * for them again.
     */
    public void setMyItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }
}
