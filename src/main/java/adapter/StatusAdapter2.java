package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.util.ArrayList;

import model.extra.VidFilesPojo;

/**
 * Thumbnails of saved files. A tap on the thumbnail reports action 0 (open) and the button under
 * it reports action 1 (share, or whatever actionText names), both with the adapter position.
 */
public final class StatusAdapter2 extends RecyclerView.Adapter {
    public OnItemClickListener itemClickListener;
    /**
     * Label of the action 1 button; null keeps the layout's "Share".
     */
    public String actionText;
    private final Context context;
    private final ArrayList<VidFilesPojo> items;

    public interface OnItemClickListener {
        void onItemClick(int position, int actionType);
    }

    final class StatusViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final Button action;

        StatusViewHolder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.imgStatusThumb);
            this.action = view.findViewById(R.id.btnStatusAction);
        }
    }

    /**
     * The list is kept by reference; the caller refills it and calls notifyDataSetChanged.
     */
    public StatusAdapter2(Context context, ArrayList<VidFilesPojo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_status_saved_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final StatusViewHolder holder = (StatusViewHolder) viewHolder;
        // Glide draws a frame of a video file as its thumbnail.
        Glide.with(context).load(items.get(position).getPath()).into(holder.thumb);
        if (actionText != null) holder.action.setText(actionText);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition(), 0);
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition(), 1);
            }
        });
    }
}
