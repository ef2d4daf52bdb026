// Stand-in for the portal back end's news and convenience-service actions (sections 2.7 and 2.11).
package portal;

class ServiceActions {

	static void register() {
	}
}
