/*
 * Renders the window into a small bitmap once, blurs it, and caches it in blurred; each setter
 * clears that cache and invalidates, so the next onDraw captures again. The capturing flag is what
 * lets capture draw the root view, which contains this view, without onDraw running a capture
 * inside itself.
 */
package com.brasaren.api.video.blurdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Covers the activity with a blurred copy of what it shows: the window is drawn downscaled,
 * box-blurred and drawn back at full size.
 */
public class HRVideoAdBlurView extends View {
    /**
     * Rounded in capture to the half-width of each box pass; at 2 each pixel averages up to 5
     * neighbours per axis.
     */
    private float blurRadius = 2f;
    /**
     * Divides the root's size: a 1080x1920 root at 10 gives a 108x192 bitmap, and stretching it
     * back makes each blurred pixel cover about 10x10 screen pixels.
     */
    private float downScaleFactor = 10f;
    private Bitmap blurred;
    private boolean capturing;

    public HRVideoAdBlurView(Context context) {
        super(context);
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        blurred = null;
        invalidate();
    }

    public void setDownScaleFactor(float factor) {
        downScaleFactor = factor;
        blurred = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // root.draw in capture reaches this view too; returning here stops the recursion and keeps
        // this view out of its own backdrop.
        if (capturing) return;
        if (blurred == null) blurred = capture();
        if (blurred != null) canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }

    private Bitmap capture() {
        View root = getRootView();
        int width = (int) (root.getWidth() / downScaleFactor);
        int height = (int) (root.getHeight() / downScaleFactor);
        // Before layout the root is 0 wide, or it is smaller than the factor; returning null
        // leaves blurred null, so the next draw tries again.
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / downScaleFactor, 1 / downScaleFactor);
        capturing = true;
        root.draw(canvas);
        capturing = false;
        int radius = Math.round(blurRadius);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass runs along rows (step 1, stride width); the second swaps roles so lines
        // become columns (step width, stride 1).
        pixels = boxBlur(pixels, width, height, radius, 1, width);
        pixels = boxBlur(pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One blur pass along lines of the given length; step moves along a line, stride between lines. */
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int stride) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends, so n shrinks near the edges: for radius
                // 2 at i=0, k spans 0..2 and n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[line * stride + k * step];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit of the pixel
                    // is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                // Each channel is averaged on its own; a radius of 0 gives n=1 and copies the
                // pixel unchanged.
                out[line * stride + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
