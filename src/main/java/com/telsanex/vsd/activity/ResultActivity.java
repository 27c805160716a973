/*
 * Shows the results prepared by MainActivity in a GridViewPager. Each result gets one row with a
 * title page, a share page and an open-on-phone page, and a last row holds a single Next page. The
 * adapter builds its rows from the intent's "size" and "json_i" extras plus the bitmaps in
 * Const.bitmaps, and a row of dots marks the selected row. Action buttons send a message naming
 * the selected row, counted from 1, to each connected node on a background thread, then show the
 * open-on-phone confirmation.
 */
package com.telsanex.vsd.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.telsanex.vsd.Const;
import com.telsanex.vsd.R;
import com.telsanex.vsd.fragment.ActionFragment;
import com.telsanex.vsd.fragment.NextPageFragment;
import com.telsanex.vsd.fragment.TitleFragment;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends CommonActivity {

	/**
	 * Row of the page shown, starting at 0. It is updated by the page-change listener and read
	 * both to move the selected dot and to build message paths.
	 */
	private int currentSelectedItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		final GridViewPager pager = (GridViewPager) findViewById(R.id.pager);

		pager.setAdapter(new GridPagerAdapter(getFragmentManager()));

		final LinearLayout pagerIndicator = (LinearLayout) findViewById(R.id.indicator);

		Bundle extras = getIntent().getExtras();
		final int nbRes = extras.getInt("size");

		// Uses <= so that nbRes + 1 dots are drawn, one per result plus one for the Next row; for
		// example, size 3 gives four dots.
		for (int i = 0; i <= nbRes; i++) {
			final View v = new View(this);
			v.setBackgroundResource(i == 0 ? R.drawable.dot_selected : R.drawable.dot);

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.dot_size), 
					getResources().getDimensionPixelSize(R.dimen.dot_size));

			params.setMargins(2, 2, 2, 2);

			pagerIndicator.addView(v, params);
		}

		pager.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int row, int column) {

				// Only the row matters here, so moving between columns of the same row keeps the
				// same dot selected.
				pagerIndicator.getChildAt(currentSelectedItem).setBackgroundResource(R.drawable.dot);
				pagerIndicator.getChildAt(row).setBackgroundResource(R.drawable.dot_selected);

				currentSelectedItem = row;
			}

			@Override
			public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPx, int columnOffsetPx) {
				// nothing to do
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// nothing to do
			}
		});
	}

	/**
	 * openPhone and openPhoneNext both send the open-on-phone path; share sends the share path.
	 */
	public void openPhone(View v) {

		sendMessageAction(true);
	}

	public void share(View v) {

		sendMessageAction(false);
	}

	public void openPhoneNext(View v) {

		sendMessageAction(true);
	}

	private void sendMessageAction(final boolean openPhone) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				sendSearchMessage(openPhone);

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {

				// The confirmation is shown after the send calls are queued, whatever their
				// results and even if no node was connected.
				Intent intent = new Intent(ResultActivity.this, ConfirmationActivity.class);
				intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
				startActivity(intent);
			}
		}.execute();
	}

	private void sendSearchMessage(boolean openPhone) {

		NodeApi.GetConnectedNodesResult rawNodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

		// With no connected node, nothing is sent, but the confirmation still appears.
		if (rawNodes != null && rawNodes.getNodes() != null && rawNodes.getNodes().size() != 0) {

			// Paths count from 1: on row 0, this sends "/openOnPhone/1" or "/shareArticle/1".
			int targetPosition = currentSelectedItem + 1;

			for (Node node : rawNodes.getNodes()) {

				PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(),
						openPhone ? "/openOnPhone/" + targetPosition : "/shareArticle/" + targetPosition, "Start".getBytes(Charset.forName("UTF-8")));
				result.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {

					@Override
					public void onResult(MessageApi.SendMessageResult sendMessageResult) {

						if (!sendMessageResult.getStatus().isSuccess()) {
						}
					}
				});
			}
		}
	}

	/**
	 * Ordered pages of one grid row, where the list index is the column index.
	 */
	public class Row {
		ArrayList<Page> mPagesRow = new ArrayList<ResultActivity.Page>();

		public void addPages(final Page page) {

			mPagesRow.add(page);
		}

		public Page getPages(final int index) {

			return mPagesRow.get(index);
		}

		public int size() {

			return mPagesRow.size();
		}
	}

	/**
	 * A null bmp together with the title "Next" marks the final row's page for getFragment.
	 */
	public class Page {

		public String title;
		public Bitmap bmp;

		public Page(final String title, final Bitmap bmp) {

			this.title = title;
			this.bmp = bmp;
		}
	}

	public class GridPagerAdapter extends FragmentGridPagerAdapter {

		// One row per result, followed by a final "Next" row
		private ArrayList<Row> mPages;

		public GridPagerAdapter(FragmentManager fm) {
			super(fm);

			initPages();
		}

		private void initPages() {

			mPages = new ArrayList<ResultActivity.Row>();

			Bundle extras = getIntent().getExtras();

			final int nbRes = extras.getInt("size");

			// Bitmaps are looked up by the compacted keys that MainActivity wrote, "0" through
			// size-1.
			for (int i = 0; i < nbRes; i++) {
				Bitmap bitmap = Const.bitmaps.get(String.valueOf(i));

				if (bitmap != null) {

					final String json = extras.getString("json_" + i);

					Row row = new Row();

					try {
						JSONObject obj = new JSONObject(json);

						row.addPages(new Page(obj.optString("title"), bitmap));
						// All three pages share one bitmap. Columns 1 and 2 are turned into
						// ActionFragments in getFragment.
						row.addPages(new Page("Share !", bitmap));
						row.addPages(new Page("Open on phone!", bitmap));

						mPages.add(row);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// The Next row is always added last, with one column, even when there are no results.
			Row nextRow = new Row();
			nextRow.addPages(new Page("Next", null));

			mPages.add(nextRow);
		}

		@Override
		public Fragment getFragment(int row, int col) {
			Page page = mPages.get(row).getPages(col);
			Fragment frag = null;

			if (page.bmp == null && "Next".equals(page.title)) {

				frag = NextPageFragment.create();

			} else {

				// The column chooses the fragment: 0 gives a title, 1 gives
				// ActionFragment.create(true) and 2 gives ActionFragment.create(false). Result
				// rows have exactly these three columns.
				switch (col) {
				case 0:
					frag = TitleFragment.create(page.title);
					break;
				case 1:
					frag = ActionFragment.create(true);
					break;
				case 2:
					frag = ActionFragment.create(false);
					break;
				}
			}

			return frag;
		}

		@Override
		public Drawable getBackgroundForRow(final int row) {
			Page page = mPages.get(row).getPages(0);

			// Each row's background is the bitmap of its first page; the Next row has no bitmap
			// and gets plain black.
			return page.bmp != null ? new BitmapDrawable(getResources(), page.bmp) : new ColorDrawable(Color.BLACK);
		}

		@Override
		public int getRowCount() {
			return mPages.size();
		}

		@Override
		public int getColumnCount(int row) {
			return mPages.get(row).size();
		}
	}
}
