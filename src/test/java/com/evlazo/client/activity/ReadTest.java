/*
 * These Robolectric tests cover the reading screen. One starts from a literature work's detail
 * screen, follows its read button and checks that the work's pages appear joined as a single text.
 * The other passes text straight in the "read" extra. It then drives the font-size buttons and the
 * day/night switch, checking sizes, highlight colours and the page background in both modes.
 */
package com.evlazo.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A literature work read in ReadActivity, its font sizes and its day/night switch. */
public class ReadTest extends AppTest {

	@Test
	public void readShowsPagesJoined() {
		Intent in = new Intent().putExtra("works_id", "14").putExtra("works_name", "猫的报恩");
		final LiteratureDetliActivity detail = Robolectric.buildActivity(LiteratureDetliActivity.class, in).setup().get();
		// Waits until the detail has loaded (the author's name shows) before clicking read.
		waitFor(() -> texts(detail).contains("xiaohua"));
		detail.findViewById(R.id.textView).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
		// Builds ReadActivity from the recorded intent, so it reads exactly the extras the detail
		// screen sent.
		ReadActivity read = Robolectric.buildActivity(ReadActivity.class, next).setup().get();
		assertEquals("从前有一只小猫，住在桥下的纸箱里。一个下雨天，女孩给了它一把伞。后来，小猫每天都在她的窗台上放一片叶子。",
				((TextView) read.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void sizesAndNightModeAndBackToDay() {
		// No server call is needed here; the text comes in the "read" extra.
		ReadActivity read = Robolectric.buildActivity(ReadActivity.class, new Intent().putExtra("read", "abc")).setup().get();
		TextView text = (TextView) read.findViewById(R.id.textView2);
		TextView s21 = (TextView) read.findViewById(R.id.textView4);
		View page = read.findViewById(R.id.li);
		// Kept so the day colour can be compared after switching back from night.
		int day = text.getCurrentTextColor();
		// Sizes are compared as floats with a 0.01 tolerance. The buttons give 15, 18 and 21.
		assertEquals(15f, text.getTextSize(), 0.01);
		read.findViewById(R.id.textView3).performClick();
		assertEquals(18f, text.getTextSize(), 0.01);
		s21.performClick();
		assertEquals(21f, text.getTextSize(), 0.01);
		// The chosen size button is highlighted in #FF6666.
		assertEquals(Color.parseColor("#FF6666"), s21.getCurrentTextColor());

		read.findViewById(R.id.textView1).performClick();
		// The switch's label names the mode it leads to, so in night mode it reads "白天".
		assertEquals("白天", ((TextView) read.findViewById(R.id.textView1)).getText().toString());
		assertEquals(Color.parseColor("#898B97"), text.getCurrentTextColor());
		assertEquals(Color.parseColor("#1E1D25"), s21.getCurrentTextColor());
		assertEquals(read.getResources().getColor(R.drawable.read_bg_false), ((ColorDrawable) page.getBackground()).getColor());
		// Choosing size 15 in night mode gives its button the night colour rather than the
		// highlight.
		read.findViewById(R.id.TextView01).performClick();
		assertEquals(15f, text.getTextSize(), 0.01);
		assertEquals(Color.parseColor("#1E1D25"), ((TextView) read.findViewById(R.id.TextView01)).getCurrentTextColor());

		read.findViewById(R.id.textView1).performClick();
		assertEquals("夜间", ((TextView) read.findViewById(R.id.textView1)).getText().toString());
		assertEquals(day, text.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) page.getBackground()).getColor());
		assertEquals(Color.parseColor("#FF6666"), ((TextView) read.findViewById(R.id.TextView01)).getCurrentTextColor());
		// The size chosen at night survives the switch back to day, and its button regains the day
		// highlight.
		assertEquals(15f, text.getTextSize(), 0.01);
	}
}
