/*
 * Binds rows of a multi-type list of comments. The constructor registers a layout for each view
 * type before any rows bind. convert then styles type 1 rows: it sets fixed text with a themed
 * colour on its leading characters.
 */
package com.zennolor.mobile.jrlm.adapter.detail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.Comment;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CommentSecondAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Kept so convert can look up the current skin colour through SkinCompatResources.
     */
    private Context context;

    public CommentSecondAdapter(Context context, List<Comment> mData) {
        super(mData);
        this.context = context;
        // Called in the constructor so every view type has a layout before the adapter creates any
        // row.
        setTypeView();
    }

    private void setTypeView() {
        addItemType(1, R.layout.item_second_comment);
        // Type 3 rows inflate the footer layout, but convert binds nothing to them.
        addItemType(3, R.layout.item_second_comment_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        switch (helper.getItemViewType()) {
            case 1:
                SpannableStringBuilder style = new SpannableStringBuilder("今日拉美小编:我就是来试一试的！东西必须填满2行，你说对不对呢？哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈！！！");
                //设置指定位置textview的颜色
                style.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.btn)), 0, 6, 33);
                TextView textContent = helper.getView(R.id.comment_content);
                textContent.setText(style);
                break;
           }
    }


}
