/*
 * Shows the lesson list behind a loading spinner, sets up Appodeal banner and interstitial ads,
 * and decides on each tap whether a lesson opens or first needs an ad. onCreate sizes the banner
 * margin and gets the data source. onCreateView builds the list, registers ad callbacks and shows
 * the spinner, and onViewCreated then loads lessons into the list the adapter shares. A tap on a
 * lesson whose status is 1 shows an interstitial and stores the lesson as unlocked in the
 * "lockedItems" preferences, and closing that ad relaunches the app.
 */
package xyz.seltalor.drawme.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;

import java.util.ArrayList;
import java.util.List;

import xyz.seltalor.drawme.Injection;
import xyz.seltalor.drawme.R;
import xyz.seltalor.drawme.data.ImageLesson;
import xyz.seltalor.drawme.data.LessonsDataSource;

/**
 * Fragment containing information about lessons: title, step count etc.
 */
public class LessonsFragment extends Fragment implements LessonsRecyclerViewAdapter.OnListItemClickedListener {

    private final static String TAG = "LessonsFragment";

    private RecyclerView mRecyclerView;
    private LessonsRecyclerViewAdapter mAdapter;
    private ProgressBar mProgressBar;

    private LessonsDataSource mLessonsDataSource;
    /**
     * This is the same list object the adapter holds, and it is filled in place on load, so the
     * adapter sees new rows after notifyDataSetChanged.
     */
    private List<ImageLesson> mImageLessons;

    private int lessonToUnlockID;
    private String lessonToUnlockTitle;

    public static LessonsFragment newInstance() {
        return new LessonsFragment();
    }

    /**
     * adjusted makes AdjustView apply its margins once per fragment instance, and adjustHeight is
     * the bottom margin in pixels kept free for the banner.
     */
    private boolean adjusted;
    private int adjustHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen height in dp, rounded. For example, 1920 px at density 3.0 gives 640 dp.
        final int dpHeight = (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() / getResources().getDisplayMetrics().density + 0.5);

        // Banner height in dp depends on screen height: 32 up to 400 dp, 90 above 720 dp, and 50
        // otherwise. At 640 dp neither check matches, so it stays 50.
        int buttonHeight = 50;
        if (dpHeight <=400) buttonHeight=32;
        if (dpHeight>720) buttonHeight=90;

        // Converts back to pixels with rounding: 50 dp at density 3.0 gives 150.5, truncated to
        // 150 px.
        adjustHeight = (int) (buttonHeight * getResources().getDisplayMetrics().density + 0.5);

        mLessonsDataSource = Injection.provideLessonsDataSource(getContext());
        mImageLessons = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_list, container, false);

        mRecyclerView = view.findViewById(R.id.lessons_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        mAdapter = new LessonsRecyclerViewAdapter(mImageLessons, this);
        mRecyclerView.setAdapter(mAdapter);

        mProgressBar = view.findViewById(R.id.progress);

        // ad types are passed as a bit mask
        Appodeal.initialize(getActivity(), getString(R.string.appodeal_key), Appodeal.INTERSTITIAL | Appodeal.BANNER);
        Appodeal.disableNetwork(getContext(),"mailru");

        BannerCallbacks bannerCallbacks = new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean precache) {
            }
            @Override
            public void onBannerFailedToLoad() {
            }
            @Override
            public void onBannerShown() {
                // The first banner shown moves the list container clear of it, and later calls do
                // nothing.
                AdjustView();
            }
            @Override
            public void onBannerClicked() {
            }
        };
        Appodeal.setBannerCallbacks(bannerCallbacks);

        InterstitialCallbacks icallbacks = new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean precache) {

            }

            @Override
            public void onInterstitialFailedToLoad() {

            }

            @Override
            public void onInterstitialShown() {

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {

                // Closing the interstitial starts the app's launch activity with
                // FLAG_ACTIVITY_CLEAR_TOP and then ends the process, so the fresh start reads the
                // unlock flag written in onListItemClicked.
                Intent i = getActivity().getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                System.exit(0);

            }
        };

        Appodeal.setInterstitialCallbacks(icallbacks);

        // The spinner stays up until lessons arrive or fail to load.
        showProgress(true);

        return view;
    }

    /**
     * Sets the list container's top margin to the title bar's current height and its bottom margin
     * to adjustHeight. The height is read at call time, so the title bar must already be laid out.
     */
    void AdjustView()
    {
        if (!adjusted)
        {
            FrameLayout listContainer = getActivity().findViewById(R.id.container_list);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( listContainer.getLayoutParams());

            View titleBar = getActivity().findViewById(R.id.titleBar);
            params.setMargins(0, titleBar.getHeight() ,0, adjustHeight);

            listContainer.setLayoutParams(params);

            adjusted = true;

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading may call back on another thread. The list is filled there, but the adapter
        // refresh and the spinner change are posted to the main looper, because views may only be
        // touched on the UI thread.
        mLessonsDataSource.getAllLessons(new LessonsDataSource.OnLessonsLoadedCallback() {
            @Override
            public void onLessonsLoaded(List<ImageLesson> lessons) {
                Log.d(TAG, "Lessons loaded: " + lessons);
                // Clears before adding, so a second load replaces the rows instead of duplicating
                // them.
                if (!mImageLessons.isEmpty()) {
                    mImageLessons.clear();
                }
                mImageLessons.addAll(lessons);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        showProgress(false);
                    }
                });
            }

            @Override
            public void onLessonsFailedToLoad() {
                Log.d(TAG, "Lessons failed to load ");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the spinner is hidden and the list shows whatever it already
                        // holds, which is nothing on the first load.
                        showProgress(false);
                    }
                });
            }
        });

        // Requests the bottom banner, and onBannerShown then calls AdjustView.
        Appodeal.show(getActivity(), Appodeal.BANNER_BOTTOM);


    }


    /**
     * Shows the list and the spinner as opposites: true hides the list and shows the spinner. The
     * views come from onCreateView, so this must not run before it.
     */
    private void showProgress(boolean show) {
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListItemClicked(ImageLesson item) {

        SharedPreferences sharedPref = getContext().getSharedPreferences("lockedItems", Context.MODE_PRIVATE);
        // A stored true overrides getLock() with 0. Otherwise, the lesson's own value decides.
        int itemPurchaseStatus = sharedPref.getBoolean(String.valueOf(item.getId()), false)?0:item.getLock();

            // Status values other than 0 and 1 match neither case, so such a tap does nothing.
            switch (itemPurchaseStatus) {
                case 0:
                    // unlocked
                    getContext().startActivity(DrawingActivity.getStartIntent(getContext(), item.getId()));
                    break;
                case 1:
                    // The lesson is marked unlocked as soon as the ad is requested, so the next
                    // tap or rebind treats it as status 0.
                    Appodeal.show(getActivity(), Appodeal.INTERSTITIAL);

                    lessonToUnlockID = item.getId();
                    lessonToUnlockTitle = item.getName();

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(String.valueOf(lessonToUnlockID), true);
                    // commit writes synchronously, so the flag is stored before the interstitial's
                    // close handler ends the process.
                    editor.commit();

                    break;

            }

    }

}
