// Stand-in for the portal back end's policy, one-matter-one-discussion and village-affairs actions (sections 2.0, 2.5, 2.6, 2.8).
package portal;

class PolicyActions {

	static void register() {
	}
}
