/*
 * Shows a row of category tabs built from a list of Mp3Category items and reports taps to an
 * optional OnTabClickListener. Each bound row shows the category name and is styled by whether
 * isSelected is 0. A tap passes the row's current adapter position to the listener. Changing the
 * selection and rebinding the rows is left to the listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.util.ArrayList;
import java.util.List;

import model.extra.Mp3Category;

public final class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnTabClickListener listener;
    private final Context context;
    /**
     * The constructor replaces this with the caller's list without copying it, so changes the
     * caller makes show up in the count and on the next bind.
     */
    private List<Mp3Category> items = new ArrayList();

    public CategoryTabAdapter(Context context, List<Mp3Category> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType gives 0 for a non-null item, and only type 0 inflates a tab row here.
        if (i != 0) {
            return null;
        }
        return new TabViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rowhori_top_master_cat_tab_screen, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof TabViewHolder) {
            final TabViewHolder holder = (TabViewHolder) viewHolder;
            // The item is read at the holder's adapter position, not at the i argument.
            Mp3Category item = this.items.get(viewHolder.getAdapterPosition());
            holder.name.setText(item.categoryName);
            // An isSelected of 0 gives white text on the shadow background. Any other value, such
            // as 1, gives dark text on the selected background.
            if (item.isSelected.intValue() == 0) {
                holder.name.setBackgroundResource(R.drawable.drawable_normal_shadow);
                holder.name.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.name.setBackgroundResource(R.drawable.drawable_selected_payment_bg);
                holder.name.setTextColor(Color.parseColor("#333333"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (CategoryTabAdapter.this.listener != null) {
                        // The position is read when the tab is tapped, not when it is bound, so it
                        // reflects rows that moved since binding. RecyclerView may give
                        // NO_POSITION (-1) when the row has no current position.
                        CategoryTabAdapter.this.listener.onTabClick(viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        return this.items.get(i) != null ? 0 : 1;
    }

    @Override
    public final long getItemId(int i) {
        // The id equals the position, so it stays with the slot rather than with the item.
        return i;
    }

    final class TabViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout parent;
        TextView name;

        TabViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.txtName);
            this.parent = view.findViewById(R.id.relativeParent);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
