/*
 * A Robolectric shadow that replaces AssetManager's native directory listing and trims nested
 * entries to their first path segment.
 */
package xyz.seltalor.drawme;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists the files of nested asset folders too ("lesson1/1.png"), where Android lists
 * only what a folder holds ("lesson1"). This gives Android's answer, so the app reads its assets
 * under Robolectric as on a device. Set for every test in robolectric.properties.
 */
@Implements(AssetManager.class)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            // Only the part before the first slash is kept, and the LinkedHashSet drops repeats in
            // first-seen order. For example, "lesson1/1.png", "lesson1/2.png" and
            // "lesson2/icon.png" give ["lesson1", "lesson2"]. A name with no slash stays whole.
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
