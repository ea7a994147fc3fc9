/*
 * Holds the layers the face editors share: a subclass supplies the photo through photo() and
 * paints it in drawContent, while this class keeps the animal face and the frame and paints the
 * frame through drawFrame. onDraw fits the photo into the view with fitCentre and hands that
 * rectangle to drawContent; render hands it a whole new bitmap instead, so the same drawing serves
 * the screen and the saved result. Setting a face or frame recycles the one it replaces unless it
 * is the same bitmap.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.task.callback.BitmapCallback;

/**
 * Base of the editors' face views: the photo (each view keeps it under the name its editor
 * reads), the animal face laid over it (an animal of the animal bar, or the user's own face) and
 * the frame drawn on top. The animal face and the frame belong to the view: release() frees them.
 */
public abstract class FaceLayerView extends View {

    protected final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    protected Bitmap animalBitmap;

    private Bitmap frameBitmap;

    public FaceLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The photo being edited, or null.
     */
    protected abstract Bitmap photo();

    /**
     * Draws the photo with its layers and the frame into dst.
     */
    protected abstract void drawContent(Canvas canvas, RectF dst);

    /**
     * Lays the face of an animal resource over the photo. onLoaded, when given, receives the face
     * once it is in place, or null when the resource has no picture.
     */
    public void setAnimalResource(Resource res, final BitmapCallback onLoaded) {
        // Anything that is not a FrameResource, null included, has no picture to load, so the
        // callback gets null at once and the current face stays.
        if (!(res instanceof FrameResource)) {
            if (onLoaded != null) {
                onLoaded.onBitmapReady(null);
            }
            return;
        }
        ((FrameResource) res).loadImage(getContext(), new FrameResource.Callback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                // The loaded face goes through setLordaNo, which frees the previous face and
                // redraws.
                setLordaNo(bitmap);
                if (onLoaded != null) {
                    onLoaded.onBitmapReady(bitmap);
                }
            }

            @Override
            public void onImageLoadFailed() {
                // A failed load leaves the current face in place.
                if (onLoaded != null) {
                    onLoaded.onBitmapReady(null);
                }
            }
        });
    }

    /**
     * Lays the given face (an animal, or the user's own face from the crop screen) over the photo.
     * The view takes it over and frees the face it replaces.
     */
    public void setLordaNo(Bitmap face) {
        // Setting the current face again leaves it alive instead of recycling a bitmap still in
        // use.
        if (animalBitmap != face) {
            recycle(animalBitmap);
        }
        animalBitmap = face;
        onLayersChanged();
    }

    /**
     * Draws the frame's picture over the photo; a resource without a picture removes the frame.
     */
    public void setFrameRes(FrameResource res) {
        // A null resource removes the frame without loading anything.
        if (res == null) {
            setFrame(null);
            return;
        }
        res.loadImage(getContext(), new FrameResource.Callback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                setFrame(bitmap);
            }

            @Override
            public void onImageLoadFailed() {
                setFrame(null);
            }
        });
    }

    private void setFrame(Bitmap frame) {
        if (frameBitmap != frame) {
            recycle(frameBitmap);
        }
        frameBitmap = frame;
        invalidate();
    }

    /**
     * Frees the animal face and the frame. The photo stays its editor's to free.
     */
    public void release() {
        recycle(animalBitmap);
        animalBitmap = null;
        recycle(frameBitmap);
        frameBitmap = null;
        invalidate();
    }

    /**
     * Called when the photo or the animal face changes.
     */
    protected void onLayersChanged() {
        invalidate();
    }

    protected void drawFrame(Canvas canvas, RectF dst) {
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, dst, bitmapPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap photo = photo();
        // Both callers of drawContent check this first, so drawContent can draw photo() without
        // testing it.
        if (photo == null || photo.isRecycled()) {
            return;
        }
        drawContent(canvas, fitCentre(photo, getWidth(), getHeight()));
    }

    /**
     * Where a photo shows in a width x height view: centred, as large as fits, its aspect kept.
     */
    static RectF fitCentre(Bitmap photo, int width, int height) {
        // Example: a 400 x 200 photo in a 1000 x 1000 view takes scale min(2.5, 5) = 2.5, so it
        // shows 1000 x 500 at left 0, top 250.
        float scale = Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        float w = photo.getWidth() * scale;
        float h = photo.getHeight() * scale;
        float left = (width - w) / 2;
        float top = (height - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    /**
     * The photo with its layers in a new w x h bitmap; null without a photo.
     */
    protected Bitmap render(int w, int h) {
        Bitmap photo = photo();
        if (photo == null || photo.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The photo fills the whole w x h bitmap rather than a fitted rectangle, so a size of
        // another aspect stretches it.
        drawContent(new Canvas(result), new RectF(0, 0, w, h));
        return result;
    }

    /**
     * Skips null and already recycled bitmaps, so releasing twice or freeing a missing layer does
     * nothing.
     */
    static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
