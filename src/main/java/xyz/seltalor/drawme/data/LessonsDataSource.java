/*
 * Contract for loading lessons, either all at once or by id; each request reports back through a
 * callback that has one success method and one failure method.
 */
package xyz.seltalor.drawme.data;

import java.util.List;

public interface LessonsDataSource {

    interface OnLessonsLoadedCallback {

        void onLessonsLoaded(List<ImageLesson> lessons);

        void onLessonsFailedToLoad();

    }

    interface OnLessonLoadedCallback {

        void onLessonLoaded(ImageLesson lesson);

        void onLessonFailedToLoad();

    }

    void getLesson(int lessonId, OnLessonLoadedCallback callback);

    void getAllLessons(OnLessonsLoadedCallback callback);

}
