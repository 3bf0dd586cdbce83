/*
 * Lays a transparent overlay view over an ImageView that fits the bitmap, and keeps the crop frame
 * in view coordinates. imageRect computes where the fitted bitmap lies, and frame placement and
 * all dragging stay inside that rectangle. getCroppedImage maps the frame back to bitmap pixels by
 * the same scale. Every new bitmap, whether set, rotated or mirrored, passes through
 * setImageBitmap and resets the frame. The frame can be placed only once the view has a size, so
 * mNeedReset defers placement to the next draw or crop.
 */
package com.syralio.thebells.view.cropView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a bitmap (fitted into the view) under a crop frame that the user moves by dragging inside
 * it and resizes by dragging its corners. The bitmap can be rotated and mirrored;
 * getCroppedImage returns the part of the bitmap under the frame.
 */
public class CropImageView extends FrameLayout {

    /** Guidelines: 0 never, 1 while touching, 2 always. */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    private ImageView mImageView;
    private CropOverlayView mOverlay;
    /**
     * The bitmap shown and cropped; rotate and reverse replace it with a new one.
     */
    private Bitmap mBitmap;
    /**
     * When set, it is drawn centred on each frame corner instead of the default dots.
     */
    private Bitmap mCornerBitmap;
    private int mGuidelines = GUIDELINES_ON_TOUCH;
    /**
     * When set, placeFrame starts with a square and corner drags keep it square.
     */
    private boolean mFixedAspectRatio;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImageView = new ImageView(context);
        // FIT_CENTER scales and centres the bitmap the same way imageRect computes it, so overlay
        // and image line up.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mOverlay = new CropOverlayView(context);
        addView(mOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        // the views may have been removed (removeAllViews on leaving the screen)
        if (mImageView.getParent() == null) {
            // init adds new views, so a fresh overlay with an unplaced frame takes over.
            init(getContext());
        }
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        // Any new bitmap discards the old frame; if the view has no size yet, placement waits on
        // mNeedReset.
        mOverlay.resetFrame();
    }

