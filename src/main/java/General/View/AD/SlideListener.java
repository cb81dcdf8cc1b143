package General.View.AD;

/**
 * Movements of an AutoGallery: a fling (key code of its direction), an automatic step (key code)
 * and the item a touch or step lands on.
 */
public interface SlideListener {
	void onFlingAction(int keyCode);

	void onMoveAction(int keyCode);

	void onMoveSelect(int position);
}
