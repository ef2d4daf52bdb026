// Stand-in for the portal back end's interaction and supervision actions (sections 2.9-2.10).
package portal;

class InteractActions {

	static void register() {
	}
}
