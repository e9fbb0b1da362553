/*
 * Binds news list entries to a RecyclerView, with one layout per item type: plain text, one
 * picture, three pictures, a picture gallery, video, picture with audio, text with audio, two
 * kinds of ad, and page, empty and error placeholders. convert works out the row's data index from
 * its adapter position at bind time, fills titles, sources and times, and loads pictures through
 * ImageLoadUtil. It uses the activity it was given, or else the fragment's host. Row taps go to
 * one shared listener and error-row taps to a second one. Each is attached only if it is already
 * set when the row binds.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.ui.MyImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/**
 * Implementing LoadMoreModule lets the base adapter supply its load-more support for this list.
 */
public class NewsListAdapter extends BaseMultiItemQuickAdapter<NewsListItem, BaseViewHolder> implements LoadMoreModule {
    /**
     * Shared by every article and ad row. A row bound before this is set gets no tap handler until
     * it binds again.
     */
    private MyItemClickListener listener;
    /**
     * Exactly one of activity and fragment is set, by whichever constructor ran. Every image load
     * branches on whether activity is null.
     */
    private Activity activity;
    private Fragment fragment;
    private MyItemClickListener errorListener;

    public NewsListAdapter(Activity activity, List<NewsListItem> data) {
        super(data);
        this.activity = activity;
        setTypeView();
    }

    public NewsListAdapter(Fragment fragment, List<NewsListItem> data) {
        super(data);
        this.fragment = fragment;
        setTypeView();
    }

