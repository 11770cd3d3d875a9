/*
 * Lets the user reorder the chosen images in a three-column grid by dragging, shows them through
 * SelectedAdapter, and then sends the user on to the video preview. The image list lives in the
 * shared FUllScrClasStatus instance. A drag rewrites its order, lowers maxItems and sets the
 * static stopGenerator flag, while onResume replaces one entry when PendingEdit holds a path and
 * index from another screen. isEditing is set in onCreate and cleared in goToAnimation. A banner
 * ad loads in the ad container, falling back to a Facebook banner when the first request fails,
 * and either banner hides the placeholder view when it loads.
 */
package zenteren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import api.VideoShareUtils;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import zenteren.adapter.SelectedAdapter;
import zenteren.model.StatusItem;
import zenteren.data.PendingEdit;

public class ActivityImgStatusEdit extends AppCompatActivity {
    /**
     * Shown until a banner loads; each ad listener's onAdLoaded hides it.
     */
    TextView placeholderView;
    private TextView headerView;
    /**
     * True whenever the launching intent has the extra_from_preview key, whatever its value;
     * goToAnimation uses it to choose between finishing with RESULT_OK and opening the preview.
     */
    private boolean fromPreview = false;
    private FUllScrClasStatus appState;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private SelectedAdapter adapter;

    private final ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging works in all directions and swiping is off.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        // Returning true tells ItemTouchHelper the move is accepted, which makes it call onMoved,
        // where the list is actually reordered.
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {

            return true;
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, int fromPos, RecyclerView.ViewHolder toHolder, int toPos, int x, int y) {
            // The trailing slot past the last image cannot take part in a move
            if ((appState.items.size() != fromPos) && (appState.items.size() != toPos)) {
                // The guard compares fromPos and toPos with the item count, but the move itself
                // uses each holder's current adapter position.
                adapter.moveItem(fromHolder.getAdapterPosition(), toHolder.getAdapterPosition());
                // maxItems drops to the lower of the two touched positions and never rises here;
                // e.g. dragging slot 5 to slot 2 with maxItems 8 leaves 2.
                appState.maxItems = Math.min(appState.maxItems, Math.min(fromPos, toPos));
                // Set only after a move has passed the check above.
                FUllScrClasStatus.stopGenerator = true;
            }
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewholder, int actionState) {
            // Idle means the drag ended, so all rows are rebound.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_img_edit_latest);
        headerView = findViewById(R.id.tv_header);
        placeholderView = findViewById(R.id.placeholdr);
        fromPreview = getIntent().hasExtra("extra_from_preview");
        appState = FUllScrClasStatus.getInstance();
        // Cleared again in goToAnimation before the user leaves for the preview.
        appState.isEditing = true;
        VideoShareUtils.doNothing();
        recyclerView = findViewById(R.id.rvVideoAlbum);
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                onBackPressed();
            }
        });

        final RelativeLayout adContainer = findViewById(R.id.smartad);

        // The banner is added to the container only from onAdLoaded, so a failed request leaves
        // the placeholder showing.
        final AdView bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.admmb_banner_id));
        bannerView.setAdListener(new AdListener() {
            // A new fallback banner is built each time this failure callback runs.
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Fall back to a Facebook banner
                final com.facebook.ads.AdView fb_bannerView = new com.facebook.ads.AdView(ActivityImgStatusEdit.this, getString(R.string.fab_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                fb_bannerView.setAdListener(new AbstractAdListener() {
                    public void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);
                    }

                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        placeholderView.setVisibility(View.GONE);
                        // A refreshed banner reports another load while it is already shown.
                        if (fb_bannerView.getParent() == null) adContainer.addView(fb_bannerView);
                    }
                });
                fb_bannerView.loadAd();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                placeholderView.setVisibility(View.GONE);
                if (bannerView.getParent() == null) adContainer.addView(bannerView);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        bannerView.loadAd(adRequest);
        // The grid, the animator and the touch helper below all act on one adapter, which reads
        // the shared item list.
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        adapter = new SelectedAdapter(this);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Attaching the helper turns on the drag handling in touchCallback for this grid.
        new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);
        adapter.onChangeListener = new SelectedAdapter.OnChangeListener() {

        };
    }

    /**
     * Back opens the image selection screen and closes this one, instead of returning to whatever
     * screen is below it.
     */
    public void onBackPressed() {
        Intent anIntent = new Intent(this, ImgStatusSelectActivity.class);
        startActivity(anIntent);
        finish();
    }

    public void onResume() {
        super.onResume();
        // Rebinding shows any changes other screens made to the shared list while this one was
        // hidden.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Apply an image edited in another screen, then clear the pending state
        if (PendingEdit.hasPendingEdit) {
            // A pending edit with no path or with the -1 index is dropped without touching the
            // list; otherwise editedIndex must name an existing slot in items.
            if ((PendingEdit.editedPath != null) && (PendingEdit.editedIndex != -1)) {
                String path = PendingEdit.editedPath;

                // The new item holds only the edited path, and it replaces the old object at that
                // slot instead of updating it.
                StatusItem editedItem = new StatusItem();
                editedItem.path = path;

                appState.items.set(PendingEdit.editedIndex, editedItem);
                adapter.notifyDataSetChanged();
            }
            // Resetting all three fields makes each edit apply once, even if onResume runs again.
            PendingEdit.hasPendingEdit = false;
            PendingEdit.editedPath = null;
            PendingEdit.editedIndex = -1;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Views inflated in this activity go through the ViewPump wrapper.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Takes a View so the layout can bind it as a click handler.
     */
    public void goToAnimation(View view) {
        this.appState.isEditing = false;
        if (this.fromPreview) {
            // Opened from preview, this screen returns there;
            // otherwise preview opens on top and this screen stays.
            this.setResult(RESULT_OK);
            this.finish();
        } else {
            Intent intent = new Intent(this, ActivityVideoPreview.class);
            this.startActivity(intent);
        }

    }
}
