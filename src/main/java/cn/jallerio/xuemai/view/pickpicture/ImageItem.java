package cn.jallerio.xuemai.view.pickpicture;

import java.io.Serializable;

/**
 * A serializable record for one picture, passed in the intent list and marked when selected in the
 * grid.
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -187165191223947774L;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	public String imageId;
}