    /**
     * Types 0, 8 and 10 get a layout here but have no case in convert, so they are shown exactly
     * as inflated.
     */
    private void setTypeView() {
        addItemType(0, R.layout.default_page);
        addItemType(1, R.layout.item_text);
        addItemType(2, R.layout.item_text_one_pic);
        addItemType(5, R.layout.item_video);
        addItemType(3, R.layout.item_text_three_pic);
        addItemType(4, R.layout.item_pics);
        addItemType(6, R.layout.item_text_pic_audio);
        addItemType(7, R.layout.item_text_audio);
        addItemType(8, R.layout.default_empty_view);
        addItemType(9, R.layout.default_error_view);
        addItemType(10, R.layout.default_cool_empty);
        addItemType(11, R.layout.item_ad_text);
        addItemType(12, R.layout.item_ad_text_pic);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final NewsListItem item) {
        // Captured once at bind time and used by every tap handler below. A tap therefore reports
        // the position the row had when it was bound, not where it is later.
        final int position = holder.getAdapterPosition();
        switch (item.getItemType()) {
            case 1:
                final TextView title_1 = holder.getView(R.id.title);
                setTitleColor(title_1, item.isRead());
                title_1.setText(item.getTitle());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                // Without a listener, the click area keeps whatever handler it already had.
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The adapter position counts header rows, so when any header is
                            // present, 1 is subtracted to get the data index. For example, with
                            // one header, adapter position 3 is reported as 2.
                            if (getHeaderLayoutCount() > 0) {
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }

                            //修改点击颜色
                            item.setRead(true);
                            setTitleColor(title_1, item.isRead());
                        }
                    });
                }
                break;
            case 2:
                final TextView title_2 = holder.getView(R.id.title);
                setTitleColor(title_2, item.isRead());
                title_2.setText(item.getTitle());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                MyImageView imageView2 = holder.getView(R.id.one_pic);
                // The picture loads only if the list is non-empty and its first entry is
                // non-blank. Any other case falls to the else branch.
                if (item.getImageList().size() >0&&!TextUtils.isEmpty(item.getImageList().get(0))) {
                    if (activity != null) {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(0), imageView2, GlideOption.getInstance().getOption());
                        }
                    } else {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), imageView2, GlideOption.getInstance().getOption());
                        }
                    }
                } else {
                    // Clearing with resource 0 stops a recycled row from showing the last item's
                    // picture.
                    imageView2.setImageResource(0);
                }
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }
                            // The read flag lives on the item, so it outlasts view recycling and
                            // is what setTitleColor receives on the next bind.
                            item.setRead(true);
                            setTitleColor(title_2, item.isRead());
                        }
                    });
                }
                break;
            // Unlike the other article rows, this branch sets no author or time text.
            case 3:
                final TextView title_3 = holder.getView(R.id.title);
                setTitleColor(title_3, item.isRead());
                title_3.setText(item.getTitle());
                MyImageView imageView_one = holder.getView(R.id.img_one);
                MyImageView imageView_two = holder.getView(R.id.img_two);
                MyImageView imageView_three = holder.getView(R.id.img_three);
                // All three slots need at least three entries. With two or fewer, all three slots
                // are cleared, even those that have an address. Empty strings are not checked
                // here.
                if (item.getImageList().size() >= 3) {
                    if (activity != null) {
                        if (item.getImageList().size() >= 3) {
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(0), imageView_one, GlideOption.getInstance().getOption());
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(1), imageView_two, GlideOption.getInstance().getOption());
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(2), imageView_three, GlideOption.getInstance().getOption());
                        }
                    } else {
                        if (item.getImageList().size() >= 3) {
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), imageView_one, GlideOption.getInstance().getOption());
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(1), imageView_two, GlideOption.getInstance().getOption());
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(2), imageView_three, GlideOption.getInstance().getOption());
                        }
                    }
                } else {
                    imageView_one.setImageResource(0);
                    imageView_two.setImageResource(0);
                    imageView_three.setImageResource(0);
                }
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }
                            item.setRead(true);
                            setTitleColor(title_3, item.isRead());
                        }
                    });
                }
                break;
            case 4:
                final TextView title_4 = holder.getView(R.id.title);
                setTitleColor(title_4, item.isRead());
                title_4.setText(item.getTitle());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                MyImageView imageView_pic = holder.getView(R.id.pics_img);
                if (item.getImageList().size() > 0&&!TextUtils.isEmpty(item.getImageList().get(0))) {
                    if (activity != null) {
                        ImageLoadUtil.displayImage(activity, item.getImageList().get(0), imageView_pic, GlideOption.getInstance().getOption());
                    } else {
                        ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), imageView_pic, GlideOption.getInstance().getOption());
                    }
                    // The label is the entry count followed by 图, so five addresses show as "5图".
                    // Only the first picture is displayed.
                    holder.setText(R.id.number_pic, item.getImageList().size() + "图");
                } else {
                    imageView_pic.setImageResource(0);
                    // The label is emptied along with the image so a recycled row does not keep
                    // the previous count.
                    holder.setText(R.id.number_pic, "");
                }
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }
                            item.setRead(true);
                            setTitleColor(title_4, item.isRead());
                        }
                    });
                }
                break;
            case 5:
                final TextView title_5 = holder.getView(R.id.title);
                setTitleColor(title_5, item.isRead());
                title_5.setText(item.getTitle());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                // The video row's thumbnail comes from the first image entry, with the same
                // non-empty check as the one-picture row.
                MyImageView video = holder.getView(R.id.video_img);
                if (item.getImageList().size() > 0&&!TextUtils.isEmpty(item.getImageList().get(0))) {
                    if (activity != null) {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(0), video, GlideOption.getInstance().getOption());
                        }
                    } else {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), video, GlideOption.getInstance().getOption());
                        }
                    }
                } else {
                    video.setImageResource(0);
                }
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }
                            item.setRead(true);
                            setTitleColor(title_5, item.isRead());
                        }
                    });
                }
                break;
            case 6:
                final TextView title_6 = holder.getView(R.id.title);
                setTitleColor(title_6, item.isRead());
                title_6.setText(item.getTitle());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                // Same picture handling as type 2, applied to the one_pic view of the
                // picture-with-audio layout.
                MyImageView imageView_2 = holder.getView(R.id.one_pic);
                if (item.getImageList().size() > 0&&!TextUtils.isEmpty(item.getImageList().get(0))) {
                    if (activity != null) {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(activity, item.getImageList().get(0), imageView_2, GlideOption.getInstance().getOption());
                        }
                    } else {
                        if (item.getImageList().size() > 0) {
                            ImageLoadUtil.displayImage(fragment.getActivity(), item.getImageList().get(0), imageView_2, GlideOption.getInstance().getOption());
                        }
                    }
                } else {
                    imageView_2.setImageResource(0);
                }
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }
                            item.setRead(true);
                            setTitleColor(title_6, item.isRead());
                        }
                    });
                }
                break;
            // Binds only the title, source and time; no audio view is touched here.
            case 7:
                final TextView title_7 = holder.getView(R.id.title);
                setTitleColor(title_7, item.isRead());
                title_7.setText(item.getTitle());
                holder.setText(R.id.author, item.getInstitution());
                holder.setText(R.id.time, item.getTime());
                if (listener != null) {
                    LinearLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }
                            item.setRead(true);
                            setTitleColor(title_7, item.isRead());
                        }
                    });
                }
                break;
            // The error row's refresh tap reports the same header-adjusted position as the content
            // rows.
            case 9:
                TextView refresh = holder.getView(R.id.refresh);
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                errorListener.OnMyClick(v, position - 1);
                            } else {
                                errorListener.OnMyClick(v, position);
                            }
                        }
                    });
                }
                break;
            case 11:
                // Ad rows take their text from getAd(), so an item of type 11 or 12 needs a
                // non-null ad.
                holder.setText(R.id.title, item.getAd().getTitle());
                if (listener != null) {
                    // In the ad layouts, click_area is cast to RelativeLayout. A layout with
                    // another view type under that id would throw ClassCastException here.
                    RelativeLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                // Ad taps report the position but do not mark the item read.
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }

                        }
                    });
                }
                break;
            case 12:
                holder.setText(R.id.title, item.getAd().getTitle());
                ImageView imageView = holder.getView(R.id.image);
                // Unlike the article rows, the ad image is loaded without an emptiness check, and
                // the view is never cleared.
                if (activity != null) {
                    ImageLoadUtil.displayImage(activity, item.getAd().getImg(), imageView, GlideOption.getInstance().getOption());
                } else {
                    // Here the fragment's context is used, where the article rows use its
                    // activity.
                    ImageLoadUtil.displayImage(fragment.getContext(), item.getAd().getImg(), imageView, GlideOption.getInstance().getOption());
                }

                if (listener != null) {
                    RelativeLayout linearLayout = holder.getView(R.id.click_area);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHeaderLayoutCount() > 0) {
                                listener.OnMyClick(v, position - 1);
                            } else {
                                listener.OnMyClick(v, position);
                            }
                        }
                    });
                }
                break;
        }

    }

    private void setTitleColor(TextView title_1, boolean read) {
    }


    /**
     * Call before the list binds. Rows bound earlier keep no tap handler until they are rebound.
     */
    public void setMyItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Like the row listener, this must be set before the error row binds to take effect.
     */
    public void setErrorClickListener(MyItemClickListener listener) {
        this.errorListener = listener;
    }
}
