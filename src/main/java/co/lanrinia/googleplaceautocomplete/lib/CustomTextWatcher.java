/*
 * Turns typing in a CustomAutoCompleteTextView into delayed place lookups and shows the results in
 * its dropdown. Each text change cancels the pending timer. For input of two or more characters it
 * schedules a service call after the view's delay. Replies come back as bus events to onResult,
 * which parses them and rebuilds the adapter through makeList.
 */
package co.lanrinia.googleplaceautocomplete.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.SimpleAdapter;

import co.lanrinia.googleplaceautocomplete.bus.BaseApplication;
import co.lanrinia.googleplaceautocomplete.bus.events.GooglePlaceEvent;
import co.lanrinia.googleplaceautocomplete.services.GooglePlacesService;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomTextWatcher implements TextWatcher {

	CustomAutoCompleteTextView atv;
	long DELAY;
	private GooglePlacesService googlePlacesService = new GooglePlacesService();
	Timer timer = new Timer();
	String countryCode = ""; 
	public CustomTextWatcher(CustomAutoCompleteTextView autoCompleteTextView, String cCod) {
		// Clears every bus subscriber before registering, so only the newest watcher receives
		// place results.
		BaseApplication.getInstance().unregisterAll();
		BaseApplication.getInstance().register(this);
		atv=autoCompleteTextView;
		DELAY = atv.delay;
		countryCode = cCod;
		// Starts with an empty list so the view has an adapter before any reply arrives.
		makeList(new ArrayList<HashMap<String,String>>());
	}



	public void afterTextChanged(Editable editable) {

	}

	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		final String inputText = s.toString();
		// Cancelling first drops any lookup still waiting; with fewer than two characters nothing
		// replaces it, so deleting "ab" down to "a" sends no request.
		timer.cancel();
		if(s.length() >= 2){
			final Timer current = new Timer();
			timer = current;
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// This task is the Timer's only one, so its thread ends once the task returns.
					current.cancel();
					Log.d("LOG", "calling for "+inputText);
					googlePlacesService.getGooglePlaces(inputText.toString(), atv.type, atv.sensor, atv.apiKey, countryCode);
				}

			}, DELAY);
		}
	}

	@Subscribe
	public void onResult(GooglePlaceEvent event){
		atv.googlePlaces = event.googlePlaces;
		makeList(GooglePlacesJsonParser.getInstance().getPlaces(event.googlePlaces));
	}

	/**
	 * Maps each row's "description" entry to the single-line dropdown text.
	 */
	public void makeList(List<HashMap<String, String>> array){
		String[] from = new String[] { "description" };
		int[] to = new int[] { android.R.id.text1 };

		// Bind each place description to the dropdown row and apply it to the text view
		SimpleAdapter placesAdapter = new SimpleAdapter(atv.context, array, android.R.layout.simple_dropdown_item_1line, from, to);
		Log.d("LOG", "addapter call "+array.size()+";;"+atv.getId());
		atv.setAdapter(placesAdapter);
		placesAdapter.notifyDataSetChanged();
	}
}
