package co.lanrinia.googleplaceautocomplete.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonElement;
import com.lorvelor.R;

import java.util.Map;

/**
 * Text box that suggests places from the Places autocomplete service while the user types
 * (through its CustomTextWatcher). Picking a suggestion fills googlePlace before the item click
 * listener runs.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public Context context;
    /** Milliseconds of quiet typing before a request goes out. */
    public long delay = 500;
    /** Place types asked for: regions, so cities, states and countries. */
    public String type = "(regions)";
    public String sensor = "false";
    public String apiKey;
    /** The last autocomplete reply. */
    public JsonElement googlePlaces;
    /** The suggestion picked last. */
    public GooglePlace googlePlace;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        apiKey = context.getString(R.string.google_android_map_api_key);
        // No country restriction.
        addTextChangedListener(new CustomTextWatcher(this, ""));
    }

    /** The dropdown rows are the parser's maps; the picked one becomes googlePlace. */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        @SuppressWarnings("unchecked")
        Map<String, String> place = (Map<String, String>) selectedItem;
        googlePlace = new GooglePlace(place.get("description"), place.get("place_id"));
        return googlePlace.getDescription();
    }
}
