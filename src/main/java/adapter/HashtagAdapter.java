/*
 * Lists Mp3Item entries as tappable hashtag rows, each showing the item's trimmed mp3Name. Taps
 * are reported to an optional OnHashtagClickListener by adapter position. There is one view type,
 * so every row is inflated from the same layout.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.util.ArrayList;

import model.extra.Mp3ListPojo;

public final class HashtagAdapter extends RecyclerView.Adapter {
    public OnHashtagClickListener listener;
    private final Context context;
    /**
     * The constructor swaps in the caller's list without copying it, so getItemCount and each bind
     * follow later changes the caller makes to that list.
     */
    private ArrayList<Mp3ListPojo.Mp3Item> items = new ArrayList();

    final class HashtagViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final RelativeLayout parent;

        HashtagViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.imgCatIcon);
            this.name = view.findViewById(R.id.txtCatName);
            this.parent = view.findViewById(R.id.realtiveParent);
        }
    }

    public interface OnHashtagClickListener {
        void onHashtagClick(int position);
    }

    public HashtagAdapter(Context context, ArrayList<Mp3ListPojo.Mp3Item> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HashtagViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sub_cat_hashtag_list_display, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final HashtagViewHolder holder = (HashtagViewHolder) viewHolder;
        // holder.getAdapterPosition() is used instead of i, so the item matches the row's current
        // position.
        Mp3ListPojo.Mp3Item item = this.items.get(holder.getAdapterPosition());
        // trim drops leading and trailing whitespace, so " #dance " is shown as "#dance".
        holder.name.setText(item.mp3Name.trim());
        // Each handler reads the adapter position when tapped, not when bound, so it stays right
        // after rows shift. A row with no current position reports NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                if (HashtagAdapter.this.listener != null) {
                    HashtagAdapter.this.listener.onHashtagClick(holder.getAdapterPosition());
                }
            }
        });
        // parent gets the same callback as itemView, so a tap on that inner view still reports the
        // position even if the view handles the click itself.
        holder.parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                if (HashtagAdapter.this.listener != null) {
                    HashtagAdapter.this.listener.onHashtagClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public final long getItemId(int i) {
        // Ids equal positions, so an id belongs to a slot rather than to an item.
        return i;
    }
}
