/*
 * Lists, for one station, the bus lines that stop there, with each line's next station and end
 * station. actionStart packs the station name, a semicolon-separated string of line names and a
 * location into the intent. onCreate binds an empty list to the adapter and calls LoadingBusLine,
 * which runs one POI keyword search per line name. Each search passes the uid of its first
 * bus-line POI to LoadingBusLineDetail, whose bus-line search appends one BusLineInfo to the
 * shared mBusList and refreshes the adapter, so rows appear as each search answers. Tapping a row
 * opens LineMapActivity for that line with the same location.
 */
package com.cydavio.student.ui.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineResult.BusStation;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.ui.nearby.BusLineInfo;
import com.cydavio.student.ui.nearby.StationDetailAdapter;
import com.cydavio.student.ui.nearby.StationInfo;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LineDetailActivity extends NoMenuActivity {
    private ListView lv_activity_busline_line_detail;
    StationDetailAdapter mAdapter;
    Context context;
    /**
     * Shared by the adapter and the click listener; both use the same list object, so a row
     * position is also an index into this list.
     */
    List mBusList = null;
    private MyApplication app;

    /**
     * The extra keys "curr", "line", "lat" and "lng" must match the reads in onCreate and in the
     * item click listener; location must be non-null because its fields are read directly.
     */
    public static void actionStart(Context context, StationInfo stationinfo,
                                   LatLng location) {
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra("curr", stationinfo.getStationName());
        intent.putExtra("line", stationinfo.getLineNames());
        intent.putExtra("lat", location.latitude);
        intent.putExtra("lng", location.longitude);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (MyApplication) getApplication();
        context = LineDetailActivity.this;
        View view = getLayoutInflater().inflate(
                R.layout.activity_busline_line_detail, content_layout, false);
        setView(view);
        // The screen title is the current station name passed in "curr".
        setTitle(getIntent().getExtras().getString("curr"));
        lv_activity_busline_line_detail = (ListView) findViewById(R.id.lv_activity_busline_line_detail);
        mBusList = new ArrayList();
        mAdapter = new StationDetailAdapter(context,
                R.layout.item_listview_nearby_station_detail, mBusList);
        lv_activity_busline_line_detail.setAdapter(mAdapter);
        lv_activity_busline_line_detail
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The cast holds because LoadingBusLineDetail is the only code that adds
                        // to mBusList, and it adds only BusLineInfo objects.
                        BusLineInfo businfo = (BusLineInfo) mBusList
                                .get(position);
                        // The location is read again from the intent on each click and forwarded
                        // unchanged to the map screen.
                        LatLng location = new LatLng(getIntent().getExtras()
                                .getDouble("lat"), getIntent().getExtras()
                                .getDouble("lng"));
                        LineMapActivity.actionStart(context, businfo, location);

                    }
                });
        Intent intent = getIntent();
        // The tip stays visible until a bus-line detail callback calls hideTip.
        showTip("正在努力搜索中...");
        LoadingBusLine(intent.getExtras().getString("curr"), intent.getExtras()
                .getString("line"));
    }

    /**
     * Line is split on ";", so "A;B" starts two independent searches, each with its own PoiSearch
     * and listener.
     */
    private void LoadingBusLine(final String currStation, String Line) {
        for (String lineName : Line.split(";")) {
            // A new instance per line name lets each callback destroy only its own search.
            final PoiSearch mPoiSearch = PoiSearch.newInstance();
            mPoiSearch
                    .setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

                        public void onGetPoiResult(PoiResult result) {
                            // A failed search shows a toast that includes the error code when
                            // there is one, then closes the whole activity, even if other lines
                            // have already loaded.
                            if (result == null
                                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                CommonUtils.showToast(context,
                                        "搜索异常,你确认有这辆公交么？" + (result == null ? "" : result.error));
                                mPoiSearch.destroy();
                                finish();
                                return;
                            }
                            List<PoiInfo> poiList = result.getAllPoi();
                            // When nothing is found, only a toast is shown; the activity stays
                            // open and the tip is not hidden here.
                            if (poiList == null || poiList.size() < 1) {
                                CommonUtils.showToast(context, "什么都没有耶");
                                mPoiSearch.destroy();
                                return;
                            }
                            // only the first bus line found is looked up in detail
                            int i = 0;
                            // The loop visits every POI, but the i counter lets only the first
                            // BUS_LINE entry start a detail search, so each line name yields at
                            // most one row.
                            for (PoiInfo p : poiList) {
                                if (p.type == PoiInfo.POITYPE.BUS_LINE) {

                                    if (i == 0) {
                                        i++;
                                        LoadingBusLineDetail(currStation,
                                                p.uid);
                                    }
                                }
                            }
                            mPoiSearch.destroy();
                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailResult result) {

                        }
                    });

            // The keyword search is limited to the same fixed city that the detail search uses.
            mPoiSearch.searchInCity(new PoiCitySearchOption().city("合肥")
                    .keyword(lineName));
        }

    }

    /**
     * Looks up one bus line by uid and turns its station list into a single row for the current
     * station.
     */
    final void LoadingBusLineDetail(final String currStation, String uid) {
        final BusLineSearch mBusLineSearch = BusLineSearch.newInstance();
        mBusLineSearch
                .setOnGetBusLineSearchResultListener(new OnGetBusLineSearchResultListener() {

                    @Override
                    public void onGetBusLineResult(BusLineResult result) {
                        // The station list is taken from the result without a null check on the
                        // result itself.
                        List<BusStation> BusStations = result.getStations();
                        if (BusStations == null || BusStations.size() < 1) {
                            hideTip();
                            mBusLineSearch.destroy();
                            return;
                        }
                        // The fields start empty and are filled from the search result below.
                        BusLineInfo businfo = new BusLineInfo("", "", "", "",
                                "", "");
                        // next station after the current one; if the current
                        // station is not on this line, it is a one-way line
                        for (int i = 0; i < BusStations.size(); i++) {
                            businfo.setLineName(result.getBusLineName());
                            BusStation busStation = BusStations.get(i);
                            businfo.setCurrentStation(currStation);
                            // Example with stations [A, B, C]: current B (i=1) gives next C;
                            // current A (i=0) gives A itself; current C (the last) gives C. If no
                            // title matches, the loop never breaks, so the marker text set in the
                            // else branch remains.
                            if (currStation.equals(busStation.getTitle())) {
                                if (i == 0)
                                    businfo.setNextStation(currStation);
                                else if (i == BusStations.size() - 1)
                                    businfo.setNextStation(BusStations.get(i)
                                            .getTitle());
                                else
                                    businfo.setNextStation(BusStations
                                            .get(i + 1).getTitle());
                                break;
                            } else {
                                businfo.setNextStation("单边线路");
                            }
                        }
                        // The end station is always the last entry in the returned order,
                        // whichever station is current.
                        businfo.setEndStation(BusStations
                                .get(BusStations.size() - 1).getTitle());

                        businfo.setUid(result.getUid());
                        mBusList.add(businfo);
                        mAdapter.notifyDataSetChanged();
                        // Every completed detail search calls hideTip, so the first one to arrive
                        // removes the tip.
                        hideTip();
                        mBusLineSearch.destroy();
                    }
                });

        mBusLineSearch.searchBusLine(new BusLineSearchOption().city("合肥").uid(
                uid));
    }

}
