/*
 * Lets the user type a place keyword, shows suggestions limited to city, and opens MainActivity
 * with the tapped place's city, district, coordinates and key. initViews calls initSearch, which
 * binds the views before creating PoiSearch and SuggestionSearch with this activity as their
 * result listener. Each text change that leaves a non-empty keyword hides the list and requests
 * suggestions. onGetSuggestionResult then shows the list again and passes the results to
 * suggestAdapter. Both search objects are released in onDestroy.
 */
package jbo.DTOwner.view.activitys;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.util.KeyboardUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.adapter.SuggestionAdapter;

public class PoiCitySearchActivity extends BaseNewActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    private  ImageView backButton;

    //搜索
    private EditText searchInput = null;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private RecyclerView resultList = null;
    private SuggestionAdapter suggestAdapter = null;
    private TextView searchButton = null;
    /**
     * Scope for every suggestion request. Requests are skipped while it is empty.
     */
    String city = "北京";
    /**
     * Created with the field so the same watcher instance is attached in bindViews.
     */
    private SearchTextWatcher textWatcher = new SearchTextWatcher();

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        searchInput = (EditText) findViewById(R.id.poi);
        searchButton = (TextView) findViewById(R.id.btn_search);
        // If either view is missing, no listeners are attached, and resultList and the adapter are
        // never set up.
        if (searchInput != null && searchButton != null) {
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves the editor action to the default handling.
                    return false;
                }
            });
            searchInput.addTextChangedListener(textWatcher);


            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            resultList =(RecyclerView) findViewById(R.id.poiList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            // Without the list view, setup stops here and suggestAdapter stays null.
            if (resultList == null) return;
            resultList.setLayoutManager(mLayoutManager);
            suggestAdapter = new SuggestionAdapter();
            suggestAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Latitude and longitude are sent as double extras. A suggestion without a
                    // point has no place to hand to MainActivity, so tapping it does nothing.
                    SuggestionResult.SuggestionInfo info = suggestAdapter.getItem(i);
                    if (info.getPt() == null) {
                        return;
                    }
                    Intent data = new Intent(PoiCitySearchActivity.this, MainActivity.class);
                    data.putExtra("city", info.getCity());
                    data.putExtra("district", info.getDistrict());
                    data.putExtra("orderLat", info.getPt().latitude);
                    data.putExtra("orderLon", info.getPt().longitude);
                    data.putExtra("key", info.getKey());
                    startActivity(data);
                    finish();
                    LogUtil.logError("点击结果==========" + JsonUtil.toJson(info));
                }
            });

            resultList.setAdapter(suggestAdapter);
            // Any scroll state change, including the start of a drag, hides the keyboard.
            resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    KeyboardUtil.hideKeyboard(PoiCitySearchActivity.this);
                }
            });
        }

    }
    private void initSearch() {
        // Views are bound first. suggestionSearch is created next, and afterTextChanged uses it,
        // so it must exist before the user types.
        bindViews();
        poiSearch= PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();

        suggestionSearch.setOnGetSuggestionResultListener(this);

    }
    @Override
    public void initViews() {
        initSearch();
    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_poi_city_search_main);
    }

    @Override
    public void loadData() {

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each search object is destroyed on its own check, since either can still be null if
        // setup did not reach it.
        if (poiSearch != null) {
            poiSearch.destroy();
        } if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null or not-found result shows a toast and stops.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(PoiCitySearchActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (poiResult.getAllPoi() == null) {
            return;
        }
        // A POI result that has points only hides the suggestion list; the points themselves are
        // not displayed here.
        resultList.setVisibility(View.GONE);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }


    class SearchTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Clearing the input hides the list, and afterTextChanged then skips the request
            // because the keyword is empty.
            if (charSequence.length() <= 0  && resultList.getVisibility() == View.VISIBLE) {
                resultList.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String keyword = searchInput.getText().toString();
            if (!TextUtils.isEmpty(city) &&
                    !TextUtils.isEmpty(keyword)) {
                // The list stays hidden until the new suggestions arrive, so results for the
                // previous keyword are not shown against the new text.
                if(resultList.getVisibility() == View.VISIBLE) {
                    resultList.setVisibility(View.INVISIBLE);
                }
                // citylimit(true) restricts suggestions to the given city.
                suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                        .city(city)
                        .keyword(keyword)
                        .citylimit(true)
                );
            }
        }
    }


    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        if (suggestionResult == null || suggestionResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(PoiCitySearchActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }

        List<SuggestionResult.SuggestionInfo> suggestions = suggestionResult.getAllSuggestions();

        // A null list leaves resultList hidden from the last keystroke.
        if (suggestions == null) {
            return;
        }

        resultList.setVisibility(View.VISIBLE);
        // bindViews creates suggestAdapter whenever the list exists, so setData on the attached
        // adapter is the usual path.
        if (suggestAdapter == null) {
            suggestAdapter = new SuggestionAdapter(suggestions);
        } else {
            suggestAdapter.setData(suggestions);
        }
    }
}