    public void setCropOverlayCornerBitmap(Bitmap bitmap) {
        mCornerBitmap = bitmap;
        mOverlay.invalidate();
    }

    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        mOverlay.invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        // Switching the mode starts a fresh frame instead of reshaping the current one.
        mOverlay.resetFrame();
    }

    /** Turns the image clockwise by the given degrees. */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on; a 90 or 270 degree turn swaps width and height, and the frame is placed
        // anew for the new shape.
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    public void reverseImage(CropImageType.REVERSE_TYPE type) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        if (type == CropImageType.REVERSE_TYPE.UP_DOWN) {
            // Scaling by -1 on one axis mirrors the image; createBitmap shifts the result so it
            // starts at 0, 0.
            matrix.postScale(1, -1);
        } else {
            matrix.postScale(-1, 1);
        }
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    /**
     * The part of the bitmap under the frame; the whole bitmap while the view has no size yet.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        if (mOverlay.mNeedReset) {
            // Places the frame now if it is still pending, so a crop before the first draw uses
            // the default frame.
            mOverlay.placeFrame();
        }
        RectF image = imageRect();
        RectF frame = mOverlay.mFrame;
        if (image == null || frame.isEmpty()) {
            return mBitmap;
        }
        // A 1000x500 bitmap in a 500x500 view fits to (0, 125, 500, 375), and the default frame is
        // (50, 150, 450, 350); scale 2 gives x 100, y 50, w 800, h 400.
        float scale = mBitmap.getWidth() / image.width();
        int x = clamp(Math.round((frame.left - image.left) * scale), 0, mBitmap.getWidth() - 1);
        int y = clamp(Math.round((frame.top - image.top) * scale), 0, mBitmap.getHeight() - 1);
        // Width and height are at least 1 and never pass the bitmap edge measured from x and y.
        int w = clamp(Math.round(frame.width() * scale), 1, mBitmap.getWidth() - x);
        int h = clamp(Math.round(frame.height() * scale), 1, mBitmap.getHeight() - y);
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Where the fitted bitmap lies inside this view, or null before layout. */
    private RectF imageRect() {
        int vw = getWidth(), vh = getHeight();
        if (mBitmap == null || vw == 0 || vh == 0) {
            return null;
        }
        // The smaller ratio fits the whole bitmap, and the space left over is split evenly into
        // margins.
        float scale = Math.min(vw / (float) mBitmap.getWidth(), vh / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
        float left = (vw - w) / 2f, top = (vh - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    private class CropOverlayView extends View {

        /**
         * NONE ignores the gesture, MOVE shifts the frame, and each corner mode resizes from that
         * corner.
         */
        private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

        final RectF mFrame = new RectF();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Half the side of the square hit zone around each corner, 24 dp; mMinSize, 40 dp, is the
         * smallest side resizing allows.
         */
        private final float mTouchRadius;
        private final float mMinSize;
        private int mMode = NONE;
        private float mLastX, mLastY;
        /**
         * True until the frame has been placed in a sized view; resetFrame and size changes set it
         * again.
         */
        private boolean mNeedReset = true;

        CropOverlayView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mTouchRadius = 24 * density;
            mMinSize = 40 * density;
        }

        void resetFrame() {
            mNeedReset = true;
            placeFrame();
            invalidate();
        }

        /** The frame starts centred on the image, covering 80% of it (a square if fixed). */
        private void placeFrame() {
            RectF image = imageRect();
            if (image == null) {
                return;
            }
            // Cleared only once the view has a size, so an early call leaves the reset pending.
            mNeedReset = false;
            float w = image.width() * 0.8f, h = image.height() * 0.8f;
            if (mFixedAspectRatio) {
                // A fixed ratio takes the shorter side, so 400x200 becomes 200x200.
                w = h = Math.min(w, h);
            }
            mFrame.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new size moves the image rectangle, so the next draw places the frame again and
            // drops the user's changes.
            mNeedReset = true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mNeedReset) {
                placeFrame();
            }
            if (mBitmap == null || mFrame.isEmpty()) {
                return;
            }
            // dim what is cut away
            mPaint.setStyle(Paint.Style.FILL);
            // Partly transparent black; the four rectangles cover everything outside the frame,
            // including the margins beside the image.
            mPaint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
            canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
            canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
            // frame
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2);
            canvas.drawRect(mFrame, mPaint);
            if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && mMode != NONE)) {
                mPaint.setStrokeWidth(1);
                // The two lines each way split the frame into thirds.
                for (int i = 1; i < 3; i++) {
                    float x = mFrame.left + mFrame.width() * i / 3, y = mFrame.top + mFrame.height() * i / 3;
                    canvas.drawLine(x, mFrame.top, x, mFrame.bottom, mPaint);
                    canvas.drawLine(mFrame.left, y, mFrame.right, y, mPaint);
                }
            }
            // corners
            float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                    {mFrame.left, mFrame.bottom}, {mFrame.right, mFrame.bottom}};
            for (float[] c : corners) {
                if (mCornerBitmap != null) {
                    canvas.drawBitmap(mCornerBitmap, c[0] - mCornerBitmap.getWidth() / 2f, c[1] - mCornerBitmap.getHeight() / 2f, null);
                } else {
                    // The default corner is a filled dot a third of the touch radius, still in the
                    // white set for the frame.
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(c[0], c[1], mTouchRadius / 3, mPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            RectF image = imageRect();
            if (image == null || mFrame.isEmpty()) {
                return false;
            }
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMode = hit(x, y);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    // Only touches on the frame or a corner are claimed; when DOWN is not claimed,
                    // the view gets no further events of that gesture.
                    return mMode != NONE;
                case MotionEvent.ACTION_MOVE:
                    // Moves are relative to the previous event, so each step adds only its own
                    // change.
                    drag(x - mLastX, y - mLastY, image);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mMode = NONE;
                    invalidate();
                    return true;
            }
            return false;
        }

        private int hit(float x, float y) {
            // Corners are checked before MOVE and in this order, so where corner zones overlap on
            // a small frame, the first listed corner wins.
            if (near(x, y, mFrame.left, mFrame.top)) return LEFT_TOP;
            if (near(x, y, mFrame.right, mFrame.top)) return RIGHT_TOP;
            if (near(x, y, mFrame.left, mFrame.bottom)) return LEFT_BOTTOM;
            if (near(x, y, mFrame.right, mFrame.bottom)) return RIGHT_BOTTOM;
            return mFrame.contains(x, y) ? MOVE : NONE;
        }

        private boolean near(float x, float y, float cx, float cy) {
            return Math.abs(x - cx) <= mTouchRadius && Math.abs(y - cy) <= mTouchRadius;
        }

        private void drag(float dx, float dy, RectF image) {
            if (mMode == MOVE) {
                // The offset is clamped so the whole frame stays on the image; with 10 px left of
                // the frame, a dx of -30 becomes -10.
                dx = Math.max(image.left - mFrame.left, Math.min(image.right - mFrame.right, dx));
                dy = Math.max(image.top - mFrame.top, Math.min(image.bottom - mFrame.bottom, dy));
                mFrame.offset(dx, dy);
                return;
            }
            if (mFixedAspectRatio) {
                // keep it square: follow the larger of the two moves
                float d = Math.abs(dx) > Math.abs(dy) ? dx : dy;
                boolean sameSign = mMode == LEFT_TOP || mMode == RIGHT_BOTTOM;
                dx = d;
                dy = sameSign ? d : -d;
            }
            if (mMode == LEFT_TOP || mMode == LEFT_BOTTOM) {
                // Each moved edge stays inside the image and at least mMinSize from the opposite
                // edge.
                mFrame.left = Math.max(image.left, Math.min(mFrame.right - mMinSize, mFrame.left + dx));
            } else {
                mFrame.right = Math.min(image.right, Math.max(mFrame.left + mMinSize, mFrame.right + dx));
            }
            if (mMode == LEFT_TOP || mMode == RIGHT_TOP) {
                mFrame.top = Math.max(image.top, Math.min(mFrame.bottom - mMinSize, mFrame.top + dy));
            } else {
                mFrame.bottom = Math.min(image.bottom, Math.max(mFrame.top + mMinSize, mFrame.bottom + dy));
            }
            if (mFixedAspectRatio) {
                // an edge stopped at the border: pull the other moving edge back to keep it square
                float side = Math.min(mFrame.width(), mFrame.height());
                if (mMode == LEFT_TOP || mMode == LEFT_BOTTOM) {
                    mFrame.left = mFrame.right - side;
                } else {
                    mFrame.right = mFrame.left + side;
                }
                if (mMode == LEFT_TOP || mMode == RIGHT_TOP) {
                    mFrame.top = mFrame.bottom - side;
                } else {
                    mFrame.bottom = mFrame.top + side;
                }
            }
        }
    }
}
