/*
 * Stand-in for the frescoimageviewer library (not served by the registries here), with only the
 * members the app calls: shows the given image URLs full screen from the start position; a tap
 * goes to the next image, back closes it.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import java.util.List;

public class ImageViewer {

    public static class Builder {
        private final Context context;
        private final List<String> urls;
        private int startPosition;

        public Builder(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        public Builder setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Dialog show() {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            final ImageView image = new ImageView(context);
            final int[] position = {startPosition};
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setContentDescription(urls.get(position[0]));
            Ion.with(image).load(urls.get(position[0]));
            image.setOnClickListener(v -> {
                position[0] = (position[0] + 1) % urls.size();
                image.setContentDescription(urls.get(position[0]));
                Ion.with(image).load(urls.get(position[0]));
            });
            dialog.setContentView(image);
            dialog.show();
            return dialog;
        }
    }
}
