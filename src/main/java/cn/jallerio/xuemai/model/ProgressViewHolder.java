/*
 * Holds two image views, each with its own progress bar, and a position, all as public fields read
 * and written directly.
 */
package cn.jallerio.xuemai.model;

import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.Serializable;

public class ProgressViewHolder implements Serializable{
	public ImageView thumbView;
	public ImageView iconView;
	public ProgressBar thumbProgress;
	public ProgressBar iconProgress;
	public int position;
}
