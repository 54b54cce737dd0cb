/*
 * Builds a feed screen with a map page loaded from the app's assets and five cards that each open
 * PDF_Viewer_Activity with a different "pdf" extra. It also has a link to PlacementAllActivity and
 * two horizontal lists fed live from the Firebase nodes "Placements" and "ZepEvents". onCreateView
 * finds every view before it calls readPlacement and readEvent, because their callbacks write to
 * placement_card, event_card and the two RecyclerViews. Each read keeps its ValueEventListener in
 * a field so that onDestroyView can detach it from the same node. Pull-to-refresh reloads only the
 * map, since the listeners already keep both lists current.
 */
package com.renvenia.zepbusiness.androidapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.zepbusiness.androidapp.Adapter.NewEventFetchingAdapter;
import com.renvenia.zepbusiness.androidapp.Adapter.NewPlacementFetchingAdapter;
import com.renvenia.zepbusiness.androidapp.Database.PlacementData;
import com.renvenia.zepbusiness.androidapp.Database.PostNewEvent;
import com.renvenia.zepbusiness.androidapp.PDF_Viewer_Activity;
import com.renvenia.zepbusiness.androidapp.PlacementAllActivity;
import com.renvenia.zepbusiness.androidapp.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FeedFragment extends Fragment
{
    /**
     * Both lists scroll sideways and get a new adapter from their listener on each data change.
     */
    RecyclerView placementRecyclerView,eventRecyclerView;

    /**
     * event_card and placement_card are hidden by the first data callback of their list; the other
     * five cards open PDFs.
     */
    RelativeLayout event_card,placement_card,accountingPdf,hardwarePdf,networkingPdf,managementPdf,softwarePDF;

    CardView locationCard;

    private NewPlacementFetchingAdapter newPlacementFetchingAdapter;
    /**
     * The same list object is handed to every adapter made in readPlacement, and it is cleared and
     * refilled in place rather than replaced.
     */
    private List<PlacementData> mPlacements;

    private NewEventFetchingAdapter newEventFetchingAdapter;
    /**
     * The same list object is handed to every adapter made in readEvent, and it is cleared and
     * refilled in place rather than replaced.
     */
    private List<PostNewEvent> mEvents;

    WebView mapLoad;
    TextView placementviewall;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Kept so that onDestroyView removes exactly the listeners added in readPlacement and
     * readEvent.
     */
    private ValueEventListener placementListener, eventListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view  = inflater.inflate(R.layout.fragment_feed,null);

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner is held for 4000 ms before the map page is reloaded and the spinner
                // is stopped. The Handler is created on the main thread, so run executes there as
                // well.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mapLoad.loadUrl("file:///android_asset/WEB_HTML/zep_map.html");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },4000);
            }
        });

        softwarePDF = view.findViewById(R.id.software);
        hardwarePdf = view.findViewById(R.id.hardware);
        networkingPdf = view.findViewById(R.id.networking);
        accountingPdf = view.findViewById(R.id.accounting);
        managementPdf = view.findViewById(R.id.managment);
        mapLoad = view.findViewById(R.id.loadMap);
        mapLoad.loadUrl("file:///android_asset/WEB_HTML/zep_map.html");
        mapLoad.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mapLoad.setWebViewClient(new WebViewClient());

        placementviewall = view.findViewById(R.id.viewallplacement);
        placementviewall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PlacementAllActivity.class));
            }
        });

        // The five PDF cards differ only in the "pdf" value they send, "1" to "5", so a new card
        // needs its own value.
        softwarePDF.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               Intent intent = new Intent(getActivity(),PDF_Viewer_Activity.class);
               intent.putExtra("pdf","1");
               startActivity(intent);
            }
        });

        hardwarePdf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),PDF_Viewer_Activity.class);
                intent.putExtra("pdf","2");
                startActivity(intent);
            }
        });

        networkingPdf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),PDF_Viewer_Activity.class);
                intent.putExtra("pdf","3");
                startActivity(intent);
            }
        });

        accountingPdf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),PDF_Viewer_Activity.class);
                intent.putExtra("pdf","4");
                startActivity(intent);
            }
        });

        managementPdf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),PDF_Viewer_Activity.class);
                intent.putExtra("pdf","5");
                startActivity(intent);
            }
        });

        event_card = view.findViewById(R.id.event_card);
        placement_card = view.findViewById(R.id.placement_card);


        placementRecyclerView = view.findViewById(R.id.RV_placement);
        eventRecyclerView = view.findViewById(R.id.RV_event);


        //Placement
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        placementRecyclerView.setLayoutManager(layoutManager);
        // Reverse layout with stack-from-end puts the list's last child at the start position, so
        // items appear in the reverse of the order Firebase returns them.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        // The RecyclerView's own size does not depend on how many items the adapter holds.
        placementRecyclerView.setHasFixedSize(true);


        // The list must exist before readPlacement runs, because its callback clears it.
        mPlacements = new ArrayList<>();
        readPlacement();


        //Event
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        eventRecyclerView.setLayoutManager(layoutManager1);
        layoutManager1.setReverseLayout(true);
        layoutManager1.setStackFromEnd(true);
        eventRecyclerView.setHasFixedSize(true);


        mEvents = new ArrayList<>();
        readEvent();

        return view;
    }

    private void readPlacement()
    {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Placements");
        // The listener stays attached until onDestroyView, so this runs on the first load and again
        // after every change under "Placements".
        placementListener = reference.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                mPlacements.clear();
                // The card is hidden on the first callback even when the node has no children, and
                // the later callbacks leave it hidden.
                placement_card.setVisibility(View.GONE);
                for (DataSnapshot snapshot1 : snapshot.getChildren())
                {
                    // Children arrive in key order and each one is mapped onto PlacementData by
                    // its field names.
                    PlacementData placementData = snapshot1.getValue(PlacementData.class);
                    mPlacements.add(placementData);
                }
                // A new adapter over the same list is set on every update, which also redraws the
                // whole row.
                newPlacementFetchingAdapter = new NewPlacementFetchingAdapter(getActivity(),mPlacements);
                placementRecyclerView.setAdapter(newPlacementFetchingAdapter);
            }

            @Override
            public void onCancelled(DatabaseError e)
            {

            }
        });
    }

    private void readEvent()
    {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("ZepEvents");
        eventListener = reference.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                mEvents.clear();
                // The event card follows the same rule as placement_card: it is hidden by the
                // first callback whatever the result.
                event_card.setVisibility(View.GONE);
                for (DataSnapshot snapshot1 : snapshot.getChildren())
                {
                    PostNewEvent postNewEvent = snapshot1.getValue(PostNewEvent.class);
                    mEvents.add(postNewEvent);
                }
                // A new adapter over the refilled list replaces the old one on each change under
                // "ZepEvents".
                newEventFetchingAdapter = new NewEventFetchingAdapter(getContext(),mEvents);
                eventRecyclerView.setAdapter(newEventFetchingAdapter);
            }

            @Override
            public void onCancelled(DatabaseError e)
            {

            }
        });
    }

    @Override
    public void onDestroyView()
    {
        // Each removal uses the same node path that its listener was added to; a listener removed
        // from any other path would keep firing.
        super.onDestroyView();
        // The next onCreateView attaches new listeners for its new view.
        FirebaseDatabase.getInstance().getReference("Placements").removeEventListener(placementListener);
        FirebaseDatabase.getInstance().getReference("ZepEvents").removeEventListener(eventListener);
    }
}
