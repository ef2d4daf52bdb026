// Stand-in for the app's PHP portal back end: one API action (index.php?s=/Home/Api/<action>).
package portal;

import java.util.Map;

import com.google.gson.JsonElement;

public interface Action {

	/**
	 * Answers one request. params = the query and body fields (a field sent without a value reads as "").
	 * The returned tree is the whole reply body: build it with PortalServer.ok / PortalServer.error unless the
	 * action is not enveloped.
	 */
	JsonElement reply(Map<String, String> params, Request req);
}
