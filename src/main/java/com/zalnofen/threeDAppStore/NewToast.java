/*
 * Builds a Toast whose custom view is a horizontal row with an icon, then white text, on a dark
 * translucent background. The caller still has to call show on the result.
 */
package com.zalnofen.threeDAppStore;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的 Toast
 */
public class NewToast {

	public static Toast makeText(Context context, int iconRes, CharSequence text, int duration) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// The 0xDD alpha leaves the background slightly see-through; the padding values are raw
		// pixels, not dp.
		layout.setBackgroundColor(0xDD263238);
		layout.setPadding(16, 16, 16, 16);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		layout.addView(icon);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xFFFFFFFF);
		tv.setPadding(16, 0, 0, 0);
		layout.addView(tv);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(duration);
		return toast;
	}
}
