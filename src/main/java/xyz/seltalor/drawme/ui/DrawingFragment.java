/*
 * Displays one lesson step picture. newInstance stores the image URI string in the fragment's
 * arguments, and onCreateView builds a bare ImageView and has Glide load that URI into it.
 */
package xyz.seltalor.drawme.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one step picture of a lesson.
 */
public class DrawingFragment extends Fragment {

    private static final String ARG_IMAGE_URI = "image_uri";

    /**
     * The URI goes through arguments rather than a field because Android saves arguments when it
     * recreates a fragment.
     */
    public static DrawingFragment newInstance(String imageUri) {
        DrawingFragment fragment = new DrawingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URI, imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        // Glide's load returns at once and the drawable arrives later, which is why tests poll for
        // it.
        Glide
                .with(this)
                .load(Uri.parse(getArguments().getString(ARG_IMAGE_URI)))
                .into(imageView);
        return imageView;
    }
}
