/*
 * Stand-in for the Baidu place suggestion service (SuggestionSearch): answers from the stand-in's
 * place list (Places) with the places whose name or address holds the keyword, those of the given
 * city first (only those with citylimit). Answers reach the listener on the main looper; none
 * after destroy().
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        String keyword = option.keyword.toLowerCase(Locale.ROOT);
        List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<>();
        List<SuggestionResult.SuggestionInfo> elsewhere = new ArrayList<>();
        // In this stub, matching is a case-insensitive substring test over the bundled place list,
        // run at once on the calling thread. Baidu's service instead sends the keyword to its
        // servers and matches there.
        for (Places.Place place : Places.all()) {
            if (!place.name.toLowerCase(Locale.ROOT).contains(keyword)
                    && !place.address.toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.city;
            info.district = place.district;
            info.address = place.address;
            info.pt = place.location();
            if (place.inCity(option.city)) {
                inCity.add(info);
            } else if (!option.cityLimit) {
                elsewhere.add(info);
            }
        }
        inCity.addAll(elsewhere);
        final SuggestionResult result = new SuggestionResult();
        if (inCity.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setAllSuggestions(inCity);
        }
        Places.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
