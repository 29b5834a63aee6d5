/*
 * Binds each lesson into a list row with a preview, title, step count, complexity stars and a lock
 * badge, and passes row taps to a listener. It reads from the list object the caller passes in, so
 * the caller changes that list and then notifies the adapter. A row's lock state combines the
 * lesson's own value with a per-lesson flag in the "lockedItems" preferences, the same rule
 * LessonsFragment uses on a tap.
 */
package xyz.seltalor.drawme.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hedgehog.ratingbar.RatingBar;

import java.util.List;

import xyz.seltalor.drawme.R;
import xyz.seltalor.drawme.data.ImageLesson;

/**
 * Adapter for recycler view
 */
public class LessonsRecyclerViewAdapter extends RecyclerView.Adapter<LessonsRecyclerViewAdapter.ViewHolder> {

    private List<ImageLesson> mValues;
    private OnListItemClickedListener mListener;

    public LessonsRecyclerViewAdapter(List<ImageLesson> items, OnListItemClickedListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Rows are recycled, so each bind resets every field and replaces the click listener.
        holder.setImageLesson(mValues.get(position));
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's lesson is read at click time, so the tap reports the item bound now
                // and not one from an earlier bind. With no listener, taps are ignored.
                if (mListener != null) {
                    mListener.onListItemClicked(holder.getImageLesson());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView previewImageView;
        public final TextView titleTextView;
        public final TextView stepsTextView;
        public final RatingBar ratingBar;
        public final ImageView lockedImageView;

        /**
         * Holds the lesson last bound, and is null until setImageLesson runs.
         */
        private ImageLesson mImageLesson;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            previewImageView = view.findViewById(R.id.image_preview);
            lockedImageView = view.findViewById(R.id.image_lesson_locked);
            titleTextView = view.findViewById(R.id.image_title);
            stepsTextView = view.findViewById(R.id.image_steps);
            ratingBar = view.findViewById(R.id.image_complexity_rating);
        }

        public ImageLesson getImageLesson() {
            return mImageLesson;
        }

        public void setImageLesson(ImageLesson imageLesson) {
            mImageLesson = imageLesson;
            setPreview(mImageLesson.getIconPath());
            SharedPreferences sharedPref = mView.getContext().getSharedPreferences("lockedItems", Context.MODE_PRIVATE);
            // This must match LessonsFragment.onListItemClicked. A stored true means unlocked,
            // whatever getLock() returns.
            int itemPurchaseStatus = sharedPref.getBoolean(String.valueOf(mImageLesson.getId()), false)?0:mImageLesson.getLock();
            // The badge shows for any nonzero status, and a stored true always hides it.
            setLocked(itemPurchaseStatus!=0);
            setTitle(mImageLesson.getName());
            setSteps(mImageLesson.getSteps());
            setComplexityRating(mImageLesson.getRate());
        }

        private void setPreview(String imagePath) {
            // A null path loads nothing and clears the image a reused holder had.
            if (imagePath != null) {
                Glide
                        .with(mView.getContext())
                        .load(Uri.parse(imagePath))
                        .into(previewImageView);
            } else {
                Glide.clear(previewImageView);
            }
        }

        private void setTitle(String title) {
            titleTextView.setText(title);
        }

        private void setSteps(int stepCount) {
            // Fills the count into the steps_count_format resource as its single argument.
            String stepFormatted = mView.getContext().getString(R.string.steps_count_format, stepCount);
            stepsTextView.setText(stepFormatted);
        }

        private void setComplexityRating(int rating) {
            // Passes the lesson's rate straight to the star bar, with no range check here.
            ratingBar.setStar(rating);
        }

        private void setLocked(boolean locked) {
            // Uses GONE rather than INVISIBLE, so an unlocked row keeps no space for the badge.
            lockedImageView.setVisibility(locked ? View.VISIBLE : View.GONE);
        }


    }

    /**
     * Implemented by LessonsFragment, which decides whether to open the lesson or show an ad
     * first.
     */
    public interface OnListItemClickedListener {
        void onListItemClicked(ImageLesson item);
    }
}
