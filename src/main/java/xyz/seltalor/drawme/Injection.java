/*
 * Supplies the lesson data source, which is the one shared LessonsRepository built from the
 * context's application context.
 */
package xyz.seltalor.drawme;

import android.content.Context;

import xyz.seltalor.drawme.data.LessonsDataSource;
import xyz.seltalor.drawme.data.LessonsRepository;

public class Injection {

    public static LessonsDataSource provideLessonsDataSource(Context context) {
        return LessonsRepository.getInstance(context);
    }

}
