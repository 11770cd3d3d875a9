/*
 * Shows a vertically paged, full-screen feed of dashboard posts that arrive in the launching
 * Intent, and links paging, item actions and ad results together. onCreate reads the list and
 * start position from the extras, builds a VideoFeedAdapter on a RecyclerViewPager, and wires a
 * page-change listener and an item-action listener. Save, report-and-share and some page changes
 * go through FUllScrClasStatus.showAdWithCallback, and the actual work runs later in onAdResult,
 * using the row stored in selectedIndex. loadDashboard fetches pages into the same items list and
 * clears it first when pageCode is 0. Counts in the feed are updated from FeedEvent posts on the
 * event bus between onStart and onStop, and from comment-screen results in onActivityResult.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import adapter.VideoFeedAdapter;
import api.ApiService;
import api.AppData;
import api.RetrofitClient;
import api.VideoShareUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Random;

import ads.AdActionListener;

import model.mainmodel.DashBoardTxtPojo;
import model.mymodels.LocalLikeCommentPojo;
import model.mymodels.LocalModuleFeedDetailPojo;

import overridedclass.FeedEvent;
import overridedclass.fullview.RecyclerViewPager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainVideoPlayerActivityItem extends AppCompatActivity implements View.OnClickListener, AdActionListener {
    private RecyclerViewPager recyclerView;
    private RelativeLayout adPlace;
    private ImageView errorImage;
    private View loaderView, errorView;
    private TextView headerText;
    TextView placeholderText;
    private TextView descText;
    private TextView retryText;
    /**
     * Held for the lifetime of the request; onFailure skips all handling when this call was
     * cancelled.
     */
    private Call<DashBoardTxtPojo> dashboardCall;
    /**
     * onActivityResult answers this request code with a reload from page 0, but only when the
     * result carries is_refresh as true.
     */
    private final int refreshRequestCode = 5071;
    public VideoFeedAdapter adapter;
    /**
     * Handed to VideoFeedAdapter in onCreate. loadDashboard, getMessage and onActivityResult
     * change it and then call the matching adapter notify method, and onAdResult indexes it by
     * selectedIndex.
     */
    private ArrayList<DashBoardTxtPojo.DashboardList> items = new ArrayList<>();
    /**
     * Both are read from the "fullscrstorage" preferences with "x" as the default. They go into
     * the signed request token and the report call.
     */
    private String userId = "", accessToken = "";
    /**
     * pageCount counts page changes since launch. The page listener acts when it reaches a
     * multiple of 6, for example on the 6th, 12th and 18th change.
     */
    private int pageSize = 5, pageCount = 0;
    /**
     * Starts from the "random" extra and is drawn again on each page-0 load. It is part of the
     * signed token and the request, so every page of one listing shares it.
     */
    private long randomSeed = 0;
    /**
     * pageCode is the page that loadDashboard asks for and is stepped back by one when a later
     * page fails. insertStart is where the last added batch began in items, or -1 after a failed
     * later page.
     */
    public int pageCode = 0, insertStart = 0;
    /**
     * Any non-zero value from the "cat_id" extra switches the request in loadDashboard to a fixed
     * category value.
     */
    private int categoryId = 0;
    /**
     * Start row from the "pos" extra; onCreate only scrolls to it when it is below items.size().
     */
    private int position = 0;
    /**
     * exitToHome compares this without regard to case. "main" just finishes; any other value
     * restarts SplashHome in a fresh task.
     */
    public String fromScreen = "main";
    /**
     * Request code for the comment screen; its result updates the comment count of the row given
     * in feed_pos.
     */
    private final int commentRequestCode = 1785;
    private LocalLikeCommentPojo likeComment = null;
    private LocalModuleFeedDetailPojo feedDetail = null;
    private SharedPreferences prefs;
    /**
     * Points at this activity so the anonymous listeners and runnables can pass it to
     * showAdWithCallback.
     */
    private AdActionListener actionListener;
    /**
     * Set by the item-action listener before any ad is requested, and read in onAdResult. It must
     * still be a valid index into items when the ad result arrives.
     */
    private int selectedIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full_player_assure_hack_display);
        recyclerView = findViewById(R.id.postsRecyclerView);
        adPlace = findViewById(R.id.sampleAdplace);
        loaderView = findViewById(R.id.relative_loader);
        errorView = findViewById(R.id.relative_error);
        errorImage = findViewById(R.id.imgErrorImage);
        headerText = findViewById(R.id.txtHeadetText);
        placeholderText = findViewById(R.id.placeholdr);
        descText = findViewById(R.id.txtDesc);
        retryText = findViewById(R.id.txtTapToRetry);
        VideoShareUtils.doNothing();
        actionListener = this;

        // Without extras, or without an arr_data_list list, the screen shows an error toast and
        // finishes, so none of the setup below runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            items = (ArrayList<DashBoardTxtPojo.DashboardList>) bundle.getSerializable("arr_data_list");
            randomSeed = bundle.getLong("random", 0);
            pageCode = bundle.getInt("pagecode", 0);
            position = bundle.getInt("pos", 0);
            fromScreen = bundle.getString("_from", "main");
            categoryId = bundle.getInt("cat_id", 0);
            if (items == null) {
                VideoShareUtils.showErrorToast(this);
                finish();
            } else {
                prefs = getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE);
                userId = prefs.getString("extra_user_id", "x");
                accessToken = prefs.getString("extra_access_token", "x");
                pageSize = 1;
                int adEnableMode = prefs.getInt("ad_enable_not", 0);
                LinearLayoutManager mLayoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                // With no item animator, the many notifyItemChanged calls rebind rows without
                // change animations.
                recyclerView.setItemAnimator(null);
                recyclerView.setLayoutManager(mLayoutManager);
                adapter = new VideoFeedAdapter(MainVideoPlayerActivityItem.this, items, userId);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                adapter.notifyDataSetChanged();
                // On every sixth change the ad placeholder is shown for 800 ms, then hidden, and
                // ad action 5 is requested. If the result comes back as action 5, it reaches the
                // last branch of onAdResult, which only calls loadAds again.
                RecyclerViewPager.PageChangeListener pageChangeListener = new RecyclerViewPager.PageChangeListener() {
                    @Override
                    public void onPageChanged() {

                        pageCount++;
                        // every sixth page change shows an interstitial ad
                        if (pageCount % 6 == 0) {
                            adPlace.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    adPlace.setVisibility(View.GONE);
                                    FUllScrClasStatus.getInstance().showAdWithCallback(5, actionListener);
                                }
                            }, 800);
                        }
                    }
                };
                // The pager's listener list can start out null, so it is created before the
                // listener is added.
                if (recyclerView.pageChangeListeners == null) {
                    recyclerView.pageChangeListeners = new ArrayList<>();
                }
                recyclerView.pageChangeListeners.add(pageChangeListener);
                // Maps adapter action keys. 9981 acts like back, 3 requests ad action 7 (report
                // then share in onAdResult), and 4 requests ad action 4 (save). Keys 0, 1, 2 and
                // 11 do nothing here, and a position of -1 is ignored.
                adapter.listener = new VideoFeedAdapter.VideoActionListener() {
                    @Override
                    public void onAction(int position, int actionKey) {
                        if (position != -1) {
                            // The row is read first, so a position past the end throws here before
                            // selectedIndex changes.
                            DashBoardTxtPojo.DashboardList model = items.get(position);
                            // Stored before any ad is shown, so the later ad callback in onAdResult
                            // knows which item to save or share.
                            selectedIndex = position;
                            if (actionKey == 0 || actionKey == 1 ||
                                    actionKey == 11 || actionKey == 2) {
                                // nothing to do for these actions
                            } else if (actionKey == 9981) {
                                onBackPressed();
                            } else if (actionKey == 3) {
                                FUllScrClasStatus.getInstance().showAdWithCallback(7, actionListener);
                            } else if (actionKey == 4) {
                                FUllScrClasStatus.getInstance().showAdWithCallback(4, actionListener);
                            }
                        }
                    }
                };


                prefs = getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE);
                // A value of zero for ad_enable_not skips the banner entirely, and the placeholder
                // text stays visible.
                if (adEnableMode != 0) {
                    // AdMob banner, falling back to a Facebook banner when it fails to load
                    final RelativeLayout layout = findViewById(R.id.smartad);
                    // Each banner is added to the smartad layout only after it loads. If the
                    // SMART_BANNER fails, a 50dp Facebook banner is tried instead. Whichever one
                    // loads hides the placeholder text.
                    final com.google.android.gms.ads.AdView adMobView = new com.google.android.gms.ads.AdView(this);
                    adMobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adMobView.setAdUnitId(getString(R.string.admmb_banner_id));
                    adMobView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            com.facebook.ads.AdView fbView = new com.facebook.ads.AdView(MainVideoPlayerActivityItem.this, getString(R.string.fab_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            fbView.setAdListener(new AbstractAdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // On this error no view is added and the placeholder text
                                    // stays as it is.
                                    super.onError(ad, adError);

                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    super.onAdLoaded(ad);
                                    placeholderText.setVisibility(View.GONE);
                                    layout.addView(fbView);
                                }

                            });
                            fbView.loadAd();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            placeholderText.setVisibility(View.GONE);
                            layout.addView(adMobView);
                        }

                    });
                    adMobView.loadAd(new AdRequest.Builder().addTestDevice("67CA2F9CE2472629882EB0D9A6B0A802").build());

                }

                // Asks the shared FUllScrClasStatus instance to load ads before this screen makes
                // any showAdWithCallback request.
                FUllScrClasStatus.getInstance().loadAds();
                // A tap on the error panel goes to onClick, which either retries the load or shows
                // the no-internet state.
                errorView.setOnClickListener(this);
                // Guards against a "pos" extra past the end. For example, with 3 items and pos 5
                // the list stays on its first row.
                if (items.size() > position) {
                    adapter.notifyItemChanged(position);
                    recyclerView.scrollToPosition(position);
                }
            }
        } else {
            VideoShareUtils.showErrorToast(this);
            finish();
        }
    }

    /**
     * Reloads from page 0, and that response clears the list. The first check only shows an early
     * snackbar. The posted runnable checks the network again on a later main-loop pass and either
     * resets pageCode and loads, or shows the same snackbar again, so with no network snackbar 1
     * appears twice.
     */
    private void loadWithNetworkCheck() {
        if (!VideoShareUtils.isNetworkConnected(this)) {
            VideoShareUtils.showMessageSnackbar(this, 1);
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (VideoShareUtils.isNetworkConnected(MainVideoPlayerActivityItem.this)) {
                    pageCode = 0;
                    loadDashboard();
                } else {
                    VideoShareUtils.showMessageSnackbar(MainVideoPlayerActivityItem.this, 1);
                }
            }
        });
    }

    /**
     * Code 1 means no internet, 2 a server or parse failure, and 3 no data. Any other code keeps
     * the previous texts and image but still resets the retry label and shows the panel.
     */
    private void showError(int errorCode) {
        retryText.setText("Tap to retry");
        if (errorCode == 1) {
            headerText.setText("No Internet Connection");
            descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_pick_one_bavck_bg);
        } else if (errorCode == 2) {
            headerText.setText("Something went wrong !");
            descText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_boost_two_short);
        } else if (errorCode == 3) {
            headerText.setText("No data Found !");
            descText.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
            errorImage.setImageResource(R.drawable.img_app_no_data_found_caldata_this_user_bg);
        }
        errorView.setVisibility(View.VISIBLE);
        String eventName = "error_video_fetch_" + errorCode;
        VideoShareUtils.doNothing();
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Signs each request with the hmacSha256 helper applied to userId, accessToken, pageCode and
     * randomSeed joined as strings. For example, "u1", "tk", page 0 and seed 42 give "u1tk042".
     * Rows from a successful response are appended to items.
     */
    public void loadDashboard() {
        if (pageCode == 0) {
            // nextInt(900000000) gives 0 to 899999999, so the seed falls between -100000000 and
            // 799999999. Later pages reuse it.
            randomSeed = (new Random().nextInt(900000000)) - 100000000;
        }
        ApiService service = RetrofitClient.getClient().create(ApiService.class);
        String tokenCombined = userId + accessToken + pageCode + randomSeed;
        String finalToken = VideoShareUtils.hmacSha256(tokenCombined);
        int categoryApi = 0;
        // Any non-zero categoryId sends the fixed category value; zero sends 0.
        if (categoryId != 0) {
            categoryApi = 89985642;
        }
        dashboardCall = service.getSpecificDashboardData(finalToken, userId, accessToken, "en", pageCode, randomSeed, categoryApi, 3, "", AppData.fullscreenPath);
        dashboardCall.enqueue(new Callback<DashBoardTxtPojo>() {
            @Override
            public void onResponse(Call<DashBoardTxtPojo> call, final Response<DashBoardTxtPojo> response) {
                try {
                    // A page-0 response replaces the list: the loader is hidden and the rows are
                    // cleared before the status is checked, so even a failed page-0 response
                    // leaves the screen empty.
                    if (pageCode == 0) {
                        loaderView.setVisibility(View.GONE);
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (response.isSuccessful()) {
                        if (response.body().getMsgcode() == 1) {
                            if (response.body().getDashboardList().size() > 0) {
                                // The new rows start where the list ended, after a page-0 clear too.
                                insertStart = items.size();
                                items.addAll(response.body().getDashboardList());
                                // For example, 4 existing rows and 3 new ones give insertStart 4
                                // and a range insert of 3 rows at positions 4 to 6.
                                adapter.notifyItemRangeInserted(insertStart, items.size() - insertStart);
                                hideError();
                            } else if (items.size() == 0) {
                                // nothing to show
                            }
                        } else if (response.body().getMsgcode() == 0) {
                            if (pageCode > 0) {
                                hideError();
                            } else {
                                showError(3);
                            }
                        } else if (response.body().getMsgcode() == 99) {
                            // msgcode 99 hands off to resetAppAndRestart with the application
                            // context.
                            VideoShareUtils.resetAppAndRestart(getApplicationContext());
                        } else if (response.body().getMsgcode() == 100) {
                            if ((MainVideoPlayerActivityItem.this) == null) return;
                            VideoShareUtils.showToast(response.body().getMessage(), MainVideoPlayerActivityItem.this);
                            prefs.edit().clear().apply();
                            finish();
                            Intent intent = new Intent(MainVideoPlayerActivityItem.this, SplashHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    } else {
                        // For a non-2xx response, a later page is stepped back and reported with
                        // snackbar 2, while page 0 shows the full error panel.
                        if (pageCode > 0) {
                            // A next page that failed is asked for again at the next rebind, not
                            // skipped.
                            pageCode--;
                            insertStart = -1;
                            VideoShareUtils.showMessageSnackbar(MainVideoPlayerActivityItem.this, 2);
                        } else {
                            showError(2);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the body, such as a null body on a successful
                    // response, is handled the same way as a failed response.
                    if (pageCode > 0) {
                        pageCode--;
                        insertStart = -1;
                        VideoShareUtils.showMessageSnackbar(MainVideoPlayerActivityItem.this, 2);
                    } else {
                        showError(2);
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<DashBoardTxtPojo> call, Throwable t) {
                // A cancelled call is ignored entirely and even leaves the loader as it is. Other
                // failures use the same fallback as a failed response and then hide the loader.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    if (pageCode > 0) {
                        pageCode--;
                        insertStart = -1;
                        VideoShareUtils.showMessageSnackbar(MainVideoPlayerActivityItem.this, 2);
                    } else {
                        showError(2);
                    }
                    if (loaderView != null)
                        loaderView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_error) {
            if (VideoShareUtils.isNetworkConnected(this)) {
                hideError();
                loaderView.setVisibility(View.VISIBLE);
                loadDashboard();
            } else {
                showError(1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitToHome();
    }

    /**
     * Both branches finish this screen. A launch from anywhere other than "main" also starts
     * SplashHome with NEW_TASK and CLEAR_TASK, so back does not return to an older stack.
     */
    private void exitToHome() {
        if (fromScreen.equalsIgnoreCase("main")) {
            finish();
        } else {
            finish();
            Intent intent = new Intent(MainVideoPlayerActivityItem.this, SplashHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onAdResult(final int action, int resultCode) {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Save: ads are reloaded first. Post type 3 saves the url, and types 4 and 5 save
                // the image; any other type saves nothing.
                if (action == 4) {
                    FUllScrClasStatus.getInstance().loadAds();
                    DashBoardTxtPojo.DashboardList model = items.get(selectedIndex);
                    if (model.getPostTypeId() == 3) {
                        VideoShareUtils.saveWithPermission(MainVideoPlayerActivityItem.this, model.getUrl());
                    } else {
                        if (model.getPostTypeId() == 4 || model.getPostTypeId() == 5) {
                            VideoShareUtils.saveWithPermission(MainVideoPlayerActivityItem.this, model.getImage());
                        }
                    }
                } else {
                    // Share: type 3 sends the url, and every other type sends the image. The text
                    // uses the title for types 3 to 5 and getTextOne otherwise, followed by the
                    // appsharelink string.
                    if (action == 6) {
                        FUllScrClasStatus.getInstance().loadAds();
                        DashBoardTxtPojo.DashboardList model = items.get(selectedIndex);
                        if (model.getPostTypeId() == 3) {
                            String shareString = model.getUserName() + "\n" + model.getTitle() + "\n\n" + getString(R.string.appsharelink);
                            VideoShareUtils.shareToWhatsapp(MainVideoPlayerActivityItem.this, shareString, model.getUrl());
                        } else {
                            if (model.getPostTypeId() == 4 || model.getPostTypeId() == 5) {
                                String shareString = model.getUserName() + "\n" + model.getTitle() + "\n\n" + getString(R.string.appsharelink);
                                VideoShareUtils.shareToWhatsapp(MainVideoPlayerActivityItem.this, shareString, model.getImage());
                            } else {
                                String shareString = model.getUserName() + "\n" + model.getTextOne() + "\n\n" + getString(R.string.appsharelink);
                                VideoShareUtils.shareToWhatsapp(MainVideoPlayerActivityItem.this, shareString, model.getImage());
                            }
                        }
                    } else if (action == 7) {
                        // Report then share: the row's module id is reported with the user
                        // credentials before the same share as action 6, but this branch does not
                        // reload ads.
                        DashBoardTxtPojo.DashboardList model = items.get(selectedIndex);
                        model.getUserId();
                        VideoShareUtils.reportWhatsapp(selectedIndex, userId, accessToken, model.getModuleDataId());
                        if (model.getPostTypeId() == 3) {
                            String shareString = model.getUserName() + "\n" + model.getTitle() + "\n\n" + getString(R.string.appsharelink);
                            VideoShareUtils.shareToWhatsapp(MainVideoPlayerActivityItem.this, shareString, model.getUrl());
                        } else {
                            if (model.getPostTypeId() == 4 || model.getPostTypeId() == 5) {
                                String shareString = model.getUserName() + "\n" + model.getTitle() + "\n\n" + getString(R.string.appsharelink);
                                VideoShareUtils.shareToWhatsapp(MainVideoPlayerActivityItem.this, shareString, model.getImage());
                            } else {
                                String shareString = model.getUserName() + "\n" + model.getTextOne() + "\n\n" + getString(R.string.appsharelink);
                                VideoShareUtils.shareToWhatsapp(MainVideoPlayerActivityItem.this, shareString, model.getImage());
                            }
                        }
                    } else if (action == 2) {
                        // Action 2 leaves the screen; any other unmatched action only reloads ads.
                        exitToHome();
                    } else {
                        FUllScrClasStatus.getInstance().loadAds();
                    }
                }

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1484) {
            if (resultCode == RESULT_OK) {
                loadWithNetworkCheck();
            }
        } else if (requestCode == commentRequestCode) {
            if (resultCode == RESULT_OK) {
                int updatedCommentCount = data.getIntExtra("comment_count", 0);
                // feed_pos defaults to 0, so a result without it updates the first row.
                int position = data.getIntExtra("feed_pos", 0);
                int isYouCommented = data.getIntExtra("is_you_commented", 0);
                try {
                    // Only a position inside the list is updated and rebound.
                    if (position < items.size()) {
                        DashBoardTxtPojo.DashboardList model = items.get(position);
                        model.setCommentCount(updatedCommentCount);
                        model.setIsYouCommented(isYouCommented);
                        adapter.notifyItemChanged(position);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == refreshRequestCode) {
            if (resultCode == RESULT_OK) {
                boolean refresh = data.getBooleanExtra("is_refresh", false);
                if (refresh) {
                    try {
                        loadWithNetworkCheck();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public void onStart() {
        // Registered only while the activity is started, so FeedEvents posted while it is stopped
        // never reach getMessage here.
        FUllScrClasStatus.getEventBus().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        FUllScrClasStatus.getEventBus().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void getMessage(FeedEvent event) {
        if (items != null && items.size() > 0) {
            if (event.action.equalsIgnoreCase("view")) {
                if (event.success && event.position < items.size()) {
                    items.get(event.position).setVisitCount(items.get(event.position).getVisitCount() + 1);
                    adapter.notifyItemChanged(event.position);
                }
            } else {
                if (event.action.equalsIgnoreCase("whatsapp")) {
                    if (event.success && event.position < items.size()) {
                        items.get(event.position).setDownloadCount(items.get(event.position).getDownloadCount() + 1);
                        adapter.notifyItemChanged(event.position);
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the framework tears the activity down.
        if (adapter != null) adapter.release();
        super.onDestroy();
    }


    // Vertical layout manager that swallows IndexOutOfBoundsException during layout
    final class SafeLinearLayoutManager extends LinearLayoutManager {

        /**
         * Always lays out vertically and not reversed; the orientation and reverseLayout arguments
         * are not passed on.
         */
        SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, LinearLayoutManager.VERTICAL, false);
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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
