/*
 * Declares a container of ChildItem objects looked up by string id, with JSON array export and
 * JSON object loading.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ItemContainer {

    void addItem(ChildItem item);

    void removeItem(String id);

    List<ChildItem> getItems();

    List<Integer> getItemIds();

    JSONArray getParams();

    ChildItem findItem(String id);

    void loadParams(JSONObject params);
}
