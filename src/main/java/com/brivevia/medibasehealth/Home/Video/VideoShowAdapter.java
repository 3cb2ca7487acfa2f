/*
 * Binds a list of CommonUrlBean items to grid cells that each show a rounded cover image, a title
 * and a play icon that reports taps to a listener. The constructor copies the given list, so later
 * changes to the caller's list do not change the rows shown. onBindViewHolder loads each cover
 * through Glide, falls back to a fixed failure image when the URL is empty, and connects the play
 * icon to the listener from setOnItemClickListener. getVideoThumbnail is a separate static helper
 * that reads one frame from a video path; sneakyThrow lets it rethrow any failure without
 * declaring it.
 */
package com.brivevia.medibasehealth.Home.Video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CommonUrlBean;
import com.brivevia.medibasehealth.utils.MyGlideUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoShowAdapter extends RecyclerView.Adapter<VideoShowAdapter.MyHolder> {
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * The adapter's own copy of the list; the beans inside it are still shared with the caller.
     */
    public ArrayList<CommonUrlBean> mCommonUrlBeans;

    /**
     * Receives the row's root view, the position captured at bind time and the bean at that
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position,CommonUrlBean mBean);
    }

    // 成员内部变量
    private OnItemClickListener mOnItemClickListener;
    // 对外提供set方法 给第三方调用
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public VideoShowAdapter(Context context, List<CommonUrlBean> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mCommonUrlBeans = new ArrayList<>();
        // addAll throws on a null list, so callers must pass a list; an empty one gives zero rows.
        mCommonUrlBeans.addAll(list);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.video_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // New options are built on each bind: crop to fill, then round the corners with a radius
        // of 20 pixels. The placeholder shows while loading and load_fail shows if the load fails.
        RequestOptions myOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(20))
                .placeholder(R.drawable.loading)
                .error(R.drawable.load_fail);
        String mImageUrl = mCommonUrlBeans.get(position).pictures;
        // A null or empty URL skips the request and shows load_fail at once, using the same crop
        // and corners.
        if(TextUtils.isEmpty(mImageUrl)) {
            Glide.with(mContext).load((Object) R.drawable.load_fail)
                    .apply(myOptions)
                    .into(holder.mIvVideo);
        }else {
            Glide.with(mContext).load(new MyGlideUrl(mImageUrl))
                    .apply(myOptions)
                    .into(holder.mIvVideo);
        }
        holder.mTxtProductName.setText(mCommonUrlBeans.get(position).title);
        // The play icon gets a handler only if a listener is set when the row is bound; nothing
        // here sets a handler on the rest of the row.
        if (mOnItemClickListener != null) {
            holder.mIvStartPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time to pick the bean from the adapter's
                    // copied list.
                    mOnItemClickListener.onItemClick(holder.itemView, position,mCommonUrlBeans.get(position));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 if the public list field has been set to null.
        return mCommonUrlBeans == null ? 0 : mCommonUrlBeans.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView mIvVideo;
        private ImageView mIvStartPlay;
        private TextView mTxtProductName;
        MyHolder(@NonNull View itemView) {
            super(itemView);
            mIvVideo = (ImageView) itemView.findViewById(R.id.iv_video);
            mIvStartPlay = (ImageView) itemView.findViewById(R.id.iv_start_play);
            mTxtProductName = (TextView) itemView.findViewById(R.id.txt_product_name);
        }
    }
    /**
     * 获取视频的一帧图片
     * @param videoPath
     * @return
     */
    static Bitmap getVideoThumbnail(String videoPath) {
        // Returns null when setDataSource rejects the path, since that IllegalArgumentException is
        // only printed. Any other failure, checked or unchecked, escapes through sneakyThrow
        // unchanged.
        try {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath, new HashMap());
                // No time is given, so the retriever chooses which frame to return.
                bitmap = retriever.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // release runs in finally, so the retriever is freed whether or not a frame was
                // read.
                retriever.release();
            }
            return bitmap;
        } catch (Throwable thrown) {
            // release() 可能抛出受检异常，不包装直接抛出
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so the throwable is rethrown as it is and no checked
     * exception needs declaring. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
