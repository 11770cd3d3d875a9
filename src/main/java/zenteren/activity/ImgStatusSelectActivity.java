/*
 * Lets the user pick images for a status video from three lists that all read the shared holder's
 * items list: albums, a 3-column image grid, and a strip of selected images inside a sliding
 * panel. The three adapters report changes through ChangeCallback. The grid and strip callbacks
 * update the count text, the "Next (n)" label, the visibility of the strip container and the other
 * list, while the album callback only redraws the grid. A static needsRefresh flag is set on pause
 * and read on resume, so the labels and lists are re-synced after another screen changes the
 * selection. Next needs more than two selected images, and back either keeps the selection for the
 * preview or resets the holder. A banner ad is shown in a slot, falling back to a second ad
 * network when the first fails.
 */
package zenteren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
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

import selmedor.fullscreen.videostatus.video_maker.status_saver.ActivitySelectVideoLyricalClassData;
import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.MainActivityMakeHashData;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import zenteren.adapter.ChangeCallback;
import zenteren.adapter.FolderAdapter;
import zenteren.adapter.FolderSelectAdapter;
import zenteren.adapter.ImgStatusAdapter;
import zenteren.folderclasses.view.ExpandIconView;
import zenteren.folderclasses.view.VerticalSlidingPanel;

/**
 * Listens to the vertical sliding panel so it can animate the drag arrow and switch the selected
 * strip between a row and a grid.
 */
public class ImgStatusSelectActivity extends AppCompatActivity implements VerticalSlidingPanel.PanelSlideListener {
    private TextView placeholderText;
    private FolderSelectAdapter albumAdapter;
    private RecyclerView albumList;
    FolderAdapter imageAdapter;
    private RecyclerView imageList;
    /**
     * Static flag shared by all instances. onPause sets it, onResume clears it after refreshing,
     * and the constructor resets it so a new instance does not refresh on its first resume.
     */
    public static boolean needsRefresh = false;
    boolean launchingEdit = true;
    private ImageView backButton;
    private VerticalSlidingPanel slidingPanel;
    private View homeScreenPanel;
    private Button clearButton;
    private ExpandIconView dragArrow;
    /**
     * True when the launching intent carries "extra_from_preview". Back then returns RESULT_OK
     * instead of resetting the selection.
     */
    public boolean fromPreview = false;
    TextView imageCountText;
    TextView nextText;
    ImgStatusAdapter selectedAdapter;
    private RecyclerView selectedList;
    FUllScrClasStatus statusHolder;
    private TextView titleText;

