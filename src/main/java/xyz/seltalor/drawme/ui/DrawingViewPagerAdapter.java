/*
 * Feeds a pager with one DrawingFragment per image URL. The URL list is replaced as a whole, and
 * every page is recreated on each replacement.
 */
package xyz.seltalor.drawme.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DrawingViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> mImageUrls = new ArrayList<>();

    public DrawingViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the given list, which must not be null, so later changes to the caller's list do not
     * reach the pages.
     */
    public void setImageUrls(List<String> imageUrls) {
        mImageUrls.clear();
        mImageUrls.addAll(imageUrls);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return DrawingFragment.newInstance(mImageUrls.get(position));
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages made for earlier URLs are dropped, so the pager makes them again.
        return POSITION_NONE;
    }
}
