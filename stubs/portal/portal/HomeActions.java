// Stand-in for the portal back end's home and side-menu actions (seal query, village overview) and the APK download.
package portal;

class HomeActions {

	static void register() {
	}
}
