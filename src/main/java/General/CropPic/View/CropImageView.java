package General.CropPic.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view with a crop frame over it. The frame is moved by dragging
 * inside it and resized by dragging a corner; it always stays on the picture.
 */
public class CropImageView extends ImageView {
	private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;
	private final Matrix baseMatrix = new Matrix();
	private final RectF imageRect = new RectF();
	private final Paint shade = new Paint();
	private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float touchSlop;
	private final float minSize;
	private Bitmap bitmap;
	private RectF crop;
	private int mode = NONE;
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = 24 * density;
		minSize = 40 * density;
		shade.setColor(0x99000000);
		frame.setColor(0xFFFFFFFF);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(2 * density);
	}

	/** Drops the picture and the crop frame. */
	public void clear() {
		bitmap = null;
		crop = null;
		setImageDrawable(null);
	}

	/** Shows bm fitted to the view; with resetCrop the crop frame starts anew. */
	public void setImageBitmapResetBase(Bitmap bm, boolean resetCrop) {
		bitmap = bm;
		setImageBitmap(bm);
		if (resetCrop) {
			crop = null;
		}
		fit();
	}

	/** Starts cropping with a frame over the middle of the picture. */
	public void startCrop() {
		crop = new RectF();
		fit();
	}

	/** The part of the picture inside the frame (the whole picture when there is no frame). */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null) {
			return null;
		}
		if (crop == null || imageRect.isEmpty()) {
			return bitmap;
		}
		Matrix inverse = new Matrix();
		baseMatrix.invert(inverse);
		RectF src = new RectF(crop);
		inverse.mapRect(src);
		int x = Math.max(0, Math.round(src.left));
		int y = Math.max(0, Math.round(src.top));
		int w = Math.min(bitmap.getWidth() - x, Math.round(src.width()));
		int h = Math.min(bitmap.getHeight() - y, Math.round(src.height()));
		return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (crop != null) {
			crop.setEmpty();
		}
		fit();
	}

	/** Fits the picture into the view and puts a new crop frame at 80% of it in the middle. */
	private void fit() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		baseMatrix.setScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		setImageMatrix(baseMatrix);
		imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		baseMatrix.mapRect(imageRect);
		if (crop != null && crop.isEmpty()) {
			crop.set(imageRect);
			crop.inset(imageRect.width() / 10, imageRect.height() / 10);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (crop == null || crop.isEmpty()) {
			return;
		}
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, shade);
		canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, shade);
		canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, shade);
		canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, shade);
		canvas.drawRect(crop, frame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (crop == null || crop.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mode = hit(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MOVE) {
				float dx = Math.max(imageRect.left - crop.left, Math.min(imageRect.right - crop.right, x - lastX));
				float dy = Math.max(imageRect.top - crop.top, Math.min(imageRect.bottom - crop.bottom, y - lastY));
				crop.offset(dx, dy);
			} else if (mode != NONE) {
				resize(x - lastX, y - lastY);
			}
			invalidate();
			break;
		default:
			mode = NONE;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/** Which corner (edge flags), the inside (MOVE) or nothing a touch at x, y grabs. */
	private int hit(float x, float y) {
		int edges = NONE;
		if (Math.abs(x - crop.left) < touchSlop) {
			edges |= LEFT;
		} else if (Math.abs(x - crop.right) < touchSlop) {
			edges |= RIGHT;
		}
		if (Math.abs(y - crop.top) < touchSlop) {
			edges |= TOP;
		} else if (Math.abs(y - crop.bottom) < touchSlop) {
			edges |= BOTTOM;
		}
		boolean corner = (edges & (LEFT | RIGHT)) != 0 && (edges & (TOP | BOTTOM)) != 0;
		return corner ? edges : crop.contains(x, y) ? MOVE : NONE;
	}

	private void resize(float dx, float dy) {
		if ((mode & LEFT) != 0) {
			crop.left = Math.max(imageRect.left, Math.min(crop.right - minSize, crop.left + dx));
		} else {
			crop.right = Math.min(imageRect.right, Math.max(crop.left + minSize, crop.right + dx));
		}
		if ((mode & TOP) != 0) {
			crop.top = Math.max(imageRect.top, Math.min(crop.bottom - minSize, crop.top + dy));
		} else {
			crop.bottom = Math.min(imageRect.bottom, Math.max(crop.top + minSize, crop.bottom + dy));
		}
	}
}