    /**
     * Resets the static flag for every new instance, because a value left by an earlier instance
     * would otherwise trigger a refresh.
     */
    public ImgStatusSelectActivity() {
        needsRefresh = false;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_image_selection_secure);
        this.statusHolder = FUllScrClasStatus.getInstance();
        VideoShareUtils.doNothing();
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.imageCountText = findViewById(R.id.tvImageCount);
        this.dragArrow = findViewById(R.id.settings_drag_arrow);
        this.albumList = findViewById(R.id.rvAlbum);
        this.imageList = findViewById(R.id.rvImageAlbum);
        this.selectedList = findViewById(R.id.rvSelectedImagesList);
        this.slidingPanel = findViewById(R.id.overview_panel);
        this.slidingPanel.setEnableDragViewTouchEvents(true);
        this.slidingPanel.setDragView(findViewById(R.id.settings_pane_header));
        this.slidingPanel.setPanelSlideListener(this);
        this.homeScreenPanel = findViewById(R.id.default_home_screen_panel);
        this.clearButton = findViewById(R.id.btnClear);
        this.titleText = findViewById(R.id.toolabr_title);
        this.backButton = findViewById(R.id.toolbar_back);
        this.placeholderText = findViewById(R.id.placeholdr);
        this.nextText = findViewById(R.id.toolbar_next);
        this.titleText.setText(getResources().getString(R.string.photos));
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The placeholder text stays visible until one of the banners loads. It is removed by
        // whichever banner succeeds.
        final RelativeLayout adContainer = findViewById(R.id.smartad);
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.admmb_banner_id));
        // The Google banner is tried first. Only when it fails is a com.facebook.ads banner built
        // and loaded into the same container.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ImgStatusSelectActivity.this.placeholderText.setVisibility(View.GONE);
                adContainer.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(ImgStatusSelectActivity.this, ImgStatusSelectActivity.this.getString(R.string.fab_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                adView.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        ImgStatusSelectActivity.this.placeholderText.setVisibility(View.GONE);
                        adContainer.addView(adView);
                    }
                });
                adView.loadAd();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("67CA2F9CE2472629882EB0D9A6B0A802").build();
        mAdView.loadAd(adRequest);

        this.albumAdapter = new FolderSelectAdapter(this);
        this.imageAdapter = new FolderAdapter(this);
        this.selectedAdapter = new ImgStatusAdapter(this);
        // Albums scroll vertically; the selected strip below scrolls horizontally.
        this.albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        this.albumList.setItemAnimator(new DefaultItemAnimator());
        this.albumList.setAdapter(this.albumAdapter);
        this.imageList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.imageList.setItemAnimator(new DefaultItemAnimator());
        this.imageList.setAdapter(this.imageAdapter);
        this.selectedList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.selectedList.setItemAnimator(new DefaultItemAnimator());
        this.selectedList.setHasFixedSize(false);
        this.selectedList.setAdapter(this.selectedAdapter);
        // Seeds the counter from the holder, since the selection can already hold items when this
        // screen opens.
        this.imageCountText.setText(String.valueOf(this.statusHolder.items.size()));
        this.nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs at least three selected items. With two or fewer, a toast is shown and
                // nothing is started.
                if (ImgStatusSelectActivity.this.statusHolder.items.size() > 2) {
                    Intent intent;
                    if (!ImgStatusSelectActivity.this.fromPreview) {
                        intent = new Intent(ImgStatusSelectActivity.this, ActivityImgStatusEdit.class);
                        ImgStatusSelectActivity.this.launchingEdit = true;
                        ImgStatusSelectActivity.this.startActivity(intent);
                        ImgStatusSelectActivity.this.finish();
                        return;
                    }
                    return;
                }

                VideoShareUtils.showToast("Please Select more then 2 Images to create status video", ImgStatusSelectActivity.this);
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes items from the last index down to 0, so removing one never shifts the
                // index of an item still waiting to be removed.
                for (int size = ImgStatusSelectActivity.this.statusHolder.items.size() - 1; size >= 0; size--) {
                    ImgStatusSelectActivity.this.statusHolder.removeItem(size);
                }
                // The counter, label and strip container are reset here directly, and both lists
                // are redrawn against the now-empty items.
                ImgStatusSelectActivity.this.imageCountText.setText("0");
                ImgStatusSelectActivity.this.nextText.setText(ImgStatusSelectActivity.this.getResources().getString(R.string.next) + " (0)");
                ImgStatusSelectActivity.this.findViewById(R.id.rv_selected).setVisibility(View.GONE);
                ImgStatusSelectActivity.this.selectedAdapter.notifyDataSetChanged();
                ImgStatusSelectActivity.this.imageAdapter.notifyDataSetChanged();
            }
        });
        // An album change only affects which images the grid shows, so only the grid is redrawn.
        this.albumAdapter.changeListener = new ChangeCallback<Object>() {
            @Override
            public void onChanged() {
                ImgStatusSelectActivity.this.imageAdapter.notifyDataSetChanged();
            }
        };
        // A pick or unpick in the grid re-syncs the counter and the label. For example, with four
        // items the label reads "Next (4)". It also redraws the strip and shows the strip
        // container only while items is not empty.
        this.imageAdapter.changeListener = new ChangeCallback<Object>() {
            @Override
            public void onChanged() {
                ImgStatusSelectActivity.this.imageCountText.setText(String.valueOf(ImgStatusSelectActivity.this.statusHolder.items.size()));
                ImgStatusSelectActivity.this.nextText.setText(ImgStatusSelectActivity.this.getResources().getString(R.string.next) + " (" + ImgStatusSelectActivity.this.statusHolder.items.size() + ")");
                ImgStatusSelectActivity.this.selectedAdapter.notifyDataSetChanged();
                if (ImgStatusSelectActivity.this.statusHolder.items.size() > 0) {
                    ImgStatusSelectActivity.this.findViewById(R.id.rv_selected).setVisibility(View.VISIBLE);
                    return;
                }
                ImgStatusSelectActivity.this.findViewById(R.id.rv_selected).setVisibility(View.GONE);
            }
        };
        // Mirrors the grid callback for changes made in the strip, redrawing the grid so it
        // reflects the updated items.
        this.selectedAdapter.changeListener = new ChangeCallback<Object>() {
            @Override
            public void onChanged() {
                ImgStatusSelectActivity.this.imageCountText.setText(String.valueOf(ImgStatusSelectActivity.this.statusHolder.items.size()));
                ImgStatusSelectActivity.this.nextText.setText(ImgStatusSelectActivity.this.getResources().getString(R.string.next) + " (" + ImgStatusSelectActivity.this.statusHolder.items.size() + ")");
                ImgStatusSelectActivity.this.imageAdapter.notifyDataSetChanged();
                if (ImgStatusSelectActivity.this.statusHolder.items.size() > 0) {
                    ImgStatusSelectActivity.this.findViewById(R.id.rv_selected).setVisibility(View.VISIBLE);
                    return;
                }
                ImgStatusSelectActivity.this.findViewById(R.id.rv_selected).setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a pause, re-syncing counters, strip visibility and both lists with
        // whatever the holder now holds.
        if (needsRefresh) {
            needsRefresh = false;
            this.imageCountText.setText(String.valueOf(this.statusHolder.items.size()));
            this.nextText.setText(getResources().getString(R.string.next) + " (" + this.statusHolder.items.size() + ")");
            if (this.statusHolder.items.size() > 0) {
                this.findViewById(R.id.rv_selected).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.rv_selected).setVisibility(View.GONE);
            }
            this.imageAdapter.notifyDataSetChanged();
            this.selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause marks the screen stale, because other screens can change the shared items list
        // while this one is not in front.
        needsRefresh = true;
    }

    @Override
    public void onPanelSlide(float slideOffset) {
        if (this.dragArrow != null) {
            // The panel must report a fraction between 0 and 1 inclusive. Any other value throws
            // IllegalArgumentException.
            if (0.0f > slideOffset || slideOffset > 1.0f) {
                throw new IllegalArgumentException("Fraction value must be from 0 to 1f, fraction=" + slideOffset);
            }
            // The arrow is only updated when the fraction changes. Its state becomes 0 when fully
            // collapsed (0), 1 when fully expanded (1), and 2 anywhere in between; refresh(false)
            // is then called.
            if (this.dragArrow.fraction != slideOffset) {
                this.dragArrow.fraction = slideOffset;
                if (slideOffset == 0) {
                    this.dragArrow.state = 0;
                } else if (slideOffset == 1.0f) {
                    this.dragArrow.state = 1;
                } else {
                    this.dragArrow.state = 2;
                }
                this.dragArrow.refresh(false);
            }
        }
        // The home panel is visible from an offset of 0.005 upward and hidden below it. For
        // example, an offset of 0.003 hides it and 0.2 shows it.
        if (slideOffset >= 0.005f) {
            if (this.homeScreenPanel != null && this.homeScreenPanel.getVisibility() != View.VISIBLE) {
                this.homeScreenPanel.setVisibility(View.VISIBLE);
            }
        } else if (this.homeScreenPanel != null && this.homeScreenPanel.getVisibility() == View.VISIBLE) {
            this.homeScreenPanel.setVisibility(View.GONE);
        }
    }

    /**
     * When collapsed, the strip becomes a single horizontal row and the adapter's showAllItems is
     * turned off before redrawing.
     */
    @Override
    public void onPanelCollapsed(View panel) {
        if (this.homeScreenPanel != null) {
            this.homeScreenPanel.setVisibility(View.VISIBLE);
        }
        this.selectedList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.selectedList.getLayoutManager().setMeasurementCacheEnabled(false);
        this.selectedAdapter.showAllItems = false;
        this.selectedAdapter.notifyDataSetChanged();
    }

    /**
     * When expanded, the strip becomes a 6-column grid with showAllItems on. A fresh layout
     * manager is created each time, and its measurement cache is switched off.
     */
    @Override
    public void onPanelExpanded(View panel) {
        if (this.homeScreenPanel != null) {
            this.homeScreenPanel.setVisibility(View.GONE);
        }
        this.selectedList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        this.selectedList.getLayoutManager().setMeasurementCacheEnabled(false);
        this.selectedAdapter.showAllItems = true;
        this.selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelShown(View panel) {
    }

    @Override
    public void onBackPressed() {
        // An expanded panel is collapsed first; only a back press on a collapsed panel leaves the
        // screen.
        if (this.slidingPanel.isExpanded()) {
            this.slidingPanel.slideTo(0);
        } else {
            if (this.fromPreview) {
                // Returning to the preview keeps the current selection.
                setResult(RESULT_OK);
            } else {
                // Without a preview to return to, the holder's frame paths, bucket map and items
                // are cleared and images are reloaded. Then one of two start screens opens,
                // depending on whether VideoShareUtils.mainTag equals "main", ignoring case.
                this.statusHolder.framePaths.clear();
                this.statusHolder.framePaths.clear();
                this.statusHolder.imagesByBucket = null;
                this.statusHolder.items.clear();
                System.gc();
                this.statusHolder.loadImages();
                if (VideoShareUtils.mainTag.equalsIgnoreCase("main")) {
                    startActivity(new Intent(this, ActivitySelectVideoLyricalClassData.class));
                } else {
                    startActivity(new Intent(this, MainActivityMakeHashData.class));
                }
            }
            // Reached in both the preview and the reset cases, so leaving the screen always ends
            // this instance.
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
