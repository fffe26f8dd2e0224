/*
 * Shows a text passed in through the intent and lets the reader pick one of three font sizes and
 * switch between a day and a night colour scheme. Two fields carry the state between taps:
 * selectedSize records which size button is selected, and isDayMode which scheme is on. A size tap
 * restyles all three size buttons for the current scheme, and a scheme switch restyles them for
 * the current size, so the day and night styling in each case must be kept in step. init builds
 * the starting state, day mode at size 15, to match the field defaults.
 */
package com.evlazo.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlazo.client.R;

/**
 * 小说 内容
 * 
 */
public class ReadActivity extends BaseThemeActivity implements
		View.OnClickListener {
	private RelativeLayout relativeLayout1;
	private ImageView imageButton3;
	private TextView textView1; // 夜间
	private TextView textView2;
	private TextView TextView01, textView3, textView4;
	private LinearLayout li;
	/**
	 * Starts true to match the day styling set by the layout and init. Only the textView1 tap
	 * flips it.
	 */
	private boolean isDayMode = true;
	/**
	 * 1, 2 and 3 stand for the 15, 18 and 21 size buttons TextView01, textView3 and textView4. The
	 * mode switch reads it to know which button to draw as selected.
	 */
	private int selectedSize = 1;
	/**
	 * Text from the "read" intent extra, shown unchanged in textView2.
	 */
	private String read;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_activity);
		// getData runs first because init puts read into textView2.
		getData();
		init();
	}
	
	private void init() {
		textView2 = (TextView) findViewById(R.id.textView2); // 内容
		textView2.setText(read);
		// 15 is the size selectedSize 1 stands for, and the next lines style TextView01 as
		// selected and not clickable to agree with it. textView3 and textView4 keep their layout
		// styling until a tap restyles them.
		textView2.setTextSize(15);
		imageButton3 = (ImageView) findViewById(R.id.imageButton3); // 返回
		imageButton3.setOnClickListener(this);
		TextView01 = (TextView) findViewById(R.id.TextView01); // 字号 15
		TextView01.setBackgroundResource(R.drawable.bg_text_weeklyrabk_check);
		TextView01.setTextColor(Color.parseColor("#FF6666"));
		TextView01.setClickable(false);
		TextView01.setOnClickListener(this);
		textView3 = (TextView) findViewById(R.id.textView3); // 字号 18
		textView3.setOnClickListener(this);
		textView4 = (TextView) findViewById(R.id.textView4); // 字号 21
		textView4.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1); // 日夜
		textView1.setOnClickListener(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		li = (LinearLayout) findViewById(R.id.li);
	}

	private void getData() {
		read = getIntent().getStringExtra("read");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton3:
			finish();
			break;
		// Switching mode only swaps backgrounds and text colours. The buttons must be redrawn for
		// the size selectedSize marks, because night mode uses the _drak drawables and #1E1D25 for
		// the selected text instead of #FF6666. Clickability is left as the last size tap set it.
		case R.id.textView1: // 夜间模式
			if (isDayMode == true) {
				// The label names the scheme the next tap switches to, so it reads 白天 in night
				// mode and 夜间 in day mode.
				textView1.setText("白天");
				// relativeLayout1 and li take the dark background, and the body text turns grey.
				relativeLayout1
						.setBackgroundResource(R.drawable.read_bg_false);
				li.setBackgroundResource(R.drawable.read_bg_false);
				textView2.setTextColor(Color.parseColor("#898B97"));
				// Only one of the three blocks runs. For example, at size 18 (selectedSize 2)
				// textView3 gets its check drawable with #1E1D25 text, and the other two get their
				// _drak drawables with white text.
				if (selectedSize == 1) {
					TextView01
							.setBackgroundResource(R.drawable.bg_text_weeklyrabk_check);
					TextView01.setTextColor(Color.parseColor("#1E1D25"));
					textView3.setBackgroundResource(R.drawable.bg_text_totalrank_drak);
					textView3.setTextColor(Color.parseColor("#FFFFFF"));
					textView4.setBackgroundResource(R.drawable.bg_text_newproducts_drak);
					textView4.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if (selectedSize == 2) {
					TextView01.setBackgroundResource(R.drawable.bg_text_weeklyrank_drak);
					TextView01.setTextColor(Color.parseColor("#FFFFFF"));
					textView3.setBackgroundResource(R.drawable.bg_text_totalrank_check);
					textView3.setTextColor(Color.parseColor("#1E1D25"));
					textView4.setBackgroundResource(R.drawable.bg_text_newproducts_drak);
					textView4.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if (selectedSize == 3) {
					TextView01.setBackgroundResource(R.drawable.bg_text_weeklyrank_drak);
					TextView01.setTextColor(Color.parseColor("#FFFFFF"));
					textView3.setBackgroundResource(R.drawable.bg_text_totalrank_drak);
					textView3.setTextColor(Color.parseColor("#FFFFFF"));
					textView4.setBackgroundResource(R.drawable.bg_text_newproducts_check);
					textView4.setTextColor(Color.parseColor("#1E1D25"));
				}
				isDayMode = false;
			} else {
				textView1.setText("夜间");
				// Back to day: pink and white backgrounds, and body text in the text_main colour
				// resource.
				relativeLayout1.setBackgroundResource(R.drawable.pink);
				li.setBackgroundResource(R.drawable.white);
				textView2.setTextColor(getResources().getColor(R.color.text_main));
				// The check drawables are the same in both schemes. The selected text colour,
				// #FF6666 by day and #1E1D25 by night, is what differs.
				if (selectedSize == 1) {
					TextView01.setBackgroundResource(R.drawable.bg_text_weeklyrabk_check);
					TextView01.setTextColor(Color.parseColor("#FF6666"));
					textView3.setBackgroundResource(R.drawable.bg_text_totalrank);
					textView3.setTextColor(Color.parseColor("#FFFFFF"));
					textView4.setBackgroundResource(R.drawable.bg_text_newproducts);
					textView4.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if (selectedSize == 2) {
					TextView01.setBackgroundResource(R.drawable.bg_text_weeklyrank);
					TextView01.setTextColor(Color.parseColor("#FFFFFF"));
					textView3.setBackgroundResource(R.drawable.bg_text_totalrank_check);
					textView3.setTextColor(Color.parseColor("#FF6666"));
					textView4.setBackgroundResource(R.drawable.bg_text_newproducts);
					textView4.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if (selectedSize == 3) {
					TextView01.setBackgroundResource(R.drawable.bg_text_weeklyrank);
					TextView01.setTextColor(Color.parseColor("#FFFFFF"));
					textView3.setBackgroundResource(R.drawable.bg_text_totalrank);
					textView3.setTextColor(Color.parseColor("#FFFFFF"));
					textView4.setBackgroundResource(R.drawable.bg_text_newproducts_check);
					textView4.setTextColor(Color.parseColor("#FF6666"));
				}
				isDayMode = true;
			}
			break;
		// Each size tap styles its own button as selected and makes it not clickable, so tapping
		// it again does nothing. The other two become clickable again. The style set is picked by
		// isDayMode, and selectedSize is updated so a later mode switch redraws the same selection.
		case R.id.textView3: // 字号 18
			textView2.setTextSize(18);
			if (isDayMode == true) {
				TextView01
						.setBackgroundResource(R.drawable.bg_text_weeklyrank);
				TextView01.setTextColor(Color.parseColor("#FFFFFF"));
				TextView01.setClickable(true);
				textView3
						.setBackgroundResource(R.drawable.bg_text_totalrank_check);
				textView3.setTextColor(Color.parseColor("#FF6666"));
				textView3.setClickable(false);
				textView4
						.setBackgroundResource(R.drawable.bg_text_newproducts);
				textView4.setTextColor(Color.parseColor("#FFFFFF"));
				textView4.setClickable(true);
			} else {
				TextView01
						.setBackgroundResource(R.drawable.bg_text_weeklyrank_drak);
				TextView01.setTextColor(Color.parseColor("#FFFFFF"));
				TextView01.setClickable(true);
				textView3
						.setBackgroundResource(R.drawable.bg_text_totalrank_check);
				textView3.setTextColor(Color.parseColor("#1E1D25"));
				textView3.setClickable(false);
				textView4
						.setBackgroundResource(R.drawable.bg_text_newproducts_drak);
				textView4.setTextColor(Color.parseColor("#FFFFFF"));
				textView4.setClickable(true);
			}
			// Set after the styling. A later mode switch redraws from this value, so without it
			// the switch would highlight the previous size.
			selectedSize = 2;
			break;

		case R.id.textView4: // 字号 21
			// Example in night mode: textView4 gets bg_text_newproducts_check with #1E1D25 text
			// and stops being clickable, while TextView01 and textView3 get their _drak drawables
			// and white text and become clickable.
			textView2.setTextSize(21);
			if (isDayMode == true) {
				TextView01
						.setBackgroundResource(R.drawable.bg_text_weeklyrank);
				TextView01.setTextColor(Color.parseColor("#FFFFFF"));
				TextView01.setClickable(true);
				textView3.setBackgroundResource(R.drawable.bg_text_totalrank);
				textView3.setTextColor(Color.parseColor("#FFFFFF"));
				textView3.setClickable(true);
				textView4
						.setBackgroundResource(R.drawable.bg_text_newproducts_check);
				textView4.setTextColor(Color.parseColor("#FF6666"));
				textView4.setClickable(false);
			} else {
				TextView01
						.setBackgroundResource(R.drawable.bg_text_weeklyrank_drak);
				TextView01.setTextColor(Color.parseColor("#FFFFFF"));
				TextView01.setClickable(true);
				textView3.setBackgroundResource(R.drawable.bg_text_totalrank_drak);
				textView3.setTextColor(Color.parseColor("#FFFFFF"));
				textView3.setClickable(true);
				textView4
						.setBackgroundResource(R.drawable.bg_text_newproducts_check);
				textView4.setTextColor(Color.parseColor("#1E1D25"));
				textView4.setClickable(false);

			}
			selectedSize = 3;
			break;
		case R.id.TextView01: // 字号 15
			// Puts back the starting size and selection that init sets up, in whichever scheme is
			// on.
			textView2.setTextSize(15);
			if (isDayMode == true) {
				TextView01
						.setBackgroundResource(R.drawable.bg_text_weeklyrabk_check);
				TextView01.setTextColor(Color.parseColor("#FF6666"));
				TextView01.setClickable(false);
				textView3.setBackgroundResource(R.drawable.bg_text_totalrank);
				textView3.setTextColor(Color.parseColor("#FFFFFF"));
				textView3.setClickable(true);
				textView4
						.setBackgroundResource(R.drawable.bg_text_newproducts);
				textView4.setTextColor(Color.parseColor("#FFFFFF"));
				textView4.setClickable(true);
			} else {
				TextView01
						.setBackgroundResource(R.drawable.bg_text_weeklyrabk_check);
				TextView01.setTextColor(Color.parseColor("#1E1D25"));
				TextView01.setClickable(false);
				textView3.setBackgroundResource(R.drawable.bg_text_totalrank_drak);
				textView3.setTextColor(Color.parseColor("#FFFFFF"));
				textView3.setClickable(true);
				textView4.setBackgroundResource(R.drawable.bg_text_newproducts_drak);
				textView4.setTextColor(Color.parseColor("#FFFFFF"));
				textView4.setClickable(true);

			}
			selectedSize = 1;
			break;
		}
	}
}
