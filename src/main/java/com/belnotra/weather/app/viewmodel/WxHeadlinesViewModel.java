/*
 * Looks up full feed items for a list of headlines by their unique ids and publishes the gathered
 * items through one LiveData after every request has finished. The constructor creates the service
 * and an empty result list. fetchHeadlineDetails starts the calls and returns the LiveData at
 * once, before any result has arrived.
 */
package com.belnotra.weather.app.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;
import com.belronor.wxworks.WxHeadline;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WxHeadlinesViewModel extends AndroidViewModel {
    private HeadlineNetworkService repository;
    private MutableLiveData<ArrayList<HeadLineFeedItem>> wxHeadlines;
    private ArrayList<HeadLineFeedItem> headlines;

    public WxHeadlinesViewModel(Application application) {
        super(application);
        wxHeadlines = new MutableLiveData<>();
        headlines = new ArrayList<>();
        repository = RetrofitServiceManager.createService();
    }


    public MutableLiveData<ArrayList<HeadLineFeedItem>> fetchHeadlineDetails(ArrayList<WxHeadline> headlinesToFetch) {

        List<Observable<List<HeadLineFeedItem>>> requests = new ArrayList<>();
        for (int i = 0; i < headlinesToFetch.size(); i++) {
            // Makes one request per headline. An empty input gives merge no sources, so it
            // completes at once and publishes the list as it stands.
            requests.add(repository.getHeadlineById(headlinesToFetch.get(i).getUniqueId()));
        }
        // Results reach the main thread in whatever order the calls finish, not in input order. An
        // error ends the stream without completing it, so nothing is published.
        Observable.merge(requests)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> allCallsCompleted())
                .subscribe(response -> handleResults(response), this::handleError);

        return wxHeadlines;
    }

    private void handleError(Throwable t) {
        Log.e("headlines", t.getMessage());
    }

    private void handleResults(List<HeadLineFeedItem> response) {
        Log.e("headlines", response.get(0).toString());
        // Keeps only the first item of each response. The list is never cleared, so items from
        // earlier calls stay in it.
        headlines.add(response.get(0));
    }

    private void allCallsCompleted() {
        wxHeadlines.setValue(headlines);
    }
}
