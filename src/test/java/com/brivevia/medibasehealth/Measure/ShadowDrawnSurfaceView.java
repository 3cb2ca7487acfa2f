package com.brivevia.medibasehealth.Measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Robolectric's SurfaceView, whose holder hands out no canvas, with a holder that draws on a
 * bitmap of the view's size, so the monitor traces lay themselves out as on a device.
 */
@Implements(SurfaceView.class)
public class ShadowDrawnSurfaceView extends ShadowSurfaceView {
    private final DrawnHolder holder = new DrawnHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The system creates the view's surface, as when its screen is shown. */
    public static void show(SurfaceView view) {
        DrawnHolder holder = ((ShadowDrawnSurfaceView) Shadow.extract(view)).holder;
        holder.width = Math.max(view.getWidth(), 720);
        holder.height = Math.max(view.getHeight(), 400);
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, holder.width, holder.height);
        }
    }

    static class DrawnHolder extends FakeSurfaceHolder {
        int width = 720, height = 400;
        private Bitmap bitmap;

        /**
         * Robolectric's legacy canvas adds every drawing call to its bitmap's description, so the
         * kept bitmap's description is emptied each frame; it grew without end while a trace drew.
         */
        @Override
        public synchronized Canvas lockCanvas() {
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            ((ShadowBitmap) Shadow.extract(bitmap)).setDescription("");
            return new Canvas(bitmap);
        }
    }
}
