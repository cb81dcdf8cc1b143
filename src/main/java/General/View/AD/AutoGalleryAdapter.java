package General.View.AD;

import android.widget.BaseAdapter;

/**
 * Adapter base of AutoGallery. A looping adapter reports an endless count; position p then
 * stands for item p % getListCount().
 */
public abstract class AutoGalleryAdapter extends BaseAdapter {
	private boolean loop;

	/** Number of real items. */
	public abstract int getListCount();

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return loop && getListCount() > 0 ? Integer.MAX_VALUE : getListCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
