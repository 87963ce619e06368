package cn.jallerio.xuemai.view.pickpicture;

import java.util.ArrayList;
import java.util.List;

/** One album of the device's pictures: its name and its pictures (ImageItem), newest first. */
public class ImageBucket {
	/**
	 * Raised by AlbumHelper once for each picture added to imageList.
	 */
	public int count = 0;
	public String bucketName;
	public List imageList = new ArrayList();
}
