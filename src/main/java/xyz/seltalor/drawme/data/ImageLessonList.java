/*
 * Root object of the lesson list XML, holding a name, a series, a version and an inline list of
 * lesson entries, all of them required by the parser. The repository reads it once, caches its
 * lessons by id and attaches image paths to them.
 */
package xyz.seltalor.drawme.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ImageLessonList {

    @ElementList(name = "app", inline = true, required = true)
    private List<ImageLesson> mLessons;

    @Element(name = "name")
    private String mName;

    @Element(name = "series")
    private String mSeries;

    @Element(name = "version")
    private int mVersion;

    public List<ImageLesson> getLessons() {
        return mLessons;
    }

    public void setLessons(List<ImageLesson> lessons) {
        mLessons = lessons;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "ImageLessonList{" +
                "mLessons=" + mLessons +
                ", mName='" + mName + '\'' +
                '}';
    }
}
