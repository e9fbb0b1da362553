// Stand-in for the maker's newspaper library (spa.lyh.cn.lib_newspaper): the ViewPager2 adapter
// showing one page picture per item in a LargeImageView, loaded at its original size so that tap
// positions match the page extent. A tap on a picture goes to the click listener with the
// LargeImageView as the view.
package spa.lyh.cn.lib_newspaper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import spa.lyh.cn.lib_largeimageview.LargeImageView;
import spa.lyh.cn.lib_newspaper.model.NewspaperDetail;

public class PhotoPaperAdapter extends RecyclerView.Adapter<PhotoPaperAdapter.Holder> {

    private final Context context;
    private final List<NewspaperDetail> list;
    private View.OnClickListener onClickListener;

    public PhotoPaperAdapter(Context context, List<NewspaperDetail> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LargeImageView view = new LargeImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        Glide.with(context).load(list.get(position).getPagePath()).override(Target.SIZE_ORIGINAL).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LargeImageView image;

        Holder(LargeImageView image) {
            super(image);
            this.image = image;
        }
    }
}
