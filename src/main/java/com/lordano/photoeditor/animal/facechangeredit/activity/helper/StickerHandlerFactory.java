/*
 * Wraps a FaceOffStickerView in a StickerHandler that renders what is on screen on demand.
 * BaseEditActivity's share flow calls it when a screen fills no resultBitmap.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lordano.photoeditor.animal.facechangeredit.view.FaceOffStickerView;

/**
 * Makes the handler through which the share flow takes the picture of a sticker editor.
 */
public final class StickerHandlerFactory {

    public interface StickerHandler {
        /**
         * The picture to save, stickers included; null before the editor is laid out.
         */
        Bitmap getResultBitmap();
    }

    private StickerHandlerFactory() {
    }

    /**
     * The handler's picture is what the user sees in the sticker view's place: the view over the
     * background its parent shows behind it, without the frame of the handled sticker.
     */
    public static StickerHandler create(final FaceOffStickerView stickerView) {
        return new StickerHandler() {
            @Override
            public Bitmap getResultBitmap() {
                // Before layout the view has no size, and creating a zero-sized bitmap would
                // throw, so null is returned.
                if (stickerView.getWidth() == 0 || stickerView.getHeight() == 0) {
                    return null;
                }
                // Clears the handled sticker first so that its selection frame is not drawn; the
                // selection stays cleared afterwards.
                stickerView.getSfcView_faces().setHandlingSticker(null);
                Bitmap result = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                if (stickerView.getParent() instanceof View) {
                    // Shifting by the view's offset lines up the parent's drawing so that the
                    // bitmap covers exactly the view's rectangle. A view at left 20, top 50 draws
                    // the parent's point (20,50) at (0,0).
                    canvas.translate(-stickerView.getLeft(), -stickerView.getTop());
                    ((View) stickerView.getParent()).draw(canvas);
                } else {
                    stickerView.draw(canvas);
                }
                return result;
            }
        };
    }
}
