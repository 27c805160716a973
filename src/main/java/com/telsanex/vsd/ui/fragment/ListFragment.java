/*
 * Lists diapos in a paged RecyclerView with pull-to-refresh. The first page url comes from the
 * diapo_host string resource, and each DataService response supplies the next url. Scrolling near
 * the end fetches the next page and appends it to listDiapos, which backs the adapter. The loading
 * flag, lastCall and lastCallUrl together keep requests from overlapping or repeating. Tapping a
 * row slides the list away and asks MainActivity to open that diapo's slideshow.
 */
package com.telsanex.vsd.ui.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telsanex.android.tools.ui.DividerItemDecoration;
import com.telsanex.android.volleytools.data.VolleyDataService;
import com.telsanex.android.volleytools.ui.view.FadeInNetworkImageView;
import com.telsanex.vsd.R;
import com.telsanex.vsd.data.DataService;
import com.telsanex.vsd.data.DateUtils;
import com.telsanex.vsd.data.beans.Diapo;
import com.telsanex.vsd.data.beans.ListDiapo;
import com.telsanex.vsd.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for listing diapos.
 */
public class ListFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    ProgressBar progress;
    TextView tvError;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list for DiapoAdapter: each successful page appends to it, and only a refresh clears
     * it.
     */
    private List<Diapo> listDiapos = new ArrayList<>();
    /**
     * True while a request is in flight; fetchDatas returns early while it is set.
     */
    private boolean loading;
    /**
     * Url of the next page. A null from a response stops paging until a refresh resets it to
     * initUrl.
     */
    private String nextUrl;
    private String initUrl;
    /**
     * Time in milliseconds of the last successful response, used with lastCallUrl for the 5 s
     * repeat guard.
     */
    private long lastCall;
    /**
     * Url of the latest request, recorded when the request is sent rather than when it succeeds.
     */
    private String lastCallUrl;
    private RecyclerView.Adapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_list;
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        ButterKnife.inject(this, this.contentView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the list and the request state and rewinds to the first page.
                listDiapos.clear();
                // Notifying before the fetch empties the visible rows at once, instead of leaving
                // stale rows over a list that has been cleared.
                mAdapter.notifyDataSetChanged();
                lastCallUrl = null;
                lastCall = 0;
                nextUrl = initUrl;
                fetchDatas();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initUrl and nextUrl must be set before the first fetchDatas call at the end of this
        // method, or it would return at the null check.
        initUrl = getActivity().getString(R.string.diapo_host);
        nextUrl = initUrl;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new DiapoAdapter());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();


                // Parallax: each row image is shifted down by 10% of the gap between the row's
                // bottom and the list's bottom. Example: with a list height of 1000 and a row
                // bottom at 600, the image moves 40 px.
                if (mRecyclerView.getHeight() > 0) {
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        final View child = mRecyclerView.getChildAt(i);
                        final int bottom = mRecyclerView.getHeight() - child.getBottom();
                        child.findViewById(R.id.list_image).setTranslationY(bottom * 0.1f);
                    }
                }

                // "Near the end" means within 5 items. Example: 20 items, first visible position
                // 12 and 4 rows visible give 16 >= 15, so the next page is requested.
                boolean endHasBeenReached = visibleItemCount + pastVisiblesItems >= totalItemCount - 5;

                if (endHasBeenReached && !loading) {
                    // An empty list never triggers a fetch from scrolling; the first page comes
                    // from the direct call below.
                    if (totalItemCount > 0) {
                        loading = false;
                        fetchDatas();
                    }
                }
            }
        });

        fetchDatas();
    }

    private void fetchDatas() {
        if (nextUrl == null) return;

        // Skipped while a request is pending, when there is no next url, or when the same url was
        // asked within 5 s of the last response.
        if (loading || TextUtils.isEmpty(nextUrl) || ((System.currentTimeMillis() - lastCall) < (1000 * 5) && nextUrl.equals(lastCallUrl))) {
            // The error text is hidden even when the request is skipped, so a stale error
            // disappears on a scroll or refresh that makes no request.
            tvError.setVisibility(View.INVISIBLE);
            return;
        }

        // loading is set before the asynchronous call, so scroll events that arrive during the
        // request return early.
        loading = true;
        lastCallUrl = nextUrl;
        DataService.getInstance().fetchDiapos(nextUrl, new VolleyDataService.Callback<ListDiapo>() {
            @Override
            public void onSuccess(ListDiapo response) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // The next url is taken from the response before appending; whatever it holds,
                // including null or empty, decides whether later fetches run.
                nextUrl = response.getNext_url();
                listDiapos.addAll(response.diapos);
                mAdapter.notifyDataSetChanged();
                // Stamped at response time, so the 5 s window is measured from the response and
                // not from the request.
                lastCall = System.currentTimeMillis();
                loading = false;
                if (tvError != null) {
                    tvError.setVisibility(View.INVISIBLE);
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                loading = false;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (tvError != null) {
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Adapter over listDiapos. It reads the fragment's list directly, so the fragment must call
     * notifyDataSetChanged after each change to that list.
     */
    public class DiapoAdapter extends RecyclerView.Adapter<DiapoAdapter.DiapoViewHolder> {


        @Override
        public DiapoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_diapo, parent, false);

            DiapoViewHolder holder = new DiapoViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(DiapoViewHolder holder, int position) {
            final Diapo diapo = listDiapos.get(position);
            holder.itemImage.setImageUrl(diapo.getImage(), VolleyDataService.get().getVolleyImageLoader());
            // Every row shows the same cover_title string; only the image and the date come from
            // the diapo.
            holder.itemTitle.setText(getString(R.string.cover_title));
            holder.itemDate.setText(DateUtils.convertDate(diapo.getPublished()));

            // A new listener on each bind captures this position's diapo, so a recycled holder
            // opens the slideshow of the item it now shows.
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // animate listview and start slideshow
                    ObjectAnimator anim = ObjectAnimator.ofFloat(((MainActivity) getActivity()).listFragment, "translationY", -getActivity().getResources().getDisplayMetrics().heightPixels);
                    anim.setDuration(300);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();
                    ((MainActivity) getActivity()).setupSlideshow(diapo.getUrlapi());
                }
            });
        }

        @Override
        public int getItemCount() {
            return listDiapos.size();
        }

        /**
         * Holds one row's bound views; the constructor injects them from the row view, so the
         * fields are set before onBindViewHolder uses them.
         */
        public class DiapoViewHolder extends RecyclerView.ViewHolder {

            protected FadeInNetworkImageView itemImage;
            protected TextView itemTitle;
            protected TextView itemDate;
            protected FrameLayout itemContainer;

            public DiapoViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset nulls the bound views, so a response that arrives after the view is destroyed
        // passes the callbacks' null checks without touching the views.
        ButterKnife.reset(this);
    }
}
