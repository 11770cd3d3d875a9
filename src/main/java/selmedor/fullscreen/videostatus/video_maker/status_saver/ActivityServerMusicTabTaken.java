/*
 * Builds a swipeable music category screen: each category copied from AppData.musicCategories gets
 * one TrendingMusicFragment page and one tab in a horizontal RecyclerView strip. Tapping a tab and
 * swiping a page run the same steps: mark only the chosen category's isSelected, refresh the
 * strip, scroll it toward the chosen tab, and store the index in currentPosition. A tab tap moves
 * the pager with setCurrentItem, which fires onPageSelected when the page changes, so one tap can
 * run those steps twice. The categories list is filled before the adapters and pages are built, so
 * tab, page and list indices line up.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.CategoryTabAdapter;
import adapter.TabPagerAdapter;
import api.AppData;
import api.VideoShareUtils;
import app.saved.TrendingMusicFragment;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import model.extra.Mp3Category;

import java.util.ArrayList;

/**
 * One pager page per category taken from AppData.musicCategories, with a horizontal tab strip that
 * follows the selected page.
 */
public class ActivityServerMusicTabTaken extends AppCompatActivity implements View.OnClickListener {

    /**
     * Per-activity copies, and isSelected is changed only on these new objects, never on the
     * AppData.musicCategories entries.
     */
    private ArrayList<Mp3Category> categories = new ArrayList<Mp3Category>();
    private RecyclerView recyclerView;
    private ViewPager viewPager;
    private TextView categoryNameText;
    private ImageView backImage;
    /**
     * Holds only the last fragment created by the loop in setupViewPageProperties.
     */
    private TrendingMusicFragment fragment;
    private CategoryTabAdapter listAdapter;
    /**
     * Index of the selection handled last. It is compared with the new index to pick the scroll
     * direction, then overwritten.
     */
    private int currentPosition = 0;
    private TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.actvity_sub_cat_hashtag_list_screen);



        // Each musicCategories entry becomes one Mp3Category in the same order, so tab i, page i and
        // categories.get(i) all describe the same category.
        if (AppData.musicCategories.size() > 0 && categories.size() == 0) {
            for (int i = 0; i < AppData.musicCategories.size(); i++) {
                Mp3Category category = new Mp3Category(
                        AppData.musicCategories.get(i).categoryId,
                        AppData.musicCategories.get(i).categoryName,
                        AppData.musicCategories.get(i).categoryImage,
                        AppData.musicCategories.get(i).isSelected);
                categories.add(category);
            }
        } else {
            // finish() only asks for the activity to close, so the setup below still runs, here
            // with an empty list when musicCategories was empty.
            finish();
        }


        VideoShareUtils.doNothing();
        viewPager = findViewById(R.id.viewpager);
        categoryNameText = findViewById(R.id.txtCatName);
        backImage = findViewById(R.id.imgBack);
        LinearLayoutManager mLayoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = findViewById(R.id.recycleviewPostType);
        // A zero change duration means the notifyDataSetChanged calls on every selection redraw
        // the tabs without a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        listAdapter = new CategoryTabAdapter(this, categories);
        recyclerView.setAdapter(listAdapter);
        listAdapter.listener = new CategoryTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // A position of -1 is ignored, so no flag, page or scroll changes.
                if (position != -1) {
                    Mp3Category category = categories.get(position);
                    // Matching is by categoryId, so every entry sharing the tapped id is marked 1
                    // and all others 0.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).categoryId.equals(category.categoryId)) {
                            categories.get(i).isSelected = 1;
                        } else {
                            categories.get(i).isSelected = 0;
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                    // Read before setCurrentItem, whose onPageSelected already moves currentPosition.
                    int previousPosition = currentPosition;
                    viewPager.setCurrentItem(position);
                    // Keep the selected tab visible, scrolling one tab ahead in the direction of movement
                    try {
                        // Worked example: from tab 2 to tab 4, 4 > 2, so the strip scrolls to 5
                        // and the tab after the selected one comes into view. From 4 back to 3 it
                        // scrolls to 2. Index 1 causes no scroll, and index 0 scrolls to the
                        // start.
                        if (position > 1) {
                            if (position > previousPosition) {
                                if(categories.size()>position) {
                                    recyclerView.smoothScrollToPosition(position + 1);
                                }
                            } else {
                                recyclerView.smoothScrollToPosition(position - 1);
                            }
                        } else {
                            if (position == 0) {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        }
                        currentPosition = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for setCurrentItem calls from a tab tap. It repeats the tab
                // handler's marking and scrolling, comparing against currentPosition before
                // updating it at the end.
                Mp3Category category = categories.get(position);

                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).categoryId.equals(category.categoryId)) {
                        categories.get(i).isSelected = 1;
                    } else {
                        categories.get(i).isSelected = 0;
                    }
                }
                listAdapter.notifyDataSetChanged();
                try {
                    if (position > 1) {
                        if (position > currentPosition) {
                            if(categories.size()>position) {
                                recyclerView.smoothScrollToPosition(position + 1);
                            }
                        } else {
                            recyclerView.smoothScrollToPosition(position - 1);
                        }
                    } else {
                        if (position == 0) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                    currentPosition = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupViewPageProperties(viewPager);
        viewPager.setCurrentItem(0);
        backImage.setOnClickListener(this);

    }

    private void setupViewPageProperties(final ViewPager viewPager) {
        // With n categories the limit is n − 1, so no page is dropped for being off screen. For 5
        // categories the limit is 4, and all five fragments stay alive once created.
        viewPager.setOffscreenPageLimit(categories.size() - 1);

        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < categories.size(); i++) {
            fragment = new TrendingMusicFragment();
            Bundle bundle = new Bundle();
            // Each page gets its category id under "cat_id" and its pager index under "frag_pos".
            // Index i matches the tab index because both come from the same list.
            bundle.putInt("cat_id", categories.get(i).categoryId);
            bundle.putInt("frag_pos", i);
            fragment.setArguments(bundle);
            pagerAdapter.addFragment(fragment, "data_" + i);
        }

        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that library's view inflation interceptors apply
        // to this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Always lays out horizontally and ignores index errors raised during layout
    final class SafeLinearLayoutManager extends LinearLayoutManager {

        SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, LinearLayoutManager.HORIZONTAL, false);
        }


        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
