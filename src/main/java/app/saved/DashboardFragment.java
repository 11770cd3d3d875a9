/*
 * Shows one category's feed as a two-column grid of thumbnails and pages through it as the user
 * scrolls. onViewCreated builds the grid and starts page 0. The scroll listener then raises
 * pageCode and calls loadDashboard for each later page, and that call's callback appends the posts
 * or reports the error. The fields items, pageCode, randomSeed, loading and lastPage are shared by
 * all of these and only change on the main thread. A tap on a cell hands the current list, seed
 * and page to the player, and a tap on the error view starts again from page 0.
 */
package app.saved;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import api.ApiService;
import api.AppData;
import api.RetrofitClient;
import api.VideoShareUtils;

import selmedor.fullscreen.videostatus.video_maker.status_saver.MainVideoPlayerActivityItem;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;
import selmedor.fullscreen.videostatus.video_maker.status_saver.SplashHome;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.mainmodel.DashBoardTxtPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of the status feed for the "cat_id" argument: a two-column grid of post thumbnails,
 * loaded page by page from the API. A tap opens the full-screen player at that post.
 */
public final class DashboardFragment extends Fragment implements View.OnClickListener {
    private View loader, errorView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private DashboardGridAdapter adapter;
    private final ArrayList<DashBoardTxtPojo.DashboardList> items = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * Read from the "fullscrstorage" preferences in onCreate and sent with every page request,
     * both as parameters and inside the signature.
     */
    private String userId = "", accessToken = "";
    /**
     * pageCode is the page last asked for; it goes up before a request is sent and back down when
     * a later page fails, so a retry asks for the same page.
     */
    private int categoryId = 0, pageCode = 0;
    /**
     * Drawn for page 0 and kept for the later pages, as the player does; it goes to the player
     * with the list so that it goes on with the same order.
     */
    private long randomSeed = 0;
    /**
     * loading blocks a second request while one is in flight, and lastPage stops the scroll
     * listener once the server has no more posts; only the error view's retry clears lastPage.
     */
    private boolean loading = false, lastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE);
        // "x" stands in for both values when nothing is stored, so the request is still built and
        // signed.
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        if (getArguments() != null) categoryId = getArguments().getInt("cat_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dowlaod_secure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loader = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);
        recyclerView = view.findViewById(R.id.mediarecycelrview);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DashboardGridAdapter();
        recyclerView.setAdapter(adapter);
        // The next page is asked for when the grid is scrolled to its last row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls count, so scrolling back up or the layout settling never
                // starts a request.
                if (dy <= 0 || loading || lastPage) return;
                // With 20 posts loaded, the next page is asked for once position 19 is on screen.
                if (layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    if (VideoShareUtils.isNetworkConnected(getActivity())) {
                        // The page number is raised before the call because loadDashboard reads
                        // pageCode both for the signature and for the request.
                        pageCode++;
                        loadDashboard();
                    } else {
                        VideoShareUtils.showMessageSnackbar(getActivity(), 1);
                    }
                }
            }
        });
        errorView.setOnClickListener(this);
        errorView.setVisibility(View.GONE);
        // items belongs to the fragment, not to its view, so a view rebuilt for a fragment that is
        // kept shows the posts it already has without loading again.
        if (items.size() > 0) {
            loader.setVisibility(View.GONE);
        } else if (VideoShareUtils.isNetworkConnected(getActivity())) {
            pageCode = 0;
            loader.setVisibility(View.VISIBLE);
            loadDashboard();
        } else {
            loader.setVisibility(View.GONE);
            showError(1);
        }
    }

    /**
     * Signs userId, accessToken, page and seed joined with no separator, like the player's
     * loadDashboard, and appends the page's posts to the grid.
     */
    private void loadDashboard() {
        if (pageCode == 0) {
            // nextInt(900000000) gives 0 to 899999999, so the seed falls between -100000000 and
            // 799999999; later pages keep it, so the signature and the order stay the same for the
            // whole session.
            randomSeed = (new Random().nextInt(900000000)) - 100000000;
        }
        loading = true;
        ApiService service = RetrofitClient.getClient().create(ApiService.class);
        // For user "7", token "ab", page 2 and seed -5, the signed text is "7ab2-5".
        String finalToken = VideoShareUtils.hmacSha256(userId + accessToken + pageCode + randomSeed);
        // Any nonzero category sends the same value the player sends for it.
        int categoryApi = categoryId != 0 ? 89985642 : 0;
        service.getSpecificDashboardData(finalToken, userId, accessToken, "en", pageCode, randomSeed,
                categoryApi, 3, "", AppData.fullscreenPath).enqueue(new Callback<DashBoardTxtPojo>() {
            @Override
            public void onResponse(Call<DashBoardTxtPojo> call, Response<DashBoardTxtPojo> response) {
                // A reply that arrives after the fragment has left its activity is dropped,
                // because the views and getActivity() can no longer be used.
                if (!isAdded()) return;
                // loading is cleared before the body is read, so the next scroll can ask again
                // whatever the reply turns out to be.
                loading = false;
                loader.setVisibility(View.GONE);
                try {
                    // A successful reply with no body, or with no msgcode, throws when getMsgcode
                    // is read and ends in the catch as a load error.
                    if (response.isSuccessful()) {
                        DashBoardTxtPojo body = response.body();
                        // msgcode 1 appends, 0 means no more data, 99 resets the app and 100
                        // signs the user out, as in the player.
                        if (body.getMsgcode() == 1) {
                            List<DashBoardTxtPojo.DashboardList> list = body.getDashboardList();
                            // Page 0 replaces the list only once its reply arrives, so after a
                            // retry the old posts stay visible until the new ones are in.
                            if (pageCode == 0) items.clear();
                            if (list != null && list.size() > 0) {
                                items.addAll(list);
                                hideError();
                            } else {
                                lastPage = true;
                                // An empty later page only marks the end of the feed; the no-data
                                // view appears only when nothing at all is loaded.
                                if (items.size() == 0) showError(3);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (body.getMsgcode() == 0) {
                            lastPage = true;
                            if (pageCode == 0) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                                showError(3);
                            }
                        } else if (body.getMsgcode() == 99) {
                            VideoShareUtils.resetAppAndRestart(getActivity().getApplicationContext());
                        } else if (body.getMsgcode() == 100) {
                            VideoShareUtils.showToast(body.getMessage(), getActivity());
                            prefs.edit().clear().apply();
                            getActivity().finish();
                            Intent i = new Intent(getActivity(), SplashHome.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    } else {
                        // An HTTP error status is handled the same way as a network failure.
                        showLoadError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call<DashBoardTxtPojo> call, Throwable t) {
                // A cancelled call is neither an error to show nor a reason to step pageCode back.
                if (call.isCanceled() || !isAdded()) return;
                t.printStackTrace();
                loading = false;
                loader.setVisibility(View.GONE);
                showLoadError();
            }
        });
    }

    /**
     * A failed first page shows the error view; a failed later page shows the snackbar and is
     * asked for again on the next scroll.
     */
    private void showLoadError() {
        if (pageCode > 0) {
            // Stepping back undoes the increment made in the scroll listener, so the failed page
            // number is asked for again.
            pageCode--;
            VideoShareUtils.showMessageSnackbar(getActivity(), 2);
        } else {
            showError(2);
        }
    }

    private void showError(int errorCode) {
        showError(errorView, errorCode);
    }

    /** The offline (1), server error (2) and no data (3) views of the feed and music pages, with Tap to retry. */
    static void showError(View errorView, int errorCode) {
        TextView headerText = errorView.findViewById(R.id.txtHeadetText);
        TextView descText = errorView.findViewById(R.id.txtDesc);
        ImageView errorImage = errorView.findViewById(R.id.imgErrorImage);
        ((TextView) errorView.findViewById(R.id.txtTapToRetry)).setText("Tap to retry");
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
        // The view is shown even for an unknown code, keeping whatever texts it had from before.
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_error) {
            if (VideoShareUtils.isNetworkConnected(getActivity())) {
                hideError();
                // A retry restarts the feed from page 0, which also draws a new seed and lifts the
                // end-of-feed mark.
                pageCode = 0;
                lastPage = false;
                loader.setVisibility(View.VISIBLE);
                loadDashboard();
            } else {
                showError(1);
            }
        }
    }

    /**
     * Opens the player at the tapped post with a copy of the list, the seed and the page reached,
     * so the player pages on from there.
     */
    private void openPlayer(int position) {
        // The copy means the extra holds the list as it is now; posts appended to the grid later
        // are not part of it.
        ArrayList<DashBoardTxtPojo.DashboardList> list = new ArrayList<>(items);
        Intent intent = new Intent(getActivity(), MainVideoPlayerActivityItem.class);
        intent.putExtra("arr_data_list", list);
        intent.putExtra("random", randomSeed);
        intent.putExtra("pagecode", pageCode);
        intent.putExtra("pos", position);
        intent.putExtra("_from", "main");
        intent.putExtra("cat_id", categoryId);
        startActivity(intent);
    }

    final class DashboardGridAdapter extends RecyclerView.Adapter<DashboardGridAdapter.GridViewHolder> {

        final class GridViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumb;

            GridViewHolder(View view) {
                super(view);
                thumb = view.findViewById(R.id.imgDashboardThumb);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dashboard_grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final GridViewHolder holder, int position) {
            // Glide is bound to the fragment, so its loads stop with the fragment's lifecycle.
            Glide.with(DashboardFragment.this).load(items.get(position).getImage())
                    .placeholder(R.drawable.default_gray_image_media_sure_finish_img)
                    .error(R.drawable.default_gray_image_media_sure_finish_img)
                    .into(holder.thumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not the one bound, because a refresh can
                    // move the holder; NO_POSITION means the holder has no current place in the
                    // grid, and the tap is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) openPlayer(position);
                }
            });
        }
    }
}
