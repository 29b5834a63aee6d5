/*
 * Loads lessons from the bundled XML asset, keeps them in an id-keyed map and hands them to
 * callers through callbacks. The first request finds the map empty and starts a background task.
 * That task parses the XML, fills the map, then attaches icon and step image URIs from the asset
 * folders. Later requests are answered at once from the map. Callbacks from the task run on the
 * background thread, and cached answers run on the caller's thread.
 */
package xyz.seltalor.drawme.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParserException;

public class LessonsRepository implements LessonsDataSource {

    public static final String LESSONS_PATH = "lessons";
    public static final String LESSONS_FILENAME = "listdata.xml";
    public static final String ICON_NAME = "icon.png";
    public static final String ASSET_PATH_URI = "file:///android_asset";
    private static final String TAG = "LessonsRepository";
    private static LessonsRepository sInstance;
    private Map<Integer, ImageLesson> mLessonMap;
    private Context mContext;

    // Prevent direct instantiation.
    private LessonsRepository(Context context) {
        mContext = context;
        mLessonMap = new HashMap<>();
    }

    /**
     * Keeps one instance for the process and stores the application context rather than the passed
     * one, so the repository does not hold on to an activity.
     */
    public synchronized static LessonsRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LessonsRepository.class) {
                if (sInstance == null) {
                    sInstance = new LessonsRepository(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getLesson(final int lessonId, final OnLessonLoadedCallback callback) {
        // An empty map means nothing has loaded yet. An id missing from a loaded map yields
        // onLessonLoaded(null), not the failure callback.
        if (mLessonMap != null && !mLessonMap.isEmpty()) {
            callback.onLessonLoaded(mLessonMap.get(lessonId));
        } else {
            getAllLessons(new OnLessonsLoadedCallback() {

                @Override
                public void onLessonsLoaded(List<ImageLesson> lessons) {
                    callback.onLessonLoaded(mLessonMap.get(lessonId));
                }

                @Override
                public void onLessonsFailedToLoad() {
                    callback.onLessonFailedToLoad();
                }

            });
        }
    }

    @Override
    public void getAllLessons(OnLessonsLoadedCallback callback) {
        if (mLessonMap != null && !mLessonMap.isEmpty()) {
            // Hands out a fresh list in HashMap order, not sorted by id, so callers can change it
            // without touching the cache.
            callback.onLessonsLoaded(new ArrayList<>(mLessonMap.values()));
        } else {
            new LessonsLoadingTask().execute(callback);
        }
    }

    private ImageLessonList parseLessonsXml(String fileName) throws XmlPullParserException {
        Serializer serializer = new Persister();
        ImageLessonList lessonList = null;
        // Any exception while opening or reading the asset is logged and becomes a null result,
        // which the loading task reports as a failure.
        try (InputStream stream = mContext.getAssets().open(fileName)) {
            lessonList = serializer.read(ImageLessonList.class, stream);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        Log.d(TAG, lessonList != null ? lessonList.toString() : "Lessons are not parsed");
        return lessonList;
    }

    private void cacheLessonList(ImageLessonList lessonList) {
        if (lessonList != null) {
            if (mLessonMap == null)
                mLessonMap = new HashMap<>();
            if (!mLessonMap.isEmpty())
                mLessonMap.clear();
            // Keyed by id, so a later entry with a duplicate id replaces the earlier one; the map
            // holds the same objects that receive image paths next.
            for (ImageLesson lesson : lessonList.getLessons()) {
                mLessonMap.put(lesson.getId(), lesson);
            }
        }
    }

    private void assignImagesToLessons(ImageLessonList lessons) throws IOException {
        AssetManager manager = mContext.getAssets();
        String[] lessonsFiles = manager.list(LESSONS_PATH);
        List<ImageLesson> lessonsList = lessons.getLessons();
        // Lessons are sorted by id and folder names are sorted as plain strings, then the two are
        // paired by index, so the i-th folder serves the i-th lowest id; folders "1", "10", "2"
        // sort in that order. The list must hold at least as many lessons as there are folders.
        Collections.sort(lessonsList);
        Arrays.sort(lessonsFiles);
        StringBuilder pathBuilder = new StringBuilder();
        for (int i = 0; i < lessonsFiles.length; i++) {
            ImageLesson lesson = lessonsList.get(i);
            pathBuilder.delete(0, pathBuilder.length());
            pathBuilder
                    .append(ASSET_PATH_URI)
                    .append(File.separator)
                    .append(LESSONS_PATH)
                    .append(File.separator)
                    .append(lessonsFiles[i])
                    .append(File.separator);
            String[] filesSteps = manager.list(LESSONS_PATH + File.separator + lessonsFiles[i]);
            List<String> stepsPaths = new ArrayList<>();
            for (String filesStep : filesSteps) {
                if (!filesStep.contains(ICON_NAME))
                    stepsPaths.add(pathBuilder.toString() + filesStep);
            }
            // The icon name is appended only after the step paths are built, so the step paths
            // keep the bare folder prefix.
            lesson.setIconPath(pathBuilder.append(ICON_NAME).toString());
            lesson.setStepsPaths(stepsPaths);
        }
    }

    private class LessonsLoadingTask extends AsyncTask<OnLessonsLoadedCallback, Void, Void> {

        @Override
        protected Void doInBackground(OnLessonsLoadedCallback... params) {
            ImageLessonList lessonList = null;
            try {
                lessonList = parseLessonsXml(LESSONS_FILENAME);
            } catch (XmlPullParserException e) {
                Log.e(TAG, e.getMessage(), e);
                params[0].onLessonsFailedToLoad();
            }
            if (lessonList != null) {
                cacheLessonList(lessonList);
                // A failed asset listing is only logged; the lessons are still reported as loaded,
                // possibly without image paths.
                try {
                    assignImagesToLessons(lessonList);
                } catch (IOException e) {
                    Log.e(TAG, "Cant load images", e);
                }
                params[0].onLessonsLoaded(lessonList.getLessons());
            } else {
                params[0].onLessonsFailedToLoad();
            }
            return null;
        }
    }
}
