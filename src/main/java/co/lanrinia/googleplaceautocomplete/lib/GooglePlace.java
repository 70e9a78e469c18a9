/*
 * Holds the description and place_id of the prediction that CustomAutoCompleteTextView builds from
 * a parser row when the user picks a suggestion.
 */
package co.lanrinia.googleplaceautocomplete.lib;

/**
 * The prediction the user picked from the dropdown.
 */
public class GooglePlace {

    private final String description;
    private final String place_id;

    public GooglePlace(String description, String place_id) {
        this.description = description;
        this.place_id = place_id;
    }

    public String getDescription() {
        return description;
    }

    public String getPlace_id() {
        return place_id;
    }
}
