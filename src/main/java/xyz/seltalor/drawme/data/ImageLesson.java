/*
 * Holds one drawing lesson read from lesson XML by the Simple XML library: the id comes from an
 * attribute, and name, steps, rate and lock come from elements. The icon and step image paths have
 * no XML annotations, so parsing leaves them null until the repository fills them from the asset
 * folders. Equality and hashing cover every field, and ordering is by id.
 */
package xyz.seltalor.drawme.data;

import android.support.annotation.NonNull;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false the parser skips elements or attributes in a lesson entry that have no
 * matching field instead of failing.
 */
@Root(name = "lesson", strict = false)
public class ImageLesson implements Comparable<ImageLesson> {

    // Field names double as XML attribute/element names for Simple XML.
    @Attribute
    private int id;

    @Element
    private String name;

    @Element
    private int steps;

    @Element
    private int rate;

    /**
     * Read from the "lock" element and kept as an int; getLock returns the raw value, not a
     * boolean.
     */
    @Element(name = "lock")
    private int lock;

    /**
     * Full asset URI of the lesson's icon, set by the repository after parsing.
     */
    private String iconPath;

    /**
     * Asset URIs of the step images, in the order the asset listing returned them, with the icon
     * file left out.
     */
    private List<String> stepsPaths;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }


    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public List<String> getStepsPaths() {
        return stepsPaths;
    }

    public void setStepsPaths(List<String> stepsPaths) {
        this.stepsPaths = stepsPaths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageLesson lesson = (ImageLesson) o;

        if (id != lesson.id) return false;
        if (steps != lesson.steps) return false;
        if (rate != lesson.rate) return false;
        if (lock != lesson.lock) return false;
        if (name != null ? !name.equals(lesson.name) : lesson.name != null) return false;
        if (iconPath != null ? !iconPath.equals(lesson.iconPath) : lesson.iconPath != null)
            return false;

        return stepsPaths != null ? stepsPaths.equals(lesson.stepsPaths) : lesson.stepsPaths == null;

    }

    /**
     * Mixes the same seven fields as equals with the usual multiply-by-31 scheme, so equal lessons
     * always hash alike; a null name, icon path or list adds 0.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + steps;
        result = 31 * result + rate;
        result = 31 * result + lock;
        result = 31 * result + (iconPath != null ? iconPath.hashCode() : 0);
        result = 31 * result + (stepsPaths != null ? stepsPaths.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ImageLesson{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", steps=" + steps +
                ", rate=" + rate +
                ", lock=" + lock +
                ", iconPath='" + iconPath + '\'' +
                ", stepsPaths=" + stepsPaths +
                '}';
    }

    /**
     * Returns 0 for equal lessons and otherwise the sign of the id difference, so lessons sort by
     * ascending id; ids 3 and 5 give -1. Two unequal lessons with the same id also give 0.
     */
    @Override
    public int compareTo(@NonNull ImageLesson another) {
        int result = 0;
        if (!this.equals(another)) {
            if (getId() > another.getId())
                result = 1;
            else if (getId() < another.getId())
                result = -1;
            else if (getId() != another.getId())
                result = -1;
        }
        return result;
    }
}
