/*
 * Shows one lesson's step images in a pager that only the Back and Next buttons can move. On
 * create it works out a banner height from the screen size, registers banner callbacks and wires
 * the buttons and pager. It then asks the shared repository for the lesson named in the start
 * intent, and the result feeds the step paths to the pager adapter. The first button press shows a
 * bottom banner; when the banner appears, the bottom container gets a bottom margin of that
 * height, once.
 */
package xyz.seltalor.drawme.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.google.android.gms.ads.AdRequest;

import xyz.seltalor.drawme.Injection;
import xyz.seltalor.drawme.R;
import xyz.seltalor.drawme.data.ImageLesson;
import xyz.seltalor.drawme.data.LessonsDataSource;

public class DrawingActivity extends AppCompatActivity implements LessonsDataSource.OnLessonLoadedCallback {

    private static final String TAG = "DrawingActivity";

    /**
     * Intent extra key for the lesson id; getStartIntent writes it and onCreate reads it, falling
     * back to -1 when it is missing.
     */
    private static final String EXTRA_LESSON_ID = "lesson_id";

    private LessonsDataSource mLessonsDataSource;
    private int mLessonId;
    private ImageLesson mLesson;

    /**
     * Guards AdjustView so the margin is set only once; adjustHeight is that margin in pixels.
     */
    private boolean adjusted;
    private int adjustHeight;

    private ViewPager mImagesViewPager;
    private DrawingViewPagerAdapter mDrawingPagerAdapter;

    private Button mBackButton;
    private Button mNextButton;

    private boolean mAdDisplayed = false;

    public static Intent getStartIntent(Context context, int lessonId) {
        Intent intent = new Intent(context, DrawingActivity.class);
        intent.putExtra(EXTRA_LESSON_ID, lessonId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawing);

        int height = getWindowManager().getDefaultDisplay().getHeight();
        int dpHeight = (int) ((height / getResources().getDisplayMetrics().density) + 0.5);

        int dp = 50;

        // The screen height is turned into dp and rounded to the nearest value: 1920 px at density
        // 3.0 gives 640 dp, which keeps the 50 dp default, or 150 px. Heights up to 400 dp use 32
        // dp, and heights above 720 dp use 90 dp.
        if (dpHeight <= 400)
            dp = 32;
        else if (dpHeight > 720)
            dp = 90;

        adjustHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5);

        BannerCallbacks bannerCallbacks = new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean precache) {

            }

            @Override
            public void onBannerFailedToLoad() {

            }

            @Override
            public void onBannerShown() {
                // Lift the bottom container so the banner does not cover it.
                AdjustView();
            }

            @Override
            public void onBannerClicked() {

            }
        };
        Appodeal.setBannerCallbacks(bannerCallbacks);

        mBackButton = findViewById(R.id.button_back);
        mBackButton.setOnClickListener(mNavigationClickListener);

        mNextButton = findViewById(R.id.button_next);
        mNextButton.setOnClickListener(mNavigationClickListener);

        mImagesViewPager = findViewById(R.id.drawing_view_pager);
        mDrawingPagerAdapter = new DrawingViewPagerAdapter(getSupportFragmentManager());
        mImagesViewPager.setAdapter(mDrawingPagerAdapter);
        mImagesViewPager.setOffscreenPageLimit(4);

        // Consuming every touch turns off swiping, so pages change only through the buttons.
        mImagesViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mLessonId = getIntent().getIntExtra(EXTRA_LESSON_ID, -1);

        mLessonsDataSource = Injection.provideLessonsDataSource(this);
        // The callback may come at once on this thread when the lesson is cached, or later on the
        // loading thread.
        mLessonsDataSource.getLesson(mLessonId, this);
    }

    private void showAd() {
        new AdRequest.Builder()
                .build();
        Appodeal.show(this, Appodeal.BANNER_BOTTOM);
        mAdDisplayed = true;
    }

    /**
     * Shared by both buttons: the first press shows the banner, then the pager moves one page back
     * or forward.
     */
    private View.OnClickListener mNavigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mAdDisplayed)
                showAd();
            switch (v.getId()) {
                case R.id.button_back:
                    navigateToStep(mImagesViewPager.getCurrentItem() - 1);
                    break;
                case R.id.button_next:
                    navigateToStep(mImagesViewPager.getCurrentItem() + 1);
                    break;
            }
        }
    };

    void AdjustView() {
        if (!adjusted) {
            FrameLayout bottomContainer = findViewById(R.id.bottom_container);
            // Copies the current parameters into LinearLayout parameters, which assumes the
            // container sits in a LinearLayout, then adds the bottom margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bottomContainer.getLayoutParams());
            params.setMargins(0, 0, 0, adjustHeight);
            bottomContainer.setLayoutParams(params);
            adjusted = true;
        }
    }

    /**
     * Jumps without animation. Back is disabled on page 0, and Next is disabled when the page
     * index equals the lesson's steps value; mLesson must already be loaded.
     */
    private void navigateToStep(int step) {
        mImagesViewPager.setCurrentItem(step, false);
        mBackButton.setEnabled(step != 0);
        mNextButton.setEnabled(step != mLesson.getSteps());
    }


    @Override
    public void onLessonLoaded(final ImageLesson lesson) {
        // A lesson that was not cached yet arrives on the loading thread; pages change on the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLesson = lesson;
                // setImageUrls copies the list and rebuilds every page.
                mDrawingPagerAdapter.setImageUrls(mLesson.getStepsPaths());
            }
        });
    }

    @Override
    public void onLessonFailedToLoad() {
        // Only logs; the pager stays empty.
        Log.e(TAG, "Lesson loading failed");
    }
}
