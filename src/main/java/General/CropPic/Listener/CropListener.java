package General.CropPic.Listener;

/**
 * Result of PhotoGraph: the path of the cropped picture, or why there is none.
 */
public interface CropListener {
	void onSucess(String path);

	void onError(String msg);

	void onCancel();
}
