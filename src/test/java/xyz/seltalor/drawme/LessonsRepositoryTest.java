/*
 * Robolectric tests of the lesson repository reached through Injection. They cover parsing the
 * lesson list from assets, pairing each lesson with its asset folder, answering later requests
 * from the cache, and reporting failure when the list is missing. The callbacks append to the
 * shared results list, and freshStart makes loading synchronous, so the results are complete when
 * a call returns.
 */
package xyz.seltalor.drawme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import xyz.seltalor.drawme.data.ImageLesson;
import xyz.seltalor.drawme.data.LessonsDataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonsRepositoryTest {

    /** Keeps what the repository hands back; "failed" where it reports a failure. */
    private final List<Object> results = new ArrayList<>();

    private final LessonsDataSource.OnLessonsLoadedCallback lessonsCallback =
            new LessonsDataSource.OnLessonsLoadedCallback() {
                @Override
                public void onLessonsLoaded(List<ImageLesson> lessons) {
                    results.add(lessons);
                }

                @Override
                public void onLessonsFailedToLoad() {
                    results.add("failed");
                }
            };

    private final LessonsDataSource.OnLessonLoadedCallback lessonCallback =
            new LessonsDataSource.OnLessonLoadedCallback() {
                @Override
                public void onLessonLoaded(ImageLesson lesson) {
                    results.add(lesson);
                }

                @Override
                public void onLessonFailedToLoad() {
                    results.add("failed");
                }
            };

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    /**
     * Works only while loading is synchronous, because the callback must have added the list
     * before getAllLessons returns. Removing the entry leaves results empty for the test's own
     * checks.
     */
    @SuppressWarnings("unchecked")
    private List<ImageLesson> loadAll(Context context) {
        Injection.provideLessonsDataSource(context).getAllLessons(lessonsCallback);
        return (List<ImageLesson>) results.remove(0);
    }

    @Test
    public void lessonsAreParsedSortedByIdAndPairedWithFoldersInNameOrder() {
        List<ImageLesson> lessons = loadAll(RuntimeEnvironment.getApplication());
        assertEquals(4, lessons.size());
        String folder = "file:///android_asset/lessons/lesson";
        for (int i = 0; i < 4; i++) {
            ImageLesson lesson = lessons.get(i);
            assertEquals(i + 1, lesson.getId());
            assertEquals(folder + (i + 1) + "/icon.png", lesson.getIconPath());
            List<String> steps = lesson.getStepsPaths();
            // Each lesson lists one more step path than getSteps reports, for example 4 paths when
            // getSteps is 3, and none of them is the icon.
            assertEquals(lesson.getSteps() + 1, steps.size());
            for (String step : steps) {
                assertTrue(step, step.startsWith(folder + (i + 1) + "/") && !step.endsWith("icon.png"));
            }
        }
        ImageLesson flower = lessons.get(3);
        assertEquals("Flower", flower.getName());
        assertEquals(3, flower.getRate());
        assertEquals(1, flower.getLock());
    }

    @Test
    public void loadedLessonsAreServedFromTheCacheById() {
        Context context = RuntimeEnvironment.getApplication();
        ImageLesson cat = loadAll(context).get(2);
        // The cache answers at once; a reload would only leave its mark here.
        ShadowPausedAsyncTask.overrideExecutor(work -> results.add("reloaded"));
        // The repository that freshStart cleared is kept between Injection calls, so this one
        // still holds loadAll's lessons.
        LessonsDataSource repository = Injection.provideLessonsDataSource(context);
        repository.getAllLessons(lessonsCallback);
        repository.getLesson(3, lessonCallback);
        // Exactly two results, a list of four and the very Cat object loaded before, show that
        // both answers came from the cache.
        assertEquals(2, results.size());
        assertEquals(4, ((List<?>) results.get(0)).size());
        assertSame(cat, results.get(1));
    }

    @Test
    public void missingLessonListReportsAFailure() {
        // A wrapper whose assets are the system's, which hold no lesson list. Returning itself
        // from getApplicationContext keeps code that asks for the application context on these
        // assets too.
        Context withoutLessons = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // freshStart cleared the cached repository, so this one is built on the wrapper.
        LessonsDataSource repository = Injection.provideLessonsDataSource(withoutLessons);
        repository.getAllLessons(lessonsCallback);
        repository.getLesson(1, lessonCallback);
        // Both requests fail through their callbacks, in call order, rather than by throwing.
        assertEquals(List.of("failed", "failed"), results);
    }
}
